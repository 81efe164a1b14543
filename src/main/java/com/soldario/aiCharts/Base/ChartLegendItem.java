/*
 * Builds a legend row from two cells, a coloured square then the text, both sized from the same
 * text paint. Each cell reports the size it needs through measure and draws into whatever slot its
 * caller hands to draw.
 */
package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.ArrayList;

/**
 * One legend row: a color marker and a text.
 */
public class ChartLegendItem {
    /**
     * Holds the marker first and the text second, in the order the constructor adds them.
     */
    final ArrayList<Cell> m_cells = new ArrayList<Cell>();

    /**
     * One column of a legend item.
     */
    public abstract static class Cell {
        /** Sets the size the cell needs. */
        protected abstract void measure(Point outSize);

        /** Draws the cell into its slot. */
        protected abstract void draw(Canvas canvas, int x, int y, int width, int height);
    }

    public ChartLegendItem(final int color, final String text, final TextPaint textPaint) {
        m_cells.add(new MarkerCell(color, textPaint));
        // A null text becomes empty, so measuring and drawing never see null.
        m_cells.add(new TextCell(text == null ? "" : text, textPaint));
    }

    private static final class MarkerCell extends Cell {
        private final Paint m_paint = new Paint();
        private final TextPaint m_textPaint;

        MarkerCell(final int color, final TextPaint textPaint) {
            m_paint.setColor(color);
            m_textPaint = textPaint;
        }

        @Override
        protected void measure(final Point outSize) {
            final int size = (int) Math.ceil(m_textPaint.getTextSize());
            // The marker is a square as tall as the text size, plus 4 px of width that leaves a
            // gap before the text. For example, text size 14 gives 18 by 14.
            outSize.set(size + 4, size);
        }

        @Override
        protected void draw(final Canvas canvas, final int x, final int y, final int width, final int height) {
            // The square takes the slot minus that 4 px gap, capped at the slot height. It stays
            // left-aligned and is centred vertically.
            final int size = Math.min(width - 4, height);
            canvas.drawRect(x, y + (height - size) / 2, x + size, y + (height + size) / 2, m_paint);
        }
    }

    private static final class TextCell extends Cell {
        private final String m_text;
        private final TextPaint m_textPaint;

        TextCell(final String text, final TextPaint textPaint) {
            m_text = text;
            m_textPaint = textPaint;
        }

        @Override
        protected void measure(final Point outSize) {
            // The width is the text's advance and the height is the font's line spacing, not the
            // glyph bounds.
            outSize.set((int) Math.ceil(m_textPaint.measureText(m_text)), (int) Math.ceil(m_textPaint.getFontSpacing()));
        }

        @Override
        protected void draw(final Canvas canvas, final int x, final int y, final int width, final int height) {
            final Rect bounds = new Rect();
            m_textPaint.getTextBounds(m_text, 0, m_text.length(), bounds);
            // The baseline places the glyph bounds centred in the slot. For example, height 20
            // with bounds top -10 and bottom 3 (13 high) gives a baseline of y + 16.5 - 3 = y +
            // 13.5.
            canvas.drawText(m_text, x, y + (height + bounds.height()) / 2f - bounds.bottom, m_textPaint);
        }
    }
}
