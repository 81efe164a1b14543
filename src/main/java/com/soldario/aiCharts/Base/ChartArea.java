package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * chart area with axises, it might contain multiple pairs of axises
 */
public final class ChartArea extends ChartElement implements INamedChartItem {
    private String m_name = null;

    private ChartAxis m_defaultXAxis = null;
    private ChartAxis m_defaultYAxis = null;

    /** all axes */
    private ChartCollection<ChartAxis> m_allAxes = null;

    /** chart area background drawable */
    private Drawable m_background = null;
    /** grid background drawable */
    private Drawable m_gridBackground = null;

    /** series that used to compute area layout */
    protected ChartSeries m_primarySeries = null;
    protected final ArrayList<ChartSeries> m_visibleSeries = new ArrayList<ChartSeries>();

    /**
     * if true then layout will computed according to registered chart
     * otherwise chart will be layouted according to explicitly set bounds
     */
    private boolean m_autoLayout = true;
    /** area bounds */
    private final Rect m_bounds = new Rect(); // needed for Drawables
    /** series bounds, used to collect series there */
    private final RectF m_seriesBounds = new RectF(0, 0, 0, 0);

    /** true if need refresh */
    private boolean m_shouldRefresh = true;
    /** true if need layout */
    private boolean m_needLayout = true;

    /**
     * true while layout is in progress, invalidation is ignored meanwhile
     */
    private boolean m_updating = false;

    
    /** chart engine */
    private ChartEngine m_chart = null;

    public ChartArea() {
        // By default the X axis sits at the bottom and the Y axis on the left.
        this(new ChartAxis(ChartAxis.Position.Bottom), new ChartAxis(ChartAxis.Position.Left));
    }

    public ChartArea(final String name) {
        this();
        setName(name);
    }

    /**
     * main constructor
     */
    public ChartArea(final ChartAxis xAxis, final ChartAxis yAxis) {
        // create/clean local data
        m_allAxes = new ChartCollection<ChartAxis>(new ChartCollection.IChangeListener<ChartAxis>() {
            @Override
            public void onChanged(final ChartAxis added, final ChartAxis removed, final int flag) {
                // This keeps each axis's back reference in step with the collection. Added axes
                // point to this area, and removed ones are cleared.
                if (added != null) {
                    added.setArea(ChartArea.this);
                }

                if (removed != null) {
                    removed.setArea(null);
                }
            }
        });

        m_defaultXAxis = xAxis;
        m_defaultYAxis = yAxis;

        // The default axes are added through the collection so the listener assigns their area.
        m_allAxes.add(m_defaultXAxis);
        m_allAxes.add(m_defaultYAxis);
    }

    /**
     * area name
     * 
     * @return the name
     */
    @Override
    public String getName() {
        return this.m_name;
    }

    /**
     * change area name
     * 
     * @param name
     *            the name to set
     */
    @Override
    public void setName(final String name) {
        // The name is checked against the chart's areas only while the area is attached. It is
        // stored afterwards.
        if (m_chart != null) {
            m_chart.getAreas().validateName(name);
        }

        this.m_name = name;
        invalidate(true);
    }

    /**
     * set grid background for this area
     * 
     * @param drawable the background to set
     */
    public void setGridbackground(final Drawable drawable) {
        m_gridBackground = drawable;
    }

    /**
     * return currently used grid background
     * 
     * @return the background
     */
    public Drawable getGridbackground() {
        return m_gridBackground;
    }

    /**
     * set background for this area 
     * 
     * @param drawable the background
     */
    public void setBackground(final Drawable drawable) {
        m_background = drawable;
        // layout don't depend on this, no need to call invalidate()
    }

    /** 
     * return current background 
     * 
     * @return the current background 
     */
    public Drawable getBackground() {
        return m_background;
    }

    /**
     * return default x axis
     * 
     * @return default x axis
     */
    public ChartAxis getDefaultXAxis() {
        return m_defaultXAxis;
    }

    /**
     * set default X axis
     * 
     * @param axis
     */
    public void setDefaultXAxis(final ChartAxis axis) {
        // The new axis takes the old one's place in the axis collection, which sets both axes'
        // area, and the layout is redone.
        m_allAxes.set(m_allAxes.indexOf(m_defaultXAxis), axis);
        m_defaultXAxis = axis;
        invalidate(true);
    }

    /**
     * return default y axis
     * 
     * @return default y axis
     */
    public ChartAxis getDefaultYAxis() {
        return m_defaultYAxis;
    }

