package b.a.a.e.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import b.a.a.b.d_2;

/**
 * Stand-in (stubs/): the renderer's recorder (EZFilter under obfuscated names). No encoder here: at the
 * stop the output file is a copy of the input video, or, from a camera or a picture, a file with no
 * frames. The listener hears of the start and of the end on the main thread, after the call returns,
 * as from the real encoder's thread.
 */
public class k extends d_2 {

    /** Told when a recording has started ({@code a}) and when its file is finished ({@code b}). */
    public interface a_2 {
        void a();

        void b();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The input video that a recording copies, or null. */
    private final String source;
    public String path;
    public boolean audio;
    public int width;
    public int height;
    public a_2 listener;
    private boolean recording;

    public k(String path, boolean audio, String source) {
        this.path = path;
        this.audio = audio;
        this.source = source;
    }

    /** Sets the size of the recorded frames. */
    public void a(int width, int height) {
        // The size is stored but never used, so the output file is the same whatever size is set.
        this.width = width;
        this.height = height;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Records sound too. */
    public void a(boolean audio) {
        // Like the size, this flag never changes what is written.
        this.audio = audio;
    }

    /** Sets the output file. */
    public void a(String path) {
        this.path = path;
    }

    /** Starts recording; false when it already records or has no output file. */
    public boolean e() {
        if (recording || path == null) return false;
        recording = true;
        handler.post(() -> {
            if (listener != null) listener.a();
        });
        return true;
    }

    /** Whether it records. */
    public boolean c() {
        return recording;
    }

    /** Stops recording and writes the output file. */
    public void d() {
        if (!recording) return;
        recording = false;
        File out = new File(path);
        out.getParentFile().mkdirs();
        try {
            if (source != null) {
                Files.copy(new File(source).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                new FileOutputStream(out).close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.post(() -> {
            if (listener != null) listener.b();
        });
    }
}
