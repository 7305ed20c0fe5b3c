/*
 * Feedback dialog built in code, with an EditText for the user's words inside an AlertDialog, so
 * no layout is inflated.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.jalralin.collagemaker.activity.fragment.base.BaseFragment;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jyuj.sacdf.R;

/**
 * Lets the user describe a problem and sends it, with the error description passed in, as a
 * feedback mail.
 */
public class ErrReportFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public String getLogTag() {
        return "ErrReportFragment";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are optional; without them only the typed text is sent.
        final String description = getArguments() != null
                ? getArguments().getString("error report description") : null;
        // Created before the builder so the Send listener can read its text.
        final EditText input = new EditText(getActivity());
        input.setHint(R.string.feedback_hint);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.feedback)
                .setView(input)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString();
                        ShareUtils.sendFeedbackEmail(getActivity(),
                                description == null ? text : description + "\n" + text,
                                getString(R.string.feedback));
                        // Uses the state-loss-tolerant dismiss, so closing works even after the
                        // host saved its state.
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