    /**
     * set default Y axis
     * 
     * @param axis
     */
    public void setDefaultYAxis(ChartAxis axis) {
        // As for the X axis.
        m_allAxes.set(m_allAxes.indexOf(m_defaultYAxis), axis);
        m_defaultYAxis = axis;
        invalidate(true);
    }

    /**
     * @return the area bounds 
     */
    public Rect getBounds() {
        // This returns the live rect, and changing it skips the dirty check in layout().
        return m_bounds;
    }
    
    /**
     * @return the series bounds, area surrounded by axis
     */
    public RectF getSeriesBounds() {
        // lazy layout
        ensureLayout();

        return m_seriesBounds;
    }

    /**
     * specify layout exact area rectangle
     * 
     * @param rect the rect to set
     */
    public void setBounds(final Rect rect) {
        // Passing null returns to auto layout, and m_bounds keeps its last value. A non-null rect
        // is applied at once and fixes the bounds.
        if ( null == rect ) {
            m_autoLayout = true;
        } else {
            layout(rect);
            m_autoLayout = false;
        }

        if ( null != m_chart ) {
            m_chart.invalidate(ChartEngine.NEED_LAYOUT);
        }
    }

    /**
     * @return all axes of this area
     */
    public List<ChartAxis> getAxes() {
        return m_allAxes;
    }

    /**
     * @return Cartesian or Polar or None 
     */
    public CoordinateSystem getCoordinateSystem() { 
        // An area without a primary series reports None.
        return null == m_primarySeries ? CoordinateSystem.None : m_primarySeries.getType().getRequiredCoordinateSystem();
    }

    /* INTERNAL METHODS */

    /**
     * specify layout exact area rectangle
     * 
     * @param rect the rect to set
     */
    protected void layout(final Rect rect) {
        // Layout is marked dirty only when the bounds really change. The values are copied, so the
        // caller's rect is not kept.
        if ( !m_bounds.equals(rect) ) {
            m_bounds.set(rect);
            
            m_needLayout = true;
        }
    }

    /**
     * 
     * @return true if layout uses auto layout 
     */
    protected boolean isAutoLayout() {
        return m_autoLayout;
    }

    /**
     * draw whole area with all axises and elements inside
     * 
     * @param canvas the canvas
     */
    public void draw(final Canvas canvas) {
        // make sure that area have correct layout
        ensureLayout();

        // The area background is drawn even without series. Grids, series and axes need a primary
        // series.
        if (null != m_background) {
            m_background.setBounds(m_bounds);
            m_background.draw(canvas);
        }
        
        if (null != m_primarySeries) {
            final CoordinateSystem coordinateSystem = m_primarySeries.getType().getRequiredCoordinateSystem();
            final int axesLength = m_allAxes.size();

            // draw grids
            if (CoordinateSystem.Cartesian == coordinateSystem) {
                // draw grid background at first
                if (null != m_gridBackground) {
                    final Rect rect = new Rect();
                    // roundOut grows the rect to cover the float bounds, so 10.2..99.6 becomes
                    // 10..100.
                    m_seriesBounds.roundOut(rect);

                    m_gridBackground.setBounds(rect);
                    m_gridBackground.draw(canvas);
                }

                // then draw strip lines
                for (int i = 0; i < axesLength; i++) {
                    final ChartAxis axis = m_allAxes.get(i);
                    axis.drawStriplines(canvas, m_seriesBounds);

                    // draw grid lines
                    if (axis.getGridVisible()) {
                        axis.drawCartesianGrid(canvas, m_seriesBounds);
                    }
                }    
            } else if (CoordinateSystem.Polar == coordinateSystem) {
                // draw grid background at first
                if (null != m_gridBackground) {
                    final Rect rect = new Rect();
                    final Path path = new Path();
                    // The radius is half the shorter side, so a 200x100 series rect gives 50.
                    final float radius = 0.5F * Math.min(m_seriesBounds.width(), m_seriesBounds.height());

                    // add oval to path
                    path.addCircle(m_seriesBounds.centerX(), m_seriesBounds.centerY(), radius, Path.Direction.CW);

                    // The save/restore pair limits the circular clip to the grid background.
                    canvas.save(Canvas.CLIP_SAVE_FLAG);
                    canvas.clipPath(path);

                    // render background
                    m_seriesBounds.roundOut(rect);
                    m_gridBackground.setBounds(rect);
                    m_gridBackground.draw(canvas);

                    canvas.restore();
                }

                for (int i = 0; i < axesLength; i++) {
                    final ChartAxis axis = m_allAxes.get(i);

                    // draw grid lines
                    if (axis.getGridVisible()) {
                        axis.drawPolarGrid(canvas, m_seriesBounds);
                    }
                }
            }

            // create all renderers first
            final ChartRenderArgs[] args = new ChartRenderArgs[m_visibleSeries.size()];
            final int seriesLength = m_visibleSeries.size();
            // All render args are created before clipping and drawing, so every renderer exists
            // before the first one draws.
            for (int i = 0; i < seriesLength; i++) {
                args[i] = ChartRenderArgs.create(canvas, m_visibleSeries.get(i), m_seriesBounds);
            }

            // save draw state for restore
            canvas.save(Canvas.CLIP_SAVE_FLAG);

            // clip series drawing zone with series bounds
            canvas.clipRect(m_seriesBounds);

            // draw series
            for (int i = 0; i < args.length; i++) {
                args[i].draw();
            }

            // draw markers
            for (int i = 0; i < args.length; i++) {
                args[i].drawMarkers();
            }

            // The clip is restored before the axes are drawn, so labels outside the series bounds
            // stay visible.
            canvas.restore();
            
            // draw axis
            if (CoordinateSystem.Cartesian == coordinateSystem) {
                for (int i = 0; i < axesLength; i++) {
                    final ChartAxis axis = m_allAxes.get(i);
                    axis.drawCartesian(canvas);                    
                }
            } else if (CoordinateSystem.Polar == coordinateSystem) {
                for (int i = 0; i < axesLength; i++) {
                    final ChartAxis axis = m_allAxes.get(i);

                    // In polar mode only the default X axis is drawn as polar. All other axes are
                    // drawn as straight radial axes.
                    if (axis == m_defaultXAxis) {
                        axis.drawPolar(canvas);
                    } else {
                        axis.drawCartesian(canvas);                    
                    }
                }
            }
        }
    }

