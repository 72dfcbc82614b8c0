package android.support.v4.util;

import java.util.Map;

// Stand-in for the support library's ArrayMap (not served here) for transitionseverywhere.
public class ArrayMap<K, V> extends SimpleArrayMap<K, V> {
    public ArrayMap() {
    }

    public ArrayMap(SimpleArrayMap<K, V> map) {
        putAll((Map<K, V>) map);
    }
}
