/*
 * Editor view that can reset, refresh, and return a Rect when finished.
 */
package com.jalralin.collagemaker.e.listener;

import android.graphics.Rect;


public interface ItemView2 extends BaseMvpView {

    void reset();


    void refresh();

    Rect onFinished();

}
