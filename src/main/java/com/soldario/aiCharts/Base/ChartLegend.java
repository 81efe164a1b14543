/*
 * Lays out and draws a chart legend as a grid of items. measure() fetches the items from the
 * provider (cached until cleared) and measures every cell. Each cell column gets the width of its
 * widest cell, and all items share one height. From these sizes and the dock or layout mode it
 * works out the row and column counts. draw() reads those cached sizes and counts, so it relies on
 * a measure pass having run first. setChart hooks the legend to its engine's notifications, so
 * matching changes drop the cached items and request a new layout.
 */
package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collection;

public final class ChartLegend extends ChartLayoutElement implements INamedChartItem {
    /**
     * Auto flows items horizontally when docked Top or Bottom and vertically otherwise.
     */
    private LayoutMode m_layoutMode = LayoutMode.Auto;
	private String m_name = null;
	/**
	 * Pixels placed before the first item and after every item, in both directions.
	 */
	private int m_spacing = 4;
    private int m_contentWidth = 0;
    private int m_contentHeight = 0;
    private Paint m_paint = new Paint();
    private Drawable m_backDrawable = null;
    private final LegendItemsProvider m_itemsProvider;
	/**
	 * Cached provider result; null means getItems() fetches it again.
	 */
	private Collection<ChartLegendItem> m_genericItems = null;
	/**
	 * Both counts are set only by measure() and read by draw() to place items on the grid.
	 */
	private int m_rowsCount;
	private int m_columnsCount;
    /** Collection of column widths. */
    private final ArrayList<Integer> m_cellWidths = new ArrayList<Integer>();
    /** Item size computed by the last call to {@link #measure(int, int)}. */
    private Point m_itemSize = new Point();
    private TextPaint m_textPaint = new TextPaint();

    public ChartLegend(final LegendItemsProvider itemsProvider) {
        m_paint.setColor(Color.WHITE);
        m_textPaint.setColor(Color.WHITE);
        m_textPaint.setAntiAlias(true);

        // The provider is given this legend so it can reach it later.
        m_itemsProvider = itemsProvider;
		// for notifications of the storage change and other global elements
		// state changes
		m_itemsProvider.setLegend(this);
	}

    public ChartLegend() {
        this(new LegendItemsProvider.SmartItemsProvider());
    }

    public void setLayoutMode(final LayoutMode layoutMode) {
        m_layoutMode = layoutMode;
    }

