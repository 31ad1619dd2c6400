/*
 * Second tab of the item page, with a fixed layout and no code of its own.
 */
package com.example.admin.auction.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.admin.auction.R;

/**
 * Second tab of the item page: the bidding rules.
 */
public class DetialRightLvFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // false because the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_right, container, false);
    }
}
