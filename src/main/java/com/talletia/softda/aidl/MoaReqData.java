/*
 * Carries a session id and a two-element boolean array across a Parcel and logs both on write and
 * after read. The array is written before the string and is read back in the same order. CREATOR
 * builds instances through the private Parcel constructor, which calls readFromParcel, and
 * toString prints both fields.
 */
package com.talletia.softda.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

public class MoaReqData implements Parcelable
{
    private String sessionId;
    //[0]: calling, [1]: show calling UI
    private boolean[] val = new boolean[2];

    public MoaReqData()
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
        Log.i("MoaReqData","It is Parcelable data");
        Log.i("MoaReqData","It is Parcelable data bCalling val[0] = " + val[0]);
        Log.i("MoaReqData","It is Parcelable data bShowCallingUI val[1] = " + val[1]);
        Log.i("MoaReqData","It is Parcelable data sessionId = " + sessionId);
        // writeBooleanArray writes the length, 2, and then each element.
        dest.writeBooleanArray(val);
        dest.writeString(sessionId);
    }

    public void readFromParcel(Parcel in)
    {
        // readBooleanArray fills the existing array in place and throws if the written length
        // differs from its own, so val must stay two elements long on both the writing and the
        // reading side.
        in.readBooleanArray(val);
        sessionId = in.readString();
        Log.i("MoaReqData","It is not Parcelable data bCalling val[0] = " + val[0]);
        Log.i("MoaReqData","It is not Parcelable data bShowCallingUI val[1] = " + val[1]);
        Log.i("MoaReqData","It is not Parcelable data sessionId = " + sessionId);
    }

    public static final Creator<MoaReqData> CREATOR = new Creator<MoaReqData>()
    {
        public MoaReqData createFromParcel(Parcel source)
        {
            return new MoaReqData(source);
        }

        public MoaReqData[] newArray(int size)
        {
            return new MoaReqData[size];
        }
    };

    private MoaReqData(Parcel in)
    {
        Log.i("MoaReqData","It is not Parcelable data");
        readFromParcel(in);
    }

    @Override
    public String toString()
    {
        return "MoaReqData [sessionId=" + sessionId + ", val="
                + Arrays.toString(val) + "]";
    }
}
