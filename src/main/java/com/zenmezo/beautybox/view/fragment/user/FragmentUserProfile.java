/*
 * Fragment that shows a fixed user profile layout and adds no behavior of its own.
 */
package com.zenmezo.beautybox.view.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenmezo.beautybox.R;

public class FragmentUserProfile extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }
}
