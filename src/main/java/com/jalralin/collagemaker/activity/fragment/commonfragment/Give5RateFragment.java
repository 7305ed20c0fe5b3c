/*
 * Rating prompt with two buttons. Rejecting, or closing without a choice, updates the stored
 * rating state according to the rate type. Accepting opens this app's store page and marks it
 * rated. Each click stores its choice as a tag on the root view, 0 for reject and 1 for rate, so
 * onDismiss can tell a rate from any other close; a missing tag means no button was pressed.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.base.BaseFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public class Give5RateFragment extends BaseFragment {

    /**
     * Kept so the tag set by the click listeners can be read back in onDismiss.
     */
    private View rootView;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_give_5_rate_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        TextView reObject = (TextView) rootView.findViewById(R.id.reject_btn);
        TextView glObject = (TextView) rootView.findViewById(R.id.give5rate_btn);

        UiUtils.setAvenirHeavyTypeface(context, reObject);
        UiUtils.setAvenirHeavyTypeface(context, glObject);

        reObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                rootView.setTag(0);

                int rateType = AppPreferences.getRateType(context);
                // Rate type 1 moves to state -2 only once the stored rate count reaches 3; with a
                // count of 2, preferences stay unchanged. Rate type 2 marks the app rated even on
                // rejection.
                if (rateType == 1 && AppPreferences.getRateCount(context) >= 3) {
                    AppPreferences.setRateState(context, -2);
                } else if (rateType == 2) {
                    AppPreferences.setRated(context);
                }
            }
        });

        glObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                // Tag 1 makes onDismiss skip the rejection handling.
                rootView.setTag(1);
                DimensionUtils.goToMarket(context,
                        getActivity().getPackageName());
                AppPreferences.setRated(context);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Integer tag = (Integer) rootView.getTag();
        // Applies the same rule as the reject button when the tag is null or 0. Null is tested
        // first, so tag == 0 never unboxes a null.
        if (tag == null || tag == 0) {
            int rateType = AppPreferences.getRateType(context);
            if (rateType == 1 && AppPreferences.getRateCount(context) >= 3) {
                AppPreferences.setRateState(context, -2);
            } else if (rateType == 2) {
                AppPreferences.setRated(context);
            }
        }
    }

    @Override
    public final String getLogTag() {
        return "Give5RateFragment";
    }
}
