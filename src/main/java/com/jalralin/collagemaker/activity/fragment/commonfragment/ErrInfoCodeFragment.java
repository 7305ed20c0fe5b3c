/*
 * Error alert whose buttons and lifecycle events the caller can extend. The arguments carry the
 * description, the code and an optional wrapper of listeners. Each wrapper listener runs only when
 * present. Report also passes the description on to the error report dialog.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.base.BaseFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jyuj.sacdf.R;

/**
 * Shows an error description with its code, an OK button and a Report button that opens the
 * error report dialog. Listeners from an AbsViewClickWrapper argument, when given, also run.
 */
public class ErrInfoCodeFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreateDialog. It is null when none was passed, and every use
     * checks for that.
     */
    private FragmentFactory.AbsViewClickWrapper clickWrapper;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public String getLogTag() {
        return "ErrInfoCodeFragment";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final String description = args != null ? args.getString("error report description") : null;
        // A missing code reads as 0. With description "Save failed" and code 5, the message reads
        // "Save failed (5)".
        int code = args != null ? args.getInt("error info code") : 0;
        clickWrapper = args != null ? (FragmentFactory.AbsViewClickWrapper) args.getParcelable("AbsViewClickWrapper") : null;
        // The dialog is created first and the buttons are added afterwards with setButton. This
        // lets the listeners reach the finished dialog through the final variable and pass on the
        // clicked button view.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(description + " (" + code + ")")
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (clickWrapper != null && clickWrapper.getClickListener() != null) {
                    clickWrapper.getClickListener().onClick(dialog.getButton(which));
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.report), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                View.OnClickListener listener = clickWrapper != null ? clickWrapper.getPrimaryClickListener() : null;
                if (listener != null) {
                    listener.onClick(dialog.getButton(which));
                }
                // Runs whether or not a primary listener exists, and after it.
                FragmentFactory.showErrorReportFragment((AppCompatActivity) getActivity(), description);
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or an outside touch cancels and then dismisses, so a wrapper with both listeners
        // sees both calls.
        if (clickWrapper != null && clickWrapper.getCancelListener() != null) {
            clickWrapper.getCancelListener().onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (clickWrapper != null && clickWrapper.getDismissListener() != null) {
            clickWrapper.getDismissListener().onDismiss(dialog);
        }
    }
}
