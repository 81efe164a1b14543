package com.soldario.license;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

/**
 * LicenseData is data model which represents license data package. Contains license-related data.
 */
public class LicenseData extends LicenseDataBase {
    private String m_userName;
    private String m_licenceType;
    private Date m_expirationDate;
    private Date m_creationDate;
    private String m_reserved;

    /**
     * Initializes a new instance of the <see cref="LicenseData" /> class.
     */
    public LicenseData() {
        super();
    }

    /**
     * Initializes a new instance of the <see cref="LicenseData" /> class.
     *
     * @param user         The user.
     * @param creationDate Date and time of creation (UTC).
     * @param expiration   Date and time of expiration (UTC).
     * @param licenseType  Type of the license.
     */
    public LicenseData(final String user, final Date creationDate, final Date expiration, final String licenseType) {
        super();

        m_userName = user;
        m_licenceType = licenseType;
        m_creationDate = creationDate;
        m_expirationDate = expiration;
    }

    /**
     * Reserved field. May be used by publisher.
     *
     * @return the reserved
     */
    public String getReserved() {
        return m_reserved;
    }

    /**
     * Set the Reserved field. May be used by publisher.
     *
     * @param reserved the reserved to set
     */
    public void setReserved(final String reserved) {
        m_reserved = reserved;
    }

    /**
     * Gets a value indicating whether this instance is valid.
     *
     * @return <c>true</c> if this instance is valid; otherwise, <c>false</c>.
     */
    public boolean isValid() {
        // The explicit null check comes first because getCreationDate().after() would throw on a
        // null date.
        return getExpirationDate() == null || getCreationDate() == null ? false
                : !this.isExpired() && !this.getCreationDate().after(this.getExpirationDate())
                        && !TextUtils.isEmpty(this.getUserName()) && !TextUtils.isEmpty(this.getLicenceType());
    }

    /**
     * Gets a value indicating whether this instance is expired. Should consider the license as expired if the end is before current time
     * or the current time is before creation.
     *
     * @return <c>true</c> if this instance is expired; otherwise, <c>false</c>.
     */
    public boolean isExpired() {
        // A missing date counts as expired.
        if (getExpirationDate() == null || getCreationDate() == null) {
            return true;
        }

        final Date currentTime = new Date();
        // Expiring exactly now is not yet expired, since before() is strict. A creation date later
        // than the current clock also counts as expired.
        return getExpirationDate().before(currentTime) || currentTime.before(getCreationDate());
    }

    /**
     * Gets a value indicating whether any of the required fields is missing.
     *
     * @return <c>true</c> if a date, the user name or the licence type is missing; otherwise, <c>false</c>.
     */
    public boolean isEmpty() {
        // Checks only that fields are present, not whether the dates are in range.
        return (getExpirationDate() == null) || (getCreationDate() == null) || TextUtils.isEmpty(getUserName())
                || TextUtils.isEmpty(getLicenceType());
    }

    /**
     * Name of the user.
     *
     * @return the user name
     */
    public String getUserName() {
        return m_userName;
    }

    /**
     * Sets the name of the user.
     *
     * @param value the new user name
     */
    public void setUserName(final String value) {
        m_userName = value;
    }

    /**
     * Gets the expiration date. (UTC).
     *
     * @return the expiration date
     */
    public Date getExpirationDate() {
        return m_expirationDate;
    }

    /**
     * Sets the expiration date (UTC).
     *
     * @param value the new expiration date
     */
    public void setExpirationDate(final Date value) {
        m_expirationDate = value;
    }

    /**
     * Gets the creation date (UTC).
     *
     * @return the creation date
     */
    public Date getCreationDate() {
        return m_creationDate;
    }

    /**
     * Sets the creation date (UTC).
     *
     * @param value the new creation date
     */
    public void setCreationDate(final Date value) {
        m_creationDate = value;
    }

    /**
     * Gets the type of the licence.
     *
     * @return the licence type
     */
    public String getLicenceType() {
        return m_licenceType;
    }

    /**
     * Sets the type of the licence.
     *
     * @param value the new licence type
     */
    public void setLicenceType(final String value) {
        m_licenceType = value;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.soldario.license.LicenseDataBase#deserialize(byte[])
     */
    @Override
    public void deserialize(final byte[] buffer) {
        // Starts at 1 to skip the leading byte that serialize writes; the fields are read back in
        // the same order serialize writes them.
        int offset = 1;

        setUserName(extractString(buffer, offset));
        offset += stringOffset(getUserName());

        // Each date is read as 8 bytes holding milliseconds since the epoch, the value
        // Date.getTime() gives in serialize.
        setCreationDate(new Date(extractLong(buffer, offset)));
        offset += 8;

        setExpirationDate(new Date(extractLong(buffer, offset)));
        offset += 8;

        setLicenceType(extractString(buffer, offset));
        offset += stringOffset(getLicenceType());

        setReserved(extractString(buffer, offset));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.soldario.license.LicenseDataBase#serialize()
     */
    @Override
    public byte[] serialize() {
        final ArrayList<Byte> data = new ArrayList<Byte>();

        data.add((byte) 255); // leading byte, skipped by deserialize

        convertString(data, getUserName());
        // Both dates must be set before serializing; a null date throws NullPointerException here.
        convertLong(data, getCreationDate().getTime());
        convertLong(data, getExpirationDate().getTime());
        convertString(data, getLicenceType());
        convertString(data, getReserved());

        return toArray(data);
    }

    /**
     * Creates LicenseData from the provided data.
     *
     * @param source       Source class.
     * @param licensePath  Path to the license resource.
     * @param licenseKey   Public key used to decode the license.
     * @return <code>LicenseData</code> if succeeded, <code>null</code> otherwise.
     */
    public static LicenseData fromPackage(final Class<?> source, final String licensePath, final BigInteger licenseKey) {
        LicenseData result = null;
        String packageXOR = null;

        try {
            final InputStream licenseFile = source.getResourceAsStream(licensePath);
            if (licenseFile != null) {
                // Reads once into a 2048-byte buffer, so only the first 2048 bytes of the license
                // resource are used.
                final byte[] buff = new byte[2048];
                final int length = licenseFile.read(buff);
                packageXOR = EncodingUtils.getAsciiString(buff, 0, length);

                licenseFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Nothing is decoded when the resource is missing or reading it failed, so the method
        // returns null.
        if (packageXOR != null) {
            result = new LicenseData();
            LicenseCreator.setPublicKey(licenseKey);
            // The resource text is parsed as a base-10 integer, so the file must hold only decimal
            // digits, with an optional sign.
            LicenseCreator.generateLicenseData(new BigInteger(packageXOR), result);
        }

        return result;
    }
}
