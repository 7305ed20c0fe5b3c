/*
 * Shows a dialog saying a file is corrupted, after first logging an analytics event, with an OK
 * button that opens a store page in a viewer activity. If the dialog cannot be shown, the message
 * is shown as a short toast instead. show() fills in the title, message, button text and URL each
 * time it runs. Their empty starting values therefore only matter when a failure happens before
 * they are set.
 */
package com.jalralin.collagemaker.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import com.jyuj.sacdf.R;

public final class FileCorruptedDialog {
    String title = "";
    String message = "";
    String positiveText = "";
    String url = "";
    private Context context;

    public FileCorruptedDialog(Context context) {
        this.context = context;
    }


    public final void show() {
        // The category is the caller's simple class name and the label is the device model, so the
        // event records which screen met a corrupted file on which device.
        AnalyticsTracker.trackEventDefault(this.context,
                this.context.getClass().getSimpleName(),
                "ShowFileCorruptedDlg", Build.MODEL);

        try {
            url = "http://market.android.com/details?id=breastenlarger.bodyeditor.photoeditor";
            title = this.context.getString(R.string.file_corrupted_title);
            message = this.context.getString(R.string.file_corrupted_note);
            positiveText = "OK";

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(title);
            builder.setMessage(message);

            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets startActivity work even when the stored context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            builder.create();
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            // The dialog cannot be attached; fall back to a toast
            try {
                // The application context is used because the original context's window could not
                // take the dialog.
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        } catch (Exception e) {
            try {
                // If a resource lookup failed, message is still the empty string, so this toast
                // shows no text.
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }
}
