// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.io.InputStream;

public class CanvasWrapper {
    /** A bitmap read from a folder or from the assets. */
    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        /** Reads the image, taking every sampleSize-th pixel. */
        public void InitializeSample(String dir, String fileName, int sampleSize) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, sampleSize);
            try (InputStream in = File.openInput(dir, fileName)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                if (bitmap == null) {
                    throw new IOException("Error loading bitmap: " + fileName);
                }
                setObject(bitmap);
            }
        }
    }
}
