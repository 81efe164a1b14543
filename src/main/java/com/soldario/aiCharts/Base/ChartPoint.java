package com.soldario.aiCharts.Base;

/**
 * Chart point: one X value and one or more Y values. X of a date is its time in milliseconds.
 */
public class ChartPoint {
    private final double m_x;
    private final double[] m_y;

    public ChartPoint(final double x, final double... y) {
        m_x = x;
        m_y = y;
    }

    public double getX() {
        return m_x;
    }

    public double getY(final int index) {
        return m_y[index];
    }

    protected int getYCount() {
        return m_y.length;
    }
}
