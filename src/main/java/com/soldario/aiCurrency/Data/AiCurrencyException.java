package com.soldario.aiCurrency.Data;

/**
 * All logic related exceptions within application are wrapped into this exception class.
 */
public final class AiCurrencyException extends RuntimeException {
    /**
     * The cause is kept here and not passed to super, so getCause() returns null; use getReason().
     */
    private final Throwable m_reason;

    public AiCurrencyException(String message) {
        this(message, null);
    }

    public AiCurrencyException(String message, Throwable reason) {
        super(message);
        m_reason = reason;
    }

    /*
     * Provide access to reason that keep original exception object that derived from
     * Exception class.
     */
    public Throwable getReason() {
        return m_reason;
    }

    /*
     * Prints the stack trace of the original reason, if there is one.
     */
    @Override
    public void printStackTrace() {
        // Only the reason's trace is printed. With no reason nothing is printed, and this
        // exception's own trace never is.
        if (m_reason != null) {
            m_reason.printStackTrace();
        }
    }
}
