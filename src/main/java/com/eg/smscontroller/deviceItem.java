/*
 * Plain holder for a device's name, telephone number and integer alarmed state, each with a getter
 * and setter.
 */
package com.eg.smscontroller;

public class deviceItem {

    private String devname;
    private String devtel;
    /**
     * Stored as an int rather than a boolean; the class places no limit on its value.
     */
    private int alarmed;

    public deviceItem(String devname, String devtel,int alarmed) {
        this.devname = devname;
        this.devtel = devtel;
        this.alarmed = alarmed;
    }

    public String getDevname() {
        return devname;
    }

    public String getDevtel() {
        return devtel;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public void setDevtel(String devtel) {
        this.devtel = devtel;
    }

    public int getAlarmed() {
        return alarmed;
    }

    public void setAlarmed(int alarmed) {
        this.alarmed = alarmed;
    }
}
