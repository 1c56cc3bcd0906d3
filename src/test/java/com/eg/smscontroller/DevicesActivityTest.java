/*
 * Drives the device list screen the way a user does: adding, editing and deleting devices, logging
 * in, switching language, opening help, exiting, and showing each device's alarm icon. Each test
 * starts the list screen and then checks what it stored by reading the device database through
 * dbManager_Devs or raw SQL. The first and second devices added in a test are taken to have ids 1
 * and 2.
 */
package com.eg.smscontroller;

import static com.eg.smscontroller.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevicesActivityTest {
    /**
     * Built on the application context, so it sees the same database file as the screens; open()
     * is called before the first fetch in a test.
     */
    private final dbManager_Devs db = new dbManager_Devs(RuntimeEnvironment.getApplication());

    /**
     * Counts sqlite_master entries whose name matches a LIKE pattern. In LIKE, % matches any run
     * of characters and _ matches any single one, so "tbdevice%_1" matches a name such as
     * tbdevicedash_1.
     */
    private int tables(String like) {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseHelperDevs.DB_NAME, 0, null)
                .rawQuery("select name from sqlite_master where name like ?", new String[]{like}).getCount();
    }

    @Test
    public void addsADeviceWithDefaultPasswordsAndItsTables() throws Exception {
        DevicesActivity devices = startDevices();
        devices.findViewById(R.id.fabdevs).performClick();
        AlertDialog add = dialog();
        // On an empty form the OK button starts disabled.
        assertFalse(add.findViewById(R.id.btnok_newdev).isEnabled());
        ((EditText) add.findViewById(R.id.edt_Dev_name)).setText("Farm");
        ((EditText) add.findViewById(R.id.edt_Dev_num)).setText("0912123");
        add.findViewById(R.id.btnok_newdev).performClick();
        // A seven-digit number is refused with the invalid SIM toast, and no device row is
        // written.
        assertEquals(devices.getString(R.string.invalidsim), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.open().fetchtbdevs().getCount());

        ((EditText) add.findViewById(R.id.edt_Dev_num)).setText("09121234567");
        add.findViewById(R.id.btnok_newdev).performClick();
        assertEquals("Farm", ((TextView) row(devices, 0).findViewById(R.id.devname)).getText().toString());
        Cursor dev = db.fetchtbdevs();
        assertEquals(1, dev.getCount());
        // A new device gets "123" as both its admin password and its user password.
        assertEquals("123", dev.getString(dev.getColumnIndex("device_adminpass")));
        assertEquals("123", dev.getString(dev.getColumnIndex("device_pass")));
        // Ten tables carry the new device's id as their suffix, and its dashboard table is filled
        // with 35 rows up front.
        assertEquals(10, tables("tbdevice%_" + dev.getInt(0)));
        assertEquals(35, db.fetchtbdash(dev.getInt(0)).getCount());
    }

    @Test
    public void editsAndDeletesADevice() throws Exception {
        DevicesActivity devices = startDevices();
        addDevice(devices, "Farm", "09121234567");
        row(devices, 0).findViewById(R.id.btndevices_edit).performClick();
        AlertDialog edit = dialog();
        // Edit reuses the add dialog, retitled and prefilled with the stored number.
        assertEquals(devices.getString(R.string.edit), ((Toolbar) edit.findViewById(R.id.settingfunc_toolbar)).getTitle());
        assertEquals("09121234567", ((EditText) edit.findViewById(R.id.edt_Dev_num)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_Dev_name)).setText("Barn");
        ((EditText) edit.findViewById(R.id.edt_Dev_num)).setText("09357654321");
        edit.findViewById(R.id.btnok_newdev).performClick();
        assertEquals("09357654321", ((TextView) row(devices, 0).findViewById(R.id.devtel)).getText().toString());
        Cursor dev = db.open().fetchtbdevs();
        assertEquals("Barn", dev.getString(dev.getColumnIndex("device")));
        assertEquals("09357654321", dev.getString(dev.getColumnIndex("device_tel")));
        // The edited number is stored with a leading 0 but the reply comes from its +98 form, and
        // it is still matched: input I3 is pin 13, and its alarm flag becomes "2".
        IncomingSmsTest.receive("+989357654321", "ALARM:\nI3>>open\n" + IncomingSmsTest.STATUS);
        assertEquals("2", dash(13, "alarm"));

        row(devices, 0).findViewById(R.id.btndevices_edit).performClick();
        dialog().findViewById(R.id.btndelete_newdev).performClick();
        answer(true);
        // After the delete is confirmed, the now empty list is hidden and every table whose name
        // starts with tbdevice is dropped.
        assertEquals(View.GONE, devices.findViewById(R.id.listview_devices).getVisibility());
        assertEquals(0, db.fetchtbdevs().getCount());
        assertEquals(0, tables("tbdevice%"));
    }

    @Test
    public void logsInAsMasterOrNormalUserAndRefusesAWrongPassword() {
        DevicesActivity devices = startDevices();
        addDevice(devices, "Farm", "+989121234567");
        // Gives the user password a value different from the admin password.
        new DatabaseHelperDevs(devices).getWritableDatabase().execSQL("update TB_Devices set device_pass='55'");

        Intent master = login(devices, 0, "123");
        assertEquals(MainActivity.class.getName(), master.getComponent().getClassName());
        // The admin password opens the dashboard in master mode; the user password opens it in
        // normal mode.
        assertTrue(((DeviceObject) master.getParcelableExtra("Device")).isMasterMode());
        assertFalse(((DeviceObject) login(devices, 0, "55").getParcelableExtra("Device")).isMasterMode());

        // A wrong password starts no screen; the dialog stays open, shows its message view and
        // clears the password field.
        assertNull(login(devices, 0, "999"));
        AlertDialog login = dialog();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvLoginDevice).getVisibility());
        assertEquals("", ((EditText) login.findViewById(R.id.edt_pass)).getText().toString());
    }

    @Test
    public void switchesTheAppLanguage() {
        DevicesActivity devices = startDevices();
        // Persian is the default, so the first screen is laid out right to left and only the
        // English menu item is offered.
        assertEquals(View.LAYOUT_DIRECTION_RTL, devices.getWindow().getDecorView().getLayoutDirection());
        assertTrue(menu(devices).findItem(R.id.en_menuDev).isVisible());
        assertFalse(menu(devices).findItem(R.id.fa_menuDev).isVisible());
        menu(devices).performIdentifierAction(R.id.en_menuDev, 0);
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(devices).getString("LANG", ""));
        assertEquals("Application language changed to english. ", ShadowToast.getTextOfLatestToast());

        // The next screen started uses the stored language: English strings, a left-to-right
        // layout, and the Persian item offered instead.
        DevicesActivity english = startDevices();
        assertEquals("Add", english.getString(R.string.add));
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
        assertTrue(menu(english).findItem(R.id.fa_menuDev).isVisible());
        menu(english).performIdentifierAction(R.id.fa_menuDev, 0);
        assertEquals("افزودن", startDevices().getString(R.string.add));
    }

    @Test
    public void opensHelpAndExitsToTheHomeScreen() {
        DevicesActivity devices = startDevices();
        menu(devices).performIdentifierAction(R.id.info_menuDev, 0);
        Intent help = shadowOf(devices).getNextStartedActivity();
        HelpActivity helpScreen = start(HelpActivity.class, help);
        android.widget.ListView list = helpScreen.findViewById(R.id.lv_help);
        // Lays out the help list so that its first row exists; tapping the extend icon shows that
        // row's image, and tapping it again hides it.
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        assertEquals(helpScreen.getResources().getStringArray(R.array.helplist)[0],
                ((TextView) first.findViewById(R.id.help_tv_titr)).getText().toString());
        first.findViewById(R.id.help_icon_extend).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.help_img).getVisibility());
        first.findViewById(R.id.help_icon_extend).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.help_img).getVisibility());

        // Exit asks for confirmation first and then starts the home screen.
        devices.findViewById(R.id.fabexit).performClick();
        assertEquals(devices.getString(R.string.sure_exit), shadowOf(dialog()).getMessage().toString());
        answer(true);
        assertTrue(shadowOf(devices).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void showsEachDevicesHighestAlarm() throws Exception {
        DevicesActivity devices = startDevices();
        addDevice(devices, "A", "09121234567");
        addDevice(devices, "B", "09127654321");
        // Device 1 gets alarm level 2 on pin 13 and device 2 gets level 1 on pin 22; the screen is
        // then restarted so the list reloads these values.
        db.open().updateDashTb(1, 13, "alarm", "2");
        db.updateDashTb(2, 22, "alarm", "1");
        devices = startDevices();
        // Level 2 shows the warning icon and level 1 shows the green info icon.
        assertIcon(R.drawable.ic_baseline_warning_24, row(devices, 0));
        assertIcon(R.drawable.ic_baseline_infogreen_24, row(devices, 1));
    }

    private void assertIcon(int drawable, View row) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, and the shadow records which
        // resource it was created from.
        Drawable shown = ((TextView) row.findViewById(R.id.devname)).getCompoundDrawables()[2];
        assertEquals(drawable, shadowOf(shown).getCreatedFromResId());
    }
}
