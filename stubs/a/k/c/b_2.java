package a.k.c;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Stand-in (stubs/): androidx.core's ContextCompat under its obfuscated name, handed on to androidx.core. */
public final class b_2 {
    public static int a(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
