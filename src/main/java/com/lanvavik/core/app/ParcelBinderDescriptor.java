/*
 * Carries a single IBinder across a Parcel as a strong binder reference. The constructor reads
 * what writeToParcel writes, so a written object restores through CREATOR.
 */
package com.lanvavik.core.app;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提供Binder序列化与反序列化。
 */
public class ParcelBinderDescriptor implements Parcelable {
    private IBinder binder;

    public ParcelBinderDescriptor (Parcel in) {
        // The read order must mirror writeToParcel: one strong binder and nothing else.
        binder = in.readStrongBinder();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }

    @Override
    public int describeContents() {
        // 0 means no special contents, such as file descriptors, are flagged.
        return 0;
    }

    public static final Creator<ParcelBinderDescriptor> CREATOR =
            new Creator<ParcelBinderDescriptor>() {
                @Override
                public ParcelBinderDescriptor createFromParcel(Parcel source) {
                    return new ParcelBinderDescriptor(source);
                }

                @Override
                public ParcelBinderDescriptor[] newArray(int size) {
                    return new ParcelBinderDescriptor[size];
                }
            };

    public IBinder getBinder() {
        return binder;
    }
}
