/*
 * Maps the bar's 0–100 progress to a 0–1 strength on currentFilter and keeps the same value in
 * filterStrength.
 */
package app.camera.filter;

import android.widget.SeekBar;

/** The gallery editor's filter strength bar: a drag sets the strength of a filter above index 0. */
public class FilterSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final CameraFilterFragment2 fragment;

    public FilterSeekListener(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by the code is applied where it is set.
        if (fromUser) {
            // Index 0 is the no-effect filter, so a drag there changes nothing.
            if (fragment.filterIndex <= 0) return;
            // For example, progress 30 gives 0.3.
            float f = progress / 100f;
            fragment.currentFilter.a(f);
            fragment.filterStrength = f;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
