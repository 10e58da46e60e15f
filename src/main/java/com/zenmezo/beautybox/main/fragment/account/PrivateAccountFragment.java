/*
 * Shows the private account page by inflating fragment_private_account, with no behaviour of its
 * own.
 */
package com.zenmezo.beautybox.main.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenmezo.beautybox.R;

public class PrivateAccountFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_account, container, false);
    }
}
