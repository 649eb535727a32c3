package com.lanravik.crbt2.models;

/**
 * The server's answer to every call: whether it succeeded, and its data.
 */
public class ResponseTo<T> {
    private boolean successful;
    private T data;

    public boolean isSuccessful() {
        return successful;
    }

    public T getData() {
        return data;
    }
}
