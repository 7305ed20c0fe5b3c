/*
 * Checked exception for billing errors, created with or without a message.
 */
package com.jalralin.collagemaker.billing;

public final class BillingException extends Exception {

  public BillingException() {
  }

  public BillingException(String s) {
    super(s);
  }
}
