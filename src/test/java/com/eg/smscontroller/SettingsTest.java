/*
 * Tests the settings lists reached from the drawer and the setting screens behind them.
 * tapEveryLabel taps each label: a label either starts a screen, reported by its position extra,
 * or sends an SMS, reported by its command text. The test compares both lists in the default
 * language and again after switching to English. The other tests open a SettingFunctionsActivity
 * item with open, fill it, press send, and check the SMS text and the device column saved through
 * device or row.
 */
package com.eg.smscontroller;

import static com.eg.smscontroller.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Opens a drawer entry's settings list and taps every label: the screen or SMS it leads to. */
    private static List<Object> tapEveryLabel(MainActivity main, int drawerEntry) {
        menu(main, R.id.main_toolbar).performIdentifierAction(R.id.menuitem1, 0);
        ShadowLooper.idleMainLooper();
        ListView drawer = main.findViewById(R.id.drawer_listView);
        drawer.getChildAt(drawerEntry).performClick();
        ShadowLooper.idleMainLooper();
        List<Object> opened = new ArrayList<>();
        ExpandableListView list = main.findViewById(R.id.exlistview);
        int groups = list.getExpandableListAdapter().getGroupCount();
        // All groups are expanded first, so flat positions count group headers and children
        // together. For groups with 0 and 2 children, flat 0 is tapped, flat 1 is the second
        // header, and flats 2 and 3 are its children.
        for (int g = 0; g < groups; g++)
            list.expandGroup(g);
        ShadowLooper.idleMainLooper();
        int flat = 0;
        for (int g = 0; g < groups; g++) {
            int children = list.getExpandableListAdapter().getChildrenCount(g);
            // A group without children is tapped as a label itself; a group with children has only
            // its children tapped.
            if (children == 0)
                opened.add(tap(main, list, flat));
            flat++;
            for (int c = 0; c < children; c++, flat++)
                opened.add(tap(main, list, flat));
        }
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        return opened;
    }

    private static Object tap(MainActivity main, ExpandableListView list, int flat) {
        // Clears any earlier dialog, so only one opened by this tap is answered.
        ShadowAlertDialog.reset();
        list.performItemClick(list.getChildAt(flat), flat, flat);
        ShadowLooper.idleMainLooper();
        Intent screen = shadowOf(main).getNextStartedActivity();
        if (screen != null)
            return screen.getIntExtra("position", -1);
        if (ShadowAlertDialog.getLatestDialog() != null)
            answer(true);
        try {
            // Firing the sent intent with RESULT_OK lets the screen show its sent toast, which the
            // next check needs.
            shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.snt), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Drops the first five characters, the three-character first line and its CRLF, which
        // leaves the command and its values.
        return lastSms().substring(5);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void everyLabelOpensItsSettingInBothLanguages() {
        // Integers are the position extras of screens that open, and strings are commands that are
        // sent at once.
        List<Object> device = Arrays.asList(1, 2, 10, 9, 23, 3, 4, "REPT", 6, 7, 8,
                "RDIS", "RVIS", "RTSS", "RTIS", "RWTS", "ROTS", 19, 17, 18, 22, 21, 20);
        List<Object> inputs = Arrays.asList(1, 2, 3, 4, 5, 6, 11, 12, 13, 14, 15, 7, 8, 9);
        MainActivity main = dashboard("09121234567");
        assertEquals(device, tapEveryLabel(main, 1));
        assertEquals(inputs, tapEveryLabel(main, 2));

        DevicesActivity devices = startDevices();
        // The English menu item switches language. Logging in again with 123 and checking a joined
        // English label shows the change took effect before the lists are compared.
        menu(devices).performIdentifierAction(R.id.en_menuDev, 0);
        main = start(MainActivity.class, login(startDevices(), 0, "123"));
        assertEquals("Change Normal password", main.getString(R.string.change) + " " + main.getString(R.string.nrml_pass));
        assertEquals(device, tapEveryLabel(main, 1));
        assertEquals(inputs, tapEveryLabel(main, 2));
    }

    private static void send(Activity screen, int button) {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        screen.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void send(Activity screen) {
        send(screen, R.id.btnSend_Settinglayout);
    }

    @Test
    public void changesPasswordsAndKeepsUserNumbers() {
        dashboard("09121234567");
        SettingFunctionsActivity screen = open(SettingFunctionsActivity.class, 1, 0);
        views(screen, EditText.class).get(0).setText("55");
        send(screen);
        // Changing a password sends its command and saves the new value. After MPAS 77, the later
        // messages start with 77 instead of 123.
        assertEquals("123\r\nPASS\r\n55", lastSms());
        assertEquals("55", device("device_pass"));
        screen = open(SettingFunctionsActivity.class, 2, 0);
        views(screen, EditText.class).get(0).setText("77");
        send(screen);
        assertEquals("123\r\nMPAS\r\n77", lastSms());
        assertEquals("77", device("device_adminpass"));

        screen = open(SettingFunctionsActivity.class, 4, 0);
        views(screen, EditText.class).get(0).setText("09350000000");
        send(screen);
        assertEquals("77\r\nTEL0\r\n09350000000", lastSms());
        assertEquals("09350000000", device("device_smscenter"));

        screen = open(SettingFunctionsActivity.class, 3, 0);
        views(screen, TextView.class).get(0).performClick();
        AlertDialog user = dialog();
        ((Spinner) user.findViewById(R.id.spnrUsertel)).setSelection(2);
        ((EditText) user.findViewById(R.id.edt_user_name)).setText("09120000003");
        user.findViewById(R.id.btnokuser).performClick();
        assertEquals("77\r\nTEL3\r\n09120000003", lastSms());
        // Call numbers are stored as ten comma-separated slots with " " for an empty one, and
        // spinner index 2 is slot 3.
        assertEquals(" , ,09120000003, , , , , , , ", device("device_callnums"));
        ListView numbers = views(screen, ListView.class).get(0);
        ShadowLooper.idleMainLooper();
        // Tapping a listed number opens the same dialog to edit it, and the edit overwrites slot
        // 3.
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        user = dialog();
        ((EditText) user.findViewById(R.id.edt_user_name)).setText("09120000033");
        user.findViewById(R.id.btnokuser).performClick();
        assertEquals("77\r\nTEL3\r\n09120000033", lastSms());
        assertEquals(" , ,09120000033, , , , , , , ", device("device_callnums"));

        screen = open(SettingFunctionsActivity.class, 3, 0);
        numbers = views(screen, ListView.class).get(0);
        ShadowLooper.idleMainLooper();
        assertEquals("09120000033", ((TextView) numbers.getChildAt(1).findViewById(R.id.devname)).getText().toString());
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        user = dialog();
        ((Spinner) user.findViewById(R.id.spnrUsertel)).setSelection(5);
        // The delete goes to the tapped number's slot 3, not to spinner choice 5. It sends TEL3
        // with no number and empties the slot.
        user.findViewById(R.id.btn_canceluser).performClick();
        assertEquals("77\r\nTEL3", lastSms());
        assertEquals(" , , , , , , , , , ", device("device_callnums"));

        views(screen, TextView.class).get(0).performClick();
        user = dialog();
        ((Spinner) user.findViewById(R.id.spnrUsertel)).setSelection(9);
        user.findViewById(R.id.btnokuser).performClick();
        // Saving slot 10 with no number leaves the stored list ending in a bare comma. The screen
        // must still open afterwards.
        assertEquals(" , , , , , , , , ,", device("device_callnums"));
        open(SettingFunctionsActivity.class, 3, 0);
    }

    @Test
    public void switchScreensSendOnlyAChangeAndSaveIt() {
        dashboard("09121234567");
        // Each row holds the setting's screen position, its SMS keyword and the device column it
        // saves.
        Object[][] switches = {{6, "TNCH", "device_telchk"}, {8, "RPAL", "device_userdeliv"},
                {17, "EXPE", "device_expansion"}, {18, "DSMS", "device_delivery"},
                {19, "BEEP", "device_beep"}, {22, "PWRS", "device_sndsmsviapwr"}};
        for (Object[] setting : switches) {
            SettingFunctionsActivity screen = open(SettingFunctionsActivity.class, (Integer) setting[0], 0);
            views(screen, Switch.class).get(0).setChecked(true);
            send(screen);
            assertEquals("123\r\n" + setting[1] + "\r\n1", lastSms());
            views(screen, Switch.class).get(0).setChecked(false);
            send(screen);
            assertEquals("123\r\n" + setting[1] + "\r\n0", lastSms());
            views(screen, Switch.class).get(0).setChecked(true);
            send(screen);
            assertEquals("1", device((String) setting[2]));
            screen = open(SettingFunctionsActivity.class, (Integer) setting[0], 0);
            assertTrue(views(screen, Switch.class).get(0).isChecked());
            // Sending a switch that already matches the saved value sends no SMS.
            send(screen);
            assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        }
        SettingFunctionsActivity alarms = open(SettingFunctionsActivity.class, 21, 0);
        views(alarms, Switch.class).get(1).setChecked(true);
        send(alarms);
        // The second switch of the alarm screen sends C=1, while device_sendalarm stores "2".
        assertEquals("123\r\nALRM\r\nN=0\r\nC=1", lastSms());
        assertEquals("2", device("device_sendalarm"));
        views(alarms, Switch.class).get(1).setChecked(false);
        send(alarms);
        assertEquals("123\r\nALRM\r\nN=0\r\nC=0", lastSms());
    }

    @Test
    public void simCommandsAndNumbersPerInput() {
        dashboard("09121234567");
        // Sets the password both in the table and in the shared device object used by the screens.
        // The SIM commands then start with 55, while TLIN below still starts with 123.
        new DatabaseHelperDevs(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("update TB_Devices set device_pass='55'");
        MainActivity.DeviceObj_InFragmrnts().setDevPass("55");
        SettingFunctionsActivity screen = open(SettingFunctionsActivity.class, 9, 0);
        views(screen, RadioButton.class).get(1).setChecked(true);
        views(screen, EditText.class).get(0).setText("1234");
        send(screen);
        assertEquals("55\r\nSICH\r\n*141*1234#", lastSms());
        send(open(SettingFunctionsActivity.class, 10, 0));
        assertEquals("55\r\nRSCH\r\n*140*11#", lastSms());
        send(open(SettingFunctionsActivity.class, 23, 0));
        assertEquals("55\r\nRSCH\r\n#2*198*", lastSms());

        screen = open(SettingFunctionsActivity.class, 7, 0);
        // Idling after each selection lets the first spinner's listener run before the second
        // spinner is set.
        views(screen, Spinner.class).get(0).setSelection(2);
        ShadowLooper.idleMainLooper();
        views(screen, Spinner.class).get(1).setSelection(3);
        ShadowLooper.idleMainLooper();
        send(screen);
        assertEquals("123\r\nTLIN\r\nT2=3", lastSms());
        assertEquals("2", row("tbdeviceoptions_", "pin", 3, "definetelinput"));
    }

    @Test
    public void resetSendsRstfAndRebuildsTheDevicesTables() throws Exception {
        MainActivity main = dashboard("09121234567");
        new dbManager_Devs(main).open().updateDashTb(1, 3, "name", "Pump");
        SettingFunctionsActivity screen = open(SettingFunctionsActivity.class, 20, 0);
        // With the confirm box unchecked nothing is sent. Once it is checked and the dialog is
        // accepted, RSTF is sent, the dashboard name is reset to " " and the admin password
        // returns to 123.
        send(screen);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        views(screen, CheckBox.class).get(0).setChecked(true);
        send(screen);
        answer(true);
        assertEquals("123\r\nRSTF", lastSms());
        assertEquals(" ", row("tbdevicedash_", "relay", 3, "name"));
        assertEquals("123", device("device_adminpass"));
    }
}
