/*
 * Stores the path, name and autoPlay flag in its arguments. onCreateView shows the name, attaches
 * a MediaController for playing, pausing and seeking, and points the VideoView at the path.
 * Playback starts at once only when autoPlay is set.
 */
package app.camera.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hotice.effects.glitchvideo.R;

/** Plays a saved video, with its name; it starts by itself when autoPlay, else from its controls. */
public class VideoPreviewFragment extends Fragment {
    private static final String PATH_KEY = "PATH";
    private static final String NAME_KEY = "NAME";
    private static final String AUTO_PLAY_KEY = "AUTO_PLAY";

    public static VideoPreviewFragment newInstance(String path, String name, boolean autoPlay) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle args = new Bundle();
        args.putString(PATH_KEY, path);
        args.putString(NAME_KEY, name);
        args.putBoolean(AUTO_PLAY_KEY, autoPlay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        ((TextView) view.findViewById(R.id.tvName)).setText(requireArguments().getString(NAME_KEY));
        VideoView videoView = view.findViewById(R.id.videoView);
        // getContext is non-null here because onCreateView runs only while the fragment is
        // attached.
        videoView.setMediaController(new MediaController(getContext()));
        videoView.setVideoPath(requireArguments().getString(PATH_KEY));
        // Calling start before the video is prepared is allowed; VideoView begins playback once
        // preparation finishes.
        if (requireArguments().getBoolean(AUTO_PLAY_KEY)) {
            videoView.start();
        }
        return view;
    }
}
