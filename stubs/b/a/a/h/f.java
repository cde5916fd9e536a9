package b.a.a.h;

/**
 * Stand-in (stubs/): the renderer's input (EZFilter under obfuscated names): a camera, a picture or a
 * playing video. It only remembers whether it plays.
 */
public class f {
    public boolean playing = true;

    /** Pauses. */
    public void J() {
        playing = false;
    }

    /** Resumes. */
    public void M() {
        playing = true;
    }
}
