/*
 * Deep-copies a Parcelable by writing it into a pooled Parcel, rewinding and reading it back with
 * the object's class loader; null gives null and the Parcel is recycled afterwards.
 */
package com.mivaro.sweeper.util;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {

    /**
     * 深拷贝
     */
    public static <T> T deepCopy(Parcelable object) {
        if (object == null) {
            return null;
        }
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(object, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(object.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
