package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import com.soldario.aiCharts.Annotations.ChartAnnotation;
import com.soldario.aiCharts.Enums.CoordinateSystem;
import com.soldario.license.LicenseData;
import com.soldario.license.LicenseValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Root chart object that owns the areas, series, legends, titles and annotations, lays them out
 * inside m_bounds and draws them. Every constructor validates the license first, so an invalid
 * license throws before any collection is created.
 */
public final class ChartEngine extends ChartElement {

    /**
     * Passed to LicenseData.fromPackage when LICENSE is initialised, so it must stay declared
     * above LICENSE; static fields initialise in declaration order.
     */
    private static final BigInteger PUBLIC_KEY = new BigInteger("-38237767443290929755771687616655737277977834956743494307704555870155716054006743544037283304555584615241993806127994709421477135147530771461994997633532299934072995986298918162581354681925272734592041600130135994547665882750665054120658309628194352216258589390858999311860488408789759026056671788183102167150569419294068756928396724058738844195441371931387699133879215377180487176825476922328184034769552336187655331743854505342292262897346208264084888468117325497242040985285849032686748143684134513248294529307846242039915396219060988924407463879730166318585047206662705346950314366393418640158912074092311413176159543798943661011201179940809082639773663103669108392129315705373038622672942319173523880692859308218090110023561758662274654174550599621506750883780552957564885811488854105994391379388471061606968042246787512924257842574816299500629123923891102008862737863352329250905721949489764713052126930703531783023654218175205011456093167767376625288");
    /** Shared data for license validation. */
    public static final LicenseData LICENSE = LicenseData.fromPackage(ChartEngine.class, "/assets/license.lic", PUBLIC_KEY);

    /**
     * Bit flags that are OR-ed into m_stateFlags and passed to notification listeners. Each must
     * stay a distinct single bit. NEED_LAYOUT makes the next draw() run onLayout.
     */
    protected static final int NEED_LAYOUT = 1;
    protected static final int SERIES_CHANGED = 16;
    protected static final int POINTS_CHANGED = 32;
    protected static final int AREAS_CHANGED = 64;
    protected static final int LEGENDS_CHANGED = 256;
    protected static final int TITLES_CHANGED = 128;
    protected static final int ANNOTATIONS_CHANGED = 512;

    private Rect m_bounds = new Rect();
    private int m_elementsSpacing = 10;

    private ChartNamedCollection<ChartArea> m_areas = null;
    private ChartNamedCollection<ChartSeries> m_series = null;
    private ChartNamedCollection<ChartLegend> m_legends = null;
    private ChartCollection<ChartTitle> m_titles = null;

    private final ArrayList<IInvalidateListener> m_invalidateListeners = new ArrayList<IInvalidateListener>();
    private final ArrayList<INotificationListener> m_notificationListeners = new ArrayList<INotificationListener>();

    private boolean m_autoAlignAreas = true;
    private ChartPalette m_palette = ChartPalette.Rainbow;
    private boolean m_antiAlias = true;
    private boolean m_hitTesting = false;
    /**
     * Pending state bits. draw() resets all of them to 0 after a full pass, including bits set
     * while that pass ran.
     */
    private int m_stateFlags = 0;

    /** Hit test map where key is a region, value is the object hit within it. */
    protected final Hashtable<Region, Object> Regions = new Hashtable<Region, Object>();

