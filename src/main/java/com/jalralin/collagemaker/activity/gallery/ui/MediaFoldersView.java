/*
 * Shows the media folders in a ListView inside a frame, and hides itself when a folder is picked
 * or a touch lands outside the list. The owner fills it through setFolders and setSelectedFolders,
 * which pass straight to the FolderListAdapter. The outcome goes back through the FolderCallback:
 * onFolderSelected with the picked item, or onFolderCollapsed when the list is dismissed.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jalralin.collagemaker.activity.gallery.adapter.FolderListAdapter;
import com.jalralin.collagemaker.appdata.ImageItem;
import com.jyuj.sacdf.R;

import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * The folder list laid over the photo grid. Picking a folder or tapping beside the list closes it.
 */
public class MediaFoldersView extends FrameLayout implements AdapterView.OnItemClickListener {

    private FolderListAdapter adapter;
    private FolderListAdapter.FolderCallback folderCallback;

    public MediaFoldersView(Context context) {
        super(context);
    }

    public MediaFoldersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaFoldersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter is created here because the list view exists only after inflation;
        // setFolders or setSelectedFolders called before that would find adapter null.
        adapter = new FolderListAdapter(getContext());
        ListView listView = (ListView) findViewById(R.id.folders_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setFolders(TreeMap<String, List<ImageItem>> folders) {
        adapter.setFolders(folders);
    }

    public void setFolderCallback(FolderListAdapter.FolderCallback callback) {
        folderCallback = callback;
    }

    public void setSelectedFolders(Set<String> folders) {
        adapter.setSelectedFolders(folders);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The view is hidden before the callback runs, so the callback may show it again.
        setVisibility(GONE);
        if (folderCallback != null) {
            folderCallback.onFolderSelected(adapter.getItem(position));
        }
    }

    /**
     * Touches that reach this view missed the list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action consumes the whole gesture, so touches beside the list
        // never reach the grid beneath; only the finger lift closes the list.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setVisibility(GONE);
            if (folderCallback != null) {
                folderCallback.onFolderCollapsed();
            }
        }
        return true;
    }
}
