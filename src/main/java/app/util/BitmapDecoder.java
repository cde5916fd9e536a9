/*
 * Decodes only the image bounds first. It then decodes with a power-of-two sample size that keeps
 * the image at least width pixels wide, and finally scales it to exactly width.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picture file scaled to about a given width. */
public class BitmapDecoder {
    public BitmapDecoder(Context context) {
    }

    /** The picture at path scaled to width (keeping its aspect), or null when it can't be read. */
    public Bitmap decode(String path, int width) {
        if (path == null || width <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the file is not a decodable image, outWidth is left at -1 or 0 and null is
        // returned.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: a 4000 px image with width 1000 goes to sample size 2 (4000/4 = 1000 ≥ 1000),
        // then 4 (4000/8 = 500 < 1000 stops the loop), so the decode is 1000 px wide.
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        // The height keeps the decoded aspect and is at least 1 px; for example, 640x480 at width
        // 1080 gives 810.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
