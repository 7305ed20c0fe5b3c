/*
 * Pairs a billing response code with a message that has the code appended once, at construction.
 */
package com.jalralin.collagemaker.billing;

/**
 * Outcome of a billing operation: the billing response code (0 is OK) and a readable message that
 * ends with the code, e.g. "Billing service unavailable on device. (response: 3)".
 */
public final class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The code is added here, so callers pass only the text.
        this.message = message + " (response: " + response + ")";
    }

    /**
     * Only code 0 counts as success.
     */
    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
