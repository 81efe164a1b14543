/*
 * Keeps an axis's scale and paints, and maps scale values to pixels for a cartesian or polar area.
 * Measuring comes first: measureCartesian walks the visible ticks to size the strip the axis needs
 * and stores it in dimension. layoutCartesian then fixes m_bounds, and drawCartesian and
 * drawCartesianGrid draw from the same tick list. collectTicks refills one shared list on each
 * call, so a returned list is only good until the next call. The position, label, value type and
 * format setters, and any strip line change, call onScaleChanged, which invalidates the owning
 * area when there is one.
 */
package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Axis of a chart area: its scale, line, ticks, labels, grid and strip lines.
 */
public class ChartAxis extends ChartElement {
    /** Upper bound of the ticks drawn, whatever the interval. */
    private static final int MAX_TICKS = 200;
    /**
     * Length in pixels of a tick mark. It also starts the offset of the labels from the axis line.
     */
    private static final int TICK_SIZE = 5;
    /**
     * Gap in pixels between the end of a tick and its label. It is used both in measuring and in
     * drawing, so the two agree.
     */
    private static final int LABEL_SPACING = 3;

    /**
     * Position of the axis around the series.
     */
    public enum Position {
        Left(true),
        Right(true),
        Top(false),
        Bottom(false),
        VerticalCenter(true),
        HorizontalCenter(false);

        /**
         * Picks whether toPixel maps along the height or the width, and whether measuring sizes
         * label widths or one line of text height.
         */
        public final boolean IsVertical;

        Position(final boolean isVertical) {
            IsVertical = isVertical;
        }
    }

    /**
     * Side of the axis line the labels are drawn on.
     */
    public enum LabelPosition {
        Outside,
        Inside
    }

    /**
     * Labels at the ticks, or centred in the range between two ticks.
     */
    public enum LabelsMode {
        TickLabels,
        RangeLabels
    }

    /**
     * Kind of the axis values.
     */
    public enum ValueType {
        Double,
        Date
    }

    /** Thickness taken by the axis, set by measureCartesian. */
    int dimension = 0;

    private Position m_position;
    /**
     * Stays null until setArea. While it is null, getChart returns null and onScaleChanged does
     * nothing.
     */
    private ChartArea m_area = null;
    private final ChartAxisScale m_scale;
    private final ChartCollection<ChartAxisStripLine> m_stripLines;
    private LabelPosition m_labelPosition = LabelPosition.Outside;
    private LabelsMode m_labelsMode = LabelsMode.TickLabels;
    private ValueType m_valueType = ValueType.Double;
    /**
     * Null selects the default patterns in format: "dd.MM.yy" for dates and "0.####" for numbers.
     */
    private String m_format = null;
    /** Built from the pattern and value type at the first label, rebuilt when either changes. */
    private Format m_labelFormat = null;
    private final TextPaint m_labelPaint = new TextPaint();
    private final Paint m_linePaint = new Paint();
    private final Paint m_gridPaint = new Paint();
    private final RectF m_bounds = new RectF();
    /**
     * Reused by every collectTicks call instead of allocating a list per draw.
     */
    private final ArrayList<Double> m_ticks = new ArrayList<Double>();

    public ChartAxis(final Position position) {
        m_position = position;
        m_scale = new ChartAxisScale(this);
        // The listener ignores which operation happened: any add, remove or replace of a strip
        // line invalidates the area.
        m_stripLines = new ChartCollection<ChartAxisStripLine>(new ChartCollection.IChangeListener<ChartAxisStripLine>() {
            @Override
            public void onChanged(final ChartAxisStripLine item, final ChartAxisStripLine old, final int operation) {
                onScaleChanged();
            }
        });
        m_labelPaint.setColor(Color.WHITE);
        m_labelPaint.setAntiAlias(true);
        m_labelPaint.setTextSize(14);
        m_linePaint.setColor(Color.LTGRAY);
        m_gridPaint.setColor(Color.DKGRAY);
    }

    public ChartAxisScale getScale() {
        return m_scale;
    }

    public RectF getBounds() {
        return m_bounds;
    }

    public Position getPosition() {
        return m_position;
    }

    public void setPosition(final Position position) {
        m_position = position;
        onScaleChanged();
    }

    public void setLabelPosition(final LabelPosition labelPosition) {
        m_labelPosition = labelPosition;
        onScaleChanged();
    }

    public Paint getLabelPaint() {
        return m_labelPaint;
    }

    public void setLabelsMode(final LabelsMode labelsMode) {
        m_labelsMode = labelsMode;
        onScaleChanged();
    }

    public ValueType getValueType() {
        return m_valueType;
    }

    public void setValueType(final ValueType valueType) {
        m_valueType = valueType;
        // Dropping the cached format makes format() build one of the new kind on the next label.
        // Otherwise a format of the old kind would be handed the wrong value class.
        m_labelFormat = null;
        onScaleChanged();
    }

