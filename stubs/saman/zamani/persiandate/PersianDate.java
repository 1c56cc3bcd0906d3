/*
 * Stand-in for the PersianDate class of the saman.zamani persiandate library, which is served only
 * by JitPack and cannot be fetched by this build. It has just the member the app calls and hands
 * the calendar conversion on to com.github.mfathi91:persian-date-time from Maven Central.
 */
package saman.zamani.persiandate;

import java.time.LocalDate;

public class PersianDate {
    public PersianDate() {
    }

    /**
     * Converts a Gregorian date to the Jalali calendar: {year, month, day}.
     */
    public int[] gregorian_to_jalali(int year, int month, int day) {
        com.github.mfathi91.time.PersianDate date =
                com.github.mfathi91.time.PersianDate.fromGregorian(LocalDate.of(year, month, day));
        return new int[]{date.getYear(), date.getMonthValue(), date.getDayOfMonth()};
    }
}
