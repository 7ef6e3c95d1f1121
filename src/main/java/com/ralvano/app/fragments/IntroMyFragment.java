package com.ralvano.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One guide page: a full-screen picture. The picture is kept in the arguments, so the page comes
 * back when the system recreates it.
 */
public class IntroMyFragment extends Fragment {

    public IntroMyFragment() {
    }

    public IntroMyFragment(int image) {
        Bundle args = new Bundle();
        args.putInt("image", image);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getActivity());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageResource(getArguments().getInt("image"));
        return view;
    }
}
