package com.seltarel.lib_base.net;

/**
 * The server's answer: onSuccessCall when its code is 1, else onFailedCall with its code and message.
 */
public abstract class ARequstCall<T> {

    public abstract void onSuccessCall(T t);

    public abstract void onFailedCall(int code, String msg);
}
