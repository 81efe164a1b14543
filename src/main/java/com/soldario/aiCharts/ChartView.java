package com.soldario.aiCharts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartCollection;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartNamedCollection;
import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTitle;
import com.soldario.aiCharts.Base.IInvalidateListener;
import com.soldario.aiCharts.Base.MathUtils;
import com.soldario.aiCharts.Enums.CoordinateSystem;
import com.soldario.license.LicenseValidationException;

import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents the UI (graphical) view of Chart. Render chart on UI.
 * <p/>
 * usage: &lt;ChartView android:id="@+chart" xmlns:chart="http://schemas.android.com/apk/res/yourAppName"
 * android:layout_width="match_parent" android:layout_height="match_parent" chart:chart="@xml/chart" /&gt;
 */
public class ChartView extends View {
    /**
     * No panning.
     */
    public static final int PANNING_NONE = 0;
    /**
     * Vertical panning allowed.
     */
    public static final int PANNING_VERTICAL = 1;
    /**
     * Horizontal panning allowed.
     */
    public static final int PANNING_HORIZONTAL = 2;
    /**
     * Both, horizontal and vertical, panning allowed.
     */
    public static final int PANNING_BOTH = PANNING_VERTICAL | PANNING_HORIZONTAL;

    /**
     * Holds the license failure message from construction. It is shown as a toast each time the
     * window becomes visible; null or empty shows nothing.
     */
    private String mErrorToast                   = null;
    private ChartEngine m_chart                  = null;
    /**
     * Kept in a field so that the same instance can be removed from a chart when it is replaced.
     * Chart redraw requests then reach invalidate() only while that chart is attached.
     */
    private final IInvalidateListener m_invalidateListener = new IInvalidateListener() {
        /**
         * This method is called when one of chart elements requires for redrawing.
         */
        public void onInvalidate() {
            ChartView.this.invalidate();
        }
    };

    /**
     * Bit mask of PANNING_ flags, tested with &. PANNING_BOTH sets both bits.
     */
    private int m_panning     = PANNING_NONE;
    /**
     * Last pointer position. It is updated on every move, so each pan step uses only the distance
     * since the previous event.
     */
    private PointF m_touchPoint = new PointF();

