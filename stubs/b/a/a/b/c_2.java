package b.a.a.b;

/**
 * Stand-in (stubs/): one effect of the renderer (EZFilter under obfuscated names). It only keeps its
 * name and strength; nothing is drawn.
 */
public class c_2 extends d_2 {
    /** Shared touch flag of the effects: 1 while touch mode waits for a finger, 0 while one is down. */
    public static int H;

    public final String name;
    public float strength = 0.5f;

    public c_2(String name) {
        this.name = name;
    }

    /** Sets the strength, 0..1. */
    public void a(float strength) {
        this.strength = strength;
    }
}
