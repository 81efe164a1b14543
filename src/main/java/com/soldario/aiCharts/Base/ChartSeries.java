/*
 * Holds a series' points, chart type, area name and free-form attributes that its type reads while
 * drawing. The area is resolved on each call from the chart's area collection by name, falling
 * back to the first area, and the axes come from that area. Changes of type, points or attributes
 * invalidate the resolved area. Type and point changes also notify the chart with their flag,
 * while attribute changes only redraw. The ranges and the sorted points are recomputed from all
 * points on each call.
 */
package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;

import com.soldario.aiCharts.Types.ChartType;
import com.soldario.aiCharts.Types.ChartTypes;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Data series: its points, chart type, area and attributes that the type draws with.
 */
public class ChartSeries extends ChartElement implements INamedChartItem {
    private String m_name = null;
    private String m_area = null;
    /**
     * The default type is looked up by the name "Line".
     */
    private ChartType m_type = ChartTypes.get("Line");
    /**
     * Null until setChart. Until then names are not checked and no area, axis or notification is
     * reached.
     */
    private ChartEngine m_chart = null;
    private final ChartPointCollection m_points = new ChartPointCollection(this);
    private final HashMap<String, Object> m_attributes = new HashMap<String, Object>();

    public ChartSeries() {
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public void setName(final String name) {
        if (m_chart != null) {
            // The name is checked against the chart's series collection only once the series
            // belongs to a chart; validateName throws when the name is taken.
            m_chart.getSeries().validateName(name);
        }
        m_name = name;
    }

    public ChartType getType() {
        return m_type;
    }

    public void setType(final ChartType type) {
        m_type = type;
        onChanged(ChartEngine.SERIES_CHANGED);
    }

    public void setAttribute(final String key, final Object value) {
        m_attributes.put(key, value);
        onChanged(0);
    }

    public Object getAttribute(final String key) {
        return m_attributes.get(key);
    }

    public List<ChartPoint> getPoints() {
        return m_points;
    }

    /**
     * Returns the name of the series' area.
     */
    public String getArea() {
        final ChartArea area = getAreaInst();
        return area == null ? m_area : area.getName();
    }

    public ChartAxis getActualXAxis() {
        final ChartArea area = getAreaInst();
        return area == null ? null : area.getDefaultXAxis();
    }

    public ChartAxis getActualYAxis() {
        final ChartArea area = getAreaInst();
        return area == null ? null : area.getDefaultYAxis();
    }

    /**
     * Returns the area of the series' area name; the first area when the series names none.
     */
    protected ChartArea getAreaInst() {
        if (m_chart == null) {
            return null;
        }
        final ChartNamedCollection<ChartArea> areas = m_chart.getAreas();
        if (m_area == null) {
            // With no area name, the first area is used, or null when the chart has none.
            return areas.size() > 0 ? areas.get(0) : null;
        }
        // An unknown area name yields null, and with it null axes.
        return areas.get(m_area);
    }

    /**
     * Returns the points in ascending X order.
     */
    protected ChartPoint[] getPointsCache() {
        // A sorted copy; Arrays.sort on objects is stable, so points with equal X keep their
        // insertion order.
        final ChartPoint[] points = m_points.toArray(new ChartPoint[m_points.size()]);
        Arrays.sort(points, new Comparator<ChartPoint>() {
            @Override
            public int compare(final ChartPoint a, final ChartPoint b) {
                return Double.compare(a.getX(), b.getX());
            }
        });
        return points;
    }

    /**
     * Null when there are no points. Otherwise the smallest and largest X: X values 3, 1 and 7
     * give [1, 7].
     */
    protected DoubleRange getXRange() {
        DoubleRange range = null;
        for (final ChartPoint point : m_points) {
            range = extend(range, point.getX());
        }
        return range;
    }

    /**
     * Covers every Y value of every point, so multi-value points widen the range with each value.
     */
    protected DoubleRange getYRange() {
        DoubleRange range = null;
        for (final ChartPoint point : m_points) {
            for (int i = 0; i < point.getYCount(); i++) {
                range = extend(range, point.getY(i));
            }
        }
        return range;
    }

    /**
     * Returns the series' color from the chart's palette.
     */
    protected int getColor() {
        // The palette index is the series' position in the chart's series list, so removing an
        // earlier series shifts the colours.
        return m_chart.getPalette().getColor(m_chart.getSeries().indexOf(this));
    }

    protected void setChart(final ChartEngine chart) {
        m_chart = chart;
    }

    @Override
    protected ChartEngine getChart() {
        return m_chart;
    }

    protected void onPointsChanged() {
        onChanged(ChartEngine.POINTS_CHANGED);
    }

    @Override
    protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
        if ("name".equalsIgnoreCase(name)) {
            setName(attrs.getAttributeValue(index));
        } else if ("area".equalsIgnoreCase(name)) {
            // Stored directly, without invalidating or notifying, unlike the name and type
            // attributes.
            m_area = attrs.getAttributeValue(index);
        } else if ("type".equalsIgnoreCase(name)) {
            setType(ChartTypes.get(attrs.getAttributeValue(index)));
        }
    }

    private void onChanged(final int flag) {
        final ChartArea area = getAreaInst();
        if (area != null) {
            area.invalidate(true);
        }
        // Flag 0 means redraw only: the area is invalidated but the chart is not notified.
        if (m_chart != null && flag != 0) {
            m_chart.notify(flag);
        }
    }

    /**
     * The first value creates a zero-width range; later values widen it in place.
     */
    private static DoubleRange extend(final DoubleRange range, final double value) {
        if (range == null) {
            return new DoubleRange(value, value);
        }
        range.Minimum = Math.min(range.Minimum, value);
        range.Maximum = Math.max(range.Maximum, value);
        return range;
    }
}
