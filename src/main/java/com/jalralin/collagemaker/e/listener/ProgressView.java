/*
 * Receives a finish signal and an enabled flag for a progress view.
 */
package com.jalralin.collagemaker.e.listener;

public interface ProgressView {

    void onFinish();

    void setEnabled(boolean enable);

}
