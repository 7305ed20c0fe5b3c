/*
 * Refits every item in the collage to a new display rectangle. adjustToDisplay first reports the
 * new size to the listener and pushes the bounds into PhotoGridManager. It then runs one pass per
 * item kind in a fixed order: grid images, text items, emoji stickers, the doodle, and
 * effect-texture items picked out of all items. Image items are laid out again from their own
 * points, then scaled and shifted so their content follows the moved cell. The other kinds are
 * moved in proportion to the change in layout size and scaled by the ratio of the old and new
 * shorter sides.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemViewInfo;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

import java.util.List;

public final class DisplayAdjustHelper {

	/**
	 * Receives the new display width and height in pixels, before any item has been changed.
	 */
	public static interface SizeChangeListener {
		void onSizeChanged(int width, int height);
	}

	/**
	 * The constructor throws only when both arguments are null, so either one on its own may be
	 * null.
	 */
	public static DisplayAdjustHelper create(Context context, SizeChangeListener callback) {
		return new DisplayAdjustHelper(context, callback);
	}

	private Context context;

	private SizeChangeListener callback;

	/**
	 * May be null at construction; adjustToDisplay looks it up again from GraphicsItemManager
	 * while it is still null.
	 */
	private GridContainerItem gridContainer;

	// 暂存docWidth,docHeight值
	private float baseWidth;

	/**
	 * Paired with baseWidth; adjustToDisplay re-reads both on every call, and they are passed to
	 * each image item's applyLayout together with the new doc size.
	 */
	private float baseHeight;

	private DisplayAdjustHelper(Context context, SizeChangeListener callback) {

		if (context == null && callback == null) {
			throw new IllegalArgumentException("context or callback may not be null");
		}

		this.context = context;
		this.callback = callback;

		// Read here from GraphicsManager; a null result is retried in adjustToDisplay rather than
		// rejected.
		this.gridContainer = GraphicsManager.getGridContainer();

		this.baseWidth = GraphicsManager.getBaseWidth(this.context);
		this.baseHeight = GraphicsManager.getBaseHeight(this.context);
	}

	/**
	 * Each pass reads an item's old layout size before overwriting it. Calling this twice with the
	 * same rectangle therefore leaves text, sticker and texture items in place: the offsets become
	 * 0 and the scale becomes 1.
	 */
	public final void adjustToDisplay(Rect displayRect) {
		if (gridContainer == null) {
			gridContainer = GraphicsItemManager.getInstance().getGridContainer();
		}

		// Nothing is changed in this case, and the listener is not called.
		if (gridContainer == null || displayRect == null) {
			LogUtils.log("ItemAdjustRatioHelper", "mGridContainerItem == null || displayRect == null");
			return;
		}

		// 暂存docWidth,docHeight值
        baseWidth = GraphicsManager.getBaseWidth(context);
        baseHeight = GraphicsManager.getBaseHeight(context);

        LogUtils.log("ItemAdjustRatioHelper", "displayRect=" + displayRect);

		// The callback may be null when only a context was given to create.
		if (this.callback != null) {
			callback.onSizeChanged(displayRect.width(), displayRect.height());
		}

		// 重新设置PhotoGridManager的宽和高
		PhotoGridManager.setBounds(displayRect.width(), displayRect.height());
		// 重新设置画布边界
        PhotoGridManager.getInstance(context).updateBounds(displayRect);

		// A false result only means there was no container or no image items; the passes for the
		// other item kinds still run.
		boolean processResult = translateAndScaleImages(displayRect.width(), displayRect.height());
		// TextItem伴随调整
		translateAndScaleTexts(displayRect.width(), displayRect.height());
		// Sticker伴随调整
		translateAndScaleStickers(displayRect.width(), displayRect.height());
		// DoodleItem伴随调整
		translateAndScaleDoodle(displayRect.width(), displayRect.height());
		// TextureItem伴随调整
		translateAndScaleShapes(displayRect.width(), displayRect.height());
		// Set even when the doodle pass found no doodle content.
		GraphicsManager.setDoodleChanged(true);

		LogUtils.log("ItemAdjustRatioHelper", "processResult=" + processResult);
	}

	/**
	 * Returns false without changing anything when there is no container or no image item.
	 */
	private boolean translateAndScaleImages(int docWidth, int docHeight) {
		if (gridContainer == null) {
			LogUtils.log("ItemAdjustRatioHelper", "translateAndScaleImageItems failed: mGridContainerItem == null");
			return false;
		}

		List<GridImageItem> graphicItems = GraphicsManager.getImageItems();
		if (graphicItems == null || graphicItems.size() <= 0) {
			LogUtils.log("ItemAdjustRatioHelper", "translateAndScaleImageItems failed: imageItems == null || imageItems.size() <= 0");
			return false;
		}

		// 重置GridContainerItem的docWidth和docHeight
		gridContainer.setLayoutWidth(docWidth);
		gridContainer.setLayoutHeight(docHeight);

		gridContainer.setLayoutWidth(docWidth);
		gridContainer.setLayoutHeight(docHeight);

		// Runs after the container's layout size is set, so the background item is built for the
		// new size.
		gridContainer.initBackgroundItem();

		// Each image's old base scale and centre are captured before applyLayout moves its cell.
		// The content is then scaled by new/old base scale about the old centre and shifted by how
		// far the centre moved. Example: base scale 0.5 becomes 0.75 and the centre moves from
		// (200,300) to (260,300), so it scales by 1.5 about (200,300) and then translates by
		// (60,0).
		for (GridImageItem imageItem : graphicItems) {
			ItemViewInfo itemViewInfo = imageItem.getViewInfo();
			// 获得docRect_old以做缩放系数Scalex,Scaley的计算
			RectF preRect = itemViewInfo.getBounds();
			// 获得原始值：小局缩放比例
			float expectedOldScale = imageItem.getBaseScale();
			// 获得原始值：DisplayRect的center值
			float offsetX_old_center = itemViewInfo.getCenter().x;
			float offsetY_old_center = itemViewInfo.getCenter().y;

			imageItem.setDocWidth(docWidth);
			imageItem.setDocHeight(docHeight);
            imageItem.applyLayout(itemViewInfo.getPoints(), baseWidth, baseHeight, docWidth, docHeight);

			RectF curRect = itemViewInfo.getBounds();

			float offsetX_new_center = itemViewInfo.getCenter().x;
			float offsetY_new_center = itemViewInfo.getCenter().y;
			float expectedNewScale = imageItem.getBaseScale();

			LogUtils.log("ItemAdjustRatioHelper", "scaleXY=" + imageItem.computeScale(preRect, curRect) 
					+ "baseScale=" + (expectedNewScale / expectedOldScale));
			// 重置DisplayRect
			imageItem.scale(expectedNewScale / expectedOldScale, 
					offsetX_old_center, 
					offsetY_old_center);
			imageItem.translate(offsetX_new_center - offsetX_old_center, 
					offsetY_new_center - offsetY_old_center);
		}
		return true;
	}

	/**
	 * Keeps each text's centre at the same relative position and scales it by the ratio of the
	 * shorter sides. Example: the old layout is 1000x800, the new one is 500x600, and the centre
	 * is at (400,200). The offsets are 400*(0.5-1) = -200 and 200*(0.75-1) = -50, so the centre
	 * lands at (200,150). The scale is min(500,600)/min(1000,800) = 0.625, applied about that new
	 * centre.
	 */
	private static boolean translateAndScaleTexts(int docWidth, int docHeight) {
		List<GraphicsItem> textItems = GraphicsManager.getTextItems();
		if (textItems == null || textItems.size() <= 0) {
			LogUtils.log("ItemAdjustRatioHelper", "translateAndScaleTextItems failed: textItems.size() <= 0");
			return false;
		}

		for (GraphicsItem textItem : textItems) {
			// The cast requires every entry from getTextItems to be a TextItem; any other type
			// throws ClassCastException.
			TextItem textitem = (TextItem)textItem;

			// Read before setLayoutWidth/Height, so the centre and sizes below describe the old
			// layout.
			RectF oldDocRect = textitem.getDisplayRect();

			float oldWidth = textitem.getLayoutWidth();
			float oldHeight = textitem.getLayoutHeight();
			float displayMidX = oldDocRect.centerX();
			float displayMidY = oldDocRect.centerY();
			float scale = Math.min(docWidth, docHeight) / Math.min(oldWidth, oldHeight);

			textitem.setLayoutWidth(docWidth);
			textitem.setLayoutHeight(docHeight);

			LogUtils.log("ItemAdjustRatioHelper", "previousDisplayRect=" + oldDocRect);
			
			float offsetX = displayMidX * (docWidth / oldWidth - 1);
			float offsetY = displayMidY * (docHeight / oldHeight - 1);
			textitem.translate(offsetX, offsetY);
			// Re-read after translate so that scaling pivots on the moved centre rather than the
			// old one.
			RectF curDocRect = textitem.getDisplayRect();
			textitem.scale(scale, curDocRect.centerX(), curDocRect.centerY());

			// Only texts that report needing it are laid out again after the scale.
			if (textitem.needsRelayout()) {
				textitem.relayout();
			}
		}
		return true;
	}

	/**
	 * Uses the same offset and shorter-side scale formula as the text pass, with no relayout step;
	 * returns false when there are no stickers.
	 */
	private static boolean translateAndScaleStickers(int docWidth, int docHeight) {
		List<GraphicsItem> stickerItems = GraphicsManager.getEmojiItems();
		if (stickerItems == null || stickerItems.size() <= 0) {
			LogUtils.log("ItemAdjustRatioHelper", "translateAndScaleStickerItems failed: stickerItems.size() <= 0");
			return false;
		}

		for (GraphicsItem stickerItem : stickerItems) {
			
			EmojiItem sticker = (EmojiItem)stickerItem;

			RectF oldDocRect = sticker.getDisplayRect();

			float oldWidth = sticker.getLayoutWidth();
			float oldHeight = sticker.getLayoutHeight();
			float displayMidX = oldDocRect.centerX();
			float displayMidY = oldDocRect.centerY();
			float scale = Math.min(docWidth, docHeight) / Math.min(oldWidth, oldHeight);

			sticker.setLayoutWidth(docWidth);
			sticker.setLayoutHeight(docHeight);

			float offsetX = displayMidX * (docWidth / oldWidth - 1);
			float offsetY = displayMidY * (docHeight / oldHeight - 1);
			sticker.translate(offsetX, offsetY);
			
			RectF curDocRect = sticker.getDisplayRect();

			sticker.scale(scale, curDocRect.centerX(), curDocRect.centerY());
		}
		return true;
	}

	/**
	 * Returns false when the doodle item is missing, is not a doodle, or has no content; its old
	 * centre and size are read before setLayoutWidth/Height overwrite them.
	 */
	private static boolean translateAndScaleDoodle(int docWidth, int docHeight) {
		DoodleItem doodleItem = GraphicsManager.getDoodleItem();

		if (!GraphicsManager.isDoodleItem(doodleItem) || !doodleItem.hasContent()) {
			LogUtils.log("ItemAdjustRatioHelper", "translateAndScaleDoodleItem failed: DoodleItem == null");
			return false;
		}

		RectF oldDocRect = doodleItem.getDisplayRect();

        float oldWidth = doodleItem.getLayoutWidth();
        float oldHeight = doodleItem.getLayoutHeight();
		float displayMidX = oldDocRect.centerX();
		float displayMidY = oldDocRect.centerY();
        float offsetX = displayMidX * (docWidth / oldWidth - 1);
        float offsetY = displayMidY * (docHeight / oldHeight - 1);
		float scale = Math.min(docWidth, docHeight) / Math.min(oldWidth, oldHeight);

		LogUtils.log("ItemAdjustRatioHelper", 
				"translateAndScaleDoodleItem offsetX = "
				+ offsetX
				+ ",offsetY = "
				+ offsetY
				+ ",scale = "
				+ scale);

		doodleItem.setLayoutWidth(docWidth);
		doodleItem.setLayoutHeight(docHeight);
		doodleItem.translate(offsetX, offsetY);
		RectF curDocRect = doodleItem.getDisplayRect();
		doodleItem.translateAndScale(offsetX, offsetY,
						scale,
						scale, 
						curDocRect.centerX(), 
						curDocRect.centerY());
		return true;
	}

	/**
	 * Scans all items and adjusts only EffectTextureItem instances, using the same formula as the
	 * text pass; returns true even when none are found.
	 */
	private static boolean translateAndScaleShapes(int docWidth, int docHeight) {
		for (GraphicsItem shape : GraphicsManager.getItems()) {
			if (shape instanceof EffectTextureItem) {
				
				EffectTextureItem texture = (EffectTextureItem) shape;

				RectF oldDocRect = texture.getDisplayRect();

				float oldWidth = texture.getLayoutWidth();
				float oldHeight = texture.getLayoutHeight();
				float displayMidX = oldDocRect.centerX();
				float displayMidY = oldDocRect.centerY();
				float offsetX = displayMidX * (docWidth / oldWidth - 1);
				float offsetY = displayMidY * (docHeight / oldHeight - 1);
				float scale = Math.min(docWidth, docHeight) / Math.min(oldWidth, oldHeight);

				texture.setLayoutWidth(docWidth);
				texture.setLayoutHeight(docHeight);
				texture.translate(offsetX, offsetY);
				RectF curDocRect = texture.getDisplayRect();
				texture.scale(scale, curDocRect.centerX(), curDocRect.centerY());
			}
		}
		return true;
	}
}
