// Stand-in for the in-house ad mediation SDK (baseadlib, not available): base of a network's rewarded-video adapter.
package com.obrobex.baseadlib.ads.mediation;

import android.app.Activity;
import android.content.Context;

import com.obrobex.baseadlib.ads.AdPlacement;

public abstract class VideoMediation {

    public abstract void load(Activity activity, AdPlacement placement, AdMediation.MediationListener listener);

    public abstract boolean isLoaded();

    /** Shows the video; false when none is loaded. */
    public abstract boolean canShow();

    public abstract void resume(Context context);

    public abstract void pause(Context context);

    public abstract void destroy(Activity activity);
}
