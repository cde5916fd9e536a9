package cn.ezandroid.ezfilter.core.environment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import b.a.a.b.b.b_2;

/**
 * Stand-in (stubs/): EZFilter's GL surface that the renderer draws into. No GL here: a black view that
 * keeps the settings it is given.
 */
public class SurfaceFitView extends View {
    public b_2.a_2 scaleType;
    public int rotation;
    public int renderMode;

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setScaleType(b_2.a_2 scaleType) {
        this.scaleType = scaleType;
    }

    /** 0 for portrait, 1 for landscape. */
    public void a(int rotation) {
        this.rotation = rotation;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }
}
