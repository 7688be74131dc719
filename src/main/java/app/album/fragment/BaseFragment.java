/*
 * Abstract base class for the app's fragments; getContext only returns the Fragment's own context.
 */
package app.album.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Override
    public Context getContext() {
        return super.getContext();
    }

}
