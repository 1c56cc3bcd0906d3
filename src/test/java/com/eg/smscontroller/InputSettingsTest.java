/*
 * Fills the input, timer, sensor, voltage and calibration setting forms as a user would. It then
 * checks the SMS each form sends, the toast when the form refuses, the row it saves and what the
 * form shows when reopened. Every test first logs into a new device, and every expected message
 * begins with the admin password "123" and uses CRLF breaks. screen holds the form opened last,
 * and type() and send() act on it.
 */
package com.eg.smscontroller;

import static com.eg.smscontroller.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputSettingsTest {
    private InputSettingActivity screen;

    @Before
    public void logIn() {
        // Adds a device and logs in with the admin password, so that
        // MainActivity.DeviceObj_InFragmrnts() has a device for Driver.open to pass on.
        dashboard("09121234567");
    }

    /**
     * position chooses which form opens. The second value is passed as "RINumber": here 13, 22,
     * 29, 33 or 34, matching pins in the dashboard table, or 0.
     */
    private InputSettingActivity open(int position, int ri) {
        return screen = Driver.open(InputSettingActivity.class, position, ri);
    }

    private void type(int field, String text) {
        // The field index counts EditTexts in screen order across the whole form.
        views(screen, EditText.class).get(field).setText(text);
    }

    /** Sends the form; returns the SMS text, or the toast when nothing was sent. */
    private String send() {
        // Both are cleared first so that a message or toast left over from an earlier send is not
        // returned for this one.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        ShadowToast.reset();
        screen.findViewById(R.id.btnSend_Inputlayout).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null
                ? ShadowToast.getTextOfLatestToast() : lastSms();
    }

    @Test
    public void inputRelaySmsTextAndCallAreSentSavedAndShownAgain() {
        open(2, 13);
        // With no relay chosen, nothing is sent and only a toast appears.
        assertEquals(screen.getString(R.string.select_rel), send());
        views(screen, Spinner.class).get(2).setSelection(4);
        views(screen, CheckBox.class).get(0).setChecked(true);
        // Pin 13 is written as I3; position 4 in the third spinner and the checked box give I3=4
        // and N=1, and 4 is also saved as inrelay.
        assertEquals("123\r\nSETR\r\nI3=4\r\nN=1", send());
        assertEquals("4", row("tbdeviceoptions_", "pin", 13, "inrelay"));
        open(2, 13);
        assertEquals(4, views(screen, Spinner.class).get(2).getSelectedItemPosition());

        open(3, 13);
        // Non-Latin text is refused. Latin text is sent quoted, with spaces turned into
        // underscores, but it is stored and shown again as typed.
        type(0, "درب");
        assertEquals(screen.getString(R.string.type_eng), send());
        type(0, "door open");
        assertEquals("123\r\nSMS3\r\n\r\n\"door_open\"", send());
        open(3, 13);
        assertEquals("door open", views(screen, EditText.class).get(0).getText().toString());

        open(4, 13);
        views(screen, RadioButton.class).get(1).setChecked(true);
        assertEquals("123\r\nVCAL\r\nI3=1", send());
        assertEquals("1", row("tbdeviceoptions_", "pin", 13, "incall"));
    }

    @Test
    public void periodsAndDelays() {
        open(1, 13);
        type(0, "15");
        // Periods are sent zero-padded to four digits, so 15 becomes 0015 and an empty field
        // becomes 0000.
        assertEquals("123\r\nSETI\r\nI3=0\r\nT=0015", send());
        assertEquals("15", views(open(1, 13), EditText.class).get(0).getText().toString());
        type(0, "");
        assertEquals("123\r\nSETI\r\nI3=0\r\nT=0000", send());
        open(5, 0);
        type(0, "");
        // This form refuses an empty period instead of sending 0000.
        assertEquals(screen.getString(R.string.entr_priod), send());
        type(0, "45");
        assertEquals("123\r\nTMRP\r\n0045", send());
        assertEquals("0045", views(open(5, 0), EditText.class).get(0).getText().toString());
        open(6, 0);
        type(0, "2");
        // This value is sent with three digits: 2 goes out as 000 and 5 as 005, and 005 is also
        // what is saved.
        assertEquals("123\r\nTMAL\r\n000", send());
        type(0, "5");
        assertEquals("123\r\nTMAL\r\n005", send());
        assertEquals("005", row("tbdevicetmrs_", "timersidx", 0, "periodinalarmsms"));
        open(9, 0);
        type(0, "12");
        assertEquals("123\r\nDLAL\r\n0012", send());
        assertEquals("0012", row("tbdevicetmrs_", "timersidx", 0, "delayalarmsms"));
        type(0, "");
        assertEquals("123\r\nDLAL\r\n0000", send());

        open(10, 0);
        views(screen, Spinner.class).get(0).setSelection(1);
        views(screen, Switch.class).get(0).setChecked(true);
        views(screen, TimePicker.class).get(0).setCurrentHour(7);
        views(screen, TimePicker.class).get(1).setCurrentHour(18);
        views(screen, TimePicker.class).get(1).setCurrentMinute(30);
        assertEquals("123\r\nTII1\r\nT2\r\n1\r\n07:00\r\n18:30", send());
    }

    @Test
    public void temperatureAndHumidityLimits() {
        open(7, 22);
        views(screen, Switch.class).get(0).setChecked(true);
        type(0, "125");
        type(1, "1.5");
        type(2, "60");
        // 125 is refused as out of range. With 25, the message carries the switch as 1, the limit
        // as 25.0, the second field padded to 01.5 and the period as T=0060.
        assertEquals(screen.getString(R.string.tmp_wrng), send());
        type(0, "25");
        assertEquals("123\r\nTSH2\r\n1\r\n25.0\r\n01.5\r\nT=0060", send());
        // Sensor T2 is stored under tempidx 1, one below its number.
        assertEquals("25", row("tbdevicetempsensor_", "tempidx", 1, "temph"));
        open(7, 22);
        assertEquals("25", views(screen, EditText.class).get(0).getText().toString());
        views(screen, RadioButton.class).get(1).setChecked(true);
        type(0, "4.25");
        type(1, "1");
        type(2, "60");
        // The low limit 4.25 goes out as 04.2 but is stored as typed.
        assertEquals("123\r\nTSL2\r\n1\r\n04.2\r\n01.0\r\nT=0060", send());
        assertEquals("4.25", row("tbdevicetempsensor_", "tempidx", 1, "templ"));

        open(8, 29);
        views(screen, RadioButton.class).get(1).setChecked(true);
        type(0, "40");
        type(1, "2");
        type(2, "30");
        assertEquals("123\r\nHUL1\r\n0\r\n40.0\r\n02.0\r\nT=0030", send());
        assertEquals("40", row("tbdevicewetsensor_", "wetidx", 0, "wetl"));
        views(screen, Spinner.class).get(0).setSelection(2);
        // Runs the spinner's selection listener so that the form switches to sensor 3 before it is
        // filled.
        ShadowLooper.idleMainLooper();
        views(screen, RadioButton.class).get(0).setChecked(true);
        views(screen, Switch.class).get(0).setChecked(true);
        type(0, "70");
        type(1, "5");
        type(2, "20");
        assertEquals("123\r\nHUH3\r\n1\r\n70.0\r\n05.0\r\nT=0020", send());
        assertEquals("70", row("tbdevicewetsensor_", "wetidx", 2, "weth"));
        // Saving sensor 3's high limit leaves sensor 1's high limit at 0.
        assertEquals("0", row("tbdevicewetsensor_", "wetidx", 0, "weth"));
        open(8, 29);
        assertEquals("0", views(screen, EditText.class).get(0).getText().toString());
        views(screen, Spinner.class).get(0).setSelection(2);
        ShadowLooper.idleMainLooper();
        // Reopening shows sensor 1 first; choosing sensor 3 again reloads its switch and its
        // limit.
        assertTrue(views(screen, Switch.class).get(0).isChecked());
        assertEquals("70", views(screen, EditText.class).get(0).getText().toString());
    }

    @Test
    public void voltagesAndCalibrations() {
        open(11, 33);
        views(screen, Switch.class).get(0).setChecked(true);
        String[] dc = {"15", "10", "1", "2", "5"};
        for (int i = 0; i < dc.length; i++)
            type(i, dc[i]);
        // The period, typed fifth, is sent fourth as T=0005, ahead of the last two fields.
        assertEquals("123\r\nSTVD\r\n1\r\n15\r\n10\r\nT=0005\r\n1\r\n2", send());
        assertEquals("15", row("tbdeviceanalogsetting_", "analogsettingidx", 1, "analogdcvoltage"));
        views(screen, RadioButton.class).get(1).setChecked(true);
        type(4, "");
        // After the second radio button is chosen and the period cleared, the message is STVP with
        // the switch at 0, every value 0.0 and T=0000.
        assertEquals("123\r\nSTVP\r\n0\r\n0.0\r\n0.0\r\nT=0000\r\n0.0\r\n0.0", send());

        open(12, 34);
        type(0, "250");
        type(1, "180");
        type(2, "10");
        assertEquals("123\r\nSTVA\r\n0\r\n250\r\n180\r\nT=0010", send());
        // 180, typed into the second field, is saved under analogsettingidx 2.
        assertEquals("180", row("tbdeviceanalogsetting_", "analogsettingidx", 2, "analogacvoltage"));
        type(2, "");
        assertEquals("123\r\nSTVA\r\n0\r\n250\r\n180\r\nT=0000", send());

        String[][] calibrations = {{"13", "CORD", "analogcalibritydc"}, {"14", "CORA", "analogcalibrityac"},
                {"15", "CORP", "analogcalibritypwr"}};
        // Each calibration form refuses an empty field with the same toast, sends 7 as 007, and
        // saves it as typed under index 0.
        for (String[] calibration : calibrations) {
            open(Integer.parseInt(calibration[0]), 0);
            type(0, "");
            assertEquals(screen.getString(R.string.entr_time), send());
            type(0, "7");
            assertEquals("123\r\n" + calibration[1] + "\r\n007", send());
            assertEquals("7", row("tbdeviceanalogcalibrity_", "analogcalibrityidx", 0, calibration[2]));
        }
    }
}