    /**
     * collect visible series and recompute automatic axis ranges
     */
    public void refresh() {
        // m_chart is dereferenced below, so this must only run while the area is attached to a
        // chart.
        m_primarySeries = null;
        m_visibleSeries.clear();

        // collect all compatible for first(primary) visible series
        final ChartNamedCollection<ChartSeries> seriesList = m_chart.getSeries();
        final int size = seriesList.size();
        for (int i = 0; i < size; i++) {
            final ChartSeries series = seriesList.get(i);

            // select series of this area
            if (series.getAreaInst() == this) {
                // - first selected series becomes primary
                // - others are added when compatible with it
                if (null == m_primarySeries) {
                    m_primarySeries = series;
                    m_visibleSeries.add(series);
                } else if (series.getType().isCompatible(m_primarySeries.getType())) {
                    m_visibleSeries.add(series);
                }
            }
        }
        
        // if have selected series
        if ((null != m_primarySeries) && (CoordinateSystem.None != m_primarySeries.getType().getRequiredCoordinateSystem())) {
            // recompute data min max for series
            for (int i = 0, axesLength = m_allAxes.size(); i < axesLength; i++) {
                final ChartAxis axis = m_allAxes.get(i);

                // update axis range
                if (axis.getScale().isAuto()) {
                    computeAxisRange(axis);
                }
            }
        }
    }

    /**
     * on attach to chart.
     * @param target the target
     */
    protected void setChart(final ChartEngine target) {
        // Attaching forces a new layout, but a refresh only runs if one is already pending.
        m_chart = target;
        m_needLayout = true;
    }

    /**
     * chart engine mounted to this area
     */    
    @Override
    protected ChartEngine getChart() {
        return this.m_chart;
    }
    
    /**
     * invalidate area and notify the chart
     */
    protected void invalidate(final boolean layoutOnly) {
        // While a layout is running, the pending flags are left alone and the chart is not
        // notified.
        if (!m_updating) {
            // invalidate chart
            m_shouldRefresh |= layoutOnly;
            m_needLayout |= layoutOnly;

            if (null != m_chart) {
                m_chart.invalidate(0);
            }
        }
    }

    /**
     * layout whole chart using supplied bounds
     * 
     * @param bounds chart bounding rectangle
     */
    protected void doLayout(RectF bounds) {
        // make sure that refresh is up to date
        ensureRefresh();

        // The given rect is used directly as the series bounds, so no measuring takes place here.
        m_seriesBounds.set(bounds);
        
        // do layout
        doLayout();
    }

