/*
 * Places, finds and removes fragments in an AppCompatActivity's support FragmentManager, and shows
 * the error, storage-permission and sticker-unlock screens. Every fragment added here is tagged
 * with its class name, and the lookup and removal helpers search by that same tag, so a fragment
 * added elsewhere under another tag is invisible to them. Screen-level replaces push a back-stack
 * entry, and both removal helpers also pop one. Commits use commitAllowingStateLoss, and an
 * IllegalStateException is printed rather than thrown.
 */
package com.jalralin.collagemaker.activity.fragment.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.base.BaseFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrGeneralFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrInfoCodeFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrReportFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.StoragePermissionFragment;
import com.jalralin.collagemaker.util.AnalyticsTracker;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jyuj.sacdf.R;

public final class FragmentFactory {

    /**
     * Builds the fragment by class name with the bundle as its arguments; the cast throws
     * ClassCastException if cls does not extend BaseFragment.
     */
    public static BaseFragment instantiateDialog(Context context, Class cls, Bundle bundle) {
        return (BaseFragment) DialogFragment.instantiate(context,
                cls.getName(), bundle);
    }

    /**
     * Picks the full-screen container when isFullScreen is true and the bottom layout otherwise,
     * then leaves the whole transaction to replaceFragmentInContainer.
     */
    public static Fragment replaceFragment(AppCompatActivity appCompatActivity,
                                           Class cls,
                                           Bundle bundle,
                                           boolean isFullScreen,
                                           boolean isOpen) {
        return replaceFragmentInContainer(appCompatActivity,
                cls,
                bundle,
                isFullScreen ? R.id.full_screen_fragment_container : R.id.bottom_layout,
                isOpen);
    }

