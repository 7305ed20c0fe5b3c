// Stand-in for the in-house ad mediation SDK (baseadlib, not available): the placements to try, in order, and who hears the result.
package com.obrobex.baseadlib.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdUnitList {

    /** What every loader's listener hears: a click and a failure. */
    public interface Listener {
        void a(Context context);

        void a(AdError error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<AdPlacement> placements = new ArrayList<>();
    private final Listener listener;
    private Runnable pendingFailure;

    public AdUnitList(Listener listener) {
        this.listener = listener;
    }

    public void add(AdPlacement placement) {
        placements.add(placement);
    }

    /** The placements in load order; the list may be reordered in place. */
    public List<AdPlacement> getPlacements() {
        return placements;
    }

    /**
     * No ad network is present, so a loader built on this list reports one failure, later on the
     * main looper (after its constructor has returned), unless it is released first.
     */
    public void reportNoFill() {
        if (listener == null || pendingFailure != null) {
            return;
        }
        pendingFailure = new Runnable() {
            @Override
            public void run() {
                listener.a(new AdError("No fill: no ad network available"));
            }
        };
        MAIN.post(pendingFailure);
    }

    /** Drops a failure report that has not run yet. */
    public void cancel() {
        if (pendingFailure != null) {
            MAIN.removeCallbacks(pendingFailure);
        }
    }
}
