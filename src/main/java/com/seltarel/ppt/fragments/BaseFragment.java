package com.seltarel.ppt.fragments;

import com.seltarel.lib_base.LibBaseFragment;
import com.seltarel.lib_base.net.LibApi;
import com.seltarel.ppt.net.Api;

public abstract class  BaseFragment extends LibBaseFragment {

    public Api api;


    @Override
    public LibApi onLibApiCreate() {
        // Keeps the subclass's Api in the typed field while handing it to the base as a LibApi.
        return api = onApiCreate();
    }


    public abstract Api onApiCreate();
}
