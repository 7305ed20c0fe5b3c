/*
 * Shows an entrance card with an animated icon and a button carrying a "new" badge. Tapping it
 * logs analytics, opens FunnyAdActivity with FUNNY_FROM set to 1 and stores today's day count in
 * preferences, so that setup hides the badge for the rest of that day. It then forwards the click
 * to whatever listener was given through setOnClickListener. Visibility changes restart or clear
 * the icon animation, but only while the card is attached to a window.
 */
package com.jalralin.collagemaker.advertisement.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.FunnyAdActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jyuj.sacdf.R;

public class AppWallCard extends LinearLayout {
  /**
   * Receives clicks forwarded after the entrance view's own handling has run; the overridden
   * setOnClickListener stores the listener here instead of giving it to the card root.
   */
  private View.OnClickListener clickListener;
  private ImageView icon;
  private TextView button;
  /**
   * Set and cleared by the window attach callbacks so onVisibilityChanged touches the icon only
   * while the card is attached.
   */
  private boolean attached;

  public AppWallCard(Context context) {
    super(context);
    setup(context);
  }

  public AppWallCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    setup(context);
  }

  public AppWallCard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setup(context);
  }

  private void setup(final Context context) {
    LayoutInflater.from(context).inflate(R.layout.app_wall_entrance_card, this);

    button = (TextView) findViewById(R.id.app_wall_btn);
    icon = (ImageView) findViewById(R.id.app_wall_icon);
    // period index compared with the stored click period to decide whether to show the "new" badge
    long currentTime = System.currentTimeMillis() / 86400000L;
    long appWallClickedTime = AppPreferences.getAppWallClickedTime(context);

    if (currentTime == AppPreferences.getAppWallClickedTime(context)) {
      button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    } else {
      button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sign_newmob, 0);
    }

    // Posted so the image and animation are set when the UI thread next runs the message; the cast
    // below requires shoppingbag to inflate as an AnimationDrawable.
    icon.post(new Runnable() {
      @Override
      public void run() {
        try {
          icon.setImageResource(R.drawable.shoppingbag);
          final AnimationDrawable anim = (AnimationDrawable) icon.getDrawable();
          anim.start();
        } catch (OutOfMemoryError e) {
          e.printStackTrace();
          icon.setImageResource(R.drawable.shoppingbag01);
        }
      }
    });

    findViewById(R.id.app_wall_entrance).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        FirebaseAnalyticsHelper.logSelectContent(context, "Click_Result", "AppWallCard");
        // A failure starting the activity is only printed, so the day stamp, badge removal and
        // listener forwarding below still run.
        try {
          FirebaseAnalyticsHelper.logSelectContent(context, "Click_Result", "AppWall");
          Intent intent = new Intent(context, FunnyAdActivity.class);
          intent.putExtra("FUNNY_FROM", 1);
          context.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Written directly under appWallClickedTime in the same day-count form that setup compares
        // against getAppWallClickedTime.
        AppPreferences.getPreferences(context).edit().putLong("appWallClickedTime", System.currentTimeMillis() / 86400000L).apply();
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (clickListener != null) {
          clickListener.onClick(v);
        }
      }
    });
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    clickListener = l;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    LogUtils.log("AppWallCard", "Visibility changed:" + visibility);
    // The icon is null until setup has assigned it.
    if (icon != null && attached) {
      if (visibility == View.VISIBLE) {
        LogUtils.log("AppWallCard", "startAnimation");
        icon.post(new Runnable() {
          @Override
          public void run() {
            icon.setImageResource(R.drawable.shoppingbag);
            final AnimationDrawable anim = (AnimationDrawable) icon.getDrawable();
            anim.start();
          }
        });
      } else {
        LogUtils.log("AppWallCard", "stopAnimation");
        icon.clearAnimation();
      }
    }
  }
}
