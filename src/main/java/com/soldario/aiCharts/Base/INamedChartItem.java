package com.soldario.aiCharts.Base;

/**
 * Chart item that can be found by its name.
 */
public interface INamedChartItem {
    String getName();

    void setName(String name);
}
