package com.seltarel.lib_base.funinterfaces;

/**
 * A request's outcome, delivered on the main thread.
 */
public interface IBaseRequestImp<T> {

    void onRequestSuccess(T t);

    default void onRequestError(int code, String msg) {
    }
}
