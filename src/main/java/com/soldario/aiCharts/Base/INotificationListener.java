package com.soldario.aiCharts.Base;

/**
 * Listens for chart change notifications.
 */
public interface INotificationListener {
    /**
     * @param flag one of ChartEngine's change flags
     */
    void onNotify(int flag);
}
