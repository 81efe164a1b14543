/*
 * Robolectric tests of the chart engine that draw into real 300 by 200 bitmaps and count pixels of
 * one colour to see what was drawn. Each test starts from a chart inflated from chart_config, with
 * a licence in place, and gives its first series ten daily points. The pixel helper maps a point
 * through the first area's axis scales, so pin and hit positions are checked against the same
 * mapping. Other tests cover PNG export, date ticks, strip lines, collection listeners, the math
 * helpers and licence refusal.
 */
package com.soldario.aiCharts.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import com.soldario.aiCharts.Annotations.ChartAnnotation;
import com.soldario.aiCharts.Annotations.ChartAnnotationPosition;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCurrency.R;
import com.soldario.aiCurrency.TestSupport;
import com.soldario.license.LicenseData;
import com.soldario.license.LicenseValidationException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartEngineTest {
    /**
     * The series colour expected both from chart_config and from a chart built in code. count
     * compares whole ARGB values, so only pixels of exactly this colour count.
     */
    private static final int RED = Color.rgb(255, 64, 64);

    private ChartEngine m_chart;
    private ChartSeries m_series;

    @Before
    public void setUp() throws Exception {
        // A licence must be in place before any engine is built; the last test shows that
        // construction throws without one.
        TestSupport.chartLicensed();
        Resources res = RuntimeEnvironment.getApplication().getResources();
        m_chart = new ChartEngine(res, R.xml.chart_config);
        m_series = m_chart.getSeries().get(0);
        // Points lie one day apart from the epoch with Y = 1 + i % 3, so Y runs 1, 2, 3, 1, … and
        // the values span 1 to 3.
        for (int i = 0; i < 10; i++) {
            ((ChartPointCollection) m_series.getPoints()).addDate(new Date(i * 86400000L), 1 + (i % 3));
        }
        // The bounds match the bitmap that draw creates, so the chart covers the whole image.
        m_chart.setBounds(300, 200);
    }

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        m_chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels equal to color, with the right and bottom edges excluded. The rect must lie
     * inside the bitmap, or getPixel throws.
     */
    private static int count(Bitmap bitmap, int color, Rect inside) {
        int found = 0;
        for (int x = inside.left; x < inside.right; x++) {
            for (int y = inside.top; y < inside.bottom; y++) {
                found += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return found;
    }

    /**
     * Takes the scale coefficient (0 to 1) times the series bounds, with X counted from the left
     * and Y counted up from the bottom. For example, coefficient 0.25 on a 200-high area whose
     * bottom is at 180 gives y = 180 - 50 = 130.
     */
    private PointF pixel(ChartPoint point) {
        ChartArea area = m_chart.getAreas().get(0);
        return new PointF(
                (float) (area.getSeriesBounds().left + area.getDefaultXAxis().getScale().valueToCoefficient(point.getX())
                        * area.getSeriesBounds().width()),
                (float) (area.getSeriesBounds().bottom - area.getDefaultYAxis().getScale().valueToCoefficient(point.getY(0))
                        * area.getSeriesBounds().height()));
    }

    @Test
    public void inflatedChartDrawsAxesAndSeriesInThePaletteColour() {
        assertEquals("rates", m_chart.getAreas().get(0).getName());
        Bitmap bitmap = draw();
        // More than 100 red pixels means the series line itself was drawn, not just a stray pixel.
        assertTrue(count(bitmap, RED, m_chart.getBounds()) > 100);
        Rect axis = new Rect();
        m_chart.getAreas().get(0).getDefaultXAxis().getBounds().roundOut(axis);
        // The X axis box must hold at least 50 non-transparent pixels, which shows the axis drew
        // something there.
        assertTrue(count(bitmap, Color.TRANSPARENT, axis) < axis.width() * axis.height() - 50);
        // A new palette must recolour the series on the next draw.
        m_chart.setPalette(new ChartPalette(new int[] {Color.GREEN}));
        assertTrue(count(draw(), Color.GREEN, m_chart.getBounds()) > 100);
    }

    @Test
    public void chartBuiltInCodeDrawsItsSeries() {
        ChartView view = new ChartView(RuntimeEnvironment.getApplication());
        view.addArea();
        ChartSeries series = new ChartSeries();
        view.getSeries().add(series);
        series.getPoints().add(new ChartPoint(0, 1));
        series.getPoints().add(new ChartPoint(1, 3));
        // View.layout gives the view the 300 by 200 size that the bitmap matches.
        view.layout(0, 0, 300, 200);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        assertTrue(count(bitmap, RED, new Rect(0, 0, 300, 200)) > 50);
    }

    @Test
    public void titleAndLegendAreDockedAndAnnotationsDrawnAtTheirPin() {
        m_chart.getTitles().add(new ChartTitle("Rates"));
        ChartLegend legend = new ChartLegend();
        m_chart.getLegends().add(legend);
        final List<PointF> pins = new ArrayList<PointF>();
        // The annotation overrides draw only to record its pin. The test can then compare that pin
        // with the pixel of point 3 of the series named rate, which the assertions take to be
        // m_series.
        m_chart.getAnnotations().add(new ChartAnnotation(ChartAnnotationPosition.relativeToSeries("rate", 3)) {
            @Override
            public void draw(Canvas canvas, ChartEngine chart) {
                pins.add(getPin(chart));
            }
        });
        Bitmap bitmap = draw();
        Rect title = m_chart.getTitles().get(0).getBounds();
        // Checks the docking order from the top: the title, then the legend below it, then the
        // area below the legend.
        assertTrue(title.height() > 0 && legend.getBounds().top > title.bottom);
        assertTrue(m_chart.getAreas().get(0).getBounds().top > legend.getBounds().bottom);
        assertTrue(count(bitmap, Color.WHITE, title) > 0);
        assertTrue(count(bitmap, RED, legend.getBounds()) > 0);
        PointF expected = pixel(m_series.getPoints().get(3));
        // A half-pixel tolerance allows for float rounding between the engine and the pixel
        // helper.
        assertEquals(expected.x, pins.get(0).x, 0.5);
        assertEquals(expected.y, pins.get(0).y, 0.5);
    }

    @Test
    public void hitTestFindsTheDrawnPoint() {
        m_chart.setHitTestEnabled(true);
        draw();
        ChartPoint point = m_series.getPoints().get(4);
        PointF at = pixel(point);
        // Point 4 must be the only hit at its own pixel, while the corner (1, 1), outside the
        // series, hits nothing.
        assertEquals(1, m_chart.hitTest((int) at.x, (int) at.y).size());
        assertSame(point, m_chart.hitTest((int) at.x, (int) at.y).get(0));
        assertTrue(m_chart.hitTest(1, 1).isEmpty());
    }

    @Test
    public void saveWritesThePng() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The decoded PNG must keep the chart's 300 by 200 size and show the series in red.
        m_chart.save(out);
        Bitmap png = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        assertEquals(300, png.getWidth());
        assertEquals(200, png.getHeight());
        assertTrue(count(png, RED, new Rect(0, 0, 300, 200)) > 100);
    }

    @Test
    public void negativeZoomDrawsNoTicksInsteadOfLooping() {
        m_chart.getAreas().get(0).getDefaultXAxis().setValueType(ChartAxis.ValueType.Date);
        draw();
        // Integer.MIN_VALUE / 90.0 gives a huge negative zoom factor. The test passes if the
        // second draw returns at all, so it needs no assertion.
        m_chart.getAreas().get(0).getDefaultXAxis().getScale().mulZoom(Integer.MIN_VALUE / 90.0);
        draw();
    }

    @Test
    public void replacedDefaultAxisIsLaidOutAndDrawn() {
        ChartArea area = m_chart.getAreas().get(0);
        ChartAxis old = area.getDefaultXAxis();
        ChartAxis axis = new ChartAxis(ChartAxis.Position.Bottom);
        // Replacing the default axis must hand the area to the new axis, detach the old axis and
        // drop it from the area's axes.
        area.setDefaultXAxis(axis);
        draw();
        assertSame(area, axis.getArea());
        assertNull(old.getArea());
        assertFalse(area.getAxes().contains(old));
        assertTrue(axis.getBounds().height() > 0);
    }

    @Test
    public void dateTicksFallOnWholeUnitsOfTheRightLength() {
        ChartAxis axis = m_chart.getAreas().get(0).getDefaultXAxis();
        axis.setValueType(ChartAxis.ValueType.Date);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2001, Calendar.JUNE, 15);
        Date start = day.getTime();
        day.add(Calendar.YEAR, 8);
        // An eight-year range should tick in years. The first tick must be the start of the first
        // whole year after the range start, not the start itself.
        axis.getScale().setDateRange(start, day.getTime());
        assertEquals(ChartAxisScale.IntervalType.Years, axis.getScale().getVisibleIntervalType());
        day.clear();
        day.set(2002, Calendar.JANUARY, 1);
        assertEquals(day.getTimeInMillis(), axis.getScale().createIterator().current(), 0);

        // hour ticks of a range starting in the other half of the day than now
        int hour = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? 15 : 3;
        // The hour is chosen in the other half of the day from the current clock, so any leak of
        // the current AM or PM into the iterator would show. The first tick must be the next whole
        // hour, with minutes, seconds and milliseconds cleared.
        day.set(2020, Calendar.MARCH, 10, hour, 30, 15);
        day.set(Calendar.MILLISECOND, 250);
        // This iterator covers one day with a step of 1 Calendar.HOUR, and current() returns its
        // first tick.
        ChartAxisScale.IntervalIterator hours = new ChartAxisScale.DateIterator(day.getTimeInMillis(),
                day.getTimeInMillis() + 86400000L, 1, Calendar.HOUR);
        day.set(2020, Calendar.MARCH, 10, hour + 1, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), hours.current(), 0);
    }

    @Test
    public void legendShrinksWithItsText() {
        ChartLegend legend = new ChartLegend();
        m_chart.getLegends().add(legend);
        legend.getTextPaint().setTextSize(40);
        // m_measuredHeight is read directly, which the shared package allows.
        legend.measure(300, 200);
        int tall = legend.m_measuredHeight;
        legend.getTextPaint().setTextSize(10);
        legend.measure(300, 200);
        // Smaller text must give a smaller measured height, so the legend does not keep an earlier
        // size.
        assertTrue(legend.m_measuredHeight < tall);
    }

    @Test
    public void repeatedStripsSpanTheAreaAndStayInside() {
        ChartAxis axis = m_chart.getAreas().get(0).getDefaultYAxis();
        axis.getScale().setRange(0, 10);
        // The strip starts at -1.5, below the axis range of 0 to 10, which tests clipping at the
        // bottom of the area.
        ChartAxisStripLine strips = new ChartAxisStripLine(1, 3);
        strips.setStart(-1.5);
        strips.setColor(Color.BLUE);
        strips.setText("s");
        axis.getStripLines().add(strips);
        Bitmap bitmap = draw();
        Rect series = new Rect();
        m_chart.getAreas().get(0).getSeriesBounds().round(series);
        // No blue may appear from one row below the series bounds down to the image bottom.
        assertEquals(0, count(bitmap, Color.BLUE, new Rect(0, series.bottom + 1, 300, 200)));
        for (double value : new double[] {2, 4.7, 8}) {
            // This uses the same mapping as pixel, with the height counted up from the series
            // bottom.
            int y = (int) (series.bottom - axis.getScale().valueToCoefficient(value) * series.height());
            // Blue near both side edges at 2, 4.7 and 8 shows that each repeat spans the full
            // width of the series bounds.
            assertEquals(Color.BLUE, bitmap.getPixel(series.left + 2, y));
            assertEquals(Color.BLUE, bitmap.getPixel(series.right - 3, y));
        }
    }

    @Test
    public void collectionsTellTheirListenerAndNameTheirItems() {
        final List<String> changes = new ArrayList<String>();
        // The listener gets the new item and the one it replaces, recorded here as item/old.
        ChartCollection<String> strings = new ChartCollection<String>(new ChartCollection.IChangeListener<String>() {
            @Override
            public void onChanged(String item, String old, int operation) {
                changes.add(item + "/" + old);
            }
        });
        strings.add("a");
        strings.add("b");
        strings.set(0, "c");
        strings.clear();
        // add reports null as the old item and set reports the replaced one. clear reports each
        // removal in list order (c, then b) with null as the new item.
        assertEquals("[a/null, b/null, c/a, null/c, null/b]", changes.toString());

        ChartArea area = new ChartArea();
        m_chart.getAreas().add(area);
        // An area added without a name gets area2 as the chart's second area.
        assertEquals("area2", area.getName());
        try {
            area.setName("rates");
            // Fails the test if setName does not throw. A name that another area already uses is
            // refused, and the old name stays.
            assertTrue(false);
        } catch (IllegalArgumentException expected) {
            assertEquals("area2", area.getName());
        }
    }

    @Test
    public void mathUtilsTolerateMissingZoomAndEmptySteps() {
        assertTrue(MathUtils.equals(null, null));
        assertFalse(MathUtils.equals(null, 1.0));
        // A zero step returns the value unchanged instead of dividing by zero. By contrast, step 2
        // rounds 5 down to 4 and up to 6.
        assertEquals(5, MathUtils.floorTo(5, 0), 0);
        assertEquals(4, MathUtils.floorTo(5, 2), 0);
        assertEquals(6, MathUtils.ceilingTo(5, 2), 0);
        assertEquals(2, MathUtils.clamp(7, 0, 2), 0);
    }

    @Test
    public void invalidOrMissingLicenceRefusesTheChart() throws Exception {
        // A licence that ran from the epoch for one second has long expired, so construction
        // throws with the expiry message.
        TestSupport.chartLicence(new LicenseData("tester", new Date(0), new Date(1000), "trial"));
        try {
            new ChartEngine();
            assertTrue(false);
        } catch (LicenseValidationException e) {
            assertEquals("License is expired.", e.getMessage());
        }
        // With no licence at all, construction fails with the general invalid message. A ChartView
        // still builds but holds no chart.
        TestSupport.chartLicence(null);
        try {
            new ChartEngine();
            assertTrue(false);
        } catch (LicenseValidationException e) {
            assertEquals("License is not valid.", e.getMessage());
        }
        assertNull(new ChartView(RuntimeEnvironment.getApplication()).getChart());
    }
}
