/*
 * Tests the chart tab: downloading history through its not-ready button, the currency and range
 * pickers, the Y axis strip line label, touch panning, and the chart-type and swap menu items.
 * setUp licenses both the app and the chart library and clears the first-run flag. It then opens
 * the main screen, clicks the second tab and keeps that tab's embedded activity. Every test first
 * calls update, which waits for the chart view to appear; before the download the tab shows only
 * the not-ready button.
 */
package com.soldario.aiCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartAxisStripLine;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.Types.ChartTypes;
import com.soldario.aiCurrency.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PageChartActivityTest {
    private CurrencyApplication m_app;
    private Activity m_chartTab;

    @Before
    public void setUp() throws Exception {
        m_app = TestSupport.licensed(30);
        TestSupport.chartLicensed();
        // Without this the first-run dialog would open over the tabs when the main screen starts.
        m_app.getPreferences().setIsFirstRun(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        // The tab click posts work to the main looper; idling lets the chart activity become
        // current before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        m_chartTab = main.getLocalActivityManager().getCurrentActivity();
    }

    private ChartView update() {
        m_chartTab.findViewById(R.id.chart_not_ready_btn).performClick();
        TestSupport.waitFor(() -> m_chartTab.findViewById(R.id.chartView) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return m_chartTab.findViewById(R.id.chartView);
    }

    private ChartSeries series(ChartView chart) {
        // Only the first series is inspected; all the checks here read series 0.
        return chart.getSeries().get(0);
    }

    @Test
    public void withoutHistoryUpdateDownloadsItAndShowsTheChart() {
        assertNotNull(m_chartTab.findViewById(R.id.chart_not_ready_btn));
        ChartView chart = update();
        assertTrue(m_app.getDatabaseHelper().checkNonEmpty("chart_rates"));
        // The downloaded history gives 90 points in the default view; the range check in the next
        // test relies on the same 90.
        assertEquals(90, series(chart).getPoints().size());
    }

    @Test
    public void pickersRangeStripLinesAndPanning() {
        ChartView chart = update();
        double first = series(chart).getPoints().get(0).getY(0);
        ((Spinner) m_chartTab.findViewById(R.id.toCurrencySpinner)).setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, m_app.getPreferences().getChartToCurrencyIndex());
        // The first Y value is compared before and after the change, because another target
        // currency must give other rates.
        assertTrue(first != series(chart).getPoints().get(0).getY(0));

        ((Spinner) m_chartTab.findViewById(R.id.spChartRange)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ChartAxisScale scale = chart.getAreas().get(0).getDefaultXAxis().getScale();
        double visible = scale.getVisibleMaximum() - scale.getVisibleMinimum();
        // Range item 2 shows 30 of the 90 days, so the visible X span must be 30 / 90 = 0.333 of
        // the full span, within 0.01.
        assertEquals(30 / 90.0, visible / (scale.getRealMaximum() - scale.getRealMinimum()), 0.01);

        ChartAxisStripLine start = chart.getAreas().get(0).getDefaultYAxis().getStripLines().get(0);
        // The strip line label must be two digits, a dot and two digits, as in 12.34.
        assertTrue(start.getText(), start.getText().matches("\\d\\d\\.\\d\\d"));

        // Laid out and drawn once at 400 by 300, so the chart areas have pixel sizes that touch
        // positions can be mapped to.
        chart.layout(0, 0, 400, 300);
        chart.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 300,
                android.graphics.Bitmap.Config.ARGB_8888)));
        double position = scale.getZoomPosition();
        long now = SystemClock.uptimeMillis();
        // A press at the centre (200, 150) shows the left arrow; dragging 60 pixels right to x 260
        // must move the zoom position back, and lifting hides the arrow again.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 150, 0));
        assertEquals(View.VISIBLE, m_chartTab.findViewById(R.id.left_chart_arrow).getVisibility());
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 260, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 260, 150, 0));
        assertTrue(scale.getZoomPosition() < position);
        assertEquals(View.INVISIBLE, m_chartTab.findViewById(R.id.left_chart_arrow).getVisibility());
    }

    @Test
    public void menuChangesChartTypeAndSwapsCurrencies() {
        ChartView chart = update();
        RoboMenu menu = new RoboMenu(m_chartTab);
        m_chartTab.onCreateOptionsMenu(menu);
        m_chartTab.onPrepareOptionsMenu(menu);
        RoboMenuItem candle = (RoboMenuItem) menu.findItem(R.string.chart_types_submenu_header).getSubMenu().getItem(2);
        candle.click();
        assertSame(ChartTypes.get("Candle Stick"), series(chart).getType());
        // The candle stick type holds 18 points instead of 90, each with several Y values, where
        // value 1 must be at least value 3.
        assertEquals(18, series(chart).getPoints().size());
        assertTrue(series(chart).getPoints().get(0).getY(1) >= series(chart).getPoints().get(0).getY(3));
        // The range picker is hidden while the candle stick type is shown.
        assertEquals(View.GONE, m_chartTab.findViewById(R.id.chart_range_element).getVisibility());

        Spinner from = m_chartTab.findViewById(R.id.fromCurrencySpinner);
        Spinner to = m_chartTab.findViewById(R.id.toCurrencySpinner);
        int fromBefore = from.getSelectedItemPosition();
        int toBefore = to.getSelectedItemPosition();
        // Swap must exchange the two spinners' selected positions.
        m_chartTab.onOptionsItemSelected(new RoboMenuItem(R.string.swap_currencies_menu_title));
        assertEquals(toBefore, from.getSelectedItemPosition());
        assertEquals(fromBefore, to.getSelectedItemPosition());
    }
}
