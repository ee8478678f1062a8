package com.seltarel.lib_base.net;

import com.google.gson.JsonElement;

/**
 * The server's envelope: a code, a message and the data.
 */
public class BaseBack {

    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The data as JSON text (a string as it is); empty when there is none.
     */
    public String getData() {
        if (data == null || data.isJsonNull()) {
            return "";
        }
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }
}