    /**
     * Sets the label format: a SimpleDateFormat pattern for dates, a DecimalFormat pattern else.
     */
    public void setFormat(final String format) {
        m_format = format;
        m_labelFormat = null;
        onScaleChanged();
    }

    public ChartCollection<ChartAxisStripLine> getStripLines() {
        return m_stripLines;
    }

    public boolean getGridVisible() {
        return true;
    }

    /**
     * The scale's coefficients already hold its inversion, so the axis adds none.
     */
    public boolean isInverted() {
        return false;
    }

    protected ChartArea getArea() {
        return m_area;
    }

    protected void setArea(final ChartArea area) {
        m_area = area;
    }

    @Override
    protected ChartEngine getChart() {
        return m_area == null ? null : m_area.getChart();
    }

    protected void onScaleChanged() {
        if (m_area != null) {
            m_area.invalidate(true);
        }
    }

    //region Cartesian
    protected int measureCartesian(final int width, final int height) {
        // Size is the tick length plus, for outside labels, the spacing and the label extent. For
        // example, a vertical axis whose widest label measures 37.2 px gets 5 + 3 + 38 = 46.
        // Inside labels add nothing beyond the tick.
        int size = TICK_SIZE;
        if (m_labelPosition == LabelPosition.Outside) {
            if (m_position.IsVertical) {
                float labelWidth = 0;
                // Across a vertical axis the labels' width is what matters, so every visible tick
                // label is measured and the widest one is kept.
                for (final Double value : collectTicks()) {
                    labelWidth = Math.max(labelWidth, m_labelPaint.measureText(format(value)));
                }
                size += LABEL_SPACING + (int) Math.ceil(labelWidth);
            } else {
                // Across a horizontal axis only one line of text is needed, so the font spacing is
                // used whatever the labels say.
                size += LABEL_SPACING + (int) Math.ceil(m_labelPaint.getFontSpacing());
            }
        }
        dimension = size;
        return size;
    }

    protected void layoutCartesian(final float left, final float top, final float right, final float bottom) {
        m_bounds.set(left, top, right, bottom);
    }

    protected void drawCartesian(final Canvas canvas) {
        final ArrayList<Double> ticks = collectTicks();
        final boolean inside = m_labelPosition == LabelPosition.Inside;
        // Left and VerticalCenter draw their line on the right edge of the bounds and Right on the
        // left edge. Top draws its line on the bottom edge and every other position on the top
        // edge.
        final float lineX = (m_position == Position.Left || m_position == Position.VerticalCenter) ? m_bounds.right : m_bounds.left;
        final float lineY = m_position == Position.Top ? m_bounds.bottom : m_bounds.top;
        // +1 draws away from the series, -1 towards it
        final int side = (m_position == Position.Left || m_position == Position.Top || m_position == Position.VerticalCenter) ? -1 : 1;
        // Inside labels go to the opposite side of the line from outside ones. Ticks always keep
        // the outward direction given by side.
        final int labelSide = inside ? -side : side;
        final Rect textBounds = new Rect();

        if (m_position.IsVertical) {
            canvas.drawLine(lineX, m_bounds.top, lineX, m_bounds.bottom, m_linePaint);
        } else {
            canvas.drawLine(m_bounds.left, lineY, m_bounds.right, lineY, m_linePaint);
        }
        for (int i = 0; i < ticks.size(); i++) {
            final double value = ticks.get(i);
            final float pos = toPixel(value);
            if (m_position.IsVertical) {
                // Each tick runs from the axis line TICK_SIZE pixels in the side direction, along
                // x for vertical axes and along y for horizontal ones.
                canvas.drawLine(lineX, pos, lineX + side * TICK_SIZE, pos, m_linePaint);
            } else {
                canvas.drawLine(pos, lineY, pos, lineY + side * TICK_SIZE, m_linePaint);
            }
            float labelPos = pos;
            // In range mode each label is centred between its tick and the next one. For example,
            // ticks at 100 and 140 px put the label at 120. The last tick still gets its mark but
            // no label, because the loop breaks after drawing it.
            if (m_labelsMode == LabelsMode.RangeLabels) {
                if (i + 1 >= ticks.size()) {
                    break;
                }
                labelPos = (pos + toPixel(ticks.get(i + 1))) / 2;
            }
            final String text = format(value);
            m_labelPaint.getTextBounds(text, 0, text.length(), textBounds);
            final float offset = TICK_SIZE + LABEL_SPACING;
            if (m_position.IsVertical) {
                // To the right, the text starts offset pixels from the line. To the left, its
                // right edge ends offset pixels from the line. Adding half the text height to the
                // baseline centres the text on labelPos.
                final float x = labelSide > 0 ? lineX + offset : lineX - offset - textBounds.width();
                canvas.drawText(text, x, labelPos + textBounds.height() / 2f, m_labelPaint);
            } else {
                // Below the line, the baseline drops by offset plus the text height, so the top of
                // the text sits offset pixels from the line. Above the line, the baseline sits
                // offset pixels above it.
                final float y = labelSide > 0 ? lineY + offset + textBounds.height() : lineY - offset;
                canvas.drawText(text, labelPos - textBounds.width() / 2f, y, m_labelPaint);
            }
        }
    }

