/*
 * Stand-in for the PersianDateFormat class of the saman.zamani persiandate library (served only
 * by JitPack). The app only constructs it, so it has no members of its own.
 */
package saman.zamani.persiandate;

public class PersianDateFormat {
    public PersianDateFormat() {
    }
}
