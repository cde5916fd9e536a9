package c.a.a.a;

import android.content.Context;
import android.widget.Toast;

/** Stand-in (stubs/): a toast helper of an outside library under its obfuscated name. */
public final class a_2 {
    public static void a(Context context, int stringRes, Context owner, int duration) {
        Toast.makeText(owner, context.getString(stringRes), duration).show();
    }
}
