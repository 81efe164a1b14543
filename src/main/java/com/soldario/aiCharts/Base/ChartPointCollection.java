package com.soldario.aiCharts.Base;

import java.util.ArrayList;
import java.util.Date;

/**
 * Points of a series. A change makes the series' area compute its ranges again.
 */
public class ChartPointCollection extends ArrayList<ChartPoint> {
    private static final long serialVersionUID = 1L;

    private final ChartSeries m_series;

    protected ChartPointCollection(final ChartSeries series) {
        m_series = series;
    }

    /**
     * Adds a point at the given date.
     */
    public void addDate(final Date x, final double... y) {
        add(new ChartPoint(x.getTime(), y));
    }

    @Override
    public boolean add(final ChartPoint point) {
        final boolean result = super.add(point);
        m_series.onPointsChanged();
        return result;
    }

    @Override
    public void clear() {
        super.clear();
        m_series.onPointsChanged();
    }
}
