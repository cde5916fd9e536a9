package c.d.a.h;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/** Stand-in (stubs/): Glide's request options under their obfuscated name, handed on to Glide. */
public class h {
    public RequestOptions options = new RequestOptions();

    /** Crops to the centre. */
    public h b() {
        options = options.centerCrop();
        return this;
    }

    /** Shown while loading, and when there is nothing to load. */
    public h b(int placeholder) {
        options = options.placeholder(placeholder);
        return this;
    }

    public h a(DiskCacheStrategy strategy) {
        options = options.diskCacheStrategy(strategy);
        return this;
    }

    public h b(boolean skipMemoryCache) {
        options = options.skipMemoryCache(skipMemoryCache);
        return this;
    }
}
