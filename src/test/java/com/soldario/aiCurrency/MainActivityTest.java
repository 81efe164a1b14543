/*
 * Drives the tabbed main screen of an app licensed through TestSupport.licensed(30). It covers the
 * three tabs and the stored tab index, the first-run dialog, and the About, Help and Exit menu
 * items. Menu items are passed as RoboMenuItem objects straight to onOptionsItemSelected instead
 * of going through a real menu. Dialog button clicks post work to the main looper, so the tests
 * idle that looper before reading preferences or process state.
 */
package com.soldario.aiCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.soldario.aiCurrency.Activities.AboutActivity;
import com.soldario.aiCurrency.Activities.MainActivity;
import com.soldario.aiCurrency.Activities.PageMainActivity;
import com.soldario.aiCurrency.Activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CurrencyApplication m_app;

    @Before
    public void setUp() {
        // The 30 is what produces the "30 days left" text expected on the About screen.
        m_app = TestSupport.licensed(30);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsThreeTabsAndRemembersTheLastOne() {
        MainActivity activity = start();
        ViewGroup tabs = activity.findViewById(android.R.id.tabs);
        assertEquals(3, tabs.getChildCount());
        // TestSupport.texts ends every text with a newline, hence the newline after the last tab
        // label.
        assertEquals("Currencies\nChart\nPreferences\n", TestSupport.texts(tabs));
        assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof PageMainActivity);
        // Tab indexes start at 0: child 2 is Preferences, and the stored selected tab follows each
        // click, then returns to 0.
        tabs.getChildAt(2).performClick();
        assertEquals(2, m_app.getPreferences().getSelectedTab());
        tabs.getChildAt(0).performClick();
        assertEquals(0, m_app.getPreferences().getSelectedTab());
    }

    @Test
    public void firstRunDialogSavesChoicesAndOkClearsTheFlag() {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The checkbox starts checked, so one click turns Wi-Fi only off, and the preference
        // changes at once, before OK is pressed.
        dialog.findViewById(R.id.use_wifi_checkbox).performClick();
        assertFalse(m_app.getPreferences().getUseWiFiOnly());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without idling, the positive button's handler may still be queued and the first-run flag
        // would not yet be cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(m_app.getPreferences().getIsFirstRun());
    }

    @Test
    public void firstRunQuitEndsTheProcess() {
        start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aboutMenuOpensAboutWithTrialDaysAndDeviceId() {
        MainActivity activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mnAbout));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the intent the main screen started, so the trial days and device id reach the
        // About screen the way they would on a device.
        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        String texts = TestSupport.texts(about.getWindow().getDecorView());
        assertTrue(texts, texts.contains("30 days left"));
        about.findViewById(R.id.hlpBtn).performClick();
        String help = TestSupport.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(help, help.contains(TestSupport.DEVICE_ID));
    }

    @Test
    public void helpMenuOpensTheShippedManual() {
        MainActivity activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.mnHelp));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("TARGET_URL").endsWith("manual/aiCurrency_Manual.html"));
    }

    @Test
    public void exitMenuAsksThenQuits() {
        // The controller is kept so that the same activity instance can be checked for finishing
        // after the quit.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.mnExit));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
