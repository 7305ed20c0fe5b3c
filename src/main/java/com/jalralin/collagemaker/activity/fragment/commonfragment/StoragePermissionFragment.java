/*
 * Non-cancelable dialog explaining how to grant storage access. Its message joins three string
 * resources on separate lines, and its only button opens this app's page in the system settings.
 * Each time it starts, it logs a screen view under its class name.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jyuj.sacdf.R;

public class StoragePermissionFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each %s becomes one resource string, separated by newlines, giving a three-line set of
        // steps.
        String message =
                String.format("%s\n%s\n%s", getString(R.string.open_settings_0), getString(R.string.tap_permissions), getString(R.string.turn_on_storage));

        return new AlertDialog
                .Builder(getContext())
                .setCancelable(false)
                .setTitle(getString(R.string.request_storage_rationale))
                .setPositiveButton(
                        getString(R.string.open_settings_1),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A package-scheme URI naming this app makes the settings action
                                // open this app's details page rather than a general list.
                                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                                startActivity(intent);
                            }
                        })
                .setMessage(message)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseAnalyticsHelper.logScreen(getContext(), getClass().getSimpleName());
    }
}
