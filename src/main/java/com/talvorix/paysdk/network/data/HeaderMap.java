package com.talvorix.paysdk.network.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Request headers; a name can carry several values, kept in the order they were added. */
public class HeaderMap {

    private final Map<String, List<String>> map = new LinkedHashMap<>();

    public void add(String name, String value) {
        List<String> values = map.get(name);
        if (values == null) {
            values = new ArrayList<>();
            map.put(name, values);
        }
        values.add(value);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    /** The value at the index among those of the name, or null. */
    public Object getValue(String name, int index) {
        List<String> values = map.get(name);
        return values == null || index < 0 || index >= values.size() ? null : values.get(index);
    }
}
