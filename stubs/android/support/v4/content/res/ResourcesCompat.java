package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stand-in (stubs/). ShowcaseView 5.4.3 was built against the old support library (android.support.v4), which is not on
 * Maven Central and would clash with AndroidX. Its only use of it is this method; Jetifier would map it
 * to androidx.core's ResourcesCompat, so does this stand-in.
 */
public final class ResourcesCompat {
  private ResourcesCompat() {}

  public static Drawable getDrawable(Resources res, int id, Resources.Theme theme)
      throws Resources.NotFoundException {
    return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
  }
}
