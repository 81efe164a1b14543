/*
 * Exercises the licensing screen with the licence file absent, empty, or holding a number that is
 * no licence, and checks the Activate, Buy and Exit buttons. Each test starts from the Wi-Fi
 * device prepared in setUp. tearDown removes the licence file so that one test's file cannot leak
 * into the next. The start helper waits for the activate button, since the screen may finish
 * building after launch returns.
 */
package com.soldario.aiCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.soldario.aiCurrency.Activities.LicensingActivity;
import com.soldario.aiCurrency.Activities.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class LicensingActivityTest {
    /**
     * Uses the same LICENSE_FILE_NAME as the activity, so the tests can write the file it reads
     * and check that it was deleted.
     */
    private final File m_licence = new File(LicensingActivity.LICENSE_FILE_NAME);

    @Before
    public void setUp() {
        TestSupport.device(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // The return value is ignored: when no file was written, delete simply returns false.
        m_licence.delete();
    }

    private Activity start() {
        Activity activity = Robolectric.buildActivity(LicensingActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.activate_btn) != null);
        return activity;
    }

    @Test
    public void withoutLicenceShowsActivationScreen() {
        String texts = TestSupport.texts(start().getWindow().getDecorView());
        assertTrue(texts, texts.contains("Activate") && texts.contains("Buy") && texts.contains("Exit"));
    }

    @Test
    public void emptyLicenceFileIsInvalidAndDeleted() throws Exception {
        writeLicence("");
        start();
        // The dialog is read as soon as start returns, so the check of the empty licence must
        // already have run by the time the activate button exists.
        assertEquals("The licence is invalid.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(m_licence.exists());
    }

    @Test
    public void numberThatIsNoLicenceIsRefusedAndDeleted() throws Exception {
        writeLicence("123456789");
        start();
        assertFalse(TestSupport.app().getLicenceData().isValid());
        assertFalse(m_licence.exists());
    }

    private void writeLicence(String content) throws Exception {
        // Creates the directories on the licence path first, because FileWriter fails when they
        // are missing.
        m_licence.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(m_licence)) {
            writer.write(content);
        }
    }

    @Test
    public void activationIsRefusedByTheServer() {
        Activity activity = start();
        ((Button) activity.findViewById(R.id.activate_btn)).performClick();
        // The refusal arrives asynchronously, so the dialog message is polled for rather than
        // asserted once.
        TestSupport.waitFor(() -> "Activation failed.".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void buyOpensPurchasePageWithDoneDisabled() {
        Activity activity = start();
        ((Button) activity.findViewById(R.id.purchase_btn)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The purchase URL must end with the device id from TestSupport followed by the Buy flag.
        assertTrue(intent.getStringExtra("TARGET_URL").endsWith("IMEI=" + TestSupport.DEVICE_ID + "&Buy=1"));
        // Built from the captured intent, as Android would launch it; only create runs, which is
        // enough to inflate the buttons.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).create().get();
        assertFalse(page.findViewById(R.id.purchase_done_btn).isEnabled());
        page.findViewById(R.id.purchase_cancel_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void exitEndsTheProcess() {
        start().findViewById(R.id.exit_btn).performClick();
        // Robolectric's ShadowProcess records the kill instead of ending the JVM, so the test can
        // assert it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
