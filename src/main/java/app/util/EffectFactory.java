/*
 * Reads the two name arrays from resources and wraps each name in a new c_2. Each call therefore
 * returns a fresh list of new objects.
 */
package app.util;

import android.content.Context;

import com.hotice.effects.glitchvideo.R;

import java.util.ArrayList;
import java.util.List;

import b.a.a.b.c_2;

/**
 * Builds the effect lists, one effect per name of R.array.glitch_effects and R.array.filter_effects,
 * in that order; the first name of each is "no effect".
 */
public class EffectFactory {

    public static List<c_2> getGlitchEffects(Context context) {
        return create(context.getResources().getStringArray(R.array.glitch_effects));
    }

    public static List<c_2> getFilters(Context context) {
        return create(context.getResources().getStringArray(R.array.filter_effects));
    }

    /**
     * Order and count follow the array, which is what lets MediaScanner's items match these
     * effects by index.
     */
    private static List<c_2> create(String[] names) {
        List<c_2> effects = new ArrayList<>();
        for (String name : names) {
            effects.add(new c_2(name));
        }
        return effects;
    }
}
