package android.support.v4.util;

// Stand-in for the support library's LongSparseArray (not served here) for transitionseverywhere: AndroidX's.
public class LongSparseArray<E> extends androidx.collection.LongSparseArray<E> {
}
