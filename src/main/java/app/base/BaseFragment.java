/*
 * Stores the host activity when the fragment attaches, so subclasses can reach it as a
 * FragmentActivity field.
 */
package app.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** A screen of the app: keeps the activity that hosts it. */
public class BaseFragment extends Fragment {
    public FragmentActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        activity = (FragmentActivity) context;
    }
}