    public LayoutMode getLayoutMode() {
        return m_layoutMode;
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public void setName(final String name) {
        // The name is checked against the engine's legend collection only while attached; a
        // detached legend takes any name without a check.
        if (m_chart != null) {
            m_chart.getLegends().validateName(name);
        }

        m_name = name;
    }

    public void setBackDrawable(final Drawable drawable){
        m_backDrawable = drawable;
    }

    public Drawable getBackDrawable() {
        return m_backDrawable;
    }

    public TextPaint getTextPaint() {
        return m_textPaint;
    }

    /**
     * Update the legend dimensions based
     * on the update of it's parent (for example resize of chart's losing area).
     *
     * @param width  legend's locating rectangle width in pixels
     * @param height legend's locating rectangle height in pixels
     */
    @Override
    protected void measure(final int width, final int height) {
        if (!m_isVisible) {
            m_measuredWidth = 0;
            m_measuredHeight = 0;
        } else {
            final Collection<ChartLegendItem> total = getItems();

            // getting each item size
            final Point outSize = new Point();
            // reset cell widths
            m_cellWidths.clear();
            // Item width is rebuilt from the column widths, and item height from the cells, on
            // every measure.
            m_itemSize.x = 0;
            m_itemSize.y = 0;
            for (final ChartLegendItem item : total) {
                final ArrayList<ChartLegendItem.Cell> cells = item.m_cells;
                final int length = cells.size();
                for (int i = 0; i < length; i++) {
                    final ChartLegendItem.Cell cell = cells.get(i);
                    // A null cell measures as 0x0 but still takes its column slot, so later cells
                    // keep their column index.
                    if (cell == null) {
                        outSize.set(0, 0);
                    } else {
                        cell.measure(outSize);
                    }

                    m_itemSize.y = Math.max(m_itemSize.y, outSize.y);
                    // Column widths grow to the widest cell at that index over all items, e.g.
                    // cell widths [10,30] and [20,5] give columns [20,30] and an item width of 50.
                    if (m_cellWidths.size() > i) {
                        final Integer value = m_cellWidths.get(i);
                        m_cellWidths.set(i, Math.max(outSize.x, value));
                    } else {
                        m_cellWidths.add(outSize.x);
                    }
                }
            }
            // calculate item width
            for (final Integer cellWidth : m_cellWidths) {
                m_itemSize.x += cellWidth;
            }

            // calculate total by size and specification
            boolean horizontal = (m_layoutMode == LayoutMode.Horizontal
                    || m_layoutMode == LayoutMode.Auto
                    && (m_dock == Dock.Top || m_dock == Dock.Bottom));

            final int actualItemSpaceConsumptionX = m_itemSize.x + m_spacing;
            final int actualItemSpaceConsumptionY = m_itemSize.y + m_spacing;
            if (horizontal) {
                // The trailing spacing of the last item is left out before dividing. Example: 5
                // items, item width 46, spacing 4, width 120 gives (250-4)/120 = 2.05, so 3 rows
                // and then ceil(5/3) = 2 columns. With no items both counts come out 0.
                m_rowsCount = (int) Math.ceil((float) (total.size() * actualItemSpaceConsumptionX - m_spacing) / width);
                // columns total count
                m_columnsCount = (int) Math.ceil((float) total.size() / m_rowsCount);
            } else {
                // Same sum as the horizontal case, but along the height; it fixes the column count
                // first and derives rows from it.
                m_columnsCount = (int) Math.ceil((float) (total.size() * actualItemSpaceConsumptionY - m_spacing) / height);
                // rows total count
                m_rowsCount = (int) Math.ceil((float) total.size() / m_columnsCount);
            }

            // total height required
            m_contentHeight = m_rowsCount * actualItemSpaceConsumptionY;
            // total width required
            m_contentWidth = m_columnsCount * actualItemSpaceConsumptionX;

            m_measuredWidth = m_spacing + m_contentWidth;
            m_measuredHeight = m_spacing + m_contentHeight;
        }
    }

    public void draw(final Canvas g) {
        if (m_isVisible) {
            // Reuses the cached items; they are the same ones measure() sized unless they were
            // cleared since then.
            final ChartLegendItem[] itemsArray = getItems().toArray(new ChartLegendItem[0]);
            if (m_backDrawable != null) {
                m_backDrawable.setBounds(m_bounds);
                m_backDrawable.draw(g);
            }

            // starting reference point of the drawing that includes spacing
            int itemXOffset = m_bounds.left + m_spacing;
            int itemYOffset = m_bounds.top + m_spacing;

            // draw items
            for (int i = 0; i < itemsArray.length; i++) {
                final ChartLegendItem item = itemsArray[i];

                // i % columns picks the column and i / columns the row; with 2 columns, item 3
                // lands in column 1, row 1.
                final int itemXposition = itemXOffset + ((m_itemSize.x + m_spacing)) * (i % m_columnsCount);
                final int itemYposition = itemYOffset + ((m_itemSize.y + m_spacing)) * (i / m_columnsCount);

                // draw item's cells
                final int cellCount = item.m_cells.size();
                int xPos = itemXposition;
                for (int k = 0; k < cellCount; k++) {
                    // draw from the left-top corner of the cell
                    final ChartLegendItem.Cell cell = item.m_cells.get(k);
                    // Widths come from the last measure, so cells line up in columns across items;
                    // a null cell is skipped but still advances x.
                    final int cellWidth = m_cellWidths.get(k);
                    if (cell != null) {
                        cell.draw(g, xPos, itemYposition, cellWidth, m_itemSize.y);
                    }

                    xPos += cellWidth;
                }
            }
        }
    }

    /**
     * Only drops the cached items; no layout is requested here.
     */
    protected void invalidate() {
        m_genericItems = null;
    }

    //region Helper Methods

    private Collection<ChartLegendItem> getItems() {
        // Fetched on first use and reused until invalidate() or a matching notification clears the
        // cache.
        if (m_genericItems == null) {
            m_genericItems = m_itemsProvider.getLegendItems();
            if (m_genericItems == null) {
                throw new NullPointerException("Legend items provider cannot retrun null for legend items");
            }
        }

        return m_genericItems;
    }

    //endregion

    //region Inflater Method

    @Override
    protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
        if ("name".equalsIgnoreCase(name)) {
            setName(attrs.getAttributeValue(index));
        } else if ("dock".equalsIgnoreCase(name)) {
            // Dock.valueOf needs the exact constant name, unlike the attribute names, which match
            // ignoring case; an unknown value throws IllegalArgumentException.
            m_dock = Dock.valueOf(attrs.getAttributeValue(index));
        } else // Predefined Items Legend Provider Properties
        if ("background".equalsIgnoreCase(name)) {
            final int backId = attrs.getAttributeResourceValue(index, -1);
            if (backId != -1 && res != null) {
                m_backDrawable = res.getDrawable(backId);
            }
        }

        // The superclass sees every attribute, including those handled above.
        super.inflateAttributes(res, name, index, attrs);
    }

    //endregion

    @Override
    protected void setChart(final ChartEngine chart) {
        // remove previous
        if (m_chart != null) {
            // The listener moves from the old engine to the new one, so only the current engine's
            // notifications reach this legend.
            m_chart.removeNotificationListener(m_listener);
        }

        super.setChart(chart);

        // attach new
        if (m_chart != null) {
            m_chart.addNotificationListener(m_listener);
        }
    }

    /**
     * The provider decides which change flags affect its items; other flags are ignored.
     */
    private final INotificationListener m_listener = new INotificationListener() {
        public void onNotify(final int flag) {
            // setup the new items collection, because some of chart's elements have
            // changed
            if (m_itemsProvider.needUpdate(flag)) {
                m_genericItems = null;

                // call for repaint
                m_chart.invalidate(ChartEngine.NEED_LAYOUT);
            }
        }
    };

    public enum LayoutMode {
        Vertical,
        Horizontal,
        Auto
    }
}
