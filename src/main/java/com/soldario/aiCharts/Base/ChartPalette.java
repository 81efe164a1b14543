package com.soldario.aiCharts.Base;

import android.graphics.Color;

/**
 * Colors given to series in their order.
 */
public class ChartPalette {
    public static final ChartPalette Rainbow = new ChartPalette(new int[] {Color.rgb(255, 64, 64),
            Color.rgb(255, 160, 0), Color.rgb(255, 230, 0), Color.rgb(64, 200, 64), Color.rgb(0, 200, 255),
            Color.rgb(64, 96, 255), Color.rgb(180, 80, 255)});

    private final int[] m_colors;

    public ChartPalette(final int[] colors) {
        m_colors = colors;
    }

    /**
     * Returns the color of the given index; the palette repeats.
     */
    public int getColor(final int index) {
        return m_colors[Math.abs(index) % m_colors.length];
    }
}
