/*
 * Checked exception that wraps an IabResult built from a response code and message, optionally
 * chaining a cause; the result's message becomes the exception message.
 */
package com.jalralin.collagemaker.billing;

public final class IabException extends Exception {
    /**
     * Package-private so billing code can read the response code and message that caused the
     * failure.
     */
    IabResult result;

    private IabException(final IabResult result) {
        this(result, null);
    }

    public IabException(final int response, final String someBilling) {
        this(new IabResult(response, someBilling));
    }

    private IabException(final IabResult result2, final Exception e) {
        super(result2.message, e);
        this.result = result2;
    }

    public IabException(final int response2, final String someBilling, final Exception cause) {
        this(new IabResult(response2, someBilling), cause);
    }
}
