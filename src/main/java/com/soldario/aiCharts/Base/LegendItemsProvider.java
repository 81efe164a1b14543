package com.soldario.aiCharts.Base;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Gives a legend its items.
 */
public abstract class LegendItemsProvider {
    protected ChartLegend m_legend = null;

    void setLegend(final ChartLegend legend) {
        m_legend = legend;
    }

    /**
     * Returns the items to show; never null.
     */
    protected abstract Collection<ChartLegendItem> getLegendItems();

    /**
     * Tells whether a chart change with the given flag changes the items.
     */
    protected abstract boolean needUpdate(int flag);

    /**
     * One item per series of the legend's chart, in the series' color with its name.
     */
    public static class SmartItemsProvider extends LegendItemsProvider {

        @Override
        protected Collection<ChartLegendItem> getLegendItems() {
            final ArrayList<ChartLegendItem> items = new ArrayList<ChartLegendItem>();
            final ChartEngine chart = m_legend.getChart();
            if (chart != null) {
                for (final ChartSeries series : chart.getSeries()) {
                    items.add(new ChartLegendItem(series.getColor(), series.getName(), m_legend.getTextPaint()));
                }
            }
            return items;
        }

        @Override
        protected boolean needUpdate(final int flag) {
            return flag == ChartEngine.SERIES_CHANGED;
        }
    }
}
