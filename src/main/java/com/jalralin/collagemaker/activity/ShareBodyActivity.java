/*
 * Takes an image handed to the app by another app, or by the app itself when EXTRA_KEY_SHARE_SELF
 * is set, and reduces it to one URI. That URI's string is then passed to DummyActivity. onCreate
 * picks the source by action: ACTION_SEND reads EXTRA_STREAM or a self-supplied file path, while
 * ACTION_VIEW and ACTION_EDIT read the intent data or that same path. isUriSupported then decides
 * whether the URI is forwarded or rejected with a toast. Each outcome finishes this activity,
 * except when starting the next screen throws.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

public class ShareBodyActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.log("ShareBodyActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        Intent intent = getIntent();
        // Without an action there is nothing to interpret, so the screen closes before any extras
        // are read.
        if (intent == null || intent.getAction() == null) {
            finish();
            return;
        }
        LogUtils.log("ShareBodyActivity", "action = " + intent.getAction());

        String text = null;
        Uri data = null;

        if (intent.getAction().equals(Intent.ACTION_SEND)) {
            // Self-shares carry a plain file path rather than a URI, so PathUtils.stringToUri
            // converts it before use.
            if(intent.getBooleanExtra("EXTRA_KEY_SHARE_SELF", false)) {
                String path = intent.getStringExtra("EXTRA_KEY_IMAGE_FILE_PATH");

                if(path != null) {
                    data = PathUtils.stringToUri(path);
                    // A non-null text is what later signals that a URI was found.
                    text = data.toString();
                }
            } else {
                Bundle extras = intent.getExtras();

                if (extras != null) {
                    // A send without EXTRA_STREAM leaves text null, so the activity simply
                    // finishes at the end without a toast.
                    if (extras.containsKey(Intent.EXTRA_STREAM)) {
                        data = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                        if(data == null) {
                            finish();
                            return;
                        }
                        text = data.toString();
                    }
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_VIEW) || intent.getAction().equals(Intent.ACTION_EDIT)) {
            if(intent.getBooleanExtra("EXTRA_KEY_SHARE_SELF", false)) {
                String path = intent.getStringExtra("EXTRA_KEY_IMAGE_FILE_PATH");
                if(path != null) {
                    data = PathUtils.stringToUri(path);
                }
            } else {
                data = intent.getData();
            }

            // Unlike the send branch, view and edit with no resolvable URI finish right here.
            if(data == null) {
                finish();
                return;
            }
            text = data.toString();
        }

        // text is null when the action is something other than send, view or edit, or when a send
        // had no stream or self path.
        if(text != null) {
            FirebaseAnalyticsHelper.logSelectContent(this, "Share_Entry", "Body");
            boolean isUri = isUriSupported(data);
            LogUtils.log("ShareBodyActivity", "isUriSupported=" + isUri);

            // Forwarding happens only when checkUri returned 0 and the URI string is non-empty;
            // otherwise the file is reported as unsupported and this screen closes.
            if(isUri && !TextUtils.isEmpty(text)) {
                try {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(text);

                    Intent shareintent = new Intent(this, DummyActivity.class);
                    // If a DummyActivity is already in the task, the activities above it are
                    // cleared, so the shared image reuses that screen.
                    shareintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    shareintent.putExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", true);
                    // The list always holds exactly one entry, the URI string of the received
                    // image.
                    shareintent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
                    shareintent.putExtra("EXTRA_KEY_URI_SUPPORTED", isUri);
                    shareintent.putExtra("EXTRA_KEY_REPORT_MSG", "");
                    shareintent.putExtra("EXTRA_KEY_SUBJECT_MSG", "");
                    shareintent.putExtra("EXTRA_KEY_MODE", 1);

                    startActivity(shareintent);

                    finish();
                } catch (Exception ex) {
                    // When starting the next screen throws, the exception is only printed and
                    // finish() is not reached.
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(this, R.string.file_not_support, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns false for a null URI or for any nonzero code from DimensionUtils.checkUri. This
     * method is called outside the try block in onCreate, so its exceptions are rethrown out of
     * onCreate.
     */
    private boolean isUriSupported(Uri uri) {
        boolean isUriSupported = true;

        try {
            if(uri == null) {
                getString(R.string.file_not_support);
                isUriSupported = false;
            } else {

                // a result of 0 means the uri can be handled
                int err = DimensionUtils.checkUri(this, uri);

                // For example, a checkUri result of 0 keeps the value true, while a result of 1 or
                // any other code sets it to false.
                switch (err) {
                    case 0:
                        break;

                    default:
                        getString(R.string.file_not_support);
                        isUriSupported = false;
                        break;
                }
            }
        } catch (Throwable t) {
            throw t;
        }
        return isUriSupported;
    }
}
