package c.d.a.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Stand-in (stubs/): Glide's disk cache strategies under their obfuscated names, handed on to Glide. */
public final class s {
    public static final DiskCacheStrategy a = DiskCacheStrategy.ALL;
}
