/*
 * Holds one SMS entry (index, name, phone, text, a checked flag and a mode) and passes it between
 * components as a Parcelable. Objects start with defaults and are filled by Set_SMSInfo. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.eg.smscontroller;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class SMSObject implements Parcelable {
    public int SMSIdx=1;
    public String SMSName="";
    public String SMSTel="";
    public String SMSTxt="";
    public int Checked=0;
    public int SMSMode=0;

    /**
     * Leaves all fields at their defaults. Values are set through Set_SMSInfo.
     */
    public SMSObject(Context ctx){

    }

    /**
     * Reads an int, three strings, then two ints, which is the same order writeToParcel uses.
     */
    protected SMSObject(Parcel in) {
        this.SMSIdx = in.readInt();
        this.SMSName = in.readString();
        this.SMSTel = in.readString();
        this.SMSTxt=in.readString();
        this.Checked = in.readInt();
        this.SMSMode = in.readInt();
    }

    public static final Creator<SMSObject> CREATOR = new Creator<SMSObject>() {
        @Override
        public SMSObject createFromParcel(Parcel in) {
            return new SMSObject(in);
        }

        @Override
        public SMSObject[] newArray(int size) {
            return new SMSObject[size];
        }
    };
    public SMSObject(){

    }

    /**
     * Returns true after assigning all six fields; the catch logs the exception and leaves the
     * result false if anything throws.
     */
    public boolean Set_SMSInfo(int idx,String name, String tel, String txt,int set,int mode) {
        boolean result = false;
        try {
            this.SMSIdx=idx;
            this.SMSName = name;
            this.SMSTel = tel;
            this.SMSTxt = txt;
            this.Checked = set;
            this.SMSMode = mode;
            result = true;
        } catch (Exception e) {
            Log.d("Error Insert", e.toString());
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(SMSIdx);
        dest.writeString(SMSName);
        dest.writeString(SMSTel);
        dest.writeString(SMSTxt);
        dest.writeInt(Checked);
        dest.writeInt(SMSMode);
    }
}
