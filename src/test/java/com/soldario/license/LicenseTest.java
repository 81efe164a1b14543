/*
 * Tests licence data: its validity rules, the device-bound subclass the app uses, its serialized
 * round trip, and decoding an arbitrary number with the app's public key. All dates are built
 * relative to one instant read when the test instance is created. Tests that use the app's licence
 * data first install the device state, whose identifier the licence must match.
 */
package com.soldario.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soldario.aiCurrency.Activities.LicensingActivity;
import com.soldario.aiCurrency.Data.AiCurrencyLicenseData;
import com.soldario.aiCurrency.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * JUnit makes a new instance for each test method, so every test measures its dates from one
     * fixed instant that cannot drift between lines.
     */
    private final long m_now = System.currentTimeMillis();

    @Test
    public void numberThatIsNoLicenceDecodesToInvalidData() {
        TestSupport.device(android.net.ConnectivityManager.TYPE_WIFI);
        AiCurrencyLicenseData data = new AiCurrencyLicenseData(TestSupport.app());
        LicenseCreator.setPublicKey(LicensingActivity.PUBLIC_KEY);
        // A number that does not decode to a licence under this key must leave data that fails
        // isValid.
        LicenseCreator.generateLicenseData(new BigInteger("987654321987654321"), data);
        assertFalse(data.isValid());
    }

    @Test
    public void licenceDataIsValidOnlyWhenCompleteAndWithinItsDates() {
        // Validity needs a non-empty user name, a creation date, and the current time falling
        // between creation and expiration.
        assertTrue(new LicenseData("user", new Date(m_now - DAY), new Date(m_now + DAY), "full").isValid());
        LicenseData expired = new LicenseData("user", new Date(m_now - 2 * DAY), new Date(m_now - DAY), "full");
        assertTrue(expired.isExpired());
        assertFalse(expired.isValid());
        // A licence whose creation date is still ahead also counts as expired.
        assertTrue(new LicenseData("user", new Date(m_now + DAY), new Date(m_now + 2 * DAY), "full").isExpired());
        assertFalse(new LicenseData("", new Date(m_now - DAY), new Date(m_now + DAY), "full").isValid());
        assertFalse(new LicenseData("user", null, new Date(m_now + DAY), "full").isValid());
    }

    @Test
    public void appLicenceIsBoundToTheDeviceAndTellsTrialFromFull() {
        TestSupport.device(android.net.ConnectivityManager.TYPE_WIFI);
        AiCurrencyLicenseData data = new AiCurrencyLicenseData(TestSupport.app());
        data.setIMEI(TestSupport.DEVICE_ID);
        data.setCreationDate(new Date(m_now - DAY));
        data.setExpirationDate(new Date(m_now + DAY));
        assertTrue(data.isValid());
        assertTrue(data.isTrial());
        // The app licence compares its stored IMEI with the device's, so a different value makes
        // it invalid even within its dates.
        data.setIMEI("another device");
        assertFalse(data.isValid());
        // Moving the expiration date to this fixed instant plus a year makes isTrial false, so
        // trial status depends on the expiration date.
        data.setExpirationDate(new Date(4102444800000L + 365 * DAY));
        assertFalse(data.isTrial());
    }

    @Test
    public void serializedDataDeserializesToTheSameFields() {
        LicenseData source = new LicenseData("Jürgen", new Date(m_now - DAY), new Date(m_now + DAY), "trial");
        LicenseData copy = new LicenseData();
        // The round trip must keep a non-ASCII user name, both dates to the millisecond, and a
        // null reserved field as null.
        copy.deserialize(source.serialize());
        assertEquals("Jürgen", copy.getUserName());
        assertEquals(source.getCreationDate(), copy.getCreationDate());
        assertEquals(source.getExpirationDate(), copy.getExpirationDate());
        assertEquals("trial", copy.getLicenceType());
        assertNull(copy.getReserved());

        TestSupport.device(android.net.ConnectivityManager.TYPE_WIFI);
        AiCurrencyLicenseData app = new AiCurrencyLicenseData(TestSupport.app());
        app.setIMEI(TestSupport.DEVICE_ID);
        app.setCreationDate(new Date(m_now - DAY));
        app.setExpirationDate(new Date(m_now + DAY));
        app.setReserved("r");
        AiCurrencyLicenseData appCopy = new AiCurrencyLicenseData(TestSupport.app());
        // The copy is valid on the same device, so the serialized app data carries the IMEI along
        // with the reserved value.
        appCopy.deserialize(app.serialize());
        assertTrue(appCopy.isValid());
        assertEquals("r", appCopy.getReserved());
    }
}
