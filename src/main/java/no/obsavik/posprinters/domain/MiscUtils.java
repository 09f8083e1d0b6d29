/*
 * Small static helpers: int array conversion between boxed and primitive forms, a one-byte boolean
 * for Parcel writing, and blank-string checks.
 */
package no.obsavik.posprinters.domain;

import android.os.Parcel;

import java.util.Collection;

public class MiscUtils {

    private static final int[] EMPTY_INT_ARRAY = new int[]{};

    public static int[] toPrimitive(Integer[] array) {
        if (array == null) return null;
        // An empty input returns one shared zero-length array, which cannot be written to, rather
        // than a new one.
        if (array.length == 0) return EMPTY_INT_ARRAY;
        final int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            // A null element throws NullPointerException here, since intValue is called on it.
            result[i] = array[i].intValue();
        }
        return result;
    }

    public static int[] toPrimitive(Collection<Integer> array) {
        if (array == null) {
            return null;
        }
        if (array.size() == 0) {
            return EMPTY_INT_ARRAY;
        }
        // Copies into an Integer array in iteration order and reuses the array overload.
        return toPrimitive(array.toArray(new Integer[array.size()]));
    }

    public static void fromPrimitive(int[] privintArray, Collection<Integer> colection) {
        // A null or empty array leaves the collection as it was; otherwise each value is appended
        // in order.
        if (privintArray != null && privintArray.length != 0) {
            for(int item : privintArray) {
                colection.add(item);
            }
        }
    }

    public static void writeBoolean(Parcel out, boolean val) {
        if (val)
            out.writeByte((byte) 1);
        else
            out.writeByte((byte) 0);
    }

    public static boolean isNotBlank(String str) {
        if (str == null) {
            return false;
        }
        // trim drops leading and trailing characters up to space, so "  " is blank and " a " is
        // not.
        return str.trim().length() > 0;
    }

    public static boolean isBlank(String str) {
        return !isNotBlank(str);
    }

}
