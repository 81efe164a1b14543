package com.soldario.license;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

/**
 * Decodes license numbers. The public key is a serialized RSA public key; a license is the number
 * that the key turns back into the serialized license data.
 */
public final class LicenseCreator {

    private static RSAPublicKey s_publicKey;

    private LicenseCreator() {
    }

    /**
     * Sets the key that the next licenses are decoded with.
     *
     * @param key the serialized public key
     */
    public static synchronized void setPublicKey(final BigInteger key) {
        try {
            final ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(key.toByteArray()));
            s_publicKey = (RSAPublicKey) stream.readObject();
            stream.close();
        } catch (Exception e) {
            throw new LicenseValidationException("The public key can not be read: " + e);
        }
    }

    /**
     * Decodes the license into the target. A number that is no license leaves the target invalid.
     *
     * @param license the license number
     * @param target  the data package to fill
     */
    public static synchronized void generateLicenseData(final BigInteger license, final LicenseDataBase target) {
        byte[] data = license.modPow(s_publicKey.getPublicExponent(), s_publicKey.getModulus()).toByteArray();
        if (data.length > 1 && data[0] == 0) {
            final byte[] unsigned = new byte[data.length - 1];
            System.arraycopy(data, 1, unsigned, 0, unsigned.length);
            data = unsigned;
        }
        try {
            target.deserialize(data);
        } catch (RuntimeException e) {
            // not a license: the target keeps the fields that make it invalid
            e.printStackTrace();
        }
    }
}
