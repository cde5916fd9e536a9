package b.a.a.b.b;

/** Stand-in (stubs/): the renderer's fit view settings (EZFilter under obfuscated names). */
public class b_2 {
    /** How the picture fills its view. */
    public enum a_2 { CENTER_CROP, FIT_CENTER }
}
