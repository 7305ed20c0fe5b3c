/*
 * Checks BitmapUtils on bitmaps made in the test: the two power-of-two sample-size rules, decoding
 * a file Uri at the size those rules give, failing decodes that return null, and the turn, crop
 * and blur of a background. jpeg writes a solid green JPEG into the cache directory and returns
 * its file Uri for the decode test.
 */
package com.jalralin.collagemaker.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * Solid green at quality 90; only the width and height matter to the tests.
     */
    static Uri jpeg(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void sampleSizeArithmetic() {
        // at least the requested size (BaseItem, BackgroundItem)
        assertEquals(4, BitmapUtils.calcSampleSize(500, 500, 4000, 3000));
        assertEquals(4, BitmapUtils.calcSampleSize(1000, 750, 4000, 3000));
        assertEquals(2, BitmapUtils.calcSampleSize(1001, 750, 4000, 3000));
        assertEquals(1, BitmapUtils.calcSampleSize(0, 0, 4000, 3000));
        // within the requested size (preview texture limit)
        assertEquals(2, BitmapUtils.calcFitSampleSize(2048, 2048, 4000, 3000));
        assertEquals(2, BitmapUtils.calcFitSampleSize(2000, 1500, 4000, 3000));
        assertEquals(4, BitmapUtils.calcFitSampleSize(1024, 1024, 4000, 3000));
        assertEquals(1, BitmapUtils.calcFitSampleSize(4000, 3000, 4000, 3000));
    }

    @Test
    public void decodesAtTheSampleSizeTheRulesGive() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = jpeg("sample.jpg", 800, 600);
        // 800x600 fitted into 300x300: 2 gives 400x300, too wide, so 4 gives 200x150.
        Bitmap fit = BitmapUtils.decodeScaledBitmap(context, 300, 300, uri);
        assertEquals(200, fit.getWidth());
        assertEquals(150, fit.getHeight());
        // At least 300x300: 2 gives 400x300, and 4 would give 200, too small.
        Bitmap least = BitmapUtils.decodeBitmap(context, 300, 300, uri, Bitmap.Config.RGB_565);
        assertEquals(400, least.getWidth());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        // The passed factor of 2 multiplies the options' sample size of 2 to 4, which is written
        // back into options: 800/4 = 200.
        Bitmap factor = BitmapUtils.decodeBitmap(context, uri, options, 2);
        assertEquals(200, factor.getWidth());
        assertEquals(4, options.inSampleSize);
        // not a picture, or no file at all
        File text = new File(context.getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        // Bytes that do not decode and a missing file both give null, not an exception.
        assertNull(BitmapUtils.decodeScaledBitmap(context, 300, 300, Uri.fromFile(text)));
        assertNull(BitmapUtils.decodeScaledBitmap(context, 300, 300, Uri.fromFile(new File(text + ".gone"))));
    }

    @Test
    public void blurredBackgroundIsReducedTurnedCroppedToTheRatioAndBlurred() {
        // left half red, right half blue
        Bitmap source = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        for (int x = 500; x < 1000; x++) {
            for (int y = 0; y < 500; y++) {
                source.setPixel(x, y, Color.BLUE);
            }
        }
        Matrix turn = new Matrix();
        turn.setRotate(90);
        turn.postScale(3, 3);
        // The source stays usable after the call; the result is a new bitmap.
        Bitmap background = BitmapUtils.rotateAndCropBitmap(source, 2, 90, turn, 1f);
        // longest side 320, turned upright (160x320), then a centred square
        assertEquals(160, background.getWidth());
        assertEquals(160, background.getHeight());
        assertFalse(source.isRecycled());
        // turned a quarter: red now on top, blue below, with a soft seam in between
        assertEquals(Color.RED, background.getPixel(80, 20));
        assertEquals(Color.BLUE, background.getPixel(80, 140));
        int seam = background.getPixel(80, 80);
        // Both channels above 30 at the centre row show that red and blue were mixed by the blur.
        assertTrue(Color.red(seam) > 30 && Color.blue(seam) > 30);
        // not blurred: kept up to 1024 px and no crop for a ratio <= 0
        Bitmap plain = BitmapUtils.rotateAndCropBitmap(source, 0, 0, null, 0f);
        assertEquals(1000, plain.getWidth());
        assertEquals(500, plain.getHeight());
    }
}
