/*
 * Gathers what a chart type needs to draw one series: canvas, target bounds, both axis scales, the
 * points sorted by X, and a stroke paint in the series colour. create asks the series' type for
 * its subclass, whose draw does the drawing. drawMarkers registers hit regions in chart.Regions
 * when hit testing is on. getX and getY map values as ChartAxis.toPixel does, so drawn points line
 * up with the ticks.
 */
package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * Draws one series into its area; each chart type gives its own.
 */
public abstract class ChartRenderArgs {
    /**
     * Half the side in pixels of the hit rectangle around each point.
     */
    private static final int HIT_RADIUS = 6;

    protected final Canvas m_canvas;
    protected final ChartSeries m_series;
    protected final RectF m_bounds;
    protected final ChartAxisScale m_xScale;
    protected final ChartAxisScale m_yScale;
    protected final ChartPoint[] m_points;
    protected final Paint m_paint = new Paint();

    protected ChartRenderArgs(final Canvas canvas, final ChartSeries series, final RectF bounds) {
        m_canvas = canvas;
        m_series = series;
        m_bounds = bounds;
        // Both scales come from the axes of the series' area, so the series needs an area when
        // this is built.
        m_xScale = series.getActualXAxis().getScale();
        m_yScale = series.getActualYAxis().getScale();
        // A sorted copy taken now; points changed afterwards are not seen by this renderer.
        m_points = series.getPointsCache();
        m_paint.setColor(series.getColor());
        m_paint.setAntiAlias(series.getChart().getAntiAlias());
        m_paint.setStrokeWidth(2);
        m_paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Returns the renderer of the series' type.
     */
    public static ChartRenderArgs create(final Canvas canvas, final ChartSeries series, final RectF seriesBounds) {
        return series.getType().createRenderArgs(canvas, series, seriesBounds);
    }

    /** Draws the series. */
    protected abstract void draw();

    /**
     * Draws over all series; with hit testing on, it makes each point's region findable.
     */
    protected void drawMarkers() {
        final ChartEngine chart = m_series.getChart();
        if (chart.isHitTestEnabled()) {
            for (final ChartPoint point : m_points) {
                // The rectangle spans from the highest to the lowest Y value, widened by
                // HIT_RADIUS. For example, x at 50 px with getY(high) = 80 and getY(low) = 120
                // gives Rect(44, 74, 56, 126).
                double low = point.getY(0);
                double high = low;
                for (int i = 1; i < point.getYCount(); i++) {
                    low = Math.min(low, point.getY(i));
                    high = Math.max(high, point.getY(i));
                }
                final int x = (int) getX(point.getX());
                chart.Regions.put(new Region(new Rect(x - HIT_RADIUS, (int) getY(high) - HIT_RADIUS,
                        x + HIT_RADIUS, (int) getY(low) + HIT_RADIUS)), point);
            }
        }
    }

    protected Object getAttribute(final String key) {
        return m_series.getAttribute(key);
    }

    protected float getX(final double value) {
        return (float) (m_bounds.left + m_xScale.valueToCoefficient(value) * m_bounds.width());
    }

    protected float getY(final double value) {
        return (float) (m_bounds.bottom - m_yScale.valueToCoefficient(value) * m_bounds.height());
    }

    /**
     * Returns a bar width from the smallest pixel gap between neighbouring points.
     */
    protected float getBarWidth() {
        // Starts at the full width, so zero or one point gives 0.6 of the width. Points at 100,
        // 130 and 190 px have a smallest gap of 30 and give 18. The result is never under 1 px.
        float gap = m_bounds.width();
        for (int i = 1; i < m_points.length; i++) {
            gap = Math.min(gap, Math.abs(getX(m_points[i].getX()) - getX(m_points[i - 1].getX())));
        }
        return Math.max(1, 0.6f * gap);
    }
}
