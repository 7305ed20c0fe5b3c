// Stand-in for the JNI pixel store of the GPUImage copy bundled with the app: the copies are kept
// in plain Java buffers, keyed by id.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class GPUImageNativeLibrary {

    private static final Map<Integer, ByteBuffer> buffers = new HashMap<>();
    private static int nextId = 0;

    public static synchronized int copyBitmapData(Bitmap bitmap, int byteCount) {
        ByteBuffer buffer = ByteBuffer.allocate(byteCount);
        bitmap.copyPixelsToBuffer(buffer);
        buffers.put(nextId, buffer);
        return nextId++;
    }

    public static synchronized void replaceBitmapData(Bitmap bitmap, int id, int byteCount) {
        ByteBuffer buffer = buffers.get(id);
        if (buffer != null) {
            buffer.rewind();
            bitmap.copyPixelsFromBuffer(buffer);
        }
    }

    public static synchronized void releaseBitmapData(int id) {
        buffers.remove(id);
    }
}
