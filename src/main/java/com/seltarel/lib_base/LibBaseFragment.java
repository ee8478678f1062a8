/*
 * Gives fragments a shared life cycle: onAttach keeps the context, and onCreateView builds the
 * subclass's LibApi, inflates getLayoutId() and binds the ButterKnife fields to that view.
 * onViewCreated then calls viewCreated, so subclass code there already sees its bound views. The
 * bindings are released in onDestroyView, so they are made again each time the view is recreated.
 */
package com.seltarel.lib_base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.seltarel.lib_base.net.LibApi;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every fragment: inflates the layout, binds its views, then hands over to viewCreated.
 */
public abstract class LibBaseFragment extends Fragment {

    public Context mContext;
    public LibApi libApi;
    private Unbinder unbinder;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        libApi = onLibApiCreate();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(view, savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract View getTitleView();

    public abstract LibApi onLibApiCreate();

    public abstract void viewCreated(View view, Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields when only the view goes away, since the fragment object may live
        // on and create a new view.
        unbinder.unbind();
    }
}
