package com.eg.smscontroller;

/**
 * One dashboard entry as read from the device's dash table: pin, icon index, status, alarm flag,
 * name, time and alarm text.
 */
public class DashbordRow {
    private int pin;
    private int icon;
    private String status;
    private int alarmed;
    private String name;
    private String time;
    private String alarmtxt;

    public DashbordRow(int pin, int icon, String status, int alarmed, String name, String time, String alarmtxt) {
        this.pin = pin;
        this.icon = icon;
        this.status = status;
        this.alarmed = alarmed;
        this.name = name;
        this.time = time;
        this.alarmtxt = alarmtxt;
    }

    public int getPin() {
        return pin;
    }

    public int getIcon() {
        return icon;
    }

    public String getStatus() {
        return status;
    }

    public int getAlarmed() {
        return alarmed;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getAlarmtxt() {
        return alarmtxt;
    }
}
