/*
 * Wraps one text for posting on EventBus; getInstance makes a new message on each call, and its
 * text cannot be reassigned.
 */
package com.seltarel.ppt.utils.evebus;

/**
 * An EventBus message carrying one text.
 */
public class MessageWrap {

    public final String message;

    private MessageWrap(String message) {
        this.message = message;
    }

    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }
}
