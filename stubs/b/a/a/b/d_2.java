package b.a.a.b;

/**
 * Stand-in (stubs/): a member of the renderer's pipeline (EZFilter, shipped under obfuscated names and
 * served by no registry). Effects and the recorder are members; there is no GL here.
 */
public class d_2 {
}
