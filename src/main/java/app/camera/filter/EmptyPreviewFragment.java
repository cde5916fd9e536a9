/*
 * Builds a placeholder preview whose only state is the isVideo flag stored in its arguments.
 * onCreateView reads the flag back to choose between the no_video and no_photo strings.
 */
package app.camera.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hotice.effects.glitchvideo.R;

/** Says that no video, or no photo, has been saved yet. */
public class EmptyPreviewFragment extends Fragment {
    private static final String IS_VIDEO_KEY = "IS_VIDEO";

    /**
     * The flag goes in the argument Bundle rather than a field so it survives when the system
     * re-creates the fragment.
     */
    public static EmptyPreviewFragment newInstance(boolean isVideo) {
        EmptyPreviewFragment fragment = new EmptyPreviewFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_VIDEO_KEY, isVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        TextView name = view.findViewById(R.id.tvName);
        // requireArguments throws if the fragment was created without newInstance.
        name.setText(requireArguments().getBoolean(IS_VIDEO_KEY) ? R.string.no_video : R.string.no_photo);
        return view;
    }
}
