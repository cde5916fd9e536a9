package b.a.a.b;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.List;

import b.a.a.e.a.k;
import b.a.a.h.f;

/**
 * Stand-in (stubs/): a built render pipeline (EZFilter under obfuscated names): its input, its effects
 * and its recorder. No GL here: a captured frame is made from the input itself.
 */
public class g {

    /** Receives a captured frame, or null when there is none. */
    public interface a_2 {
        void a(Bitmap frame);
    }

    private final f input = new f();
    private final List<d_2> filters;
    private final Bitmap picture;
    private final String video;
    private final int width;
    private final int height;

    public g(List<d_2> filters, Bitmap picture, String video, int width, int height) {
        this.filters = filters;
        this.picture = picture;
        this.video = video;
        this.width = width;
        this.height = height;
    }

    /** Adds an effect ahead of the recorder. */
    public void a(c_2 effect) {
        int at = filters.size();
        while (at > 0 && filters.get(at - 1) instanceof k) at--;
        filters.add(at, effect);
    }

    /** Removes an effect. */
    public void b(c_2 effect) {
        filters.remove(effect);
    }

    /** The members: effects, then the recorder. */
    public List<d_2> g() {
        return filters;
    }

    /** Captures a frame: the picture, a frame of the video, or a camera frame of the preview size. */
    public void a(a_2 callback, boolean unused) {
        // None of the effects in filters touches the captured frame, and the boolean argument is
        // ignored, unlike a capture of what the renderer has drawn.
        Bitmap frame = null;
        if (picture != null) {
            frame = picture.copy(Bitmap.Config.ARGB_8888, false);
        } else if (video != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(video);
                frame = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else if (width > 0 && height > 0) {
            // A camera input gives a blank, fully transparent bitmap of the preview size, not a
            // picture taken from the camera.
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        callback.a(frame);
    }

    /** The input, which pauses and resumes. */
    public f j() {
        return input;
    }
}
