/*
 * Base for background entries: each captures the application context when built, exposes an
 * optional URI and makes subclasses report a display size.
 */
package com.jalralin.collagemaker.model.background;

import android.content.Context;
import android.net.Uri;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

public abstract class BackgroundItem {

	protected String label = "";
	protected Context context;
	protected Uri uri;

	public BackgroundItem() {
		context = CollageMakerApplication.getAppContext();
	}

	public Uri getUri() {
		return uri;
	}

	public abstract int getItemSize();
}
