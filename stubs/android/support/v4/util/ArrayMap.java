/*
 * Stand-in for android.support.v4.util.ArrayMap (support-v4 r7 lacks it): a plain Map kept in a HashMap.
 */
package android.support.v4.util;

import java.util.HashMap;

/**
 * Unlike the support library's array-backed ArrayMap, this is a plain HashMap.
 */
public class ArrayMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;
}
