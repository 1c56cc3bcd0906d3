/*
 * Tests the output setting screens opened with open(screen class, item, output). Each test fills a
 * form, presses the send button and checks both the SMS body and what was saved in the device
 * tables. The second test fires the sent and delivery PendingIntents captured by Robolectric's
 * SmsManager shadow, and checks the send button's text, progress bar and end icon after each
 * result.
 */
package com.eg.smscontroller;

import static com.eg.smscontroller.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OutputSettingsTest {
    /**
     * Clears the last sent message first, so a press that sends nothing cannot return an older
     * SMS. Idling runs any work the click posted.
     */
    private static String send(Activity screen) {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        screen.findViewById(R.id.btnSend_Outputlayout).performClick();
        ShadowLooper.idleMainLooper();
        return lastSms();
    }

    @Test
    public void relayTimerSmsTextWorkTimesAndMissedCall() {
        MainActivity main = dashboard("09121234567");
        OutputFunctionsActivity screen = open(OutputFunctionsActivity.class, 0, 3);
        views(screen, EditText.class).get(0).setText("90");
        // The 90 s timer is sent zero-padded to five digits. It is stored as the third of ten
        // timer values, the TIMERSET3 preference isnew becomes 1, and reopening the screen shows
        // 90 again.
        assertEquals("123\r\nTIMER3\r\n00090", send(screen));
        assertEquals("0,0,90,0,0,0,0,0,0,0", row("tbdevicetmrs_", "timersidx", 0, "timeactiveoutputtimer"));
        assertEquals(1, main.getSharedPreferences("TIMERSET3", Context.MODE_PRIVATE).getInt("isnew", 0));
        assertEquals("90", views(open(OutputFunctionsActivity.class, 0, 3), EditText.class).get(0).getText().toString());

        screen = open(OutputFunctionsActivity.class, 1, 2);
        views(screen, RadioButton.class).get(1).setChecked(true);
        views(screen, EditText.class).get(0).setText("pump off");
        // In the SMS the space in the text is replaced by an underscore, but the table keeps the
        // text as typed.
        assertEquals("123\r\nNOUT\r\nOFF\r\nO2:\r\n\"pump_off\"", send(screen));
        assertEquals("pump off", row("tbdeviceoutputsmenu_", "outputsidx", 1, "smsrelayoff"));

        screen = open(OutputFunctionsActivity.class, 2, 0);
        views(screen, RadioButton.class).get(1).setChecked(true);
        views(screen, Spinner.class).get(0).setSelection(2);
        ShadowLooper.idleMainLooper();
        views(screen, Switch.class).get(0).setChecked(true);
        views(screen, TimePicker.class).get(0).setCurrentHour(7);
        views(screen, TimePicker.class).get(0).setCurrentMinute(5);
        views(screen, TimePicker.class).get(1).setCurrentHour(18);
        views(screen, TimePicker.class).get(1).setCurrentMinute(30);
        // Spinner index 2 becomes T3 and the switch becomes 1; both times are sent as zero-padded
        // HH:MM. The end hour 18 is saved in row 6 of the auto on/off table.
        assertEquals("123\r\nTIR2\r\nT3\r\n1\r\n07:05\r\n18:30", send(screen));
        assertEquals("18", row("tbdeviceautoonoffr1r2_", "autoonoffr1r2idx", 6, "autoonoffr1r2endh"));

        screen = open(OutputFunctionsActivity.class, 3, 1);
        views(screen, Switch.class).get(0).setChecked(true);
        // The missed-call switch sends MISS with 1 and saves "1" in missin1 of outputs row 0.
        assertEquals("123\r\nMISS\r\n1", send(screen));
        assertEquals("1", row("tbdeviceoutputsmenu_", "outputsidx", 0, "missin1"));
    }

    @Test
    public void sendButtonShowsSendingSentErrorAndDelivered() throws Exception {
        dashboard("09121234567");
        SettingFunctionsActivity screen = open(SettingFunctionsActivity.class, 19, 0);
        views(screen, Switch.class).get(0).setChecked(true);
        // Pressing send shows the sending text and the progress bar until the sent intent reports
        // back.
        screen.findViewById(R.id.btnSend_Settinglayout).performClick();
        TextView text = screen.findViewById(R.id.btnSend_textview);
        assertEquals(screen.getString(R.string.sending), text.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSend_progressBar).getVisibility());

        SmsManager sms = SmsManager.getDefault();
        PendingIntent sent = shadowOf(sms).getLastSentTextMessageParams().getSentIntent();
        // RESULT_OK on the sent intent switches to the sent text, hides the progress bar and shows
        // the single-check icon. Delivery then changes it to the double check.
        sent.send(Activity.RESULT_OK);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.snt), text.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btnSend_progressBar).getVisibility());
        assertIcon(R.drawable.ic_baseline_done_24, text);
        shadowOf(sms).getLastSentTextMessageParams().getDeliveryIntent().send(Activity.RESULT_OK);
        ShadowLooper.idleMainLooper();
        assertIcon(R.drawable.ic_baseline_done_all_24, text);
        // The same sent intent fired again with an error code shows the error text and the cancel
        // icon.
        sent.send(SmsManager.RESULT_ERROR_NO_SERVICE);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.err), text.getText().toString());
        assertIcon(R.drawable.ic_baseline_cancel_24, text);
    }

    private static void assertIcon(int drawable, TextView text) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right, bottom
        // order.
        assertEquals(drawable, shadowOf(text.getCompoundDrawables()[2]).getCreatedFromResId());
    }
}
