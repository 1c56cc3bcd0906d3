/*
 * Carries one device's settings (name, phone, two passwords, int options, call numbers, SMS
 * centre) and lets them travel between Android components as a Parcelable. Every value, including
 * MasterMode, is a static field, so all instances share one set: each constructor, parcel read or
 * setter overwrites what every getter returns. writeToParcel and the Parcel constructor must write
 * and read the fields in the same order and with the same types, or values land in the wrong
 * fields.
 */
package com.eg.smscontroller;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceObject implements Parcelable {
    /**
     * These defaults hold until the first object is built: DevIdx starts at 1, the ints at 0 and
     * the strings empty.
     */
    public static int DevIdx=1;
    public static String DevName="";
    public static String DevTel="";
    public static String DevAdmnPass="";
    public static String DevPass="";
    public static int DevExp=0;
    public static int DevDeliv=0;
    public static int DevBeep=0;
    public static int DevSndAlarm=0;
    public static String DevcallNums="";
    public static String DevsmsCntr="";
    public static int DevTelChk=0;
    public static int DevUserDeliv=0;
    public static int Devsndsmspwr=0;
    /**
     * Neither constructor nor the parcel touches this value, so it survives parcelling unchanged
     * and is changed only through setMasterMode.
     */
    public static boolean MasterMode=false;

    /**
     * The argument order matches the device table's column order, with the row id first.
     */
    public DeviceObject(int idx,String name, String tel, String Apss,String pass, int exp, int deliv
                        , int beep,int sndalarm,String callnums,String smscntr,int telchk,int userdeliv,int sndsmspwr){
        this.DevIdx=idx;
        this.DevName=name;
        this.DevTel=tel;
        this.DevAdmnPass = Apss;
        this.DevPass=pass;
        this.DevExp=exp;
        this.DevDeliv=deliv;
        this.DevBeep=beep;
        this.DevSndAlarm=sndalarm;
        this.DevcallNums=callnums;
        this.DevsmsCntr=smscntr;
        this.DevTelChk=telchk;
        this.DevUserDeliv=userdeliv;
        this.Devsndsmspwr=sndsmspwr;
    }

    /**
     * Reads the 14 values in the same order and types that writeToParcel writes them: one int,
     * four strings, four ints, two strings, three ints. A new field has to be added at the same
     * position in both methods.
     */
    protected DeviceObject(Parcel in) {
        this.DevIdx = in.readInt();
        this.DevName = in.readString();
        this.DevTel = in.readString();
        this.DevAdmnPass=in.readString();
        this.DevPass = in.readString();
        this.DevExp = in.readInt();
        this.DevDeliv = in.readInt();
        this.DevBeep = in.readInt();
        this.DevSndAlarm = in.readInt();
        this.DevcallNums = in.readString();
        this.DevsmsCntr = in.readString();
        this.DevTelChk = in.readInt();
        this.DevUserDeliv = in.readInt();
        this.Devsndsmspwr = in.readInt();
    }

    /**
     * Android uses this to rebuild objects from a Parcel; it has to be a public static field named
     * CREATOR.
     */
    public static final Creator<DeviceObject> CREATOR = new Creator<DeviceObject>() {
        @Override
        public DeviceObject createFromParcel(Parcel in) {
            return new DeviceObject(in);
        }

        @Override
        public DeviceObject[] newArray(int size) {
            return new DeviceObject[size];
        }
    };
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(DevIdx);
        dest.writeString(DevName);
        dest.writeString(DevTel);
        dest.writeString(DevAdmnPass);
        dest.writeString(DevPass);
        dest.writeInt(DevExp);
        dest.writeInt(DevDeliv);
        dest.writeInt(DevBeep);
        dest.writeInt(DevSndAlarm);
        dest.writeString(DevcallNums);
        dest.writeString(DevsmsCntr);
        dest.writeInt(DevTelChk);
        dest.writeInt(DevUserDeliv);
        dest.writeInt(Devsndsmspwr);
    }

    public int getDevIdx() {
        return DevIdx;
    }

    public String getDevName() {
        return DevName;
    }

    public String getDevTel() {
        return DevTel;
    }

    public String getDevAdmnPass() {
        return DevAdmnPass;
    }

    public String getDevPass() {
        return DevPass;
    }

    public int getDevExp() {
        return DevExp;
    }

    public int getDevDeliv() {
        return DevDeliv;
    }

    public int getDevBeep() {
        return DevBeep;
    }

    public int getDevSndAlarm() {
        return DevSndAlarm;
    }

    public String getDevcallNums() {
        return DevcallNums;
    }

    public String getDevsmsCntr() {
        return DevsmsCntr;
    }

    public int getDevTelChk() {
        return DevTelChk;
    }

    public int getDevUserDeliv() {
        return DevUserDeliv;
    }

    public int getDevsndsmspwr() {
        return Devsndsmspwr;
    }

    public boolean isMasterMode() {
        return MasterMode;
    }

    public void setDevIdx(int devIdx) {
        DevIdx = devIdx;
    }

    public void setDevName(String devName) {
        DevName = devName;
    }

    public void setDevTel(String devTel) {
        DevTel = devTel;
    }

    public void setDevAdmnPass(String devAdmnPass) {
        DevAdmnPass = devAdmnPass;
    }

    public void setDevPass(String devPass) {
        DevPass = devPass;
    }

    public void setDevExp(int devExp) {
        DevExp = devExp;
    }

    public void setDevDeliv(int devDeliv) {
        DevDeliv = devDeliv;
    }

    public void setDevBeep(int devBeep) {
        DevBeep = devBeep;
    }

    public void setDevSndAlarm(int devSndAlarm) {
        DevSndAlarm = devSndAlarm;
    }

    public void setDevcallNums(String devcallNums) {
        DevcallNums = devcallNums;
    }

    public void setDevsmsCntr(String devsmsCntr) {
        DevsmsCntr = devsmsCntr;
    }

    public void setDevTelChk(int devTelChk) {
        DevTelChk = devTelChk;
    }

    public void setDevUserDeliv(int devUserDeliv) {
        DevUserDeliv = devUserDeliv;
    }

    public void setDevsndsmspwr(int devsndsmspwr) {
        Devsndsmspwr = devsndsmspwr;
    }

    public void setMasterMode(boolean masterMode) {
        MasterMode = masterMode;
    }
}
