/*
 * Draws and exports the collage background in one of several modes held in backgroundMode: a flat
 * color (1 or 4), a blurred picture (2), a gradient drawable (8) or a tiled pattern bitmap (16).
 * Settings come from AppPreferences in the constructor or loadState, and from stateBundle in
 * restoreState. refreshBackground prepares the bitmaps for the current mode (pattern tile counts,
 * or blurred copies via updateBlurBg). draw paints the background on screen, and renderTo paints
 * it at export size and then recycles the bitmaps it used. The blurred picture comes either from a
 * custom file URI or from a GridImageItem source, and setting one clears the other.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.baseutils.utils.StopWatch;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.background.GradientBackground;
import com.jalralin.collagemaker.model.background.PatternHandler;
import com.jalralin.collagemaker.photoproc.layout.DrawableUtils;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.ShareUtils;

import java.security.InvalidParameterException;

public class BackgroundItem extends BaseItem {
	
	/**
	 * Image whose pictures are blurred in mode 2; setBlurBgUri clears it when a custom URI is
	 * given, and setSource clears that URI.
	 */
	private GridImageItem source;
	// Rotation of the source picture, applied to its blurred copy
	protected float sourceAngle;
	/**
	 * Mode code: 1 and 4 are color, 2 is blurred image, 8 is gradient, 16 is pattern package; the
	 * is...Mode checks below compare against exactly these values.
	 */
	protected int backgroundMode = 2;
	protected Uri patternUri;
	protected int gradientPosition;
	protected Drawable backgroundDrawable;
	protected int activeType; //pattern type, 1:cloud
	protected boolean lockForCloud; // is lock for cloud
	protected String packageName = ""; // pattern package name
	
	@Override
	public final void setBlurEnabled(boolean isEnabled){}
	
	@Override
	public final void setBlurLevel(int blurLevel) {
		this.blurLevel = blurLevel;
	}
	
	/**
	 * Also stores the URI in AppPreferences, where the constructor and loadState read it back.
	 */
	public final void setPatternUri(Uri uri){
		this.patternUri = uri;
		AppPreferences.setBgPatternUri(context, patternUri, GraphicsManager.isBackgroundMode());
	}
	
	public final Uri getPatternUri(){
		return this.patternUri;
	}
	
	/**
	 * fromState is passed unchanged to AppPreferences, the same flag loadState uses when it reads
	 * the mode back.
	 */
	public final void setBackgroundMode(int mode, boolean fromState)	{
		this.backgroundMode = mode;
		AppPreferences.setBackgroundMode(context, backgroundMode, fromState);
	}
	
	public final int getBackgroundMode() {
		return backgroundMode;
	}
	
	public final void setGradientPosition(int position){
		this.gradientPosition = position;
	}
	
	public final int getGradientPosition(){
		return gradientPosition;
	}
	
	public final void setBackgroundDrawable(Drawable drawable){
		this.backgroundDrawable = drawable;
	}

	public BackgroundItem() {
		backgroundMode = AppPreferences.getBackgroundMode(context, false);
		backgroundColor = AppPreferences.getImageBgColor(context, false);
		patternUri = AppPreferences.getBgPatternUri(context, false);
		// The blurred-image mode needs a blur level, and -1 means none is set, so the level
		// becomes 2 and that value is stored.
		if(backgroundMode == 2 && blurLevel == -1){
			blurLevel = 2;
			AppPreferences.setImageBgBlurLevel(context, blurLevel);
		}
		if(backgroundMode == 8) {
			gradientPosition =  AppPreferences.getPatternGradientPosition(context);
			GradientBackground model = PatternHandler.getGradient(gradientPosition);
			// For an unknown gradient position the constructor stops here, leaving
			// backgroundDrawable null, so drawGradient paints nothing.
			if (model == null) {
				LogUtils.log("BackgroundItem", "initDrawable failed: model == null");
				return;
			}
			backgroundDrawable = DrawableUtils.createGradientDrawable(model.getOrientation(), model.getColors());
		}
	}
	
	public final void loadState(boolean fromState){
		int bgrMode = AppPreferences.getBackgroundModeBeforeFrame(context);
		// When restoring and a mode was saved before a frame was applied (not -1), only that mode
		// and its color come back, and the pattern URI and gradient are left as they are.
		if(fromState && bgrMode != -1 ) {
			backgroundMode = bgrMode;
			backgroundColor = AppPreferences.getBackgroundColorBeforeFrame(context);
		}
		else {
			backgroundMode = AppPreferences.getBackgroundMode(context, fromState);
			backgroundColor = AppPreferences.getImageBgColor(context, fromState);
			patternUri = AppPreferences.getBgPatternUri(context, fromState);
			if(backgroundMode == 2 && blurLevel == -1){
				blurLevel = 2;
				AppPreferences.setImageBgBlurLevel(context, blurLevel);
			}
			// Mode 4 is a color mode fixed to white, which overrides any stored color.
			if(backgroundMode == 4){
				backgroundColor = Color.WHITE;
			}
			if(backgroundMode == 8) {
				GradientBackground model = PatternHandler.getGradient(AppPreferences.getPatternGradientPosition(context));
				if (model == null) {
					LogUtils.log("BackgroundItem", "initDrawable failed: model == null");
					return;
				}
				backgroundDrawable = DrawableUtils.createGradientDrawable(model.getOrientation(), model.getColors());
			}
			if(backgroundMode == 16){
				packageName = AppPreferences.getBackgroundId(context, fromState);
				activeType = AppPreferences.getBackgroundActiveType(context, fromState);
				// Only cloud patterns (activeType 1) read a lock flag, keyed by the package name.
				if(activeType == 1) {//cloud
					lockForCloud = AppPreferences.isFlagEnabled(context, packageName);
				}
			}
		}
	}
	
	/**
	 * A null source is ignored. A real one drops any custom blur URI, so updateBlurBg takes the
	 * source branch.
	 */
	public final void setSource(GridImageItem source) {
		if (source != null) {
			this.source = source;
			blurBgUri = null;
		}
	}

	public final GridImageItem getSource() {
		return source;
	}
	
	@Override
	public final void setBlurBgUri(Uri uri) {
		this.blurBgUri = uri;
		if (blurBgUri != null) {
			source = null;
		}
	}
	
	public final boolean isPackageMode() {
		return backgroundMode == 16;
	}
	
	private boolean isGradientMode(){
		return backgroundMode == 8;
	}
	
	protected final boolean isColorMode() {
		return (backgroundMode == 1
				|| backgroundMode == 4);
	}
	
	public final boolean isImageMode() {
		return backgroundMode == 2;
	}
	
	protected final boolean hasCustomBlurUri() {
		return getBlurBgUri() != null;
	}

	private Bitmap patternBitmap;
	/**
	 * Tile counts are set by refreshBackground and stay zero until then, so drawPattern draws no
	 * tiles before the first refresh.
	 */
	private int tileCols = 0, tileRows = 0;
	
	public final void refreshBackground() {
		if (isPackageMode()) {
			loadPatternBitmap();
			if(BitmapUtils.isBitmapValid(patternBitmap)){
				// number of tiles needed to cover the item, rounded up
				int w = viewWidth;
				int h = viewHeight;
				int width = patternBitmap.getWidth();
				int height = patternBitmap.getHeight();
				// Example: viewWidth 1000 and pattern width 300 leave a remainder of 100, so
				// tileCols is 1000/300 + 1 = 4.
				tileCols = w % width != 0 ? w / width + 1 : w / width;
				tileRows = h % height != 0 ? h / height + 1 : h / height;
			}
			
		} else {
			// Non-pattern modes rebuild the blurred bitmaps and the color bitmap, even when the
			// mode is color or gradient.
			updateBlurBg();
			
			getColorBitmap(backgroundColor);
		}
	}
	
	private void loadPatternBitmap(){
			// Patterns bundled as app resources are looked up as a resource id by their file name.
			// Any other URI string is decoded as a file path.
			if(patternUri.toString().startsWith("android.resource://" + ShareUtils.getAppPackageName())){
				BitmapUtils.recycleBitmap(patternBitmap);
				String fileName = PathUtils.getFileName(patternUri.toString());
				int resId = DimensionUtils.getResourceId(context, fileName);
				LogUtils.log("BackgroundItem", "resId = "+resId);
				patternBitmap = BitmapUtils.decodeResource(context.getResources(), resId);
			}else{
				LogUtils.log("BackgroundItem", "mPatternUri = "+patternUri);
				patternBitmap = BitmapUtils.decodeBitmapFile(patternUri.toString());
			}
		
	}
	
	@Override
	protected final void updateBlurBg() {
		// The custom URI is used only if its file still exists. Otherwise the source branch runs,
		// and if neither applies the existing bitmaps are kept.
		if (hasCustomBlurUri() && FileUtils.fileExists(getBlurBgUri().getPath())) {
			Uri uri = getBlurBgUri();
			Bitmap bitmap;
			if (uri != null) {
				blurBgRotation = BitmapUtils.getExifDegree(context, uri);
				StopWatch.getInstance();
				StopWatch.logElapsedTime("get exifDegree");
				 BitmapFactory.Options options = new BitmapFactory.Options();
		            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
		            // These sizes pick the sample size and are later reused by loadBitmaps.
		            options.inJustDecodeBounds = true;
		            BitmapUtils.decodeBounds(context, uri, options);
		            blurBgOrgHeight = options.outHeight;
		            blurBgOrgWidth = options.outWidth;
		            LogUtils.log("BackgroundItem", "blurBgOrgImageHeight=" + blurBgOrgHeight + ", blurBgOrgImageWidth=" + blurBgOrgWidth);
		            if (blurBgOrgHeight >= 0 && blurBgOrgWidth >= 0) {
		                options.inSampleSize = BitmapUtils.calcSampleSize(viewWidth, viewHeight, blurBgOrgWidth, blurBgOrgHeight);
		                // This must be reset, or the second decode would also return no pixels.
		                options.inJustDecodeBounds = false;
		                Bitmap org = BitmapUtils.decodeBitmap(context, uri, options, 2);
		                if (org == null) {
		                    // If decoding fails, the blur falls back to this item's own source
		                    // bitmap from bitmapHolder.
		                    bitmap = createBlurBitmap(bitmapHolder.getSourceBitmap());
		                } else {
		                    float scale;
		                    Matrix matrix = new Matrix();
		                    if (blurBgRotation != 0) {
		                        matrix.postRotate(blurBgRotation, 0f, 0f);
		                    }
		                    scale = GraphicsManager.getDefaultSize(context, GraphicsManager.isBackgroundMode());
		                    blurBgBitmap = BitmapUtils.rotateAndCropBitmap(org, blurLevel, blurBgRotation, matrix, scale);
		                    bitmap = blurBgBitmap;
		                }
		            } else {
		                bitmap = createBlurBitmap(bitmapHolder.getSourceBitmap());
		            }
			}else{
				bitmap = createBlurBitmap(bitmapHolder.getSourceBitmap());
			}
			blurBgBitmap = bitmap;
		} else if (source != null && BitmapUtils.isBitmapValid(source.getOrgBitmap())) {
			sourceAngle = source.getSourceAngle();
			
			if (GraphicsManager.hasSourceMatrix(source)) {
				mBgMatrix.setValues(source.getMatrixValues());
			}
			
			// The old bitmaps are recycled before both blurred copies are replaced. blurredBitmap
			// comes from the holder's source bitmap and blurBgBitmap from the original bitmap.
			BitmapUtils.recycleBitmap(blurredBitmap);
			BitmapUtils.recycleBitmap(blurBgBitmap);
			blurredBitmap = createBlurBitmap(source.bitmapHolder.getSourceBitmap());
			blurBgBitmap = createBlurBitmap(source.getOrgBitmap());
		}
	}

	@Override
	public final void renderTo(Bitmap bitmap) {
		ReportUtils.appendReportLog("BackgroundItem/Save");
		 Canvas canvas = new Canvas(bitmap);
	     // Export needs filteredBitmap as the fallback source for the blurred image, so a missing
	     // one aborts the render with an exception.
	     if (!BitmapUtils.isBitmapValid(filteredBitmap)) {
	         throw new InvalidParameterException("FilteredBitmap is not valid");
	     }
	     
	     int targetSize = getSampleTarget(bitmap.getWidth(), bitmap.getHeight());
	     Paint paint = new Paint();
	     paint.setAntiAlias(true);
	     paint.setFilterBitmap(true);
	     Matrix m1 = new Matrix();
	     m1.preScale((float)width / (float)filteredBitmap.getWidth(), (float)height / (float)filteredBitmap.getHeight(), 0.0f, 0.0f);
	     float f = (float)targetSize / viewWidth;
	     m1.postScale(f, f, 0.0f, 0.0f);
	     fitMatrixToBounds(m1, bitmap.getWidth(), bitmap.getHeight());
	     
	     // Position mode 7 leaves the output transparent and returns before the recycle calls at
	     // the end.
	     if(positionMode == 7){
	    	 canvas.drawColor(Color.TRANSPARENT);
	    	 return;
	     }
	     
	     if (isColorMode()) {
	    	 canvas.drawColor(backgroundColor);
	     }
	     
	     if (isImageMode()) {
                // If the blurred bitmap was already recycled, it is rebuilt: from previewBitmap
                // with the file's EXIF rotation when a custom URI exists, otherwise from
                // filteredBitmap using the source's matrix and angle.
                if (!BitmapUtils.isBitmapValid(blurBgBitmap)) {
                    Matrix m = new Matrix();
                    if (blurBgRotation != 0 && getBlurBgUri() != null) {
                        m.postRotate(blurBgRotation, 0f, 0f);
                    }
                    float scale = GraphicsManager.getDefaultSize(context, GraphicsManager.isBackgroundMode());
                    if (BitmapUtils.isBitmapValid(previewBitmap)) {
                        blurBgBitmap = BitmapUtils.rotateAndCropBitmap(previewBitmap, blurLevel, blurBgRotation, m, scale);
                    } else {
                        m.reset();
                        m.set(mBgMatrix);
                        blurBgBitmap = BitmapUtils.rotateAndCropBitmap(filteredBitmap, blurLevel, (int) sourceAngle, m, scale);
                    }
                }

	    	 if (BitmapUtils.isBitmapValid(blurBgBitmap)) {
	    		 Rect rectSrc = new Rect(0, 0, blurBgBitmap.getWidth(), blurBgBitmap.getHeight());
	    		 // The blurred image is stretched to fill the whole output, whatever its aspect
	    		 // ratio.
	    		 RectF rectDst = new RectF(0.0f, 0.0f, (float)canvas.getWidth(), (float)canvas.getHeight());
	    		 canvas.drawBitmap(blurBgBitmap, rectSrc, rectDst, paint);
	    	 }
	     }

	     if (isPackageMode()) {
	    	 Matrix m = new Matrix();
	    	 
	    	 // Tiles are laid out in view coordinates, so the canvas is scaled to the export size.
	    	 // Example: a 2000-wide output for a 1000-wide view gives f_x = 2.0, which doubles
	    	 // every tile.
	    	 float f_x = (1.0f * canvas.getWidth()) / (1.0f * viewWidth);
	    	 float f_y = (1.0f * canvas.getHeight()) / (1.0f * viewHeight);
 
	    	 m.postScale(f_x, f_y, 0, 0);
	    	 
	    	 canvas.save();
	    	 canvas.concat(m);
	    	 drawPattern(canvas);
	    	 canvas.restore();
	     }
	     if(isGradientMode()){
	    	 drawGradient(canvas);
	     }
	     
	     // These bitmaps are recycled after every export, so draw or a later render depends on
	     // updateBlurBg or loadBitmaps to recreate them.
	     BitmapUtils.recycleBitmap(filteredBitmap);
         BitmapUtils.recycleBitmap(previewBitmap);
         BitmapUtils.recycleBitmap(blurBgBitmap);
	}

	@Override
	public final void draw(Canvas canvas) {
		// The class-wide lock serializes drawing across all instances.
		synchronized (BackgroundItem.class) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			if (isColorMode()) 				//Color Mode
				canvas.drawColor(backgroundColor);    //Fill the bitmap with the bg color
			if (isImageMode()) {
				// The alternate view shows the blur of the holder's source bitmap, but a custom
				// URI always uses blurBgBitmap.
				Bitmap bitmap = (!showAlternate || hasCustomBlurUri()) ? blurBgBitmap : blurredBitmap;
				if (BitmapUtils.isBitmapValid(bitmap))
					super.drawBlurBitmap(bitmap, canvas, paint);
			}
			if (isPackageMode()) 
				drawPattern(canvas);
			if (isGradientMode())
				drawGradient(canvas);
		}
	}
	private void drawGradient(Canvas canvas) {
		if(backgroundDrawable != null){
			backgroundDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			backgroundDrawable.draw(canvas);
		}
		
	}

	private void drawPattern(Canvas canvas) {

		// If the pattern was recycled or never loaded, it is reloaded here. The tile counts are
		// still the ones from the last refreshBackground.
		if(!BitmapUtils.isBitmapValid(patternBitmap)){
			loadPatternBitmap();
		}
		
		if(BitmapUtils.isBitmapValid(patternBitmap)){
			// Matching densities keeps drawBitmap from rescaling tiles, so each one sits exactly
			// one bitmap width or height from its neighbor.
			patternBitmap.setDensity(canvas.getDensity());
			for(int row = 0; row < tileRows; row++){
				for(int col = 0; col < tileCols; col++){
					float flipX = col * (float)patternBitmap.getWidth();
					float flipY = row * (float)patternBitmap.getHeight();
					canvas.drawBitmap(patternBitmap, flipX, flipY, null);
				}
			}
		}
	}

	@Override
	protected final void drawBlurBitmap(Bitmap bitmap, Canvas canvas, Paint paint) {
			super.drawBlurBitmap(bitmap, canvas, paint);
	}

	@Override
	protected final void refreshMask() {
		// With a mask shape and no blur level, the background color is applied again through
		// setBackgroundColor.
		if (maskShapeEnabled && blurLevel == -1) {
			setBackgroundColor(backgroundColor);
		}
	}
	@Override
	public final int loadBitmaps(int width, int height) {
		// The color bitmap is rebuilt before the base class loads its bitmaps.
		getColorBitmap(getBackgroundColor());
		
		int result = super.loadBitmaps(width,height);
		
		if(isImageMode()){
			if (getBlurBgUri() != null) {
	            int targetSize = getSampleTarget(width, height);
	            BitmapFactory.Options opt = new BitmapFactory.Options();
	            previewBitmap = null;
	            // A blur level of -1 gives no preview. Level 0 decodes near full output size, and
	            // a blurred preview is capped at 320, for example min(320, 1080) = 320. Both use
	            // the original size recorded by updateBlurBg.
	            if (blurLevel != -1) {
	                if (blurLevel != 0) {
	                    targetSize = Math.min(320, targetSize);
	                    opt.inSampleSize = BitmapUtils.calcSampleSize(targetSize, targetSize, blurBgOrgWidth, blurBgOrgHeight);
	                }else {
	                    opt.inSampleSize = BitmapUtils.calcSampleSize(width, height, blurBgOrgWidth, blurBgOrgHeight);
	                }
	                previewBitmap = BitmapUtils.decodeBitmap(context, getBlurBgUri(), opt, 2);
	            }
	        }else if(source != null) {
	        	// Without a custom URI, the source loads at the same size, and its filtered bitmap
	        	// is blurred into blurBgBitmap.
	        	source.loadBitmaps(width, height);
	        	if(BitmapUtils.isBitmapValid(source.getFilteredBitmap()))
	        		blurBgBitmap = createBlurBitmap(source.getFilteredBitmap());
	        }
		}
		
		return result;
	}

	@Override
	public final void saveState() {
		super.saveState();
		
		if (blurBgUri != null) {
			stateBundle.putString("mCustomBlurBgUri", blurBgUri.toString());
		} else {
			stateBundle.remove("mCustomBlurBgUri");
		}
		stateBundle.putInt("mBackgroundMode", backgroundMode);
		stateBundle.putString("mPackageName", packageName);
		stateBundle.putInt("mActiveType", activeType);
		stateBundle.putBoolean("mLockForCloud", lockForCloud);
		// patternUri must be non-null here. It comes from preferences, setPatternUri or
		// restoreState.
		stateBundle.putString("mPatternUri", patternUri.toString());
		stateBundle.putInt("mGradientPosition", gradientPosition);
	}

	@Override
	public final void restoreState() {
		super.restoreState();
		final String uri = stateBundle.getString("mCustomBlurBgUri");
        if (!TextUtils.isEmpty(uri)) {
            blurBgUri = Uri.parse(uri);
        } else {
            blurBgUri = null;
        }
        // With no saved mode, the default is 2 (image) if GraphicsManager.shouldUseDefault(), else 4
        // (white).
        backgroundMode = stateBundle.getInt("mBackgroundMode",
				GraphicsManager.isBackgroundMode() ? 2 : 4);
        packageName = stateBundle.getString("mPackageName");
        activeType = stateBundle.getInt("mActiveType");
        lockForCloud = stateBundle.getBoolean("mLockForCloud");
        stateBundle.putInt("mActiveType", activeType);
        stateBundle.putBoolean("mLockForCloud", lockForCloud);
        String patternuri = stateBundle.getString("mPatternUri");
        patternUri = TextUtils.isEmpty(patternuri) ? AppPreferences.getBgPatternUri(context, GraphicsManager.isBackgroundMode()) 
        				: Uri.parse(patternuri);
        // The gradient drawable is rebuilt only in gradient mode and only when the saved position
        // differs from the current one, which avoids recreating an identical drawable.
        int pos = stateBundle.getInt("mGradientPosition", -1);
        if(isGradientMode() && pos != -1 && gradientPosition != pos ) {
        	GradientBackground model = PatternHandler.getGradient(pos);
			if (model != null) {
				backgroundDrawable = DrawableUtils.createGradientDrawable(model.getOrientation(), model.getColors());
			}
        }
        // The position is stored even when it is -1 (none saved) or when no gradient model matched
        // it.
        gradientPosition = pos;
	}


	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packagename) {
		this.packageName = packagename;
	}

	public final void setActiveType(int activetype) {
		this.activeType = activetype;
	}

	public final boolean isLockForCloud() {
		return lockForCloud;
	}

	public final void setLockForCloud(boolean lockforcloud) {
		this.lockForCloud = lockforcloud;
	}
}
