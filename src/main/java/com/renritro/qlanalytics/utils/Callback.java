/*
 * Hands a single result of type T back to a caller.
 */
package com.renritro.qlanalytics.utils;

public interface Callback<T> {
    void call(T result) throws RuntimeException;
}
