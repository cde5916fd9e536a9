package cn.ezandroid.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in (stubs/): EZFilter's texture view, drawn into before Lollipop; the same as SurfaceFitView here. */
public class TextureFitView extends SurfaceFitView {
    public TextureFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
