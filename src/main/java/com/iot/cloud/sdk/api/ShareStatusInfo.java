/*
 * Parcelable and Serializable value for a share: the initiating user's id plus two status codes.
 * The constructor collapses them into a single status, chosen by whether the current SDK user is
 * that initiator. Because that check calls IotCloudSDK.getUserId, the SDK must already be
 * initialised before construction.
 */
package com.iot.cloud.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareStatusInfo implements Parcelable, Serializable {

    /**
     * Fixed so that serialised instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1854325528006363239L;

    private int fUserId;
    private final int fStatus;
    private final int tStatus;
    /**
     * Derived by formatStatus at construction, or copied from a parcel.
     */
    private int mStatus;

    public static final Creator<ShareStatusInfo> CREATOR = new Creator<ShareStatusInfo>() {
        @Override
        public ShareStatusInfo createFromParcel(Parcel in) {
            return new ShareStatusInfo(in);
        }

        @Override
        public ShareStatusInfo[] newArray(int size) {
            return new ShareStatusInfo[size];
        }
    };

    /**
     * The status is computed now from the current user; getUserId throws if the SDK was never
     * initialised.
     */
    public ShareStatusInfo(int fUserId, int fStatus, int tStatus) {
        this.fUserId = fUserId;
        this.fStatus = fStatus;
        this.tStatus = tStatus;
        formatStatus();
    }

    protected ShareStatusInfo(Parcel in) {
        // The read order must match writeToParcel exactly. mStatus is copied rather than
        // recomputed, so it keeps the result from the side that wrote it.
        fStatus = in.readInt();
        tStatus = in.readInt();
        fUserId = in.readInt();
        mStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fStatus);
        dest.writeInt(tStatus);
        dest.writeInt(fUserId);
        dest.writeInt(mStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStatus() {
        return mStatus;
    }

    // 根据双方状态及是否为共享发起方计算共享状态
    private void formatStatus() {
        // For the initiator, only fStatus 1 maps through: tStatus 1 to 4 give the same value, for
        // example 1 and 3 give 3. Every other pair gives 25.
        if (isShareUser()) {
            if (fStatus == 1 && tStatus == 1) {
                mStatus = 1;
            } else if (fStatus == 1 && tStatus == 2) {
                mStatus = 2;
            } else if (fStatus == 1 && tStatus == 3) {
                mStatus = 3;
            } else if (fStatus == 1 && tStatus == 4) {
                mStatus = 4;
            } else {
                mStatus = 25;
            }
        } else {
            // For the other user, fStatus 0 and 1 are treated alike: fStatus 0 with tStatus 2
            // gives 22, while fStatus 2 with tStatus 3 gives 25.
            if ((fStatus == 1||fStatus == 0) && tStatus == 1) {
                mStatus = 21;
            } else if ((fStatus == 1||fStatus == 0) && tStatus == 2) {
                mStatus = 22;
            } else if (fStatus == 2 && tStatus == 1) {
                mStatus = 23;
            } else if (fStatus == 2 && tStatus == 2) {
                mStatus = 24;
            } else {
                mStatus = 25;
            }
        }
    }

    public boolean isShareUser() {
        // Compares with the current user id. getUserId returns 0 when no user is loaded, so an
        // fUserId of 0 then counts as the initiator.
        return fUserId == IotCloudSDK.getUserId() ?  true : false;
    }

    public int getfStatus() {
        return fStatus;
    }

    public int gettStatus() {
        return tStatus;
    }
}
