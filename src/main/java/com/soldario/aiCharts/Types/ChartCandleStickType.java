package com.soldario.aiCharts.Types;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;

/**
 * Candles: a low to high wick and an open to close body, filled in the PRICE_UP_COLOR attribute
 * when the close is not below the open, else in PRICE_DOWN_COLOR.
 */
public class ChartCandleStickType extends ChartHiloOpenCloseType {
    public static final String PRICE_UP_COLOR = "PriceUpColor";
    public static final String PRICE_DOWN_COLOR = "PriceDownColor";

    public ChartCandleStickType() {
        super("Candle Stick");
    }

    @Override
    public ChartRenderArgs createRenderArgs(final Canvas canvas, final ChartSeries series, final RectF bounds) {
        return new PriceRenderArgs(canvas, series, bounds) {
            private final Paint m_bodyPaint = new Paint();

            @Override
            protected void drawPrice(final float x, final float half, final float low, final float high,
                    final double open, final double close) {
                m_canvas.drawLine(x, low, x, high, m_paint);
                final Object color = getAttribute(close >= open ? PRICE_UP_COLOR : PRICE_DOWN_COLOR);
                m_bodyPaint.setColor(color instanceof Integer ? (Integer) color : m_paint.getColor());
                m_canvas.drawRect(x - half, getY(Math.max(open, close)), x + half, getY(Math.min(open, close)), m_bodyPaint);
            }
        };
    }
}
