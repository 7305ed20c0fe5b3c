/*
 * Storage-permission rationale built as an AlertDialog, so getLayoutId returns 0 and BaseFragment
 * inflates nothing. Deny has a single path, onCancel, whether it is reached by back or an outside
 * touch or called directly by the negative button.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.jalralin.collagemaker.activity.fragment.base.BaseFragment;
import com.jyuj.sacdf.R;

/**
 * Explains why storage access is needed before the system asks again. Allow and deny go to the
 * callback the caller set; cancelling the dialog counts as deny.
 */
public class AllowStorageAccessFragment extends BaseFragment {

    public interface PermissionCallback {
        void onAllow();

        void onDeny();
    }

    /**
     * May be null; then every button only closes the dialog.
     */
    private PermissionCallback permissionCallback;

    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public String getLogTag() {
        return "AllowStorageAccessFragment";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.request_storage_rationale)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionCallback != null) {
                            // Reported before dismissAllowingStateLoss, which lets the dialog
                            // close even after the host saved its state.
                            permissionCallback.onAllow();
                        }
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calling onCancel directly sends the button through the same deny path as
                        // a cancel by back or outside touch. A plain dismiss would not call
                        // onCancel.
                        onCancel(dialog);
                        dismissAllowingStateLoss();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (permissionCallback != null) {
            permissionCallback.onDeny();
        }
    }
}