    /**
     * Lets drawables request repaints through the engine. An invalidation asks for a repaint
     * without relayout (flag 0). Scheduled runnables are posted with the drawable as token. The
     * Handler binds to the constructing thread's Looper, so the engine must be created on a thread
     * that has one.
     */
    protected final Drawable.Callback DrawableCallback = new Drawable.Callback() {
        Handler mHandler = new Handler();

        public void invalidateDrawable(Drawable who) {
            invalidate(0);
        }

        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            mHandler.postAtTime(what, who, when);
        }

        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };

    private ChartCollection<ChartAnnotation> m_annotations;

    /**
     * The license check runs before the collections are created. Each collection's listener hands
     * added elements to this engine, so elements added later are attached automatically.
     */
    public ChartEngine() {
        // validate license
        validateLicense();

        // subscribe for notifications
        m_areas = new ChartNamedCollection<ChartArea>(new AreasListener(), "area");
        m_series = new ChartNamedCollection<ChartSeries>(new SeriesListener(), "series");
        m_legends = new ChartNamedCollection<ChartLegend>(new LegendsListener(), "legend");
        // A title change alters the space left for legends and areas, so titles also request
        // relayout.
        m_titles = new ChartCollection<ChartTitle>(new ChartCollection.IChangeListener<ChartTitle>() {
            @Override
            public void onChanged(final ChartTitle item, final ChartTitle old, final int operation) {
                ChartEngine.this.notify(ChartEngine.TITLES_CHANGED);
                invalidate(ChartEngine.NEED_LAYOUT);
            }
        });
        // Annotations only notify. They neither request layout nor trigger a repaint.
        m_annotations = new ChartCollection<ChartAnnotation>(new ChartCollection.IChangeListener<ChartAnnotation>() {
            @Override
            public void onChanged(final ChartAnnotation item, final ChartAnnotation old, final int operation) {
                ChartEngine.this.notify(ChartEngine.ANNOTATIONS_CHANGED);
            }
        });
    }

    public ChartEngine(final Resources res, final int xmlResourceId) {
        this(res, res.getXml(xmlResourceId));
    }

    /**
     * Skips to the first start tag before inflating. Parse and IO errors are printed and
     * swallowed, so the engine keeps whatever inflate applied before the failure. A resource
     * parser is closed afterwards.
     */
    public ChartEngine(final Resources res, final XmlPullParser parser) {
        this();

        try {
            // wait for the start
            while (parser.next() != XmlPullParser.START_TAG) {
            }

            inflate(this, res, parser);
        } catch (final XmlPullParserException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (parser instanceof XmlResourceParser) {
                ((XmlResourceParser) parser).close();
            }
        }
    }

    /**
     * Enables or disables anti-aliasing during drawing.
     *
     * @param antiAlias true if needed to enable
     */
    public void setAntiAlias(final boolean antiAlias) {
        this.m_antiAlias = antiAlias;
    }

    /**
     * Gets whether anti-aliasing should be performed during drawing.
     *
     * @return if enabled the drawer will work in anti-aliasing mode
     */
    public boolean getAntiAlias() {
        return m_antiAlias;
    }

    public ChartNamedCollection<ChartArea> getAreas() {
        return m_areas;
    }

    public ChartNamedCollection<ChartSeries> getSeries() {
        return m_series;
    }

    public ChartNamedCollection<ChartLegend> getLegends() {
        return m_legends;
    }

    public ChartCollection<ChartTitle> getTitles() {
        return m_titles;
    }

    public ChartCollection<ChartAnnotation> getAnnotations() {
        return m_annotations;
    }

    /**
     * Only marks layout as pending. Listeners are not told, so the caller must trigger the
     * repaint.
     */
    public void setBounds(final Rect area) {
        m_bounds.set(area);
        m_stateFlags |= NEED_LAYOUT;
    }

    public void setBounds(final int width, final int height) {
        m_bounds.set(0, 0, width, height);
        m_stateFlags |= NEED_LAYOUT;
    }

    /**
     * Returns the live rectangle. Editing it directly does not set NEED_LAYOUT.
     */
    public Rect getBounds() {
        return m_bounds;
    }

    public void setHitTestEnabled(final boolean enabled) {
        // Repaints only on an actual change. The next draw starts or stops rebuilding Regions.
        if (m_hitTesting != enabled) {
            m_hitTesting = enabled;
            invalidate(0);
        }
    }

    public boolean isHitTestEnabled() {
        return m_hitTesting;
    }

    /** Sets the chart palette for the  Chart instance. */
    public void setPalette(final ChartPalette palette) {
        m_palette = palette;
        invalidate(0);
    }

    /** Gets the chart palette. */
    public ChartPalette getPalette() {
        return m_palette;
    }

    protected ChartEngine getChart() {
        return this;
    }

    /**
     * Sets the spacing in pixels between the left edge and right edge
     * (and between the top edge and bottom edge)
     * of each chart elements (series, titles, legends, etc).
     *
     * @param spacing the desired margin size in pixels
     */
    public void setSpacing(final int spacing) {
        this.m_elementsSpacing = spacing;
    }

    /**
     * Gets a spacing in pixels between the left edge and right edge
     * (and between the top edge and bottom edge)
     * of each chart elements (series, titles, legends, etc).
     *
     * @return the desired margin size in pixels
     */
    public int getSpacing() {
        return this.m_elementsSpacing;
    }

    /**
     * Gets the X axis auto align state.
     *
     * @return if true - chart will auto align series according to it's parent
     */
    public boolean getAutoAlignAreas() {
        return this.m_autoAlignAreas;
    }

    /**
     * Enables or disables auto align feature.
     *
     * @param autoAlignAreas auto align state to set
     */
    public void setAutoAlignAreas(final boolean autoAlignAreas) {
        if (this.m_autoAlignAreas != autoAlignAreas) {
            this.m_autoAlignAreas = autoAlignAreas;
            invalidate(NEED_LAYOUT);
        }
    }

    public void addInvalidateListener(final IInvalidateListener listener) {
        m_invalidateListeners.add(listener);
    }

    public void removeInvalidateListener(final IInvalidateListener listener) {
        m_invalidateListeners.remove(listener);
    }

    protected void addNotificationListener(final INotificationListener listener) {
        m_notificationListeners.add(listener);
    }

    protected void removeNotificationListener(final INotificationListener listener) {
        m_notificationListeners.remove(listener);
    }

    /**
     * Draw order is areas, legends, titles, then annotations, so later groups paint over earlier
     * ones. Regions is cleared first so only hit regions from this pass remain.
     */
    public void draw(final Canvas canvas) {
        if ((m_stateFlags & NEED_LAYOUT) != 0) {
            onLayout(m_bounds.left, m_bounds.top, m_bounds.right, m_bounds.bottom);
        }

        if (m_hitTesting) {
            Regions.clear();
        }

        for (final ChartArea area : m_areas) {
            area.draw(canvas);
        }

        for (final ChartLegend legend : m_legends) {
            legend.draw(canvas);
        }

        for (final ChartTitle title : m_titles) {
            title.draw(canvas);
        }

        for (final ChartAnnotation annotation : m_annotations) {
            annotation.draw(canvas, ChartEngine.this);
        }

        m_stateFlags = 0;
    }

    /**
     * Returns every object whose region contains the point, so overlapping regions give several
     * results. The list is empty when hit testing is off or nothing was drawn. Hashtable iteration
     * order is unspecified, so the result is not in draw order.
     */
    public List<Object> hitTest(final int x, final int y) {
        final ArrayList<Object> result = new ArrayList<Object>();
        // Regions kept from a pass drawn before hit testing was turned off are not reported.
        if (!m_hitTesting) {
            return result;
        }
        for (final Region region : Regions.keySet()) {
            if (region.contains(x, y)) {
                result.add(Regions.get(region));
            }
        }

        return result;
    }

    /**
     * Saves/store image representation of the Chart into streaming output.
     *
     * @param stream stream where chart image will be stored
     */
    public void save(final OutputStream stream) {
        // The bitmap takes the current bounds size. Bitmap.createBitmap throws if the width or
        // height is zero or negative.
        final Bitmap bmp = Bitmap.createBitmap(m_bounds.width(), m_bounds.height(), Bitmap.Config.ARGB_8888);

        save(bmp, false);

        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }

    /**
     * Performs saving/storing chart image representation into the {@link Bitmap} instance
     * , however you may scale it if needed.
     *
     * @param bitmap      {@link Bitmap} instance in which chart will be 'draw'
     * @param fitToBitmap true if you need to fit the chart to the bitmap (ignoring chart-size)
     */
    public void save(final Bitmap bitmap, final boolean fitToBitmap) {
        // create temporary canvas for drawing inside
        final Canvas canvas = new Canvas(bitmap);

        // With fitToBitmap the bounds are swapped for the bitmap size, which forces a relayout,
        // and are restored afterwards. Restoring sets NEED_LAYOUT again, so the next on-screen
        // draw relays out for the real bounds.
        final Rect oldBounds = new Rect(m_bounds);
        if (fitToBitmap) {
            setBounds(bitmap.getWidth(), bitmap.getHeight());
        } else {
            // move the chart offset back to fit it into the bitmap
            canvas.translate(-m_bounds.left, -m_bounds.top);
        }

        // perform drawing on so prepared canvas
        draw(canvas);

        if (fitToBitmap) {
            // restore back chart's bounds
            setBounds(oldBounds);
        }
    }

    /**
     * Layout order matters. The bounds are inset by the spacing, titles take their docked space
     * first, then legends, then areas split what is left vertically. Example: 500 px of height
     * left, 3 areas, spacing 10. totalSpacing is 20 and areaHeight is 480 / 3 = 160, so area tops
     * sit at top, top + 170 and top + 340. Integer division leaves any remainder unused at the
     * bottom.
     */
    private void onLayout(final int left, final int top, final int right, final int bottom) {
        final Rect bounds = new Rect(left, top, right, bottom);
        bounds.inset(m_elementsSpacing, m_elementsSpacing);

        // measure and layout for titles
        layoutElements(m_titles, bounds);

        // measure and layout for legends
        layoutElements(m_legends, bounds);

        // measure and layout for areas
        final int totalSpacing = m_elementsSpacing * (m_areas.size() - 1);
        int areaHeight = 0;
        // Guards the division when there are no areas.
        if (m_areas.size() > 0) {
            areaHeight = (bounds.height() - totalSpacing) / m_areas.size();
        }

        int currentTop = bounds.top;
        // lay out ares
        for (final ChartArea area : m_areas) {
            if (area.isAutoLayout()) {
                final Rect areaRect = new Rect(bounds);
                areaRect.top = currentTop;
                areaRect.bottom = (currentTop + areaHeight);

                area.layout(areaRect);
                currentTop += m_elementsSpacing + areaHeight;
            }
        }

        // Alignment only matters when at least two areas can share an edge.
        if (m_autoAlignAreas && m_areas.size() > 1) {
            alignAreas();
        }
    }

    /**
     * Helper method to measure and layout the specified elements inside provided rectangle.
     *
     * @param elements elements to lay out inside the specified rectangle
     * @param bounds   measure and layout boundaries rectangle
     */
    private void layoutElements(final Iterable<? extends ChartLayoutElement> elements, final Rect bounds) {
        // The width and height are captured once, so each element is measured against the full
        // rectangle rather than the space earlier elements left. Each docked element removes its
        // size plus spacing from bounds. That mutates the caller's rectangle, so the next group
        // lays out in the remainder.
        final int width = bounds.width();
        final int height = bounds.height();
        final Rect rect = new Rect();
        for (final ChartLayoutElement element : elements) {
            if (element.getVisible()) {
                rect.set(bounds);
                element.measure(width, height);

                switch (element.getDock()) {
                    case Left:
                        rect.right = bounds.left + element.getMeasuredWidth();

                        bounds.left += element.getMeasuredWidth() + m_elementsSpacing;
                        break;
                    case Top:
                        // Example: bounds.top 10, title 30 high, spacing 10. The title gets rows
                        // 10 to 40 and bounds.top becomes 50.
                        rect.bottom = bounds.top + element.getMeasuredHeight();

                        bounds.top += element.getMeasuredHeight() + m_elementsSpacing;
                        break;
                    case Right:
                        rect.left = bounds.right - element.getMeasuredWidth();

                        bounds.right -= element.getMeasuredWidth() + m_elementsSpacing;
                        break;
                    case Bottom:
                        rect.top = bounds.bottom - element.getMeasuredHeight();

                        bounds.bottom -= element.getMeasuredHeight() + m_elementsSpacing;
                        break;
                    // An element with any other dock gets the whole remaining rectangle and
                    // consumes no space.
                    default:
                        break;
                }

                element.doLayout(rect);
            }
        }
    }

    /**
     * Runs in two passes. The first intersects the horizontal series extents of all auto-layout
     * Cartesian areas, in each area's own coordinates. The second applies that common left and
     * right to every such area so their plots line up vertically. Example: local series lefts of
     * 50 and 70 give a common left of 70, and each area gets area.left + 70.
     */
    private void alignAreas() {
        final RectF seriesBounds = new RectF(m_bounds);
        final RectF tempBounds = new RectF();
        for (final ChartArea area : m_areas) {
            if (area.isAutoLayout() && area.getCoordinateSystem() == CoordinateSystem.Cartesian) {
                tempBounds.set(area.getSeriesBounds());
                // rollback to Area's space
                tempBounds.offset(-area.getBounds().left, -area.getBounds().top);
                seriesBounds.left = Math.max(seriesBounds.left, tempBounds.left);
                seriesBounds.right = Math.min(seriesBounds.right, tempBounds.right);
            }
        }

        for (final ChartArea area : m_areas) {
            if (area.isAutoLayout() && area.getCoordinateSystem() == CoordinateSystem.Cartesian) {
                tempBounds.set(area.getSeriesBounds());

                // aligning series
                tempBounds.left = area.getBounds().left + seriesBounds.left;
                tempBounds.right = area.getBounds().left + seriesBounds.right;

                area.doLayout(tempBounds);
            }
        }
    }

    /**
     * Records the flag, informs notification listeners such as legends, then asks invalidate
     * listeners to repaint. Use notify() to inform without recording a flag or repainting.
     */
    protected void invalidate(final int flag) {
        m_stateFlags |= flag;

        for (final INotificationListener listener : m_notificationListeners) {
            listener.onNotify(flag);
        }

        for (final IInvalidateListener listener : m_invalidateListeners) {
            listener.onInvalidate();
        }
    }

    protected void notify(final int flag) {
        for (final INotificationListener listener : m_notificationListeners) {
            listener.onNotify(flag);
        }
    }

    //region Inflating helpers

    protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
        // The palette must be a resource reference to an int array. It is ignored when there is no
        // reference or no Resources.
        if ("palette".equalsIgnoreCase(name)) {
            final int value = attrs.getAttributeResourceValue(index, -1);

            if (value != -1 && res != null) {
                setPalette(new ChartPalette(res.getIntArray(value)));
            }
        } else if ("spacing".equalsIgnoreCase(name)) {
            // Sets the field directly, without requesting layout.
            m_elementsSpacing = attrs.getAttributeIntValue(index, m_elementsSpacing);
        }
    }

    /**
     * Returns null for unknown tags. New elements go into their collection first, so the listener
     * attaches them to the engine before their attributes are inflated.
     */
    protected ChartElement inflateBeginTag(final String tag) {
        ChartElement element = null;

        if ("area".equalsIgnoreCase(tag)) {
            final ChartArea area = new ChartArea();
            m_areas.add(area);
            element = area;
        } else if ("legend".equalsIgnoreCase(tag)) {
            final ChartLegend legend = new ChartLegend(new LegendItemsProvider.SmartItemsProvider());
            m_legends.add(legend);
            element = legend;
        } else if ("series".equalsIgnoreCase(tag)) {
            final ChartSeries series = new ChartSeries();
            m_series.add(series);
            element = series;
        }

        return element;
    }

    //endregion

    /** Validates license. */
    private static void validateLicense() {
        if (LICENSE == null || !LICENSE.isValid()) {
            // Expiry is checked first so an expired license gets its own message.
            if (LICENSE != null && LICENSE.isExpired()) {
                throw new LicenseValidationException("License is expired.");
            }

            throw new LicenseValidationException("License is not valid.");
        }
    }

    /**
     * Keeps ownership consistent. An added element gets this engine and a removed one gets null; a
     * replacement does both. Areas change the layout, so they also request relayout.
     */
    private class AreasListener implements ChartCollection.IChangeListener<ChartArea> {
        @Override
        public void onChanged(final ChartArea item, final ChartArea old, final int operation) {
            if (item != null) {
                item.setChart(ChartEngine.this);
            }
            if (old != null) {
                old.setChart(null);
            }

            invalidate(NEED_LAYOUT);
            ChartEngine.this.notify(AREAS_CHANGED);
        }
    }

    /**
     * Series changes do not affect layout directly. They only notify, and listeners such as
     * legends decide whether to rebuild.
     */
    private class SeriesListener implements ChartCollection.IChangeListener<ChartSeries> {
        @Override
        public void onChanged(final ChartSeries item, final ChartSeries old, final int operation) {
            if (item != null) {
                item.setChart(ChartEngine.this);
            }
            if (old != null) {
                old.setChart(null);
            }

            ChartEngine.this.notify(ChartEngine.SERIES_CHANGED);
        }
    }

    private class LegendsListener implements ChartCollection.IChangeListener<ChartLegend> {
        @Override
        public void onChanged(final ChartLegend item, final ChartLegend old, final int operation) {
            if (item != null) {
                item.setChart(ChartEngine.this);
            }
            if (old != null) {
                old.setChart(null);
            }

            invalidate(NEED_LAYOUT);
            ChartEngine.this.notify(LEGENDS_CHANGED);
        }
    }
}
