// Stand-in for the in-house rate-us dialog library (not available; names as the app calls them): a plain dialog
// with its three choices that reports the one the user taps.
package com.rateus.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class a_2 {

    public a_2(String trackingId) {
    }

    /**
     * Shows the dialog: Rate reports a() (rated), Feedback c() (the user gives feedback by hand; this dialog
     * sends none itself, so b() is never reported), Later or Back d() (cancelled).
     */
    public void a(Activity activity, final com.rateus.lib.b.a_2 listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Rate this app?")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a();
                    }
                })
                .setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.c();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.d();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.d();
                    }
                })
                .show();
    }
}
