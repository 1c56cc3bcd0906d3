/*
 * Creates and versions the local SQLite database that stores one row per controlled device.
 * SQLiteOpenHelper calls onCreate the first time the database is opened and onUpgrade when the
 * stored version is lower than DB_VERSION. The column name constants are public so other code can
 * build queries and ContentValues against the same schema.
 */
package com.eg.smscontroller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelperDevs extends SQLiteOpenHelper {
   static final String DB_NAME = "EGDevices";
    /**
     * Raising this number makes the next open run onUpgrade, which drops the device table, and
     * every saved device with it, before recreating it.
     */
    static final int DB_VERSION = 1;
    public static final String TABLE_NAME_Devs = "TB_Devices";
    // DEVICE Table Columns
    public static final String _IDdev = "_id";
    public static final String DEVICE_NAME = "device";
    public static final String DEVICE_TEL = "device_tel";
    public static final String DEVICE_ADMINPASS = "device_adminpass";
    public static final String DEVICE_PASS = "device_pass";
    public static final String DEVICE_EXPANSION = "device_expansion";
    public static final String DEVICE_DELIVERY = "device_delivery";
    public static final String DEVICE_BEEP = "device_beep";
    public static final String DEVICE_SENDALARM = "device_sendalarm";
    public static final String DEVICE_CALLNUMS = "device_callnums";
    public static final String DEVICE_SMSCENTER = "device_smscenter";
    public static final String DEVICE_TELCHK = "device_telchk";
    public static final String DEVICE_USERDELIV = "device_userdeliv";
    public static final String DEVICE_SENDSMSVIAPWR = "device_sndsmsviapwr";

    // DEVICE Table create query
    private static final String CREATE_TABLE_DEVICE = "create table " + TABLE_NAME_Devs + "("
            + _IDdev + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DEVICE_NAME + " TEXT NOT NULL, "
            + DEVICE_TEL + " TEXT, "
            + DEVICE_ADMINPASS + " TEXT NOT NULL, "
            + DEVICE_PASS + " TEXT NOT NULL, "
            + DEVICE_EXPANSION + " INTEGER, "
            + DEVICE_DELIVERY + " INTEGER, "
            + DEVICE_BEEP + " INTEGER, "
            + DEVICE_SENDALARM + " INTEGER, "
            + DEVICE_CALLNUMS + " TEXT, "
            + DEVICE_SMSCENTER + " TEXT, "
            + DEVICE_TELCHK + " INTEGER, "
            + DEVICE_USERDELIV + " INTEGER, "
            + DEVICE_SENDSMSVIAPWR + " INTEGER"
            + ");";

    public DatabaseHelperDevs(Context context) {
        // A null cursor factory selects the default cursors. The database file is opened or
        // created on the first getReadableDatabase or getWritableDatabase call, not in this
        // constructor.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_DEVICE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards data rather than migrating it: the table is dropped and rebuilt with
        // the current schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_Devs);
        onCreate(db);
    }
}
