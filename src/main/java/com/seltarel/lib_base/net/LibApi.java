package com.seltarel.lib_base.net;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Base of the app's API: one parameter map and one request per instance.
 */
public class LibApi {

    public Context context;
    protected Gson gson = new Gson();
    protected TreeMap<String, Object> map = new TreeMap<>();
    protected Request request;

    public LibApi(Context context) {
        this.context = context;
        request = new Request(context);
    }

    /**
     * Whether the requests follow HTTP redirects (they do unless set otherwise).
     */
    public void setRedirect(boolean redirect) {
        request.redirect = redirect;
    }

    protected <T> List<T> checkList(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }
}
