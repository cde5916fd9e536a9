package c.f.a.a.a;

import android.app.Activity;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

/** Stand-in (stubs/): ShowcaseView's view target under its obfuscated name, handed on to ShowcaseView. */
public class n extends ViewTarget {
    public n(int viewId, Activity activity) {
        super(viewId, activity);
    }
}
