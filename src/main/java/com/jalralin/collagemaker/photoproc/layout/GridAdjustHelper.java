/*
 * Applies a new set of cell outlines to the image items in the collage container.
 * adjustItemsLayout takes one point array per image item and resets the container's layout to
 * them. It then lays out each item again from its own array, scales its content by new/old base
 * scale about the old centre, and shifts it by how far the centre moved. It changes nothing when
 * the container cannot be found, the points are null, or the number of arrays differs from the
 * image item count.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.content.Context;
import android.graphics.PointF;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemViewInfo;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;

import java.util.Arrays;
import java.util.List;

public final class GridAdjustHelper {
    
    private GridContainerItem gridContainer;

    public static GridAdjustHelper create(Context context) {
        return new GridAdjustHelper(context);
	}

    private Context context;

    private GridAdjustHelper(Context context) {
        // Unlike DisplayAdjustHelper, a null context is always rejected here.
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        this.context = context;
        this.gridContainer = GraphicsManager.getGridContainer();
    }

	public final void adjustItemsLayout(PointF[][] pointFs) {
		if (gridContainer == null) {
			gridContainer = GraphicsItemManager.getInstance().getGridContainer();
		}
		if (gridContainer == null || pointFs == null) {
            LogUtils.log("ItemAdjustRatioHelper", 
					"processItemsAdjustLayout failed: mGridContainerItem == null || pointFs == null");
			return;
		}
		
		int currentImageItemSize = GraphicsManager.getGridImageItemSize();
		// One outline per image item is required before anything is modified, so a mismatched
		// count leaves the layout untouched.
		if (pointFs.length != currentImageItemSize) {
            LogUtils.log("ItemAdjustRatioHelper", 
					"processItemsAdjustLayout failed: pointFs.length != currentImageItemSize");
			return;
		}
		
		// 所有图片Item的集合引用
		List<GridImageItem> processImageItems = gridContainer.getGridItems();

        float base_width = GraphicsManager.getBaseWidth(context);
        float base_height = GraphicsManager.getBaseHeight(context);
		
		// 重新初始化容器
		gridContainer.setGridLayout(pointFs);
		// 重新布局图片Item
		for (GridImageItem imageItem : processImageItems) {
			ItemViewInfo itemViewInfo = imageItem.getViewInfo();

			imageItem.prepareLayout();
			int layoutWidth = gridContainer.getLayoutWidth();
			int layoutHeight = gridContainer.getLayoutHeight();
			// 获得原始值：小局缩放比例
			float expectedOldScale = imageItem.getBaseScale();
			// 获得原始值：DisplayRect的center值
			float offsetX_old_center = itemViewInfo.getCenter().x;
			float offsetY_old_center = itemViewInfo.getCenter().y;

            // Item i gets pointFs[i]. indexOf searches the list each time, so an item listed twice
            // would receive the points of its first position.
            imageItem.applyLayout(Arrays.asList(pointFs[processImageItems.indexOf(imageItem)]), 
					base_width, 
					base_height, 
					layoutWidth, 
					layoutHeight);

			// 以新的DisplayRect center为参照中点，处理scale和translate
			float offsetX_new_center = itemViewInfo.getCenter().x;
			float offsetY_new_center = itemViewInfo.getCenter().y;
			
			float expectedNewScale = imageItem.getBaseScale();
            
			// 重置DisplayRect
			imageItem.scale(expectedNewScale / expectedOldScale, 
					offsetX_old_center, 
					offsetY_old_center);
			imageItem.translate(offsetX_new_center - offsetX_old_center,
					offsetY_new_center - offsetY_old_center);
		}
	}
}
