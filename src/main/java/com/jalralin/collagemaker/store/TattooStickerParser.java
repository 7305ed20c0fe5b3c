/*
 * Reads a tattoo sticker JSON asset on an RxJava IO thread, parses it into a StoreTattooItem and
 * delivers the result to the callback on the Android main thread. The callback supplies the asset
 * path and receives the parsed item. Failures are only logged, so onParsed is not called when
 * reading or parsing fails.
 */
package com.jalralin.collagemaker.store;

import io.reactivex.ObservableOnSubscribe;

import android.content.Context;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.IoUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.store.model.StoreTattooItem;

import java.io.InputStream;

import org.json.JSONObject;

public final class TattooStickerParser {

    public static void parseTattooSticker(final Context context, final ParserCallback callback) {
        // A null context logs and returns without starting any work.
        if (context == null) {
            LogUtils.log("TattooStickerParser", "parserTattooSticker failed: context == null || callback == null");
            return;
        }
        // subscribeOn moves the asset read and parsing off the main thread, and observeOn brings
        // the parsed item back to it for the callback.
        io.reactivex.Observable.create((ObservableOnSubscribe<StoreTattooItem>) obj -> {
            // An IOException from opening or reading, or a JSONException from parsing, thrown
            // inside this lambda becomes onError and reaches the error logger.
            InputStream open = context.getAssets().open(callback.getAssetPath());
            String jsonStr = IoUtils.readStreamToString(open, "utf-8");
            // An empty asset is reported as an error; the onComplete that follows onError has no
            // effect in RxJava.
            if (TextUtils.isEmpty(jsonStr)) {
                obj.onError(new NullPointerException("parserTattooSticker failed: jsonstr is empty"));
                obj.onComplete();
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getInt throws if "type" is absent, so a file without it fails here before fromJson
            // runs.
            LogUtils.log("TattooStickerParser", "parserTattooSticker type:" + jsonObject.getInt("type"));
            StoreTattooItem storeItem = StoreTattooItem.fromJson(jsonObject);
            obj.onNext(storeItem);
            obj.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(s -> {
            LogUtils.log("TattooStickerParser", "parserTattooSticker success");
            if (callback != null && s != null) {
                callback.onParsed(s);
            }
        }, throwable -> LogUtils.e("TattooStickerParser", "parserTattooSticker failed:", throwable), () -> {
        });
    }

    /**
     * Implemented by the caller: getAssetPath runs on the IO thread and onParsed on the main
     * thread.
     */
    public interface ParserCallback {
        void onParsed(StoreTattooItem storeTattooItem);

        String getAssetPath();
    }
}
