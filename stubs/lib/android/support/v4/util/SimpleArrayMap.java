package android.support.v4.util;

// Stand-in for the support library's SimpleArrayMap (not served here) for transitionseverywhere: AndroidX's ArrayMap, a java.util.Map as its TransitionValues.values needs.
public class SimpleArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {
}
