/*
 * Base fragment that inflates the layout a subclass names, binds its annotated view fields with
 * ButterKnife, and then calls the subclass's onFragmentReady hook. It also hides the soft keyboard
 * when the view and the fragment are destroyed.
 */
package com.elnovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.elnovan.utils.Utils;

public abstract class BaseFragment extends Fragment {
    public abstract int getFragmentLayout();

    public abstract void onFragmentReady();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentLayout = inflater.inflate(getFragmentLayout(), container,
                false);
        ButterKnife.bind(this, fragmentLayout);
        // This runs after binding, so the subclass can already use its bound views here.
        onFragmentReady();
        return fragmentLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.hideSoftKeyboard(getActivity());
    }
}
