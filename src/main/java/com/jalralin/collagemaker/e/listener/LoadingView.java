/*
 * Callback pair for a loading prompt: confirm or cancel.
 */
package com.jalralin.collagemaker.e.listener;

public interface LoadingView {

    void onConfirm();

    void onCancel();
}
