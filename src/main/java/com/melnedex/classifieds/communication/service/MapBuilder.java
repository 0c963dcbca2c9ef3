package com.melnedex.classifieds.communication.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chained builder of request parameters. Keys keep their insertion order; a null value is left
 * out, because a form field cannot carry null (an empty string is still sent).
 */
public class MapBuilder<K, V> {
    private final Map<K, V> map = new LinkedHashMap<>();

    public MapBuilder<K, V> put(K key, V value) {
        if (key != null && value != null)
            map.put(key, value);
        return this;
    }

    /**
     * Generic so that a builder created with the diamond (inferred as Object, Object) still
     * assigns to a Map of String to String.
     */
    @SuppressWarnings("unchecked")
    public <A, B> Map<A, B> build() {
        return (Map<A, B>) new LinkedHashMap<>(map);
    }
}
