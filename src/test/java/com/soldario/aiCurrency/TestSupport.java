package com.soldario.aiCurrency;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.license.LicenseData;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import sun.misc.Unsafe;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** The host's part for the tests: device state, licence state and waiting for worker threads. */
public final class TestSupport {
    public static final String DEVICE_ID = "356938035643809";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private TestSupport() {
    }

    public static CurrencyApplication app() {
        return (CurrencyApplication) RuntimeEnvironment.getApplication();
    }

    /** A device with an IMEI and a connection of the given type; the tab host flag off. */
    public static void device(int networkType) {
        Context context = app();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0, true,
                        NetworkInfo.State.CONNECTED));
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    /** The licensed user's state: this device's licence, valid for the given days. */
    public static CurrencyApplication licensed(int daysLeft) {
        device(ConnectivityManager.TYPE_WIFI);
        CurrencyApplication app = app();
        app.getLicenceData().setIMEI(DEVICE_ID);
        app.getLicenceData().setCreationDate(new Date(System.currentTimeMillis() - DAY));
        app.getLicenceData().setExpirationDate(new Date(System.currentTimeMillis() + daysLeft * DAY + DAY / 2));
        return app;
    }

    /** The chart library's licence state of a licensed user: its licence data, set in memory. */
    public static void chartLicensed() throws ReflectiveOperationException {
        chartLicence(new LicenseData("tester", new Date(System.currentTimeMillis() - DAY),
                new Date(System.currentTimeMillis() + 30 * DAY), "trial"));
    }

    /** Sets the chart library's in-memory licence data. */
    public static void chartLicence(LicenseData data) throws ReflectiveOperationException {
        Field licence = ChartEngine.class.getField("LICENSE");
        licence.get(null);
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Unsafe unsafe = (Unsafe) field.get(null);
        unsafe.putObject(unsafe.staticFieldBase(licence), unsafe.staticFieldOffset(licence), data);
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible text views, buttons included, in tree order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