    /**
     * Initializes a new instance of ChartView class.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public ChartView(final Context context) {
        this(context, null);
    }

    /**
     * Initializes a new instance of ChartView class.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public ChartView(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Initializes a new instance of ChartView class.
     *
     * @param context  The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style will be applied (beyond what is included in the theme).
     *                 This may either be an attribute resource, whose value will be retrieved from the current theme, or an explicit style resource.
     */
    public ChartView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // A license failure does not escape the constructor. Its message is kept and shown later
        // as a toast.
        try {
            if (null != attrs) {
                // The attribute is read without a namespace. -1 means it is absent, and an empty
                // ChartEngine is used instead.
                int chartResourceId = attrs.getAttributeResourceValue(null, "chart", -1);
                if (chartResourceId != -1) {
                    setChart(chartResourceId);
                } else {
                    setChart(new ChartEngine());
                }
            } else {
                setChart(new ChartEngine());
            }
        } catch (LicenseValidationException ex) {
            setErrorToast(ex.getMessage());
        }
    }

    /**
     * Set the error toast.
     *
     * @param error String err
     */
    private void setErrorToast(String error) {
        mErrorToast = error;
    }

    /**
     * Sets the panning for the UI control.
     *
     * @param value one of PANNING_ values.
     */
    public void setPanning(final int value) {
        this.m_panning = value;
    }

    /**
     * Gets the chart.
     */
    public ChartEngine getChart() {
        return m_chart;
    }

    /**
     * Sets the chart. Chart should be valid.
     *
     * @param chart The chart.
     * @throws com.soldario.license.LicenseValidationException if {@link ChartEngine#LICENSE} is not valid.
     */
    public void setChart(final ChartEngine chart) throws LicenseValidationException {
        if (null == chart) {
            throw new NullPointerException("chart");
        }

        // Passing the chart that is already set does nothing: no listener change, no license check
        // and no relayout.
        if (m_chart != chart) {
            if (null != m_chart) {
                // Detach from the old chart so it can no longer invalidate this view.
                m_chart.removeInvalidateListener(m_invalidateListener);
            }

            m_chart = chart;

            m_chart.addInvalidateListener(m_invalidateListener);
            
            // The license is checked only after the new chart is attached. When it throws, m_chart
            // is already the new chart and requestLayout() is skipped.
            if (null != m_chart && !ChartEngine.LICENSE.isValid()) {
            	if (ChartEngine.LICENSE.isExpired())
            		throw new LicenseValidationException("License is expired.");
            	else
					throw new LicenseValidationException("License is not valid.");
            }

            // Relayout so that onLayout passes bounds to the new chart.
            requestLayout();
        }
    }

    /**
     * Sets the chart. Configure chart form the XML resource.
     *
     * @param rXmlId Resource ID of the XML file of the chart.
     */
    public void setChart(final int rXmlId) {
        Resources res = this.getResources();
        XmlPullParser xml = res.getXml(rXmlId);

        // create chart object
        ChartEngine chart = new ChartEngine(res, xml);

        // Goes through the same swap and license check. A LicenseValidationException reaches the
        // caller.
        this.setChart(chart);
    }

    /**
     * Gets the chart palette.
     *
     * @return the palette.
     */
    public ChartPalette getPalette() {
        // Accessors return null, or false, while no chart is attached.
        return null != m_chart ? m_chart.getPalette() : null;
    }

    /**
     * Sets the chart palette.
     *
     * @param palette the palette.
     */
    public void setPalette(final ChartPalette palette) {
        if (null != m_chart) {
            m_chart.setPalette(palette);
        }
    }

    /**
     * Enables a hit test.
     *
     * @param enabled true if enable hit test, false - otherwise.
     */
    public void setHitTestEnabled(boolean enabled) {
        if (null != m_chart) {
            m_chart.setHitTestEnabled(enabled);
        }
    }

    /**
     * Query state of the hit test flag.
     *
     * @return true in case if chart us enabled for hit test, false - otherwise.
     */
    public boolean isHitTestEnabled() {
        return null != m_chart ? m_chart.isHitTestEnabled() : false;
    }

    /**
     * Gets the element that implements hit test interface which is located at specified position.
     *
     * @param x X coordinate of the point.
     * @param y Y coordinate of the point.
     * @return element that is located on the same place or null.
     */
    public List<Object> hitTest(final int x, final int y) {
        return null != m_chart ? m_chart.hitTest(x, y) : null;
    }

    /**
     * Add new chart area to the {@link ChartEngine#getAreas()} collection of the chart and returns it.
     *
     * @return new created and initialized area.
     */
    public ChartArea addArea() {
        // Returns null, and adds nothing, while no chart is attached.
        ChartArea a = null;

        if (null != m_chart) {
            a = new ChartArea();
            m_chart.getAreas().add(a);
        }

        return a;
    }

    /**
     * Gets the areas collection.
     *
     * @return the collection of areas.
     */
    public ChartCollection<ChartArea> getAreas() {
        return null != m_chart ? m_chart.getAreas() : null;
    }

    /**
     * Gets the series collection.
     *
     * @return the collection of series.
     */
    public ChartNamedCollection<ChartSeries> getSeries() {
        return null != m_chart ? m_chart.getSeries() : null;
    }

    /**
     * Gets the legends collection.
     *
     * @return the collection of legends.
     */
    public ChartCollection<ChartLegend> getLegends() {
        return null != m_chart ? m_chart.getLegends() : null;
    }

    /**
     * Gets the titles collection.
     *
     * @return the collection of titles.
     */
    public ChartCollection<ChartTitle> getTitles() {
        return null != m_chart ? m_chart.getTitles() : null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With panning enabled every event is consumed, ACTION_DOWN included. Otherwise Android
        // would not deliver the following ACTION_MOVE events to this view.
        boolean result;

        // if chart defined and available for panning
        if (m_chart == null || m_panning == PANNING_NONE) {
            result = super.onTouchEvent(event);
        } else {
            // get pointer state
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                m_touchPoint.x = event.getX();
                m_touchPoint.y = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Movement is measured from the previous event, not from the ACTION_DOWN point.
                float tmpX = event.getX();
                float tmpY = event.getY();

                // check each chart area to check for panning availability
                for (ChartArea area : m_chart.getAreas()) {
                    // applies only to Cartesian coordinate system right now
                    if (area.getCoordinateSystem() != CoordinateSystem.Cartesian) {
                        continue;
                    }

                    // Only areas under the current pointer pan. Moving out of an area stops its
                    // panning. The offset is the drag as a fraction of the axis length: 50 px on a
                    // 200 px axis gives 0.25. The vertical offset is negated because screen y
                    // grows downward.
                    if (area.getBounds().contains((int) tmpX, (int) tmpY)) {
                        // check if we have to process horizontal panning
                        if ((m_panning & PANNING_HORIZONTAL) == PANNING_HORIZONTAL) {
                            // def x-axis
                            ChartAxis xaxis = area.getDefaultXAxis();
                            // get axis movement in percents of his length
                            float offset = (tmpX - m_touchPoint.x) / xaxis.getBounds().width();
                            // process pan action
                            moveAxis(xaxis, offset);
                        }

                        // check if we have to process vertical panning
                        if ((m_panning & PANNING_VERTICAL) == PANNING_VERTICAL) {
                            // def y-axis
                            ChartAxis yaxis = area.getDefaultYAxis();
                            // get axis movement in percents of his length
                            float offset = -(tmpY - m_touchPoint.y) / yaxis.getBounds().height();
                            // process pan action
                            moveAxis(yaxis, offset);
                        }
                    }
                }

                // Updated even when no area was hit, so re-entering an area does not pan by the
                // distance travelled outside it.
                m_touchPoint.x = tmpX;
                m_touchPoint.y = tmpY;
            }

            // Other actions, such as ACTION_UP, are also consumed while panning is enabled.
            result = true;
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (null != m_chart) {
            m_chart.draw(canvas);
        }

        super.onDraw(canvas);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (null != m_chart) {
            // Bounds are in view-local coordinates, reduced by padding. A 300 px wide view with 10
            // px padding on each side gives left 10 and right 290.
            final Rect bounds = new Rect(0, 0, right - left, bottom - top);

            bounds.left += getPaddingLeft();
            bounds.top += getPaddingTop();
            bounds.right -= getPaddingRight();
            bounds.bottom -= getPaddingBottom();

            m_chart.setBounds(bounds);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Shown on every transition to VISIBLE, so the toast can repeat.
        if (View.VISIBLE == visibility) {
            if (!TextUtils.isEmpty(mErrorToast)) {
                Toast.makeText(getContext(), mErrorToast, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Pans only a zoomed axis; with a null zoom size nothing happens. The sign is flipped so that
     * dragging right shows lower values. Example: zoom size 20, offset 0.25 and position 50 give
     * 45. The result is clamped to [realMin, realMax - zoomSize], which for 0..100 is [0, 80],
     * keeping the window inside the data.
     */
    private void moveAxis(final ChartAxis axis, final float offset) {
        final ChartAxisScale scale = axis.getScale();
        Double zoomSize = scale.getZoomSize();

        if (null != zoomSize) {
            double moveOffset = -offset * zoomSize;
            double zoomPos = MathUtils.clamp(scale.getZoomPosition() + moveOffset, scale.getRealMinimum(), scale.getRealMaximum() - zoomSize);

            scale.scroll(zoomPos);
        }
    }
}
