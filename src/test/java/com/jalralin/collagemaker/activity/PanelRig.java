package com.jalralin.collagemaker.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jyuj.sacdf.R;

/** The editor for the panel tests (EditorRig's fresh start) and its tool bar. */
public final class PanelRig {

    private PanelRig() {
    }

    public static ImageEditActivity open(int mode, String... paths) throws Exception {
        // The canvas lock is process-wide (the collage background panel sets it)
        GraphicsItemManager.getInstance().setLocked(false);
        return EditorRig.open(mode, paths);
    }

    /** The tool of this MenuAction type in the editor's bar. */
    public static View tool(ImageEditActivity editor, int type) {
        EditToolsMenuLayout menu = editor.findViewById(R.id.edit_tools_menu);
        return menu.findViewWithTag(type);
    }

    /** Lays the view out at this size, as its window would. */
    public static <T extends View> T lay(T view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /** Taps the middle of a child of a list (laid out at 1080x1200 first). */
    public static void tapChild(ViewGroup list, int index) throws InterruptedException {
        View child = lay(list, 1080, 1200).getChildAt(index);
        EditorRig.tap(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    /** A finger drags a SeekBarWithTextView's bar to this fraction of its track. */
    public static void seek(View seekBarWithText, float fraction) throws InterruptedException {
        lay(seekBarWithText.findViewById(R.id.seekbar), 1000, 40);
        EditorRig.seek(seekBarWithText, fraction);
    }

    /** The fragment of this class in the editor or inside one of its panels, or null. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment)
                    : fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A 200x150 JPEG of one colour with its top-left quarter in another. */
    public static String corner(String name, int corner, int rest) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(rest);
        Paint paint = new Paint();
        paint.setColor(corner);
        new Canvas(bitmap).drawRect(0, 0, 100, 75, paint);
        return EditorRig.save(bitmap, name);
    }
}
