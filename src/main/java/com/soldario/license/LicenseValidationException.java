package com.soldario.license;

/**
 * Thrown when a component is used without a valid license.
 */
public class LicenseValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Initializes a new instance of the <see cref="LicenseValidationException" /> class.
     *
     * @param message The reason.
     */
    public LicenseValidationException(final String message) {
        super(message);
    }
}
