/*
 * Holds a license record tied to one device id, with creation and expiration dates and a reserved
 * string, and converts it to and from a byte layout. Setting either date recomputes the expired
 * flag, so the state is meaningful only once both dates are set. isValid combines that flag with a
 * match between the stored device id and the application's. isTrial separates full licenses by
 * expiration year. serialize and deserialize must keep the same field order: signature byte,
 * device id, creation time, expiration time, reserved string.
 */
package com.soldario.aiCurrency.Data;

import com.soldario.aiCurrency.CurrencyApplication;
import com.soldario.aiCurrency.Utilities.DateHelper;
import com.soldario.license.LicenseDataBase;

import java.util.ArrayList;
import java.util.Date;

public class AiCurrencyLicenseData extends LicenseDataBase {

    private final CurrencyApplication m_app;
    /**
     * An expiration year at or above this value marks a full license, and any earlier year makes
     * it a trial.
     */
    private static final int s_fullLicenseExpirationYear = 2099;
    private Date m_creationDate;
    private Date m_expirationDate;
    private String m_deviceIMEI;
    /**
     * Starts true, so a license with no dates set counts as expired and invalid.
     */
    private boolean m_isExpired = true;
    private String m_reserved;

    public AiCurrencyLicenseData(CurrencyApplication app) {
        this.m_app = app;
    }

    public String getReserved() {
        return m_reserved;
    }

    public void setReserved(String value) {
        m_reserved = value;
    }

    public boolean isValid() {
        final String licenseDeviceID = getIMEI();
        // A null stored device id always fails, so an unset license is never valid.
        return !m_isExpired && (licenseDeviceID != null) && licenseDeviceID.equals(this.m_app.getDeviceID());
    }

    public boolean isExpired() {
        return m_isExpired;
    }

    /**
     * Throws if no expiration date was set. For example, an expiry in 2030 gives 2030 < 2099, so
     * it is a trial, while an expiry in 2099 gives a full license.
     */
    public boolean isTrial() {
        if (m_expirationDate == null) {
            throw new AiCurrencyException("License expiration date is not set");
        }
        final int expirationYear = DateHelper.getYear(m_expirationDate);
        return (expirationYear < s_fullLicenseExpirationYear);
    }

    public String getIMEI() {
        return m_deviceIMEI;
    }

    public void setIMEI(String value) {
        m_deviceIMEI = value;
    }

    public Date getExpirationDate() {
        return m_expirationDate;
    }

    public void setExpirationDate(Date value) {
        if (value == null)
            throw new AiCurrencyException("License expiration date can not be set to null");
        m_expirationDate = value;
        updateIsExpired();
    }

    public Date getCreationDate() {
        return m_creationDate;
    }

    public void setCreationDate(Date value) {
        m_creationDate = value;
        updateIsExpired();
    }

    @Override
    public void deserialize(byte[] data) {
        // Offsets: starting at 1, the device id takes stringOffset bytes, then creation and
        // expiration take 8 each, so the reserved string starts at 1 + stringOffset + 16.
        int pos = 1; // skip 1st byte that is used as signature

        setIMEI(extractString(data, pos));
        pos += stringOffset(getIMEI());

        // Creation is set before expiration, so the first recompute sees no expiration and marks
        // the license expired. The recompute inside setExpirationDate then gives the real state.
        setCreationDate(new Date(extractLong(data, pos)));
        pos += 8; // long consume 8 bytes

        setExpirationDate(new Date(extractLong(data, pos)));
        pos += 8; // long consume 8 bytes

        setReserved(extractString(data, pos));
    }

    @Override
    public byte[] serialize() {
        /* Serialize it data struct using following base elements: */
        // 1st byte - signature
        // 2nd - license IMEI
        // 3rd - creation date
        // 4th - expiration date
        // rest - reserved bytes

        final ArrayList<Byte> bytes = new ArrayList<Byte>();
        bytes.add((byte) 0xFF); // add signature
        convertString(bytes, getIMEI());
        // Both dates must be set here, since getTime is called on them directly.
        convertLong(bytes, getCreationDate().getTime());
        convertLong(bytes, getExpirationDate().getTime());
        convertString(bytes, getReserved());

        return toArray(bytes);
    }

    private void updateIsExpired() {
        if (m_creationDate != null && m_expirationDate != null) {
            final Date today = new Date();
            // Both bounds are exclusive, so a license is live only while now is strictly after
            // creation and strictly before expiration.
            m_isExpired = !(today.after(m_creationDate) && today.before(m_expirationDate));
        } else {
            m_isExpired = true;
        }
    }
}
