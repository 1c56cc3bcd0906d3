package com.eg.smscontroller;

import java.util.Calendar;

import saman.zamani.persiandate.PersianDate;

/**
 * Today's date in the Jalali (Shamsi) calendar.
 */
public class PersianTime {
    /**
     * Returns today as "y/m/d", for example "1405/9/26".
     */
    public static String getCurrentShamsidate() {
        Calendar now = Calendar.getInstance();
        int[] jalali = new PersianDate().gregorian_to_jalali(now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        return jalali[0] + "/" + jalali[1] + "/" + jalali[2];
    }
}
