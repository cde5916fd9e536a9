/*
 * Carries the photo's path and display name in its arguments. It sets the name on tvName and lets
 * Glide load the path into imgPhoto, using the same fragment_preview layout as the other preview
 * screens.
 */
package app.camera.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.hotice.effects.glitchvideo.R;

/** Shows a saved photo and its name. */
public class PhotoPreviewFragment extends Fragment {
    private static final String PATH_KEY = "PATH";
    private static final String NAME_KEY = "NAME";

    /**
     * Both values go through the Bundle so they survive when the fragment is re-created.
     */
    public static PhotoPreviewFragment newInstance(String path, String name) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        args.putString(PATH_KEY, path);
        args.putString(NAME_KEY, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        ((TextView) view.findViewById(R.id.tvName)).setText(requireArguments().getString(NAME_KEY));
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request is dropped
        // when the fragment is destroyed.
        Glide.with(this).load(requireArguments().getString(PATH_KEY)).into((ImageView) view.findViewById(R.id.imgPhoto));
        return view;
    }
}