    /**
     * ensure that refresh called if needed
     */
    protected void ensureRefresh() {
        if (m_shouldRefresh) {
            refresh();
            // The flag is cleared only after refresh() returns.
            m_shouldRefresh = false;
        }
    }

    /**
     * ensure layout already called in safe mode. i.e. guard from infinite layout loop
     */
    protected void ensureLayout() {
        // refresh first
        ensureRefresh();

        // Any invalidate() that reaches this area during measure or layout is dropped while this
        // flag is set. That way it cannot re-flag the layout and start the cycle again.
        m_updating = true;

        if (m_needLayout) {
            if (null != m_primarySeries) {
                doMeasure(m_bounds.left, m_bounds.top, m_bounds.right, m_bounds.bottom);
                doLayout();
            }

            // This is cleared even when there is no primary series, so an empty area is not
            // measured again until something invalidates it. m_seriesBounds keeps whatever it held
            // before.
            m_needLayout = false;
        }

        m_updating = false;
    }

    /**
     * measure current chart
     *
     * @param left the left
     * @param top the top
     * @param right the right
     * @param bottom the bottom
     */
    private void doMeasure(int left, int top, int right, int bottom) {
        final CoordinateSystem coordinateSystem = m_primarySeries.getType().getRequiredCoordinateSystem();

        // The size is taken from the full area before the loop moves the edges, so every axis
        // measures against the whole area.
        final int width = right  - left;
        final int height = bottom - top;

        if (CoordinateSystem.Cartesian == coordinateSystem) {
            // Each side axis takes its measured thickness off its own side, and axes on the same
            // side add up. For a 0..400 area with two Left axes of 30 and 20, the series left edge
            // ends at 50. Center axes are measured but do not shrink the bounds.
            for (final ChartAxis axis : m_allAxes) {
                switch (axis.getPosition()) {
                    case Left:
                        left += axis.measureCartesian(width, height);
                        break;

                    case Right:
                        right -= axis.measureCartesian(width, height);
                        break;

                    case Top:
                        top += axis.measureCartesian(width, height);
                        break;

                    case Bottom:
                        bottom -= axis.measureCartesian(width, height);
                        break;

                    case VerticalCenter:
                    case HorizontalCenter:
                        axis.measureCartesian(width, height);
                        break;
                }
            }

            m_seriesBounds.set(left, top, right, bottom);
        } else if (CoordinateSystem.Polar == coordinateSystem) {
            // Integer halving means a width of 201 gives 100. The other axes are measured with
            // these half sizes because each one runs from the center to an edge.
            final int halfWidth  =  width >> 1;
            final int halfHeight = height >> 1;
    
            final int centerX = left + halfWidth;
            final int centerY = top  + halfHeight;

            final float radius = m_defaultXAxis.measurePolar(width, height);
            for (final ChartAxis axis : m_allAxes) {
                if (axis != m_defaultXAxis) {
                    axis.measureCartesian(halfWidth, halfHeight);
                }
            }
    
            // polar area is a square around the center with the measured radius
            m_seriesBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        } else  {
            // Without a coordinate system the series fill the whole area.
            m_seriesBounds.set(left, top, right, bottom);
        }
    }

