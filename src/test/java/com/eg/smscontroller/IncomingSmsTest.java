/*
 * Feeds device replies into the app the way a phone receives them, by building SMS-DELIVER PDUs
 * and broadcasting SMS_RECEIVED, then checks the dashboard table, the visible screen and the
 * notifications. pdu() encodes one part; receive() splits a text into 70-character parts and runs
 * the main looper so that the receiver's work is done before the assertions. STATUS is the shared
 * reply body that other tests reuse.
 */
package com.eg.smscontroller;

import static com.eg.smscontroller.Driver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {
    /**
     * Each line is a key=value reading and the last line is the date and time. The tests map I3 to
     * pin 13, I0 to 20, T2 to 22, Hum1 to 29, VD to 33, VA to 34 and PW to 35, with ON and OFF
     * stored as 1 and 0.
     */
    static final String STATUS = "STATUS:\nI3=ON\nI0=OFF\nT2=24.5\nHum1=40\nVD=12.1\nVA=220\nPW=OFF\n1405/9/26,10:15";

    /** An SMS-DELIVER PDU (UCS-2 text) from the given number, as a phone's radio hands it on. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // Only the digits are encoded; the plus sign only chooses the address-type byte below.
        String digits = from.replace("+", "");
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts digits, not bytes.
        pdu.write(digits.length());
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        // Digits are written as swapped semi-octets, with the first digit in the low nibble and
        // 0xF padding an odd count. For example, "98" becomes 0x89 and a lone trailing "7" becomes
        // 0xF7.
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write((i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF) << 4 | digits.charAt(i) - '0');
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.writeBytes(new byte[]{0x52, 0x21, 0x71, 0x01, 0x51, 0x00, 0x00});
        // The length byte holds the body's byte count, two bytes per character, so a full
        // 70-character part takes 140.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    /** Delivers a reply as Android does: SMS_RECEIVED with one PDU per 70-character part. */
    static void receive(String from, String text) {
        // The part count rounds up: 150 characters give (150+69)/70 = 3 parts covering 0-70,
        // 70-140 and 140-150, and an empty text gives none.
        Object[] pdus = new Object[(text.length() + 69) / 70];
        for (int i = 0; i < pdus.length; i++)
            pdus[i] = pdu(from, text.substring(i * 70, Math.min(text.length(), i * 70 + 70)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", pdus).putExtra("format", "3gpp"));
        ShadowLooper.idleMainLooper();
    }

    private static String[] dash(int pin) {
        return new String[]{Driver.dash(pin, "status").trim(), Driver.dash(pin, "alarm"),
                Driver.dash(pin, "alarmtxt").trim(), Driver.dash(pin, "time")};
    }

    @Test
    public void statusAndAlarmBlocksFromAStoredDeviceFillItsDashboard() throws Exception {
        DevicesActivity devices = startDevices();
        addDevice(devices, "Pump house", "09121234567");
        receive("+989121234567", STATUS);
        int[] pins = {13, 20, 22, 29, 33, 34, 35};
        String[] values = {"1", "0", "24.5", "40", "12.1", "220", "0"};
        for (int i = 0; i < pins.length; i++) {
            assertEquals(values[i], dash(pins[i])[0]);
            assertEquals("1", dash(pins[i])[1]);
            // The comma in the reply's time line becomes a CRLF in the stored time.
            assertEquals("1405/9/26\r\n10:15", dash(pins[i])[3]);
        }

        // Pin 29's flag is cleared directly in the table; the next reply updates its value to 41
        // but leaves the flag at 0.
        new dbManager_Devs(devices).open().updateDashTb(1, 29, "alarm", "0");
        receive("+989121234567", "ALARM:\nI3>>open\nTH2>>high\nHumL3>>low\n" + STATUS.replace("40", "41"));
        // An ALARM line sets its pin's flag to 2 and its text to the word after >>, and HumL3
        // lands on pin 31.
        assertArrayEquals(new String[]{"1", "2", "open"}, java.util.Arrays.copyOf(dash(13), 3));
        assertArrayEquals(new String[]{"24.5", "2", "high"}, java.util.Arrays.copyOf(dash(22), 3));
        assertArrayEquals(new String[]{"2", "low"}, java.util.Arrays.copyOfRange(dash(31), 1, 3));
        assertEquals("41", dash(29)[0]);
        assertEquals("0", dash(29)[1]);

        // A reply from a number that is not in the device list changes nothing.
        receive("+989350000000", STATUS.replace("24.5", "30"));
        assertEquals("24.5", dash(22)[0]);

        // Blocks may be separated by a blank line and may come in either order.
        receive("+989121234567", "ALARM:\nI3>>closed\n\n" + STATUS.replace("24.5", "26"));
        assertEquals("closed", dash(13)[2]);
        assertEquals("26", dash(22)[0]);
        receive("+989121234567", "STATUS:\nT2=27\n\nALARM:\nTH2>>low\n1405/9/26,10:15");
        assertEquals("27", dash(22)[0]);
        assertEquals("low", dash(22)[2]);
    }

    private static String snackbar(View root) {
        TextView text = root.getRootView().findViewById(R.id.snackbar_text);
        // Returns null when no snackbar is showing in the view's window.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void openScreensShowTheReplyAndTheDashboardReloads() throws Exception {
        MainActivity main = dashboard("09121234567");
        MainActivityTest.entry(new dbManager_Devs(main).open(), 22, "Room", 4, "100000");
        // Restarts the dashboard so that it lists the row added just before.
        main = start(MainActivity.class, main.getIntent());
        receive("+989121234567", "ALARM:\nTH2>>high\n" + STATUS);
        // With the dashboard in front, the whole SMS text appears in a snackbar, and the list
        // reloads with the new value and the alarm text.
        assertEquals("ALARM:\nTH2>>high\n" + STATUS, snackbar(main.findViewById(R.id.maindrawer_layout)));
        View row = dashRow(main, 0);
        assertTrue(MainActivityTest.text(row, R.id.tvndashtime).startsWith("24.5"));
        assertEquals("high", MainActivityTest.text(row, R.id.tvndashtimer).trim());

        SettingFunctionsActivity settings = open(SettingFunctionsActivity.class, 19, 0);
        receive("+989121234567", STATUS);
        assertEquals(STATUS, snackbar(settings.findViewById(R.id.linearLayout)));
    }

    @Test
    public void aReplyWithNoScreenVisibleIsNotified() {
        // Paused and stopped, so no screen of the app is visible and the reply is posted as a
        // notification instead.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, dashboard("09121234567").getIntent())
                .setup().pause().stop().get();
        receive("+989121234567", STATUS);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("alarms", notification.getChannelId());
        assertEquals("Pump house", shadowOf(notification).getContentTitle().toString());
        assertEquals(main.getString(R.string.ntfy_msg), shadowOf(notification).getContentText().toString());
        assertEquals(DevicesActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