    protected void drawCartesianGrid(final Canvas canvas, final RectF seriesBounds) {
        for (final Double value : collectTicks()) {
            // Grid lines map through the series bounds rather than the axis bounds, so they cross
            // the plot at the same values as the ticks.
            final float pos = toPixel(value, seriesBounds);
            if (m_position.IsVertical) {
                canvas.drawLine(seriesBounds.left, pos, seriesBounds.right, pos, m_gridPaint);
            } else {
                canvas.drawLine(pos, seriesBounds.top, pos, seriesBounds.bottom, m_gridPaint);
            }
        }
    }

    protected void drawStriplines(final Canvas canvas, final RectF seriesBounds) {
        for (final ChartAxisStripLine stripLine : m_stripLines) {
            stripLine.draw(canvas, seriesBounds, this);
        }
    }
    //endregion

    //region Polar
    protected float measurePolar(final int width, final int height) {
        // The polar radius is half the smaller side of the given space.
        return 0.5f * Math.min(width, height);
    }

    protected void layoutPolar(final float left, final float top, final float right, final float bottom) {
        m_bounds.set(left, top, right, bottom);
    }

    protected void drawPolar(final Canvas canvas) {
        canvas.drawCircle(m_bounds.centerX(), m_bounds.centerY(), 0.5f * Math.min(m_bounds.width(), m_bounds.height()), m_linePaint);
    }

    protected void drawPolarGrid(final Canvas canvas, final RectF seriesBounds) {
        // The single grid circle is drawn at half the axis circle's proportion, 0.25 against 0.5
        // of the smaller side, measured on the series bounds.
        canvas.drawCircle(seriesBounds.centerX(), seriesBounds.centerY(), 0.25f * Math.min(seriesBounds.width(), seriesBounds.height()), m_gridPaint);
    }
    //endregion

    /**
     * Returns the visible tick values. None when the scale has no usable interval or range.
     */
    private ArrayList<Double> collectTicks() {
        // Cleared first, so an early return below yields an empty list.
        m_ticks.clear();
        final double min = m_scale.getVisibleMinimum();
        final double max = m_scale.getVisibleMaximum();
        final double interval = m_scale.getVisibleInterval();
        final boolean isDate = m_valueType == ValueType.Date;
        // A NaN interval fails the check because every NaN comparison is false. Equal or reversed
        // limits and an infinite span give no ticks as well. A date axis whose interval type is
        // Double also yields no ticks.
        if (!(interval > 0) || !(max > min) || Double.isInfinite(max - min)
                || (isDate && m_scale.getVisibleIntervalType() == ChartAxisScale.IntervalType.Double)) {
            return m_ticks;
        }
        final ChartAxisScale.IntervalIterator iterator = m_scale.createIterator();
        int count = 0;
        // The first current value is checked before next() is called. Values that contains rejects
        // are skipped, but they still count toward MAX_TICKS, so at most 200 values are examined.
        do {
            final double value = iterator.current();
            if (m_scale.contains(value)) {
                m_ticks.add(value);
            }
        } while (iterator.next() && ++count < MAX_TICKS);
        return m_ticks;
    }

    private float toPixel(final double value) {
        return toPixel(value, m_bounds);
    }

    private float toPixel(final double value, final RectF bounds) {
        // Coefficient 0 maps to the bottom edge for vertical axes or the left edge for horizontal
        // ones, and 1 to the opposite edge. For example, top 0, bottom 200 and coefficient 0.25
        // give pixel 150.
        final double coefficient = m_scale.valueToCoefficient(value);
        return (float) (m_position.IsVertical ? bounds.bottom - coefficient * bounds.height()
                : bounds.left + coefficient * bounds.width());
    }

    private String format(final double value) {
        final boolean isDate = m_valueType == ValueType.Date;
        if (m_labelFormat == null) {
            // The format is built once and kept until the value type or pattern changes. The
            // numeric default shows up to four decimals, so 2.5 prints "2.5" and 3.0 prints "3".
            m_labelFormat = isDate ? new SimpleDateFormat(m_format == null ? "dd.MM.yy" : m_format)
                    : new DecimalFormat(m_format == null ? "0.####" : m_format);
        }
        // Date values are epoch milliseconds; the cast to long drops any fraction of a
        // millisecond.
        return m_labelFormat.format(isDate ? new Date((long) value) : (Object) value);
    }
}