    /**
     * layout axes around the measured series bounds
     */
    private void doLayout() {
        // layout is done earlier, ask it here to propagate final rect to axis
        final float left = m_seriesBounds.left;
        final float top = m_seriesBounds.top;
        final float right = m_seriesBounds.right;
        final float bottom = m_seriesBounds.bottom;
        
        final CoordinateSystem coordinateSystem = m_primarySeries.getType().getRequiredCoordinateSystem();

        if (CoordinateSystem.Cartesian == coordinateSystem) {
            for (final ChartAxis axis : m_allAxes) {
                // distribute other axis bounds 
                switch (axis.getPosition()) {
                    case Left:
                        // Side axes are placed just outside the series bounds, each in a strip as
                        // thick as its dimension.
                        axis.layoutCartesian(left - axis.dimension, m_seriesBounds.top, left, m_seriesBounds.bottom);
                        break;

                    case Top:
                        axis.layoutCartesian(m_seriesBounds.left, top - axis.dimension, m_seriesBounds.right, top);
                        break;

                    case Bottom:
                        axis.layoutCartesian(m_seriesBounds.left, bottom, m_seriesBounds.right, bottom + axis.dimension);
                        break;

                    case Right:
                        axis.layoutCartesian(right, m_seriesBounds.top, right + axis.dimension, m_seriesBounds.bottom);
                        break;

                    case HorizontalCenter:
                        // A HorizontalCenter axis hangs below the center line, and a
                        // VerticalCenter axis sits to the left of it.
                        axis.layoutCartesian(m_seriesBounds.left, m_seriesBounds.centerY(), m_seriesBounds.right, m_seriesBounds.centerY() + axis.dimension);
                        break;

                    case VerticalCenter:
                        axis.layoutCartesian(m_seriesBounds.centerX() - axis.dimension, m_seriesBounds.top, m_seriesBounds.centerX(), m_seriesBounds.bottom);
                        break;
                }
            }
        } else if (CoordinateSystem.Polar == coordinateSystem) {
            final float halfWidth   = (right  - left) / 2;
            final float halfHeight  = (bottom - top) / 2;

            final float centerX = left + halfWidth;
            final float centerY = top  + halfHeight;

            // The default X axis is laid out over the whole square. Each other axis covers one
            // half-axis from the center outward.
            m_defaultXAxis.layoutPolar(left, top, right, bottom);
            for (final ChartAxis axis : m_allAxes) {
                if (axis != m_defaultXAxis) {
                    final ChartAxis.Position pos = axis.getPosition();
                    switch (pos) {
                        case Left:
                            axis.layoutCartesian(centerX - axis.dimension, centerY - halfHeight, centerX, centerY);
                            break;

                        case Top:
                            axis.layoutCartesian(centerX, centerY - axis.dimension, centerX + halfWidth, centerY);
                            break;

                        case Bottom:
                            axis.layoutCartesian(centerX,   centerY, centerX + halfWidth, centerY + axis.dimension);
                            break;

                        case Right:
                            axis.layoutCartesian(centerX, centerY - halfHeight, centerX + axis.dimension, centerY);
                            break;
                    }
                 }
            }
        }
    }

    /**
     * compute axis data range
     * 
     * @param axis
     */
    private void computeAxisRange(final ChartAxis axis) {
        // The range starts inverted so that the first contributing range replaces both ends. If no
        // series contributes, low stays above high.
        double low    = Double.MAX_VALUE;
        double high   = -Double.MAX_VALUE; // lowest double; Double.MIN_VALUE is positive
        
        DoubleRange tempRange = null;

        for (int index = 0, len = m_visibleSeries.size(); index < len; ++index) {
            final ChartSeries ser = m_visibleSeries.get(index);

            // is attached to X axis ?
            if (ser.getActualXAxis() == axis) {
                tempRange = ser.getXRange();
            }

            // is attached to Y axis ?
            else if (ser.getActualYAxis() == axis) {
                tempRange = ser.getYRange();
            }

            if (tempRange != null) {
                if (high < tempRange.Maximum) {
                    high = tempRange.Maximum;
                }

                if (low > tempRange.Minimum) {
                    low = tempRange.Minimum;
                }
            }
        }

        // no data: use default range; single value: widen it
        if (low > high) {
            low  = 0.0;
            high = 1.0;
        } else if (low == high) {
            low  -= 0.5;
            high += 0.5;
        }

        // recheck/recompute scaling(need if scaling not manual)
        axis.getScale().computeRange(low, high);
    }

    /**
     * inflate child element for current element from xml
     * 
     * @param name the name
     * @return the chart element
     */
    @Override
    protected ChartElement inflateBeginTag(final String name) {
        // Inflating these tags fills in the existing default axes. Any other tag yields null.
        if ("area.xaxis".equalsIgnoreCase(name)) {
            return m_defaultXAxis;
        } else if ("area.yaxis".equalsIgnoreCase(name)) {
            return m_defaultYAxis;
        }

        return null;
    }

    /**
     * handle inflated tag properties 
     * 
     * @param res the res
     * @param name the name
     * @param index the index
     * @param attrs the attrs
     */
    @Override
    protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
        if ("name".equalsIgnoreCase(name)) {
            // A name from XML is stored without validation or invalidation.
            m_name = attrs.getAttributeValue(index);
        } else if ("grid".equalsIgnoreCase(name)) {
            // -1 means the attribute holds no resource reference. Without Resources the drawable
            // cannot be loaded and is left unchanged.
            final int id = attrs.getAttributeResourceValue(index, -1);
            if ((id != -1) && (null != res)) {
                m_gridBackground = res.getDrawable(id);
            }
        } else if ("background".equalsIgnoreCase(name)) {
            final int id = attrs.getAttributeResourceValue(index, -1);
            if ((id != -1) && (null != res)) {
                m_background = res.getDrawable(id);
            }
        }
    }
}
