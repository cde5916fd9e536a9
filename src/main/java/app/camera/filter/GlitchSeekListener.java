/*
 * Turns user drags on the glitch bar into a 0–1 strength, applies it to currentGlitchEffect and
 * keeps it in glitchStrength.
 */
package app.camera.filter;

import android.widget.SeekBar;

/** The gallery editor's glitch strength bar: a drag sets the strength of a glitch above index 0. */
public class GlitchSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final CameraFilterFragment2 fragment;

    public GlitchSeekListener(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by the code is applied where it is set.
        if (fromUser) {
            // Glitch index 0 has nothing to tune, so drags on it are ignored.
            if (fragment.glitchIndex <= 0) return;
            // Progress 70 becomes 0.7.
            float f = progress / 100f;
            fragment.currentGlitchEffect.a(f);
            fragment.glitchStrength = f;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
