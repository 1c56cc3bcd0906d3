package com.eg.smscontroller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as a user does: starts the launcher screen, fills and answers its dialogs.
 */
class Driver {
    static DevicesActivity startDevices() {
        return Robolectric.buildActivity(DevicesActivity.class).setup().get();
    }

    static AlertDialog dialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Adds a device through the FAB and the add dialog. */
    static void addDevice(DevicesActivity devices, String name, String tel) {
        devices.findViewById(R.id.fabdevs).performClick();
        AlertDialog add = dialog();
        ((EditText) add.findViewById(R.id.edt_Dev_name)).setText(name);
        ((EditText) add.findViewById(R.id.edt_Dev_num)).setText(tel);
        add.findViewById(R.id.btnok_newdev).performClick();
    }

    /** The list row at a position, laid out as on screen. */
    static android.view.View row(DevicesActivity devices, int position) {
        ListView list = devices.findViewById(R.id.listview_devices);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position);
    }

    /** Taps a device's name, types the password and logs in; returns the intent started. */
    static Intent login(DevicesActivity devices, int position, String pass) {
        row(devices, position).findViewById(R.id.devname).performClick();
        AlertDialog login = dialog();
        ((EditText) login.findViewById(R.id.edt_pass)).setText(pass);
        login.findViewById(R.id.btnLogin).performClick();
        return shadowOf(devices).getNextStartedActivity();
    }

    /** Adds a device and logs into its dashboard with the admin password "123". */
    static MainActivity dashboard(String tel) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DevicesActivity devices = startDevices();
        addDevice(devices, "Pump house", tel);
        return start(MainActivity.class, login(devices, 0, "123"));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The menu of the screen's toolbar, as the user opens it. */
    static android.view.Menu menu(Activity activity) {
        return menu(activity, R.id.settingfunc_toolbar);
    }

    static android.view.Menu menu(Activity activity, int toolbar) {
        ShadowLooper.idleMainLooper();
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(toolbar)).getMenu();
    }

    /** The dashboard rows on screen. */
    static android.view.View dashRow(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.lv_Dashbord);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position);
    }

    /** The text of the last SMS the app sent. */
    static String lastSms() {
        return shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    /** Answers the latest confirmation dialog with yes (or no). */
    static void answer(boolean yes) {
        dialog().getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens a settings screen the way the settings lists do, for the logged-in device. */
    static <T extends Activity> T open(Class<T> screen, int position, int ri) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("position", position)
                .putExtra("RINumber", ri).putExtra("Device", MainActivity.DeviceObj_InFragmrnts()));
    }

    /** The views of a type on a settings screen's form, in screen order. */
    static <V extends android.view.View> java.util.List<V> views(Activity screen, Class<V> type) {
        java.util.List<V> found = new java.util.ArrayList<>();
        collect(screen.findViewById(R.id.linearLayout), type, found);
        return found;
    }

    private static <V extends android.view.View> void collect(android.view.View view, Class<V> type, java.util.List<V> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof android.view.ViewGroup && !(view instanceof android.widget.AdapterView))
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), type, found);
    }

    /** A column of the first device's row in TB_Devices. */
    static String device(String column) {
        android.database.Cursor devices = new DatabaseHelperDevs(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select * from TB_Devices", null);
        devices.moveToFirst();
        return devices.getString(devices.getColumnIndexOrThrow(column));
    }

    /** A column of one row of a per-device table of the first device. */
    static String row(String table, String key, int value, String column) {
        android.database.Cursor rows = new DatabaseHelperDevs(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select " + column + " from " + table + "1 where " + key + "=?", new String[]{String.valueOf(value)});
        rows.moveToFirst();
        return rows.getString(0);
    }

    /** A column of the first device's dashboard row for a pin. */
    static String dash(int pin, String column) {
        return row("tbdevicedash_", "relay", pin, column);
    }
}
