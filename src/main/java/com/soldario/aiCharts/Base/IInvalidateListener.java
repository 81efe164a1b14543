package com.soldario.aiCharts.Base;

/**
 * Listens for chart repaint requests.
 */
public interface IInvalidateListener {
    void onInvalidate();
}
