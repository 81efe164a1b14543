package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.soldario.aiCharts.Base.ChartEngine;

/**
 * Drawing pinned to a position of the chart. Subclasses draw themselves at getPin.
 */
public abstract class ChartAnnotation {
    private final ChartAnnotationPosition m_position;

    protected ChartAnnotation(final ChartAnnotationPosition position) {
        m_position = position;
    }

    /**
     * Returns the pinned point in the chart, or null when its owner is missing.
     */
    protected PointF getPin(final ChartEngine chart) {
        return m_position.getPin(chart);
    }

    public abstract void draw(Canvas canvas, ChartEngine chart);
}
