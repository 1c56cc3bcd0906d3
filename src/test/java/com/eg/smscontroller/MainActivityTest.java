/*
 * Robolectric tests that drive the device dashboard in MainActivity. Each test gets a logged-in
 * activity from dashboard, seeds rows straight into the device database through dbManager_Devs,
 * and starts the activity again with its own intent so the list is rebuilt from those rows. The
 * tests then click row views, answer confirmation dialogs and check three things: the row text,
 * the SMS body returned by lastSms, and the columns read back with dash. Relay timers are tested
 * by moving the main looper's clock forward, so the dashboard's countdowns run in test time.
 */
package com.eg.smscontroller;

import static com.eg.smscontroller.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Time markup written into every seeded row. The tests expect its date part to come back in
     * the row's time text, after the value and a newline.
     */
    static final String TIME = "<font color=#000000>1405/9/26<br/>10:15</font>";

    /**
     * Writes the name, type, status and time columns for one pin of device 1. The tests start the
     * activity again or call ReloadDashboard before they read the rows, so the new values show up.
     */
    static void entry(dbManager_Devs db, int pin, String name, int type, String status) {
        db.updateDashTb(1, pin, "name", name);
        db.updateDashTb(1, pin, "type", String.valueOf(type));
        db.updateDashTb(1, pin, "status", status);
        db.updateDashTb(1, pin, "time", TIME);
    }

    /**
     * The cast needs the view with this id to be a TextView; if the id is not in the row,
     * findViewById returns null and the call throws.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachKindOfEntryAndDeletesOne() throws Exception {
        MainActivity main = dashboard("09121234567");
        dbManager_Devs db = new dbManager_Devs(main).open();
        entry(db, 3, "Pump", 1, "0");
        entry(db, 12, "Door", 0, "1");
        entry(db, 21, "Room", 4, "24.5");
        entry(db, 30, "Store", 6, "40");
        entry(db, 33, "Battery", 8, "12.1");
        entry(db, 34, "Mains", 8, "220");
        entry(db, 35, "Power", 10, "1");
        // A new instance built from the same intent keeps the login, and it reads the seven rows
        // written above.
        main = start(MainActivity.class, main.getIntent());
        ListView list = main.findViewById(R.id.lv_Dashbord);
        assertEquals(7, list.getAdapter().getCount());
        // Order follows the seeded pins 3, 12, 21, 30, 33, 34 and 35. Type 1 with status "0" shows
        // OFF, type 0 with "1" shows ON, and type 10 with "1" also shows ON. Numeric statuses such
        // as "24.5" show as stored.
        String[] labels = {"(R3)", "(I2)", "(T1)", "(W2)", "(V_DC)", "(V_AC)", "(PW)"};
        String[] values = {"OFF", "ON", "24.5", "40", "12.1", "220", "ON"};
        for (int i = 0; i < labels.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertTrue(text(row, R.id.tvndash_name).endsWith(labels[i]));
            assertTrue(text(row, R.id.tvndashtime).startsWith(values[i] + "\n1405/9/26"));
        }
        View row = dashRow(main, 0);
        // Depends on the row layout's child order: child 1 is the expand arrow and child 2 is the
        // frame it hides and shows.
        View arrow = ((ViewGroup) row).getChildAt(1), frame = ((ViewGroup) row).getChildAt(2);
        assertEquals(View.GONE, frame.getVisibility());
        arrow.performClick();
        assertEquals(View.VISIBLE, frame.getVisibility());
        arrow.performClick();
        assertEquals(View.GONE, frame.getVisibility());

        // Delete asks for confirmation first; answer(true) accepts it. The pin's row is kept with
        // type "-2" instead of being removed.
        row.findViewById(R.id.btnndashdelete).performClick();
        answer(true);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("-2", dash(3, "type"));
    }

    @Test
    public void togglesARelayAndItsTimerSwitchesItOff() throws Exception {
        MainActivity main = dashboard("09121234567");
        dbManager_Devs db = new dbManager_Devs(main).open();
        entry(db, 3, "Pump", 1, "0");
        // Ten comma-separated timer values; the test expects the third, 60, to drive relay 3,
        // because it switches off after 61 s.
        db.updateTimersTb(1, 0, "timeactiveoutputtimer", "0,0,60,0,0,0,0,0,0,0");
        main = start(MainActivity.class, main.getIntent());
        View row = dashRow(main, 0);
        row.findViewById(R.id.imgndash_icon).performClick();
        // The confirmation message is the timer-enabled line and the relay-on line joined by CRLF.
        assertEquals(main.getString(R.string.tmr_en) + "\r\n" + main.getString(R.string.rel_on),
                shadowOf(dialog()).getMessage().toString());
        answer(true);
        // Lines joined by CRLF: a first line, the CMND keyword, then O3=1 for relay 3 on.
        assertEquals("123\r\nCMND\r\nO3=1", lastSms());
        assertTrue(text(row, R.id.tvndashtime).startsWith("ON"));
        // Status and type move together: on is status "1" with type "0", and off is status "0"
        // with type "1".
        assertEquals("1", dash(3, "status"));
        assertEquals("0", dash(3, "type"));

        // 61 s is one second past the 60 s timer, so the countdown has fired and wrote the off
        // state back to the row and the database.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(text(row, R.id.tvndashtime).startsWith("OFF"));
        assertEquals("0", dash(3, "status"));
        assertEquals("1", dash(3, "type"));

        // This click switches the relay on again, so the click after it must ask with the
        // relay-off line.
        row.findViewById(R.id.imgndash_icon).performClick();
        answer(true);
        row.findViewById(R.id.imgndash_icon).performClick();
        assertEquals(main.getString(R.string.tmr_en) + "\r\n" + main.getString(R.string.rel_off),
                shadowOf(dialog()).getMessage().toString());
        answer(true);
        assertEquals("123\r\nCMND\r\nO3=0", lastSms());

        // On, a rebind, off and on again 30 s later: the first on's countdown must not switch
        // the relay off at 60 s.
        row.findViewById(R.id.imgndash_icon).performClick();
        answer(true);
        // The rebind replaces the row views, so each later click fetches the row again with
        // dashRow.
        main.ReloadDashboard();
        dashRow(main, 0).findViewById(R.id.imgndash_icon).performClick();
        answer(true);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        dashRow(main, 0).findViewById(R.id.imgndash_icon).performClick();
        answer(true);
        // The clock is now 70 s after the first on but only 40 s after the last on. A status of
        // "1" shows that the off in between stopped the first countdown.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertEquals("1", dash(3, "status"));
    }

    @Test
    public void aRelayWhoseTimerRanOutWhileAwayShowsOff() throws Exception {
        MainActivity main = dashboard("09121234567");
        dbManager_Devs db = new dbManager_Devs(main).open();
        // The relay is seeded as on with a 60 s timer. The next line backdates its time so the
        // timer ran out long before the activity starts.
        entry(db, 3, "Pump", 0, "1");
        // The date is earlier than TIME's, so the check at startup sees the whole timer as
        // elapsed.
        db.updateDashTb(1, 3, "time", "<font color=#000000>1400/1/1<br/>10:15</font>");
        db.updateTimersTb(1, 0, "timeactiveoutputtimer", "0,0,60,0,0,0,0,0,0,0");
        main = start(MainActivity.class, main.getIntent());
        assertTrue(text(dashRow(main, 0), R.id.tvndashtime).startsWith("OFF"));
        assertEquals("0", dash(3, "status"));
        assertEquals("1", dash(3, "type"));
    }

    @Test
    public void addsEachKindOfEntryToItsPinAndOpensItsSettings() throws Exception {
        MainActivity main = dashboard("09121234567");
        dbManager_Devs db = new dbManager_Devs(main).open();
        // Each triple holds the kind spinner index, the pin the new entry should land on, and the
        // type it should store. For example, {2, 22, 4} means kind 2 with number option 1 saves at
        // pin 22 with type 4.
        int[][] kinds = {{0, 2, 12}, {1, 12, 8}, {2, 22, 4}, {3, 30, 6}, {4, 34, 8}, {5, 35, 10}};
        for (int[] kind : kinds) {
            main.findViewById(R.id.fabmain).performClick();
            AdddashbordActivity add = start(AdddashbordActivity.class, shadowOf(main).getNextStartedActivity());
            ((Spinner) add.findViewById(R.id.incSpnrMain).findViewById(R.id.spinner)).setSelection(kind[0]);
            // Idling lets the kind spinner's listener fill the dependent spinners before they are
            // set.
            ShadowLooper.idleMainLooper();
            // Kind 5 has no number spinner to set, so the test skips it.
            if (kind[0] < 5)
                ((Spinner) add.findViewById(R.id.incspnrNum).findViewById(R.id.spinner)).setSelection(1);
            ((Spinner) add.findViewById(R.id.incspnrIcon).findViewById(R.id.spinner)).setSelection(1);
            ((RadioButton) add.findViewById(R.id.rbiconon)).setChecked(true);
            ((EditText) add.findViewById(R.id.edt_Dash_name)).setText("Entry" + kind[0]);
            add.findViewById(R.id.btnokuser).performClick();
            // Saving starts MainActivity and finishes the add screen.
            assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
            assertTrue(add.isFinishing());
            assertEquals("Entry" + kind[0], dash(kind[1], "name"));
            assertEquals(String.valueOf(kind[2]), dash(kind[1], "type"));
        }
        // Adding entries is also expected to leave 1 in column 1 of input-normal row 1.
        assertEquals(1, db.fetchtbinputnormal(1, 1).getInt(1));

        main.findViewById(R.id.fabmain).performClick();
        AdddashbordActivity add = start(AdddashbordActivity.class, shadowOf(main).getNextStartedActivity());
        // Before any kind is chosen, the edit button puts SettingOutputFragment in the holder.
        // After kind 2 and number 1 are chosen, the same button starts InputSettingActivity for
        // the pin that kind 2 used above.
        add.findViewById(R.id.btnadddash_edit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(add.getSupportFragmentManager().findFragmentById(R.id.add_dash_frg_holder) instanceof SettingOutputFragment);
        ((Spinner) add.findViewById(R.id.incSpnrMain).findViewById(R.id.spinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        ((Spinner) add.findViewById(R.id.incspnrNum).findViewById(R.id.spinner)).setSelection(1);
        add.findViewById(R.id.btnadddash_edit).performClick();
        Intent settings = shadowOf(add).getNextStartedActivity();
        assertEquals(InputSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(7, settings.getIntExtra("position", 0));
        assertEquals(22, settings.getIntExtra("RINumber", 0));
    }

    @Test
    public void inputIconFollowsItsNormalLevelAndAnAlarmIsCleared() throws Exception {
        MainActivity main = dashboard("09121234567");
        dbManager_Devs db = new dbManager_Devs(main).open();
        // Input on pin 13 with status "1". Its normal level is set to "1" as well, and the test
        // expects the green icon and a hidden alarm text.
        entry(db, 13, "Door", 1, "1");
        db.updateInputNormalsTb(1, 2, "inputsnormal", "1");
        main = start(MainActivity.class, main.getIntent());
        View row = dashRow(main, 0);
        assertIcon(R.drawable.ic_round_radio_button_green_24, row);
        assertEquals(View.GONE, row.findViewById(R.id.tvndashtimer).getVisibility());

        // Alarm "2" with a text switches the icon and shows the text in the timer view. Tapping
        // the text and confirming clears both columns and hides the view again.
        db.updateDashTb(1, 13, "alarm", "2");
        db.updateDashTb(1, 13, "alarmtxt", "open");
        main.ReloadDashboard();
        row = dashRow(main, 0);
        assertIcon(R.drawable.ic_round_radio_button_checked_24, row);
        assertEquals("open", text(row, R.id.tvndashtimer));
        row.findViewById(R.id.tvndashtimer).performClick();
        answer(true);
        assertEquals("0", dash(13, "alarm"));
        assertEquals("", dash(13, "alarmtxt"));
        assertEquals(View.GONE, dashRow(main, 0).findViewById(R.id.tvndashtimer).getVisibility());
    }

    private static void assertIcon(int drawable, View row) {
        ImageView icon = row.findViewById(R.id.imgndash_icon);
        // Compares the resource id the shown drawable was inflated from, as recorded by
        // Robolectric.
        assertEquals(drawable, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Reads the device's messages from Android's SMS provider. */
    public static class Inbox extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the same two rows whatever the query arguments: one from the dashboard's number
         * in international form and one from another number. The date is in milliseconds, held as
         * a string.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor inbox = new MatrixCursor(new String[]{"address", "body", "date"});
            inbox.addRow(new Object[]{"+989121234567", "STATUS: I1=ON", "1765972800000"});
            inbox.addRow(new Object[]{"+989350000000", "other", "1765972800000"});
            return inbox;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the drawer through the toolbar item and scrolls the entry into view. The ListView only
     * holds child views for visible rows, so the child is found by its offset from the first
     * visible position.
     */
    private static View drawerRow(MainActivity main, int entry) {
        menu(main, R.id.main_toolbar).performIdentifierAction(R.id.menuitem1, 0);
        ShadowLooper.idleMainLooper();
        ListView drawer = main.findViewById(R.id.drawer_listView);
        drawer.setSelection(entry);
        ShadowLooper.idleMainLooper();
        return drawer.getChildAt(entry - drawer.getFirstVisiblePosition());
    }

    @Test
    public void drawerMenuOpensEachEntry() throws Exception {
        MainActivity main = dashboard("09121234567");
        // Entry 1 puts SettingFragment in the holder and hides the dashboard list; back brings the
        // list back.
        drawerRow(main, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainfrg_holder) instanceof SettingFragment);
        assertEquals(View.GONE, main.findViewById(R.id.lv_Dashbord).getVisibility());
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        drawerRow(main, 2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainfrg_holder) instanceof SettingInputFragment);
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_Dashbord).getVisibility());

        drawerRow(main, 4).performClick();
        assertEquals(AdddashbordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawerRow(main, 5).performClick();
        // Entry 5 opens a dialog list, and its item 1 sends the REPO command.
        ListView report = dialog().findViewById(R.id.listview);
        shadowOf(report).performItemClick(1);
        assertEquals("123\r\nREPO", lastSms());

        // Registering Inbox under the "sms" authority makes entry 6's inbox dialog read the two
        // rows above.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        drawerRow(main, 6).performClick();
        ListView inbox = dialog().findViewById(R.id.listview_inbox);
        assertEquals(2, inbox.getAdapter().getCount());
        String message = inbox.getAdapter().getItem(1).toString();
        // Each item is the date built from the row's date column, a space, then CRLF and the body.
        assertTrue(message.startsWith("1404/9/26 ") && message.endsWith("\r\nSTATUS: I1=ON"));
        drawerRow(main, 7).performClick();
        assertTrue(main.isFinishing());

        // Sets the device password to 55, so logging in with 55 comes out as a normal user. Entry
        // 3 then only shows a toast and opens no fragment.
        new DatabaseHelperDevs(main).getWritableDatabase().execSQL("update TB_Devices set device_pass='55'");
        DevicesActivity devices = startDevices();
        MainActivity normal = start(MainActivity.class, login(devices, 0, "55"));
        drawerRow(normal, 3).performClick();
        assertEquals(normal.getString(R.string.noenterforusualuser), ShadowToast.getTextOfLatestToast());
        assertNull(normal.getSupportFragmentManager().findFragmentById(R.id.mainfrg_holder));
    }

    @Test
    public void inputDetailsShowTheModeAndDelayTheInputModeScreenSaves() throws Exception {
        MainActivity main = dashboard("09121234567");
        entry(new dbManager_Devs(main).open(), 13, "Door", 1, "0");
        main = start(MainActivity.class, main.getIntent());
        // The build button shows the input's expandable list, and its first item starts the input
        // mode screen.
        dashRow(main, 0).findViewById(R.id.btnndashbuild).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView groups = main.findViewById(R.id.exlistview);
        shadowOf(groups).performItemClick(0);
        InputSettingActivity mode = start(InputSettingActivity.class, shadowOf(main).getNextStartedActivity());
        ViewGroup form = mode.findViewById(R.id.linearLayout);
        ((RadioGroup) form.getChildAt(2)).check(((RadioGroup) form.getChildAt(2)).getChildAt(2).getId());
        ((EditText) form.getChildAt(4)).setText("15");
        mode.findViewById(R.id.btnSend_Inputlayout).performClick();
        assertEquals("123\r\nSETI\r\nI3=2\r\nT=0015", lastSms());

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        String details = text(dashRow(main, 0), R.id.tvndashdetails);
        // Back on the dashboard, the details text shows the saved mode and the delay in seconds.
        assertTrue(details, details.contains(main.getString(R.string.mod) + " : 2"));
        assertTrue(details, details.contains(" : 15 " + main.getString(R.string.sec).trim()));
    }
}
