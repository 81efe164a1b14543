/*
 * Tests the currencies page that the main screen shows as its first tab. It covers synchronizing
 * rates and falling back to the next provider, the calculator dialog, currency search, picking a
 * date and custom rates. It also covers auto update at start, the scrolling banner and the Wi-Fi
 * only rule. setUp licenses the app for 30 days and clears the first-run flag so that no dialog
 * covers the page. A synchronization shows a progress dialog and runs in the background, so the
 * sync helper waits until that dialog is hidden before any check.
 */
package com.soldario.aiCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldario.aiCurrency.Activities.MainActivity;
import com.soldario.aiCurrency.Activities.PageMainActivity;
import com.soldario.aiCurrency.Adapters.CurrencySpinner;
import com.soldario.aiCurrency.RateProviders.EuropeanBankRateProvider;
import com.soldario.aiCurrency.Utilities.DateHelper;
import com.soldario.aiCurrency.Views.CreepingTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PageMainActivityTest {
    private CurrencyApplication m_app;

    @Before
    public void setUp() {
        m_app = TestSupport.licensed(30);
        m_app.getPreferences().setIsFirstRun(false);
    }

    private PageMainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main activity hosts its tabs through a LocalActivityManager; right after setup the
        // current one is the currencies page.
        return (PageMainActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private void sync(PageMainActivity page) {
        page.onOptionsItemSelected(new RoboMenuItem(R.string.synchronize_btn_title));
        // Captured right after the menu click, so it is the synchronization's progress dialog; the
        // wait ends when that dialog closes, whether the update succeeded or failed.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());
    }

    private double value(PageMainActivity page, int id) {
        // An empty field or text that is not a plain number throws NumberFormatException and so
        // fails the test.
        return Double.parseDouble(((EditText) page.findViewById(id)).getText().toString());
    }

    /**
     * Clicks the buttons one after another in the given order, as keys would be pressed on the
     * calculator.
     */
    private void press(Dialog dialog, int... ids) {
        for (int id : ids) {
            dialog.findViewById(id).performClick();
        }
    }

    @Test
    public void synchronizeStoresRatesOfTheProviderAndShowsThem() {
        PageMainActivity page = start();
        sync(page);
        assertNotNull(m_app.getPreferences().getLastUpdateDate());
        assertTrue(m_app.getDatabaseHelper().checkNonEmpty("exchange_rates"));
        String lines = ((TextView) page.findViewById(R.id.tvRatestoBase)).getText().toString();
        // Three lines, each of the form "1 USD = amount CODE", one for each other currency on the
        // page.
        assertTrue(lines, lines.matches("(?s)1 USD = [0-9.]+ \\w{3}\n1 USD = [0-9.]+ \\w{3}\n1 USD = [0-9.]+ \\w{3}"));
        assertTrue(value(page, R.id.edCurrValue2) > 0);
    }

    /** Takes the stand-in's Yahoo feed down, as a server that is down, or brings it back. */
    private static void yahooDown(boolean down) throws IOException {
        // A POST with down set to 1 or 0 switches the feed off or on; any status other than 200
        // fails the test at once.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://finance.yahoo.com/stand-in/down?down=" + (down ? 1 : 0)).openConnection();
        connection.setRequestMethod("POST");
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void failingYahooFailsTheUpdateOrFallsThroughToTheNextProvider() throws IOException {
        PageMainActivity page = start();
        yahooDown(true);
        try {
            // With tryNext off, a failing first provider ends the update with the failure toast
            // and stores no rates.
            m_app.getPreferences().setTryNext(false);
            sync(page);
            assertEquals("The rates could not be updated.", ShadowToast.getTextOfLatestToast());
            assertFalse(m_app.getDatabaseHelper().checkNonEmpty("exchange_rates"));
            m_app.getPreferences().setTryNext(true);
            sync(page);
        } finally {
            yahooDown(false);
        }
        // With tryNext on, the update falls through to the next provider, and
        // EuropeanBankRateProvider becomes the stored provider.
        assertEquals(EuropeanBankRateProvider.INDEX, m_app.getPreferences().getRatesProviderIndex());
        assertTrue(m_app.getDatabaseHelper().checkNonEmpty("exchange_rates"));
        assertTrue(value(page, R.id.edCurrValue2) > 0);
    }

    @Test
    public void calculatorAmountRecomputesTheOtherRows() {
        PageMainActivity page = start();
        sync(page);
        // Read as the rate per unit, which holds while row 1 shows 1 after synchronizing.
        double rate = value(page, R.id.edCurrValue3);
        page.findViewById(R.id.btnCalc1).performClick();
        AlertDialog calculator = ShadowAlertDialog.getLatestAlertDialog();
        // Clear, 1 and 00 type 100 into the calculator, and OK writes it into row 1.
        press(calculator, R.id.btnCalcClear, R.id.btnCalc1, R.id.btnCalc00, R.id.btnCalcOK);
        assertEquals(100, value(page, R.id.edCurrValue1), 0);
        // The tolerance of 1 absorbs the rounding of the displayed values.
        assertEquals(100 * rate, value(page, R.id.edCurrValue3), 1);
    }

    @Test
    public void calculatorOperations() {
        PageMainActivity page = start();
        page.findViewById(R.id.btnCalc1).performClick();
        AlertDialog calculator = ShadowAlertDialog.getLatestAlertDialog();
        EditText display = calculator.findViewById(R.id.etValue);
        // Evaluated left to right, not by precedence: 12 + 3 gives 15, then times 2 gives 30.
        press(calculator, R.id.btnCalcClear, R.id.btnCalc1, R.id.btnCalc2, R.id.btnCalcPlus, R.id.btnCalc3,
                R.id.btnCalcMult, R.id.btnCalc2, R.id.btnCalcEqual);
        assertEquals(30, Double.parseDouble(display.getText().toString()), 0);
        // 30 divided by 4 gives 7.5, minus 5 gives 2.5, and the sign button makes it -2.5.
        press(calculator, R.id.btnCalcDiv, R.id.btnCalc4, R.id.btnCalcMinus, R.id.btnCalc5, R.id.btnCalcEqual,
                R.id.btnCalcPlusMinus);
        assertEquals(-2.5, Double.parseDouble(display.getText().toString()), 0);
        // Backspace drops the last character, leaving a value of -2; two more leave "0" rather
        // than an empty display, and an operator pressed on 0 must still work.
        press(calculator, R.id.btnCalcBackspace);
        assertEquals(-2, Double.parseDouble(display.getText().toString()), 0);
        press(calculator, R.id.btnCalcBackspace, R.id.btnCalcBackspace);
        assertEquals("0", display.getText().toString());
        press(calculator, R.id.btnCalcPlus);

        press(calculator, R.id.btnCalcClear, R.id.btnCalc1, R.id.btnCalc2, R.id.btnCalcPlus);
        // A hardware key is accepted as well: 12 + 5 gives 17.
        display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        press(calculator, R.id.btnCalcEqual);
        assertEquals("17", display.getText().toString());

        // Minus on a cleared display starts a negative number; the ten digits must come back as
        // -1234567890, without exponent notation.
        press(calculator, R.id.btnCalcClear, R.id.btnCalcMinus, R.id.btnCalc1, R.id.btnCalc2, R.id.btnCalc3,
                R.id.btnCalc4, R.id.btnCalc5, R.id.btnCalc6, R.id.btnCalc7, R.id.btnCalc8, R.id.btnCalc9,
                R.id.btnCalc0, R.id.btnCalcEqual);
        assertEquals("-1234567890", display.getText().toString());
    }

    @Test
    public void pickedCurrencyIsSavedAndFirstRowSetsTheBase() {
        PageMainActivity page = start();
        CurrencySpinner spinner = page.findViewById(R.id.spCurr1);
        spinner.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.search_edit)).setText("swiss");
        ListView list = dialog.findViewById(R.id.currencies_list);
        assertEquals(1, list.getAdapter().getCount());
        // The pick is handled through the main looper, hence the idle before the saved default and
        // the base line are checked.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CHF", m_app.getPreferences().getDefCurrency());
        assertTrue(((TextView) page.findViewById(R.id.tvRatestoBase)).getText().toString().startsWith("1 CHF"));
    }

    @Test
    public void futureDateIsRefusedAndPastDateIsOutOfDate() {
        PageMainActivity page = start();
        sync(page);
        page.findViewById(R.id.btnChangeDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Two days ahead is in the future even with time zone offsets, so the picker's OK must be
        // refused with the dialog below.
        day.add(Calendar.DATE, 2);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rates for a future date are not available. Please choose today or an earlier date.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        String today = ((TextView) page.findViewById(R.id.btnChangeDate)).getText().toString();

        // Seven days back from there is five days before today, a past date; onDateSet is called
        // directly, and the manager reports OutOfDate while rows still show values.
        day.add(Calendar.DATE, -7);
        page.onDateSet(null, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        String past = ((TextView) page.findViewById(R.id.btnChangeDate)).getText().toString();
        assertFalse(past.equals(today));
        assertEquals(com.soldario.aiCurrency.Exchange.ExchangeManager.State.OutOfDate, m_app.getExchangeManager().getState());
        assertTrue(value(page, R.id.edCurrValue2) > 0);
    }

    @Test
    public void customRateShowsInTheCustomColour() {
        // Sets the second currency to the first one before the page is built; with that, rows 2
        // and 3 are both expected to show the custom rate 7.
        m_app.getPreferences().setSecondCurrency(m_app.getPreferences().getFirstCurrency());
        PageMainActivity page = start();
        sync(page);
        page.findViewById(R.id.changeRatesBtn).performClick();
        AlertDialog rates = ShadowAlertDialog.getLatestAlertDialog();
        rates.findViewById(R.id.curr1Value).performClick();
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        press(editor, R.id.btnCalcClear, R.id.btnCalc7, R.id.btnCalcOK);
        assertEquals("7", ((EditText) rates.findViewById(R.id.curr1Value)).getText().toString());
        // OK applies the custom rate, and the page shows it in custom_currency_text_color.
        rates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, value(page, R.id.edCurrValue2), 0);
        assertEquals(7, value(page, R.id.edCurrValue3), 0);
        assertEquals(page.getResources().getColor(R.color.custom_currency_text_color),
                ((EditText) page.findViewById(R.id.edCurrValue2)).getCurrentTextColor());
    }

    @Test
    public void autoUpdateRunsAtStartWhenNoUpdateWasMade() {
        m_app.getPreferences().setAutoUpdate(true);
        start();
        // With no last update date stored, auto update must run at start; the test polls until a
        // date is stored.
        TestSupport.waitFor(() -> m_app.getPreferences().getLastUpdateDate() != null);

        // 86400000 ms is one day, so the last update is yesterday and a second start must update
        // again to today.
        m_app.getPreferences().setLastUpdateDate(new Date(System.currentTimeMillis() - 86400000L));
        start();
        TestSupport.waitFor(() -> DateHelper.compareIgnoreTime(m_app.getPreferences().getLastUpdateDate(), new Date()) == 0);
    }

    /**
     * Counts live java.util.Timer threads, which are named "Timer-" and a number by default.
     */
    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getName().startsWith("Timer-") && thread.isAlive() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void bannerTimerFollowsItsFrequencyAndEndsWhenDetached() throws InterruptedException {
        PageMainActivity page = start();
        CreepingTextView banner = page.findViewById(R.id.creeping_text);
        banner.addTextChunk("USD");
        banner.addTextChunk("+0.5");
        // 60000 ms between steps, so during the 400 ms sleep the counter saved in arg2 must stay
        // below 2.
        banner.setUpdateFrequency(60000);
        banner.startCreep();
        Thread.sleep(400);
        SparseArray<Parcelable> state = new SparseArray<Parcelable>();
        banner.saveHierarchyState(state);
        assertTrue(((Message) state.get(R.id.creeping_text)).arg2 < 2);

        // The count is taken right before detaching, so the later wait measures only the banner's
        // own timer ending.
        int timers = timerThreads();
        ((ViewGroup) banner.getParent()).removeView(banner);
        // Removing the banner from its parent must end its timer, so the number of timer threads
        // drops by at least one.
        TestSupport.waitFor(() -> timerThreads() <= timers - 1);
    }

    @Test
    public void bannerDrawsWithoutTextAndAfterFewerChunks() {
        PageMainActivity page = start();
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888));
        CreepingTextView plain = new CreepingTextView(page);
        // A banner without text chunks is measured and drawn; drawing with nothing to show must
        // not throw.
        plain.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        plain.draw(canvas);

        CreepingTextView banner = page.findViewById(R.id.creeping_text);
        Message saved = new Message();
        // The restored state carries an arg1 of 3, but only one chunk is left afterwards, so
        // drawing must cope with fewer chunks than the saved state expects.
        saved.arg1 = 3;
        SparseArray<Parcelable> state = new SparseArray<Parcelable>();
        state.put(R.id.creeping_text, saved);
        banner.restoreHierarchyState(state);
        banner.clearTextChunks();
        banner.addTextChunk("USD");
        banner.draw(canvas);
    }

    @Test
    public void backCancelsTheUpdateWithTheFailureToast() {
        PageMainActivity page = start();
        page.onOptionsItemSelected(new RoboMenuItem(R.string.synchronize_btn_title));
        Dialog progress = ShadowDialog.getLatestDialog();
        // Back on the progress dialog cancels the update: the failure toast shows and no rates are
        // stored.
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.waitFor(() -> !progress.isShowing());
        assertEquals("The rates could not be updated.", ShadowToast.getTextOfLatestToast());
        assertFalse(m_app.getDatabaseHelper().checkNonEmpty("exchange_rates"));
    }

    @Test
    public void withoutWiFiTheUpdateIsRefused() {
        PageMainActivity page = start();
        // The device switches to a mobile connection after start, so under the Wi-Fi only
        // preference the update is refused with a toast.
        TestSupport.device(android.net.ConnectivityManager.TYPE_MOBILE);
        page.onOptionsItemSelected(new RoboMenuItem(R.string.synchronize_btn_title));
        assertEquals("No Wi-Fi connection. Rates are downloaded over Wi-Fi only.", ShadowToast.getTextOfLatestToast());
    }
}
