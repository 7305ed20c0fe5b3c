/*
 * Shows a feedback prompt with two buttons and an inline emoji after its message text.
 * onViewCreated styles both buttons, attaches one shared listener to them and appends the image
 * span to the message. The ignore button only dismisses the dialog. The send button dismisses it,
 * records the rated flag in AppPreferences and opens ErrReportFragment as a new dialog through
 * FragmentFactory. Both paths use dismissAllowingStateLoss, so a click that arrives after state is
 * saved still closes the dialog.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.base.BaseFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public class RateFeedbackFragment extends BaseFragment {

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_rate_feed_back_layout;
    }

    @Override
    public final String getLogTag() {
        return "RateFeedBackFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons share clickListener, which tells them apart by view id.
        TextView mIgnoreBtn = (TextView) view.findViewById(R.id.reject_btn);
        TextView mSendBtn = (TextView) view.findViewById(R.id.send_feedback_btn);
        UiUtils.setAvenirHeavyTypeface(context, mIgnoreBtn);
        UiUtils.setAvenirHeavyTypeface(context, mSendBtn);
        mIgnoreBtn.setOnClickListener(clickListener);
        mSendBtn.setOnClickListener(clickListener);

        //add faceView
        TextView mFeedBackContext = (TextView) view.findViewById(R.id.feedback_context_tv);
        Drawable drawable = getResources().getDrawable(R.drawable.people_emoji_009);
        // Bounds must be set before wrapping in ImageSpan, because the span draws the drawable at
        // those bounds; both sides are 25dp converted to pixels.
        drawable.setBounds(0, 0, DimensionUtils.dpToPx(getContext(), 25.0f), DimensionUtils.dpToPx(getContext(), 25.0f));
        ImageSpan span = new ImageSpan(drawable);
        SpannableString spannableString = new SpannableString("face");
        // The span covers all four placeholder characters (0 to 4), so only the image shows;
        // exclusive-exclusive keeps later appended text out of the span.
        spannableString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A space separates the emoji from the existing message text.
        mFeedBackContext.append(" ");
        mFeedBackContext.append(spannableString);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (v.getId() == R.id.reject_btn) {
                dismissAllowingStateLoss();
            } else if (v.getId() == R.id.send_feedback_btn) {
                dismissAllowingStateLoss();
                // The rated flag is written only on the send path; ignoring leaves it unchanged.
                AppPreferences.setRated(context);
                // Uses getActivity(), so the click must arrive while the fragment is attached.
                FragmentFactory.instantiateDialog(context, ErrReportFragment.class,
                        null).showDialog(getActivity().getSupportFragmentManager());

            }
        }
    };
}
