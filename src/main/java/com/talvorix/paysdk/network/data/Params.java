package com.talvorix.paysdk.network.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Request parameters in the order they were added; a key added again replaces its value. */
public class Params<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();

    public void add(K key, V value) {
        map.put(key, value);
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public V getValue(K key) {
        return map.get(key);
    }
}
