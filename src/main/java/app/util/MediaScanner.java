/*
 * Reads the same two arrays as EffectFactory and turns each name into an unselected
 * SelectableItem, so a list position equals an effect index. scanFiles passes paths to
 * MediaScannerConnection with no MIME types and no callback.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.hotice.effects.glitchvideo.R;

import java.util.ArrayList;
import java.util.List;

import app.model.SelectableItem;

/**
 * The entries of the effect lists, in the order and number of EffectFactory's effects, and the
 * registration of saved files with the system's media scanner.
 */
public class MediaScanner {

    public static List<SelectableItem> getFilterItems(Context context) {
        return items(context.getResources().getStringArray(R.array.filter_effects));
    }

    public static List<SelectableItem> getGlitchItems(Context context) {
        return items(context.getResources().getStringArray(R.array.glitch_effects));
    }

    public static void scanFiles(Context context, String[] paths) {
        // The scan is asynchronous, so this returns before the files are indexed.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    private static List<SelectableItem> items(String[] names) {
        List<SelectableItem> items = new ArrayList<>();
        for (String name : names) {
            items.add(new SelectableItem(name));
        }
        return items;
    }
}
