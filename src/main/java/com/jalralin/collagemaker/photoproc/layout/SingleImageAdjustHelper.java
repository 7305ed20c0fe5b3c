/*
 * Refits the canvas when the collage holds at most one image. adjustSingleImage finds the
 * container and stops when there are two or more image items. Otherwise it forces the stored
 * position mode to 7 or 1 and publishes it to GraphicsManager. With exactly one image it picks a
 * ratio and fits a display rectangle of that ratio, with a 30 dp margin, inside the content area.
 * It then has DisplayAdjustHelper refit every item, stores the rectangle and marks the watermark
 * removed. With no image items, only the mode is set.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.content.Context;
import android.graphics.Rect;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.WaterMarkItem;
import com.jalralin.collagemaker.util.UiUtils;

public final class SingleImageAdjustHelper {
	
	public static SingleImageAdjustHelper create(Context context, DisplayAdjustHelper.SizeChangeListener listener) {
		return new SingleImageAdjustHelper(context, listener);
	}
	
	private Context context;
	
	private DisplayAdjustHelper displayHelper;
	
	private GridContainerItem gridContainer;
	
	private SingleImageAdjustHelper(Context context, DisplayAdjustHelper.SizeChangeListener listener) {
		// Both arguments are required here, which also guarantees DisplayAdjustHelper.create below
		// gets a non-null listener.
		if (context == null || listener == null) {
            throw new IllegalArgumentException("context or callback may not be null");
        }
        
		this.context = context;
        this.gridContainer = GraphicsManager.getGridContainer();
        // 获取DisplayAdjustHelper
        this.displayHelper = DisplayAdjustHelper.create(this.context, listener);
	}
	
	public final void adjustSingleImage() {
		if (gridContainer == null) {
			gridContainer = GraphicsItemManager.getInstance().getGridContainer();
		}
		
		if (gridContainer == null) {
            LogUtils.log("ItemAdjustSingleImageHelper", 
					"processItemsAdjustLayout failed: mGridContainerItem == null || pointFs == null");
			return;
		}
		
		int currentImageItemSize = GraphicsManager.getGridImageItemSize();
		
		// 只处理单张图片
		if (currentImageItemSize > 1) {
			LogUtils.log("ItemAdjustSingleImageHelper", "currentImageItemSize > 1: not need adjust single image");
			return;
		}
		
        // currentImageItemSize <= 1 is always true at this point, so the flag passed is true and
        // any mode other than 7 or 1 is replaced by 1.
        int currentMode = AppPreferences.getImagePositionMode(this.context, currentImageItemSize <= 1);
        if (currentImageItemSize <= 1 && currentMode != 7 && currentMode != 1) {
            currentMode = 1;
        }
        GraphicsManager.setPositionMode(currentMode);
        
        if (currentImageItemSize == 1) {
	        // 删除直到一张照片且是原图模式，调整Item相应的宽高
	        float ratio = 0.0f;
        	// Mode 7 uses the first image's own ratio; mode 1 uses the ratio
        	// GraphicsManager.getRatio returns for this context.
        	if (currentMode == 7) {
        		ratio = GraphicsManager.getImageRatio(GraphicsManager.getFirstImageItem());
        	} else {
        		ratio = GraphicsManager.getRatio(context, true);
        	}
            
            // 获得DisplayRect区域大小
            Rect displayRect = UiUtils.fitRectToRatioWithMargin(UiUtils.getContentRect(context), ratio,
                    DimensionUtils.dpToPx(context, 30.0f));

            LogUtils.log("ItemAdjustSingleImageHelper", "删除直到一张照片且是原图模式，调整Item相应的宽高: ratio=" + ratio
					+ ", displayRect=" + displayRect);
            // 调整Item相应的宽高
            displayHelper.adjustToDisplay(displayRect);
            // 保存DisplayRect
            GraphicsManager.setDisplayRect(displayRect);
            
            // 去水印
            WaterMarkItem waterMarkItem = GraphicsManager.getWaterMarkItem();
            // The watermark is only flagged as removed, not taken out of the item list.
            if (waterMarkItem != null) {
                waterMarkItem.setRemoved(true);
            }
        }
	}
}
