package b.a.a;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import b.a.a.b.c_2;
import b.a.a.b.d_2;
import b.a.a.b.g;
import b.a.a.e.a.k;

/**
 * Stand-in (stubs/): the renderer's entry (EZFilter under obfuscated names, served by no registry):
 * an input (camera, picture or video file), its effects and a recorder, built onto a view. No GL here.
 */
public class b_2 {

    public static Builder a(Camera camera, Camera.Size size) {
        return new Builder(camera, null, null, size.width, size.height);
    }

    public static Builder a(Bitmap picture) {
        return new Builder(null, picture, null, picture.getWidth(), picture.getHeight());
    }

    /** A video file as the input. */
    public static Builder a(String video) {
        return new Builder(null, null, video, 0, 0);
    }

    public static class Builder {
        private final List<d_2> filters = new ArrayList<>();
        private final Camera camera;
        private final Bitmap picture;
        private final String video;
        private final int width;
        private final int height;

        Builder(Camera camera, Bitmap picture, String video, int width, int height) {
            this.camera = camera;
            this.picture = picture;
            this.video = video;
            this.width = width;
            this.height = height;
        }

        /** Adds an effect. */
        public Builder a(c_2 effect) {
            filters.add(effect);
            return this;
        }

        /** Adds a recorder writing to path, with sound when recordAudio. */
        public Builder a(String path, boolean recordVideo, boolean recordAudio) {
            // recordVideo is ignored, and the input video path is handed to the recorder so that
            // stopping copies that file.
            filters.add(new k(path, recordAudio, video));
            return this;
        }

        /** Builds onto the view; a camera starts its preview. */
        public g c(View view) {
            // The view is ignored: nothing is attached to it, and only a camera input gets
            // anything done here.
            if (camera != null) camera.startPreview();
            return new g(filters, picture, video, width, height);
        }
    }
}
