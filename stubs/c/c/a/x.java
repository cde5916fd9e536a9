package c.c.a;

import android.content.Context;

/**
 * Stand-in (stubs/): the interstitial ad helper (ad service, not rebuilt). It loads nothing and shows
 * nothing.
 */
public class x {
    public x(Context context) {
    }

    /**
     * Every argument is ignored here, and each setter only returns this for chaining.
     */
    public x a(boolean enabled) {
        return this;
    }

    /** Sets the ad unit id. */
    public x a(String unitId) {
        return this;
    }

    public x b(boolean showOnLoad) {
        return this;
    }

    /** Loads an ad: none. */
    public void a() {
    }

    /** Cancels the ad. */
    public void b() {
    }
}
