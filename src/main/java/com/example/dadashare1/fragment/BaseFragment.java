/*
 * Base for fragments that inflate one layout and then run a setup step. mContext is set in
 * onAttach, before the view exists, so init can use it. init runs on every view creation, so it
 * runs again whenever the view is recreated.
 */
package com.example.dadashare1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base tab: inflates getContentResourseId() in onCreateView and calls init() once the subclass's
 * onCreateView has returned, so that its views are bound by then.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentResourseId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    protected abstract int getContentResourseId();

    protected abstract void init();
}
