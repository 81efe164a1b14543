/*
 * Draws a single-line text centred in the bounds it is given. measure must run before draw,
 * because draw positions the text with the glyph bounds measure stores.
 */
package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * Text docked to a side of the chart.
 */
public class ChartTitle extends ChartLayoutElement {
    private final String m_text;
    private final TextPaint m_textPaint = new TextPaint();
    private final Rect m_textBounds = new Rect();

    public ChartTitle(final String text) {
        m_text = text;
        m_textPaint.setColor(Color.WHITE);
        m_textPaint.setAntiAlias(true);
        m_textPaint.setTextSize(18);
    }

    @Override
    protected void measure(final int width, final int height) {
        if (m_isVisible) {
            m_textPaint.getTextBounds(m_text, 0, m_text.length(), m_textBounds);
            // The measured size is the glyph bounds capped at the available space, or 0 by 0 while
            // hidden.
            m_measuredWidth = Math.min(width, m_textBounds.width());
            m_measuredHeight = Math.min(height, m_textBounds.height());
        } else {
            m_measuredWidth = 0;
            m_measuredHeight = 0;
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        if (m_isVisible) {
            // Subtracting the bounds' left and bottom centres the glyphs themselves rather than
            // the drawing origin and baseline.
            canvas.drawText(m_text, m_bounds.centerX() - m_textBounds.width() / 2f - m_textBounds.left,
                    m_bounds.centerY() + m_textBounds.height() / 2f - m_textBounds.bottom, m_textPaint);
        }
    }
}
