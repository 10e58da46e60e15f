package com.zenmezo.beautybox.view.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.h_2;

import com.zenmezo.beautybox.R;

public class FragmentUserProfile extends h_2 {

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With attachToRoot false, container only supplies layout params; the view is returned
        // unattached.
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }
}
