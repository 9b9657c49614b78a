/*
 * Holds one timer's start and end dates, elapsed time, state (default "Away"), counters and
 * autoReset flag, and can be passed between components in a Parcel.
 */
package com.peldebex.worktracker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ShiftTimerDataModel implements Parcelable {
    public Date startDate;
    public Date endDate;
    public long elapsedTime;
    public String state = "Away";
    public int dailyCount;
    public int position;
    public int notificationId;
    public boolean autoReset = false;

    public ShiftTimerDataModel() {
    }

    protected ShiftTimerDataModel(Parcel in) {
        elapsedTime = in.readLong();
        state = in.readString();
        dailyCount = in.readInt();
        position = in.readInt();
        notificationId = in.readInt();
        autoReset = in.readByte() != 0;
    }

    public static final Creator<ShiftTimerDataModel> CREATOR = new Creator<ShiftTimerDataModel>() {
        @Override
        public ShiftTimerDataModel createFromParcel(Parcel in) {
            return new ShiftTimerDataModel(in);
        }

        @Override
        public ShiftTimerDataModel[] newArray(int size) {
            return new ShiftTimerDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written in the same order that the Parcel constructor reads them. startDate
        // and endDate are not written, so a copy read back from a parcel has both null.
        parcel.writeLong(elapsedTime);
        parcel.writeString(state);
        parcel.writeInt(dailyCount);
        parcel.writeInt(position);
        parcel.writeInt(notificationId);
        parcel.writeByte((byte) (autoReset ? 1 : 0));
    }
}
