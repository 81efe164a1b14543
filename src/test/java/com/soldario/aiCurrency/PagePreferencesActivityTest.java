/*
 * Drives the preferences tab inside MainActivity under Robolectric and checks three things: its
 * controls write straight into the application's preferences, its clear button empties the stored
 * rates, and its reactivation button opens the licensing screen in reactivation mode. Each test
 * starts from a licensed device with the first-run flag off. It then reaches the tab's activity
 * through tab(), which returns whatever the hosting activity's LocalActivityManager reports as
 * current.
 */
package com.soldario.aiCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldario.aiCurrency.Activities.LicensingActivity;
import com.soldario.aiCurrency.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagePreferencesActivityTest {
    private CurrencyApplication m_app;
    private MainActivity m_main;

    @Before
    public void setUp() {
        // licensed(30) puts the expiry thirty and a half days ahead, and
        // reactivationIsRefusedAndCloses expects the trial text to show 30 days left from that.
        m_app = TestSupport.licensed(30);
        m_app.getPreferences().setIsFirstRun(false);
        m_main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Activity tab(int index) {
        ((ViewGroup) m_main.findViewById(android.R.id.tabs)).getChildAt(index).performClick();
        // The tab switch completes on the main looper, so the looper is drained before asking
        // which child activity is current.
        shadowOf(Looper.getMainLooper()).idle();
        return m_main.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void choicesAreSavedAtOnceAndUsedByTheCurrenciesTab() {
        Activity preferences = tab(2);
        ((Spinner) preferences.findViewById(R.id.exchange_provider_spinner)).setSelection(1);
        ((Spinner) preferences.findViewById(R.id.decimal_precision_spinner)).setSelection(4);
        // A click toggles a checkbox, so the expectations below hold only if auto update starts
        // unchecked and the other two boxes start checked.
        preferences.findViewById(R.id.auto_update_checkbox).performClick();
        preferences.findViewById(R.id.try_next_checkbox).performClick();
        preferences.findViewById(R.id.use_wifi_checkbox).performClick();
        // Spinner selection callbacks are posted to the main looper rather than run inside
        // setSelection, so idling is what lets them store indexes 1 and 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, m_app.getPreferences().getRatesProviderIndex());
        assertEquals(4, m_app.getPreferences().getDecimalPrecision());
        assertTrue(m_app.getPreferences().getAutoUpdate());
        assertFalse(m_app.getPreferences().getTryNext());
        assertFalse(m_app.getPreferences().getUseWiFiOnly());
        // Switching back to the currencies tab must show the provider chosen at index 1, which the
        // date button names at the end of its text.
        String dateButton = ((TextView) tab(0).findViewById(R.id.btnChangeDate)).getText().toString();
        assertTrue(dateButton, dateButton.endsWith("Provider: European Central Bank"));
    }

    @Test
    public void clearDeletesStoredRates() {
        // Rates are fetched first so the database holds rows for the size text to report and for
        // the clear button to delete.
        m_app.getExchangeManager().UpdateRates();
        Activity preferences = tab(2);
        String size = ((TextView) preferences.findViewById(R.id.clear_database_text)).getText().toString();
        assertTrue(size, size.matches("Stored rates take [0-9.]+ KB."));
        preferences.findViewById(R.id.clear_button).performClick();
        assertEquals("The stored rates were deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.findViewById(R.id.clear_button).isEnabled());
        assertFalse(m_app.getDatabaseHelper().checkNonEmpty("exchange_rates"));
    }

    @Test
    public void reactivationIsRefusedAndCloses() {
        Activity preferences = tab(2);
        String trial = ((TextView) preferences.findViewById(R.id.trial_version_text)).getText().toString();
        assertEquals("Trial version: 30 days left.", trial);
        preferences.findViewById(R.id.btn_preference_reactivate).performClick();
        // Robolectric records the started intent instead of launching the activity, so the
        // licensing activity is built by hand from it below.
        Intent intent = shadowOf(m_main).getNextStartedActivity();
        assertEquals(LicensingActivity.ACTIVITY_MODE_REACTIVATION, intent.getIntExtra(LicensingActivity.ACTIVITY_MODE_EXTRA, 0));
        Activity licensing = Robolectric.buildActivity(LicensingActivity.class, intent).setup().get();
        // The licensing activity does not finish during setup, so waitFor keeps idling the main
        // looper until isFinishing turns true, failing after 20 seconds.
        TestSupport.waitFor(licensing::isFinishing);
    }
}
