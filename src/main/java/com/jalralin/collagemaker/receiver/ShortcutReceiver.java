/*
 * Receives broadcasts and only logs each one; it reads nothing from the intent and starts no work.
 */
package com.jalralin.collagemaker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalralin.baseutils.utils.LogUtils;

public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.log("ShortcutReceiver", "onReceive: ");
    }
}
