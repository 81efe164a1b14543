/*
 * Draws a series as one connected path in point order. Each point maps to pixels through getX and
 * getY of the render args. The step variant adds a horizontal run at the previous point's height
 * before each change in Y.
 */
package com.soldario.aiCharts.Types;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;

/**
 * Line through the points in X order; a step line goes across to the next X, then up or down.
 */
public class ChartLineType extends ChartType {
    private final boolean m_step;

    public ChartLineType(final String name, final boolean step) {
        super(name, "Y");
        m_step = step;
    }

    @Override
    public ChartRenderArgs createRenderArgs(final Canvas canvas, final ChartSeries series, final RectF bounds) {
        return new ChartRenderArgs(canvas, series, bounds) {
            @Override
            protected void draw() {
                final Path path = new Path();
                // With no points the path stays empty and drawPath paints nothing. The first point
                // only moves the pen, so a single point draws no visible line.
                for (int i = 0; i < m_points.length; i++) {
                    final float x = getX(m_points[i].getX());
                    final float y = getY(m_points[i].getY(0));
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        // Step case example: with Y 1 then 3, the path runs across at the height
                        // of 1 to the second point's X, then straight up to the height of 3.
                        if (m_step) {
                            path.lineTo(x, getY(m_points[i - 1].getY(0)));
                        }
                        path.lineTo(x, y);
                    }
                }
                m_canvas.drawPath(path, m_paint);
            }
        };
    }
}
