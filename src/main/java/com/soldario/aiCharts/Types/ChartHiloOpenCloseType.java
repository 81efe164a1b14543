package com.soldario.aiCharts.Types;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;

/**
 * Price bars: a point holds low, high, open and close. A vertical low to high bar with the open
 * ticked on the left and the close on the right.
 */
public class ChartHiloOpenCloseType extends ChartType {

    public ChartHiloOpenCloseType(final String name) {
        super(name, "Low", "High", "Open", "Close");
    }

    @Override
    public ChartRenderArgs createRenderArgs(final Canvas canvas, final ChartSeries series, final RectF bounds) {
        return new PriceRenderArgs(canvas, series, bounds);
    }

    /**
     * Draws each point as a price bar.
     */
    protected static class PriceRenderArgs extends ChartRenderArgs {

        protected PriceRenderArgs(final Canvas canvas, final ChartSeries series, final RectF bounds) {
            super(canvas, series, bounds);
        }

        @Override
        protected void draw() {
            final float half = getBarWidth() / 2;
            for (final ChartPoint point : m_points) {
                final float low = getY(Math.min(point.getY(0), point.getY(1)));
                final float high = getY(Math.max(point.getY(0), point.getY(1)));
                drawPrice(getX(point.getX()), half, low, high, point.getY(2), point.getY(3));
            }
        }

        protected void drawPrice(final float x, final float half, final float low, final float high,
                final double open, final double close) {
            m_canvas.drawLine(x, low, x, high, m_paint);
            m_canvas.drawLine(x - half, getY(open), x, getY(open), m_paint);
            m_canvas.drawLine(x, getY(close), x + half, getY(close), m_paint);
        }
    }
}
