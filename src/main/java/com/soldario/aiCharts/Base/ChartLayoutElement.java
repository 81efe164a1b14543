package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Element the chart docks to one of its sides, such as a legend or a title.
 */
public abstract class ChartLayoutElement extends ChartElement {
    protected ChartEngine m_chart = null;
    protected final Rect m_bounds = new Rect();
    protected Dock m_dock = Dock.Top;
    protected boolean m_isVisible = true;
    protected int m_measuredWidth = 0;
    protected int m_measuredHeight = 0;

    public boolean getVisible() {
        return m_isVisible;
    }

    public Dock getDock() {
        return m_dock;
    }

    public int getMeasuredWidth() {
        return m_measuredWidth;
    }

    public int getMeasuredHeight() {
        return m_measuredHeight;
    }

    public Rect getBounds() {
        return m_bounds;
    }

    /**
     * Sets the measured size for the given space; 0 while not visible.
     */
    protected abstract void measure(int width, int height);

    public abstract void draw(Canvas canvas);

    protected void doLayout(final Rect rect) {
        m_bounds.set(rect);
    }

    protected void setChart(final ChartEngine chart) {
        m_chart = chart;
    }

    @Override
    protected ChartEngine getChart() {
        return m_chart;
    }
}
