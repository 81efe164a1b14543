package com.soldario.aiCharts.Base;

import android.graphics.RectF;

import com.soldario.aiCharts.Enums.Alignment;

/**
 * Layout helpers of the chart.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Places a box of the given size inside the container; out may be the container itself.
     */
    public static void layoutInsideRect(final RectF container, final float width, final float height,
            final Alignment hAlign, final Alignment vAlign, final RectF out) {
        final float left = align(container.left, container.right, width, hAlign);
        final float top = align(container.top, container.bottom, height, vAlign);
        out.set(left, top, left + width, top + height);
    }

    private static float align(final float start, final float end, final float size, final Alignment alignment) {
        switch (alignment) {
            case Near:
                return start;
            case Far:
                return end - size;
            default:
                return (start + end - size) / 2;
        }
    }
}
