/*
 * Launches the app once and saves what it draws as a PNG. The intent is ACTION_MAIN by default, or
 * an ACTION_SEND carrying the file as EXTRA_STREAM. If the editor ends up on top, drawing waits
 * until its video is prepared.
 */
package com.bs.videoeffects.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;

import app.camera.filter.CameraFilterFragment2;

/**
 * The README's start, not part of the suite: Robolectric launches MainActivity on a device with
 * cameras, the user grants the permissions, and the screen is drawn to target/screenshots/ as a PNG.
 * With -Dstart.media=PATH the picture or video at PATH is shared to the app instead.
 * Native graphics: linux x86_64 only (nativeruntime-dist-compat 1.0.19).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String media = System.getProperty("start.media", "");
        if (!media.isEmpty()) {
            File file = new File(media).getAbsoluteFile();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            intent = new Intent(Intent.ACTION_SEND)
                    .setType(type != null ? type : "video/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        MainActivity activity = Device.start(intent).get();
        if (Device.top(activity) instanceof CameraFilterFragment2) {
            CameraFilterFragment2 editor = Device.top(activity);
            // Polls at most 500 times, 10 ms apart (about 5 s), idling the looper each time so the
            // preparing work can post its result; after that it draws whatever is shown.
            for (int i = 0; i < 500 && editor.videoPreparing; i++) {
                Thread.sleep(10);
                Device.idle();
            }
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and decor.draw paints the whole window
        // into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        // The file name tells the two runs apart: camera_screen.png for a plain launch,
        // gallery_editor.png for shared media.
        File png = new File(dir, media.isEmpty() ? "camera_screen.png" : "gallery_editor.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
    }
}
