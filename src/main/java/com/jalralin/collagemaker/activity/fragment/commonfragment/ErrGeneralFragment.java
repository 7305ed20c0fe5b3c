/*
 * Alert built without a layout from two argument keys, the same keys that ErrInfoCodeFragment
 * reads.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.base.BaseFragment;
import com.jyuj.sacdf.R;

/**
 * Shows an error description (for example, storage not available) with one OK button. The error
 * code is only logged.
 */
public class ErrGeneralFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public String getLogTag() {
        return "ErrGeneralFragment";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments give a null message and a logged code of 0.
        String description = args != null ? args.getString("error report description") : null;
        LogUtils.log(getLogTag(), "error info code=" + (args != null ? args.getInt("error info code") : 0));
        // A null button listener still closes the dialog, since AlertDialog buttons dismiss after
        // any click.
        return new AlertDialog.Builder(getActivity())
                .setMessage(description)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
