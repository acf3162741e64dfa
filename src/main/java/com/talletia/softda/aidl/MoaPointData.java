/*
 * Carries five string fields across a Parcel and logs each value with Log.i when it is written and
 * again after it is read. writeToParcel writes code, time, numberUri, sessionId and callId in that
 * order, and readFromParcel reads them back in the same order, so the two lists must change
 * together. CREATOR rebuilds an instance through the private Parcel constructor, which hands the
 * parcel to readFromParcel.
 */
package com.talletia.softda.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class MoaPointData implements Parcelable
{
    private String code;
    private String time;
    private String numberUri;
    private String sessionId;
    private String callId;

    public MoaPointData()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Log.i("MoaPointData","It is Parcelable data");
        Log.i("MoaPointData","It is Parcelable data code = " + code);
        Log.i("MoaPointData","It is Parcelable data time = " + time);
        Log.i("MoaPointData","It is Parcelable data numberUri = " + numberUri);
        Log.i("MoaPointData","It is Parcelable data sessionId = " + sessionId);
        Log.i("MoaPointData","It is Parcelable data callId = " + callId);
        // Null fields are allowed: writeString records a null and readString returns it as null on
        // the other side.
        dest.writeString(code);
        dest.writeString(time);
        dest.writeString(numberUri);
        dest.writeString(sessionId);
        dest.writeString(callId);
    }
    
    public void readFromParcel(Parcel in)
    {
        code = in.readString();
        time = in.readString();
        numberUri = in.readString();
        sessionId = in.readString();
        callId = in.readString();
        Log.i("MoaPointData","It is not Parcelable data code = " + code);
        Log.i("MoaPointData","It is not Parcelable data time = " + time);
        Log.i("MoaPointData","It is not Parcelable data numberUri = " + numberUri);
        Log.i("MoaPointData","It is not Parcelable data sessionId = " + sessionId);
        Log.i("MoaPointData","It is not Parcelable data callId = " + callId);
    }

    public static final Creator<MoaPointData> CREATOR =
        new Creator<MoaPointData>() {
        public MoaPointData createFromParcel(Parcel source) {
            return new MoaPointData(source);
        }

        // Returns an array of nulls of the requested size, which Parcel fills when it reads arrays
        // of this type.
        public MoaPointData[] newArray(int size) {
            return new MoaPointData[size];
        }
    };

    private MoaPointData(Parcel in) {
        Log.i("MoaPointData","It is not Parcelable data");
        readFromParcel(in);
    }
}
