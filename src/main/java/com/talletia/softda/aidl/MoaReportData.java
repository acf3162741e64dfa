/*
 * Carries two strings, code and sessionId, across a Parcel and logs each one on write and after
 * read. writeToParcel and readFromParcel both use the order code then sessionId. CREATOR builds
 * instances through the private Parcel constructor, which calls readFromParcel.
 */
package com.talletia.softda.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class MoaReportData implements Parcelable
{
    private String code;
    private String sessionId;

    public MoaReportData() {}

    @Override
    public int describeContents()
    {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        Log.i("MoaReportData","It is Parcelable data code = " + code);
        Log.i("MoaReportData","It is Parcelable data sessionId = " + sessionId);
        // Swapping these two writes without swapping the reads would put each value into the other
        // field.
        dest.writeString(code);
        dest.writeString(sessionId);
    }

    public void readFromParcel(Parcel in)
    {
        code = in.readString();
        sessionId = in.readString();
        Log.i("MoaReportData","It is not Parcelable data code = " + code);
        Log.i("MoaReportData","It is not Parcelable data sessionId = " + sessionId);
    }

    public static final Creator<MoaReportData> CREATOR = new Creator<MoaReportData>()
    {
        public MoaReportData createFromParcel(Parcel source)
        {
            return new MoaReportData(source);
        }

        public MoaReportData[] newArray(int size)
        {
            return new MoaReportData[size];
        }
    };

    private MoaReportData(Parcel in)
    {
        Log.i("MoaReportData","It is not Parcelable data");
        readFromParcel(in);
    }
}
