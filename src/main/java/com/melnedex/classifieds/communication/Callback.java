package com.melnedex.classifieds.communication;

/**
 * Receives one result. Services call it on the main thread after their ApiCallback hooks ran.
 */
public interface Callback<T> {
    void call(T result);
}
