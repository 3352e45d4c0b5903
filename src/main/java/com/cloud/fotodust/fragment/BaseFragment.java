/*
 * Base fragment that hides the soft keyboard whenever its view is created and inflates the shared
 * fragment_base layout; the visibility-hint and attach overrides only defer to the superclass.
 */
package com.cloud.fotodust.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cloud.fotodust.R;
import com.cloud.fotodust.ui.Utils;

public class BaseFragment extends Fragment {

    public BaseFragment() {
        // Required empty public constructor
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The keyboard is hidden before inflation, so one left open by the previous screen is
        // dismissed each time this method builds the view.
        Utils.hideKeyboard(getActivity());
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
