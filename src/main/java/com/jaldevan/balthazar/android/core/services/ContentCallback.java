package com.jaldevan.balthazar.android.core.services;

/**
 * Receives content fetched asynchronously. Declared in Java so that Kotlin implementers may take
 * the result as nullable or not.
 */
public interface ContentCallback<T> {

    void onContentRetrieved(T result);
}