    public static Fragment replaceFragmentInContainer(AppCompatActivity appCompatActivity,
                                                      Class cls,
                                                      Bundle bundle,
                                                      int container,
                                                      boolean isOpen) {
        Fragment fragment = Fragment.instantiate(appCompatActivity, cls.getName());
        if (fragment != null) {
            fragment.setArguments(bundle);
            FragmentTransaction addToBackStack = appCompatActivity.getSupportFragmentManager().beginTransaction();
            // Custom animations apply when opening, and on every call below API 21 whatever isOpen
            // is: isOpen false on API 19 still animates, while on API 23 it does not.
            if (isOpen || Build.VERSION.SDK_INT < 21) {
                addToBackStack.setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out);
            }
            // The class-name tag is what findFragment and removeFragment look up later, and the
            // unnamed back-stack entry lets Back reverse this replace.
            addToBackStack.replace(container, fragment, cls.getName());
            addToBackStack.addToBackStack(null);
            try {
                // An IllegalStateException here is printed and swallowed, and the fragment is
                // still returned even though it may never be attached.
                addToBackStack.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }


    /**
     * Does nothing for a null activity or when no fragment carries the class-name tag. The remove
     * is committed first, then popBackStack posts a pop of the top back-stack entry, which
     * reverses whatever transaction is on top at that moment.
     */
    public static void removeFragment(AppCompatActivity appCompatActivity, Class cls) {
        if (appCompatActivity != null) {
            FragmentManager supportFragmentManager = appCompatActivity.getSupportFragmentManager();
            Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag(cls.getName());
            if (findFragmentByTag != null) {
                supportFragmentManager.beginTransaction().remove(findFragmentByTag).commitAllowingStateLoss();
                try {
                    supportFragmentManager.popBackStack();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Same lookup as removeFragment, but commits the remove transaction after the pop.
     */
    public static void removeFragmentCommit(AppCompatActivity appCompatActivity, Class cls) {
        // Does nothing for a null activity or a missing tag; the commit sits in finally, so the
        // remove still goes through when the pop throws.
        if (appCompatActivity != null) {
            FragmentManager supportFragmentManager = appCompatActivity.getSupportFragmentManager();
            Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag(cls.getName());
            if (findFragmentByTag != null) {
                FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                beginTransaction.remove(findFragmentByTag);
                try {
                    supportFragmentManager.popBackStack();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    beginTransaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * A null name with flag 1 (POP_BACK_STACK_INCLUSIVE) pops every back-stack entry. Any
     * exception, including one from a null activity, is printed and ignored.
     */
    public static void popAllBackStack(AppCompatActivity appCompatActivity) {
        try {
            appCompatActivity.getSupportFragmentManager().popBackStack(null, 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Logs the entry count under the "FragmentFactory" tag, for example "COUNT=2" with two
     * entries, then reads the count again and returns it.
     */
    public static int getBackStackCount(AppCompatActivity appCompatActivity) {
        FragmentManager supportFragmentManager = appCompatActivity.getSupportFragmentManager();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("COUNT=");
        stringBuilder.append(supportFragmentManager.getBackStackEntryCount());
        LogUtils.log("FragmentFactory", stringBuilder.toString());
        return supportFragmentManager.getBackStackEntryCount();
    }

    /**
     * The cast is unchecked, so if a fragment of another type holds this tag, the
     * ClassCastException shows up where the caller uses the result; null means no fragment has the
     * tag.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findFragment(AppCompatActivity appCompatActivity, Class<T> cls) {
        Fragment findFragmentByTag = appCompatActivity.getSupportFragmentManager().findFragmentByTag(cls.getName());
        return findFragmentByTag == null ? null : (T) findFragmentByTag;
    }

    /**
     * Same lookup as findFragment, but against any given manager, such as a child fragment
     * manager.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findFragmentInManager(FragmentManager fragmentManager, Class<T> cls) {
        Fragment findFragmentByTag = fragmentManager.findFragmentByTag(cls.getName());
        return findFragmentByTag == null ? null : (T) findFragmentByTag;
    }

    /**
     * Stores unLockType under "UNLOCK_TYPE" and replaces the dedicated unlock container with a new
     * UnLockStickerFragment. It uses the alpha animations and adds a back-stack entry, so popping
     * restores the previous content.
     */
    public static void showUnlockStickerFragment(AppCompatActivity appCompatActivity, int unLockType) {
        Bundle bundle = new Bundle();
        bundle.putInt("UNLOCK_TYPE", unLockType);
        Fragment instantiate = Fragment.instantiate(appCompatActivity, UnLockStickerFragment.class.getName());
        instantiate.setArguments(bundle);
        FragmentTransaction beginTransaction = appCompatActivity.getSupportFragmentManager().beginTransaction();
        beginTransaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
        beginTransaction.replace(R.id.full_screen_fragment_for_unlock, instantiate, UnLockStickerFragment.class.getName());
        beginTransaction.addToBackStack(null);
        try {
            beginTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parcelable holder for optional click, cancel and dismiss listeners that is handed to dialogs
     * through their argument bundle; each getter returns null unless a subclass overrides it.
     */
    public static abstract class AbsViewClickWrapper implements Parcelable {
        /**
         * One static Bundle is shared by every instance and subclass, so putExtra under a key
         * overwrites whatever any other caller stored under that key.
         */
        private static final Bundle extras = new Bundle();

        @Override
        public void writeToParcel(Parcel parcel, int i) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public View.OnClickListener getClickListener() {
            return null;
        }

        public View.OnClickListener getPrimaryClickListener() {
            return null;
        }

        public DialogInterface.OnCancelListener getCancelListener() {
            return null;
        }

        public DialogInterface.OnDismissListener getDismissListener() {
            return null;
        }

        public static void putExtra(String str, String str2) {
            extras.putString(str, str2);
        }

        public static String getExtra(String str) {
            return extras.getString(str);
        }
    }

    /**
     * First removes any existing ErrInfoCodeFragment, which also pops a back-stack entry if one is
     * found, so only one copy is shown. It then passes the description, code and wrapper under
     * fixed string keys.
     */
    public static void showErrorInfoCodeFragment(AppCompatActivity appCompatActivity, String errorReport, int errorInfoCode, AbsViewClickWrapper absViewClickWrapper) {
        removeFragment(appCompatActivity, ErrInfoCodeFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("error report description", errorReport);
        bundle.putInt("error info code", errorInfoCode);
        bundle.putParcelable("AbsViewClickWrapper", absViewClickWrapper);
        instantiateDialog(appCompatActivity, ErrInfoCodeFragment.class, bundle).
                showDialog(appCompatActivity.getSupportFragmentManager());
    }

    /**
     * Same steps as showErrorInfoCodeFragment, but for ErrGeneralFragment and with no click
     * wrapper.
     */
    public static void showErrorGeneralFragment(AppCompatActivity appCompatActivity, String errorReport, int errorInfoCode) {
        removeFragment(appCompatActivity, ErrGeneralFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("error report description", errorReport);
        bundle.putInt("error info code", errorInfoCode);
        instantiateDialog(appCompatActivity, ErrGeneralFragment.class, bundle).
                showDialog(appCompatActivity.getSupportFragmentManager());
    }

    /**
     * Unlike the two methods above, it does not remove an earlier instance first, so repeated
     * calls can show several report dialogs.
     */
    public static void showErrorReportFragment(AppCompatActivity appCompatActivity, String errorReport) {
        Bundle bundle = new Bundle();
        bundle.putString("error report description", errorReport);
        instantiateDialog(appCompatActivity, ErrReportFragment.class, bundle).
                showDialog(appCompatActivity.getSupportFragmentManager());
    }

    /**
     * Shows the info-code dialog with the fixed code 768, then records an analytics event named
     * from that same code, with the report text and device model as its other fields.
     */
    public static void showErrorReport(AppCompatActivity appCompatActivity, String errorReport, AbsViewClickWrapper absViewClickWrapper) {
        showErrorInfoCodeFragment(appCompatActivity, errorReport, 768, absViewClickWrapper);
        AnalyticsTracker.trackEventDefault(appCompatActivity, ShareUtils.getErrorName(768), errorReport, Build.MODEL);
    }


    /**
     * Builds the dialog with its constructor rather than instantiateDialog and shows it under its
     * class-name tag. If show throws, the exception is printed and the unshown fragment is still
     * returned.
     */
    public static DialogFragment showNoticeDialog(AppCompatActivity appCompatActivity) {
        DialogFragment storagePermissionFragment = new StoragePermissionFragment();
        try {
            storagePermissionFragment.show(appCompatActivity.getSupportFragmentManager(), StoragePermissionFragment.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storagePermissionFragment;
    }

    /**
     * Passes null arguments, so this dialog starts with no bundle; the instance is returned after
     * showDialog.
     */
    public static AllowStorageAccessFragment showAllowStorageAccessFragment(AppCompatActivity appCompatActivity) {
        AllowStorageAccessFragment allowStorageAccessFragment = (AllowStorageAccessFragment) FragmentFactory.instantiateDialog(appCompatActivity, AllowStorageAccessFragment.class, null);
        allowStorageAccessFragment.showDialog(appCompatActivity.getSupportFragmentManager());
        return allowStorageAccessFragment;
    }
}
