package com.jalralin.collagemaker.e.listener;

import android.net.Uri;


/**
 * View for ImageBorderPresenter; declares no members of its own.
 */
public interface GridView2 extends BaseMvpView {

}
