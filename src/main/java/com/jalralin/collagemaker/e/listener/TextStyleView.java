package com.jalralin.collagemaker.e.listener;

import android.text.Layout;


/**
 * View for TextStylePresenter; setAlignmentSelection pairs a line count with a Layout.Alignment.
 */
public interface TextStyleView extends BaseMvpView {

    void setSingleMode(boolean singleMode);

    void setAlignmentSelection(int lineCount, Layout.Alignment alignment);

}
