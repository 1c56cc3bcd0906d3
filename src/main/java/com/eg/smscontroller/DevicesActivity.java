/*
 * Lists the SMS-controlled devices stored in the local database, lets the user add, edit and
 * delete them, and opens a password dialog that passes the chosen device to MainActivity. On
 * creation it applies the saved language, registers an SMS receiver, and loads the devices table
 * into deviceItems and the static SMSReceiver.tels array. Each add, edit or delete rebuilds the
 * in-memory lists and resets the adapter, so list position, tels index and table row order stay
 * aligned. The static SetSMSDataInDashTb parses a device's ALARM and STATUS lines into that
 * device's dashboard rows through the shared static dbManagerDevs, which Fill_ListView must have
 * opened first.
 */
package com.eg.smscontroller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

public class DevicesActivity extends AppCompatActivity {

    FloatingActionButton fabadd,fabexit;
    /**
     * Working cursor over the devices table. A list click or an insert replaces it, so its current
     * row is the device being acted on.
     */
    Cursor cursor;
    ListView lv_devs;
    /**
     * Items shown by DeviceAdapter. Index i matches row i of fetchtbdevs and index i of
     * SMSReceiver.tels, and the edit, delete and click handlers depend on that.
     */
    ArrayList<deviceItem> deviceItems;
    DeviceAdapter mAdapter;
    /**
     * Platform broadcast action for incoming SMS messages; onCreate builds the receiver's
     * IntentFilter from it.
     */
    static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    SMSReceiver smsReceiver = new SMSReceiver();
    Menu lang_mnu;
    /**
     * Current language code; updateResources and the language menu items keep it in step with the
     * LANG preference.
     */
    public static String plang="fa";
    /**
     * Static so the static SetSMSDataInDashTb and FindDeviceIdx can reach the database;
     * Fill_ListView assigns and opens it, and deleteDevice replaces it with a new opened instance.
     */
    private static dbManager_Devs dbManagerDevs;
    /**
     * Set by onKeyDown when the back key arrives; onDestroy skips unregistering the receiver while
     * it is true.
     */
    boolean backpress=false;
    /**
     * Last ten characters of the phone number of the device most recently logged into through
     * ShowLoginDialog.
     */
    public static  String SenderDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored language defaults to "fa" and is applied before setContentView, so the layout
        // inflates with that locale's resources.
        String lang=PreferenceManager.getDefaultSharedPreferences(this).getString("LANG", "fa");
        if (!lang.equalsIgnoreCase("")) {
            LocalHelper.setLocale(getBaseContext(), lang);
            updateResources(DevicesActivity.this, lang);
            plang=lang;
        }

        setContentView(R.layout.activity_devicelist);

        IntentFilter filter = new IntentFilter(ACTION);
        // The receiver stays registered for the activity's lifetime; onDestroy undoes this
        // registration.
        registerReceiver(smsReceiver, filter);

        Toolbar toolbar = findViewById(R.id.settingfunc_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Must run before anything else touches dbManagerDevs, because it creates and opens the
        // database manager.
        Fill_ListView();

        fabadd=findViewById(R.id.fabdevs);
        fabadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateAddDeviceDialog();
            }
        });

        fabexit=findViewById(R.id.fabexit);
        fabexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowHomeScreen(v);
            }
        });

        // The registered callback has an empty body, so messages delivered through this listener
        // cause no action here.
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void onMessageReceived(String messageText, String sender, String name) {
            }
        });

    }

    /**
     * Sets both the JVM default locale and the locale in the resources configuration, then records
     * the code in plang. It returns true on every call.
     */
    private static boolean updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();

        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        plang=language;
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // The receiver is unregistered only when the back key was not pressed before destruction.
         if (!backpress)
             unregisterReceiver(smsReceiver);
    }


    /**
     * Returns true for every key without calling super, so each key event is reported as handled.
     * The back key therefore does not close the activity; it only sets backpress.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK)
            backpress=true;

        return true;
    }

    /**
     * Parses a message from sndr and writes alarm and status values into the matching device's
     * dashboard rows. The last line of msg is stored as the time, with commas turned into line
     * breaks. An alarm row gets alarm "2" plus its text; a status row gets alarm "1" (unless an
     * alarm was seen) plus its value.
     */
    public static void SetSMSDataInDashTb(Context ctx,String msg,String sndr)
    {
        int devidx=FindDeviceIdx(ctx,sndr);
        // When no stored number matches the sender, FindDeviceIdx returns -1 and the message is
        // ignored.
        if (devidx!=-1) {
            //status
            String[] msgarray = msg.split("\\n");
            // the last line of the message holds the time
            String time=msgarray[msgarray.length-1].replace(",","\r\n");
            String substatus = "";
            String substatus1 = "";
            String devAlarmttxt = "";
            // Becomes 2 once any alarm entry has been stored. After that, the status pass stops
            // writing alarm "1", so this message leaves alarm levels alone for every status row.
            int alrmchkr=0;

            //alarm
            String subalarm = "";
            // Collects message lines for the alarm block when it ends at the first blank line
            // instead of at a STATUS marker.
            String subalarm1 = "";

            if (msg.contains("ALARM:"))
            {
                // When "STATUS:" comes after "ALARM:", the alarm block is the text between the two
                // markers; when it comes before, the alarm block runs to the end.
                if (msg.indexOf("STATUS:") > msg.indexOf("ALARM:"))
                    subalarm1 = msg.substring(msg.indexOf("ALARM:"), msg.indexOf("STATUS:"));
                else if (msg.contains("STATUS:"))
                    subalarm1 = msg.substring(msg.indexOf("ALARM:"));
                else
                {
                    // Used only when the message has no STATUS marker: the alarm block is every
                    // line from the start of the message up to the first blank line.
                    for (int j = 0; j < msgarray.length; j++) {
                        if (msgarray[j].trim().equals(""))
                            break;
                        subalarm += msgarray[j] + "\r\n";
                    }
                    subalarm1=subalarm.replace("ALARM:", "");
                }
                subalarm1=subalarm1.replace("ALARM:", "");
                // Alarm entries take the form key plus digit, then ">>", then text. For example,
                // "T2>>High" has the entry "T2" and the text "High".
                String[] lines = subalarm1.split("\\n");

                for (String line : lines) {

                    if (line.contains(">>")) {
                        // Any exception while handling one entry shows a toast and moves on to the
                        // next line. Examples are a non-numeric digit or an entry like "I3>>" with
                        // nothing after the marker, where split yields one element and index 1
                        // fails.
                        try {

                            int idx;
                            // Everything before the first ">>" is the alarm entry; dropping its
                            // last character gives the key.
                            String alarm = line.split(">>")[0];
                            // The key is the entry without its final character. "I3" gives key "I"
                            // and row 3+10=13, and "I0" gives 10, which is remapped to 20. "TH1"
                            // gives 21 and "Hum3" gives 31. "VD" and "VA" give key "V" and rows 33
                            // and 34. "P1" gives 35. A two-digit input like "I10" has key "I1",
                            // which matches no case.
                            String key = alarm.substring(0, alarm.length() - 1);
                            // map the key to its dashboard row
                            switch (key) {
                                case "I": {
                                    // For inputs the number is everything after the leading "I";
                                    // the temperature and humidity cases below read only the last
                                    // character.
                                    idx = Integer.parseInt(alarm.substring(1));
                                    idx = idx + 10;
                                    if (idx == 10)
                                        idx = 20;
                                }
                                break;
                                case "T":
                                case "TH":
                                case "TL": {
                                    idx = Integer.parseInt(alarm.substring(alarm.length() - 1));
                                    idx = idx + 20;
                                }
                                break;
                                case "Hum":
                                case "HumL":
                                case "HumH": {
                                    idx = Integer.parseInt(alarm.substring(alarm.length() - 1));
                                    idx = idx + 28;
                                }
                                break;
                                case "V": {
                                    // Under key "V", only entries containing "VD" or "VA" map to a
                                    // row; any other V entry gives 0 and is skipped.
                                    if (alarm.contains("VD"))
                                        idx = 33;
                                    else if (alarm.contains("VA"))
                                        idx = 34;
                                    else
                                        idx = 0;
                                }
                                break;
                                case "P": {
                                    idx = 35;
                                }
                                break;
                                default:
                                    idx = 0;
                            }


                            // A row index of 0 means the key was not recognised, and nothing is
                            // written for that line.
                            if (idx != 0) {
                                alrmchkr = 2;

                                // Alarm level 2 marks the row as alarmed. Fill_ListView takes the
                                // highest alarm value across a device's rows to choose its list
                                // icon.
                                dbManagerDevs.updateDashTb(devidx, idx, "alarm", "2");
                                devAlarmttxt = line.split(">>")[1];
                                dbManagerDevs.updateDashTb(devidx, idx, "alarmtxt", devAlarmttxt);
                                dbManagerDevs.updateDashTb(devidx, idx, "time", time);

                            }

                        } catch (Exception ex) {
                            Toast.makeText(ctx, ex.toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }


            // The status block is taken from "STATUS:" up to the next blank line.
            if (msg.contains("STATUS:")) {
                // The status block starts at the first "STATUS:" and ends before the first blank
                // line after it. Because its first line holds the marker, it is never blank, so
                // the block is never empty.
                String[] statusarray = msg.substring(msg.indexOf("STATUS:")).split("\\n");
                for (int j = 0; j < statusarray.length; j++) {
                    if (statusarray[j].trim().equals(""))
                        break;
                    substatus += statusarray[j] + "\r\n";
                }

                // substatus always begins with the marker line, so this substring starts at the
                // marker and the next line removes it.
                substatus1 = substatus.substring(substatus.indexOf("STATUS:"));
                substatus1=substatus1.replace("STATUS:", "");

                String[] lines = substatus1.split("\\n");
                for (String line : lines) {
                    // Status entries take the form key plus digit, "=", value; they use the same
                    // key derivation and row mapping as the alarm pass.
                    if (line.contains("=")) {
                        try {
                            String s="100000";
                            int idx = 0;
                            String input = line.split("=")[0];
                            String key = input.substring(0, input.length() - 1);

                            switch (key) {
                                case "I": {
                                    // Input values become "1" for ON and "0" for OFF. For example,
                                    // "I2=ON" stores status "1" in row 12.
                                    idx = Integer.parseInt(input.substring(1));
                                    if (line.split("=")[1].contains("ON"))
                                        s = "1";
                                    else if (line.split("=")[1].contains("OFF"))
                                        s = "0";
                                    idx = idx + 10;
                                    if (idx == 10)
                                        idx = 20;
                                }
                                break;
                                case "T":
                                case "TH":
                                case "TL": {
                                    // Temperature, humidity and voltage values are stored as the
                                    // raw text after the first "=". For example, "T1=25" stores
                                    // "25" in row 21.
                                    s = line.split("=")[1];
                                    idx = Integer.parseInt(input.substring(input.length() - 1));
                                    idx = idx + 20;
                                }
                                break;
                                case "Hum":
                                case "HumL":
                                case "HumH": {
                                    s = line.split("=")[1];
                                    idx = Integer.parseInt(input.substring(input.length() - 1));
                                    idx = idx + 28;
                                }
                                break;
                                case "V": {
                                    s = line.split("=")[1];
                                    // idx starts at 0, so a V entry that is neither VD nor VA
                                    // leaves it at 0 and writes nothing.
                                    if (input.contains("VD"))
                                        idx = 33;
                                    else if (input.contains("VA"))
                                        idx = 34;
                                }
                                break;
                                case "P": {
                                    if (line.split("=")[1].contains("ON"))
                                        s = "1";
                                    else if (line.split("=")[1].contains("OFF"))
                                        s = "0";
                                    idx = 35;
                                }
                                break;
                                default:
                                    idx = 0;
                            }

                            // Every recognised row gets its status and time. The row's alarm is
                            // set to 1 only if no alarm entry was stored earlier in this message.
                            if (idx != 0) {
                                if (alrmchkr != 2) {
                                    dbManagerDevs.updateDashTb(devidx, idx, "alarm", "1");
                                }
                                dbManagerDevs.updateDashTb(devidx, idx, "status", s);
                                dbManagerDevs.updateDashTb(devidx, idx, "time", time);

                            }

                        } catch (Exception ex) {
                            // malformed status lines are skipped
                        }

                    }
                }
            }
       }

    }

    /**
     * Returns the _id of the first device whose stored number and the sender share the same last
     * ten characters, or -1. For example, "+981234567890" and "01234567890" both reduce to
     * "1234567890" and match. A number shorter than ten characters makes substring throw; that row
     * is reported by a toast and the scan continues.
     */
    public static int FindDeviceIdx(Context _ctx,String _sndr)
    {
        int idx=-1;
        Cursor cursor = dbManagerDevs.fetchtbdevs();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                try {
                    String devtel = cursor.getString(cursor.getColumnIndexOrThrow("device_tel"));

                    if (devtel.substring(devtel.length()-10).equals(_sndr.substring(_sndr.length()-10)))
                    {
                        idx= cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        break;
                    }

                } catch (Exception ex) {
                    Toast.makeText(_ctx, "error:"+ex.toString(), Toast.LENGTH_LONG).show();
                }

            } while (cursor.moveToNext());
        }

        cursor.close();

        return idx;

    }

    /**
     * Creates and opens the database manager (an SQLException is only printed), then reads every
     * device row. It computes each device's highest dashboard alarm value and fills deviceItems
     * and SMSReceiver.tels in cursor order. This is where the position alignment used by the rest
     * of the activity is first set up.
     */
    private void Fill_ListView()
    {
        dbManagerDevs = new dbManager_Devs(this);
        try {
            dbManagerDevs.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }

        cursor = dbManagerDevs.fetchtbdevs();

        int alrmmode;
        Cursor _crsr;
        int devidx;
        int colidx1,colidx2;

        lv_devs = findViewById(R.id.listview_devices);
        deviceItems = new ArrayList<>();
        // Sized to the row count. Entry [i] holds {name, tel} for row i of the devices cursor.
        SMSReceiver.tels = new String[cursor.getCount()][2];
        String [] telsForWarns=new String[cursor.getCount()];
        int counter=0;


        if (!cursor.equals(null) && cursor.moveToFirst()) {
            do {
                alrmmode=0;
                // Column 0 of the devices cursor serves as the device id when fetching that
                // device's dashboard rows.
                devidx=cursor.getInt(0);
                _crsr=dbManagerDevs.fetchtbdash(devidx);
                if (!_crsr.equals(null) && _crsr.moveToFirst()) {
                    // Keeps the maximum alarm value, so one alarmed row (2) outranks rows that
                    // only reported status (1).
                    do {
                        if (alrmmode<_crsr.getInt(_crsr.getColumnIndexOrThrow("alarm")))
                         alrmmode=_crsr.getInt(_crsr.getColumnIndexOrThrow("alarm"));
                    } while (_crsr.moveToNext());
                }
                _crsr.close();
                colidx1 = cursor.getColumnIndex("device");
                SMSReceiver.tels[counter][0]=cursor.getString(colidx1);
                colidx1 = cursor.getColumnIndex("device_tel");
                telsForWarns[counter] = SMSReceiver.tels[counter][1] = cursor.getString(colidx1);

                counter++;

                colidx1 = cursor.getColumnIndex("device");
                colidx2 = cursor.getColumnIndex("device_tel");
                deviceItems.add(new deviceItem(cursor.getString(colidx1), cursor.getString(colidx2), alrmmode));

            } while (cursor.moveToNext());
        }

        // With no devices the list is hidden and no adapter is set; the add handler later sets it
        // visible again.
        if (deviceItems.size() == 0)
            lv_devs.setVisibility(View.GONE);
        else {
            lv_devs.setVisibility(View.VISIBLE);

            mAdapter = new DeviceAdapter(DevicesActivity.this, deviceItems);
            lv_devs.setAdapter(mAdapter);
        }

    }

    /**
     * Builds the add-device dialog. OK starts disabled and is enabled by any change to the number
     * field. The handler inserts the row, rebuilds the adapter and tels from deviceItems, and then
     * creates the per-device tables keyed on the new row's id.
     */
    private void CreateAddDeviceDialog() {

            AlertDialog customDialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(DevicesActivity.this,R.style.AlertDialogCustom)).create();

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.activity_add_device, null);
            customDialog.setView(dialogView);

            final EditText edtName = dialogView.findViewById(R.id.edt_Dev_name);
            final EditText edtTel = dialogView.findViewById(R.id.edt_Dev_num);


            final Button btnok = dialogView.findViewById(R.id.btnok_newdev);
            btnok.setBackgroundResource(R.drawable.button_bg);
            btnok.setEnabled(false);
            btnok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Numbers shorter than ten characters are rejected with the invalidsim
                    // message; FindDeviceIdx also needs ten characters to compare.
                    if (edtTel.getText().length()>=10)
                    {
                        try {
                            String Name = edtName.getText().toString();
                            String Tel = edtTel.getText().toString();

                            // The new item starts at alarm level 0, so it shows no icon until a
                            // message arrives.
                            deviceItems.add(new deviceItem(Name, Tel, 0));
                            // Inserts the device row with fixed starting values for every column
                            // other than name and number.
                            dbManagerDevs.InsertTbldevData(Name, Tel, "123", "123", 0,0,0,0," , , , , , , , , , ", "",0,0,0);

                            // Refetches the devices table and moves to its last row. The
                            // per-device tables below take their id from column 0 of that row,
                            // which is treated as the device just inserted.
                            cursor=dbManagerDevs.fetchtbdevs();
                            cursor.moveToLast();

                            lv_devs.setVisibility(View.VISIBLE);
                            mAdapter = new DeviceAdapter(v.getContext(),deviceItems);
                            lv_devs.setAdapter(mAdapter);
                            // Rebuilt from deviceItems so tels has one {name, tel} pair per listed
                            // device, in list order.
                            SMSReceiver.tels = new String[deviceItems.size()][2];
                            int counter=0;
                            if (deviceItems.size()!=0) {
                                for (int i = 0; i < deviceItems.size(); i++) {
                                    SMSReceiver.tels[counter][0] = deviceItems.get(i).getDevname();
                                    SMSReceiver.tels[counter][1] = deviceItems.get(i).getDevtel();
                                    counter++;
                                }
                            }

                        } catch (Exception ex) {
                            Toast.makeText(v.getContext(), "error:"+ex.toString(), Toast.LENGTH_SHORT).show();
                        }

                        // Runs as a separate try, so a failure here does not undo the insert. The
                        // first table that throws shows a toast and the remaining tables are not
                        // created.
                        try
                        {
                            dbManagerDevs.Create_TB_DeviceDashboard(cursor.getInt(0));
                            dbManagerDevs.Create_TB_DeviceTimers(cursor.getInt(0));
                            dbManagerDevs.Create_TB_DeviceWetSensor(cursor.getInt(0));
                            dbManagerDevs.Create_TB_DeviceTempSensors(cursor.getInt(0));
                            dbManagerDevs.Create_TB_DeviceOutputsMenu(cursor.getInt(0));
                            dbManagerDevs.Create_TB_DeviceAutoonoffR1R2(cursor.getInt(0));
                            dbManagerDevs.Create_TB_DeviceAnalogSetting(cursor.getInt(0));
                            dbManagerDevs.Create_TB_DeviceAnalogCalibrity(cursor.getInt(0));
                            dbManagerDevs.Create_TB_DeviceInputNormals(cursor.getInt(0));
                            dbManagerDevs.Create_TB_DeviceOptions(cursor.getInt(0));
                        }catch (Exception ex)
                        {
                            Toast.makeText(v.getContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                        }

                        // The dialog closes only on the accepted-number path; a short number
                        // leaves it open.
                        customDialog.dismiss();

                    }
                    else
                        Toast.makeText(v.getContext(), getString(R.string.invalidsim), Toast.LENGTH_SHORT).show();


                }
            });

            final Button btncancel = dialogView.findViewById(R.id.btncancel_newdev);
            btncancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });

            // Enables OK on any edit and disables it again once the field is empty.
            edtTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                  btnok.setEnabled(true);
                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (edtTel.getText().toString().equals(""))
                    {
                        btnok.setEnabled(false);
                    }

                }
            });

            customDialog.show();
    }

    /**
     * Reuses the add-device layout for editing. It expects crsr to be positioned on the device's
     * row and position to be its list index. It retitles the toolbar, prefills both fields and
     * reveals the delete button.
     */
    private void CreateEditDeviceDialog(Cursor crsr,final int position,String tvname,String tvtel){

        AlertDialog customDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(DevicesActivity.this,R.style.AlertDialogCustom)).create();

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_add_device, null);
        customDialog.setView(dialogView);

        Toolbar dev_toolbar = dialogView.findViewById(R.id.settingfunc_toolbar);
        dev_toolbar.setTitle(getString(R.string.edit));

        final EditText edtName = dialogView.findViewById(R.id.edt_Dev_name);
        final EditText edtTel = dialogView.findViewById(R.id.edt_Dev_num);

        edtName.setText(tvname);
        edtTel.setText(tvtel);

        final Button btnok = dialogView.findViewById(R.id.btnok_newdev);
        btnok.setBackgroundResource(R.drawable.button_bg);
        // OK stays disabled until the name or the number is changed.
        btnok.setEnabled(false);
        btnok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (edtTel.getText().length()>=10)
                {
                try {
                    // Building the object from the current row keeps every other column's stored
                    // value; only name and number are replaced before updatetbdevs writes the row.
                    DeviceObject device=CreateDevice(crsr);
                    String Name = edtName.getText().toString();
                    String Tel = edtTel.getText().toString();

                    // The replacement item has alarm level 0, so any alarm icon disappears from
                    // the list after an edit.
                    deviceItems.set(position, new deviceItem(Name, Tel, 0));
                    device.setDevName(Name);
                    device.setDevTel(Tel);
                    dbManagerDevs.updatetbdevs(device);
                    // Updates tels in place at the same index, keeping it aligned with
                    // deviceItems.
                    SMSReceiver.tels[position][0] = Name;
                    SMSReceiver.tels[position][1] = Tel;
                    mAdapter = new DeviceAdapter(v.getContext(), deviceItems);
                    lv_devs.setAdapter(mAdapter);
                } catch (Exception ex) {
                    Toast.makeText(v.getContext(), "error:"+ex.toString(), Toast.LENGTH_SHORT).show();
                }

                customDialog.dismiss();
                }
                else
                    Toast.makeText(v.getContext(), getString(R.string.invalidsim), Toast.LENGTH_SHORT).show();

            }
        });

        final Button btncancel = dialogView.findViewById(R.id.btncancel_newdev);
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        // Delete asks for confirmation. Yes deletes the device and closes the edit dialog, and No
        // closes only the confirmation.
        Button btndelete = dialogView.findViewById(R.id.btndelete_newdev);
        btndelete.setVisibility(View.VISIBLE);
        btndelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(view.getContext(),R.style.AlertDialogCustom));

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                deleteDevice(view.getContext(),crsr,position);
                                customDialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                builder.setMessage(getString(R.string.sure_del_dev)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                        .setNegativeButton(getString(R.string.no), dialogClickListener).show();

            }
        });


        edtTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnok.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (edtTel.getText().toString().equals(""))
                {
                    btnok.setEnabled(false);
                }

            }
        });

        // Changing the name also enables OK; unlike the number field, an empty name does not
        // disable it.
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnok.setEnabled(true);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        customDialog.show();
    }

    /**
     * Reads the id from the cursor's current row, opens a new database manager on ctx and deletes
     * that row (a failure shows a toast). It then removes the item at _position and rebuilds the
     * adapter and tels from the remaining items, so later indexes shift down by one.
     */
    private void deleteDevice(Context ctx,Cursor _cursor,int _position)
    {

        int colidx = _cursor.getColumnIndex("_id");
        int id=_cursor.getInt(colidx);


        dbManagerDevs = new dbManager_Devs(ctx);
        try {
            dbManagerDevs.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }

        try {
            dbManagerDevs.dltRowtbldevs(id);
        } catch (Exception ex) {
            Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        deviceItems.remove(_position);
        mAdapter = new DeviceAdapter(DevicesActivity.this, deviceItems);
        SMSReceiver.tels = new String[deviceItems.size()][2];
        String [] telsForWarns=new String[deviceItems.size()];
        int counter=0;
        if (deviceItems.size()!=0) {
            for (int i = 0; i < deviceItems.size(); i++) {
                SMSReceiver.tels[counter][0] = deviceItems.get(i).getDevname();
                telsForWarns[counter]=SMSReceiver.tels[counter][1] = deviceItems.get(i).getDevtel();
                counter++;
            }
        }
        lv_devs.setAdapter(mAdapter);
        // Hides the list once the last device is removed.
        if (deviceItems.size() == 0)
            lv_devs.setVisibility(View.GONE);



    }

    /**
     * Builds a device object from the cursor's current row and asks for its password before
     * opening it.
     */
    private void goToMain(Cursor internal_crsr) {

        DeviceObject dev= CreateDevice(internal_crsr);
        ShowLoginDialog(dev);

    }

    /**
     * Reads each column by name from the cursor's current row. If a named column is absent,
     * getColumnIndex returns -1 and the following get call throws.
     */
    private DeviceObject CreateDevice(Cursor crsr)
    {
        int idx,exp,deliv,beep,sndalrm,telchk,userdeliv,userpwrsms;
        String devName,devTel,pass,Adminpass,devcalnums,smsctr;

        int colidx=crsr.getColumnIndex("_id");
        idx=crsr.getInt(colidx);
        colidx=crsr.getColumnIndex("device");
        devName=crsr.getString(colidx);
        colidx=crsr.getColumnIndex("device_tel");
        devTel=crsr.getString(colidx);
        colidx=crsr.getColumnIndex("device_pass");
        pass=crsr.getString(colidx);
        colidx=crsr.getColumnIndex("device_adminpass");
        Adminpass=crsr.getString(colidx);
        colidx=crsr.getColumnIndex("device_expansion");
        exp=crsr.getInt(colidx);
        colidx=crsr.getColumnIndex("device_delivery");
        deliv=crsr.getInt(colidx);
        colidx=crsr.getColumnIndex("device_beep");
        beep=crsr.getInt(colidx);
        colidx=crsr.getColumnIndex("device_sendalarm");
        sndalrm=crsr.getInt(colidx);
        colidx=crsr.getColumnIndex("device_callnums");
        devcalnums=crsr.getString(colidx);
        colidx=crsr.getColumnIndex("device_smscenter");
        smsctr=crsr.getString(colidx);
        colidx=crsr.getColumnIndex("device_telchk");
        telchk=crsr.getInt(colidx);
        colidx=crsr.getColumnIndex("device_userdeliv");
        userdeliv=crsr.getInt(colidx);
        colidx=crsr.getColumnIndex("device_sndsmsviapwr");
        userpwrsms=crsr.getInt(colidx);

        // The constructor takes the admin password before the normal password, which is the
        // reverse of the order the columns are read in.
        DeviceObject dev=new DeviceObject(idx,
                devName,
                devTel,
                Adminpass,
                pass,
                exp,
                deliv,
                beep,
                sndalrm,
                devcalnums,
                smsctr,
                telchk,
                userdeliv,userpwrsms);

        return dev;
    }

    /**
     * Accepts either stored password. The admin password turns master mode on and the normal
     * password turns it off. On success it records the last ten characters of the device number in
     * SenderDevice and starts MainActivity with the device as the "Device" extra. A wrong entry
     * shows the error text and clears the field.
     */
    private void ShowLoginDialog(final DeviceObject dev)
    {
        AlertDialog customDialog = new AlertDialog.Builder(this).create();

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_login, null);
        customDialog.setView(dialogView);

        final EditText edtpass=dialogView.findViewById(R.id.edt_pass);
        edtpass.setHint(R.string.master_normal_pass);
        // Restricts entry to digits, so only numeric passwords can be typed.
        edtpass.setInputType(InputType.TYPE_CLASS_NUMBER);

        final TextView tverror = dialogView.findViewById(R.id.tvLoginDevice);
        Button btnlogin = dialogView.findViewById(R.id.btnLogin);
        Button btncancel = dialogView.findViewById(R.id.btncancel);

        btncancel.setWidth(edtpass.getWidth()/2);
        btnlogin.setWidth(btncancel.getWidth());


        btnlogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // When both stored passwords are equal, the admin check below matches first and
                // master mode is set.
                if (edtpass.getText().toString().equals(dev.getDevAdmnPass()) || edtpass.getText().toString().equals(dev.getDevPass()))
                {
                    if (edtpass.getText().toString().equals(dev.getDevAdmnPass()))
                        dev.setMasterMode(true);
                    else
                        dev.setMasterMode(false);
                    SenderDevice=dev.getDevTel().substring(dev.getDevTel().length()-10);
                    Intent main_intent = new Intent(getApplicationContext(), MainActivity.class);
                    main_intent.putExtra("Device", dev);
                    startActivity(main_intent);
                    customDialog.dismiss();
                }
                else {
                    tverror.setVisibility(View.VISIBLE);
                    edtpass.setText("");
                }

            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });


        // Showing Alert Message
        customDialog.show();

    }

    /**
     * Shows only the item for switching to the other language: the English item while the language
     * is "fa", and the Farsi item otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        lang_mnu=menu;
        String lang=PreferenceManager.getDefaultSharedPreferences(this).getString("LANG", "fa");
        if (!lang.equalsIgnoreCase("")) {
            lang_mnu.findItem(R.id.en_menuDev).setVisible(lang.equals("fa"));
            lang_mnu.findItem(R.id.fa_menuDev).setVisible(!lang.equals("fa"));
        }

        return true;
    }

    /**
     * Asks for confirmation and then starts the home screen in a new task. The activity is sent to
     * the background, not finished.
     */
    private void ShowHomeScreen(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(v.getContext(),R.style.AlertDialogCustom));

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                            dialog.dismiss();
                        } catch (Exception ex) {
                            Toast.makeText(getBaseContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setMessage(R.string.sure_exit).setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton(R.string.no, dialogClickListener).show();

    }

    /**
     * Each language item hides itself, reveals the other, applies the locale, saves LANG
     * asynchronously with apply() and updates plang. The info item opens HelpActivity. Every case
     * then falls through to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        switch (item.getItemId()) {
            case R.id.en_menuDev:
                item.setVisible(false);
                MenuItem fa_item=lang_mnu.findItem(R.id.fa_menuDev);
                fa_item.setVisible(true);

                LocalHelper.setLocale(getBaseContext(),"en");
                updateResources(getBaseContext(),"en");

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("LANG", "en");
                editor.apply();
                plang="en";

                Toast.makeText(this,"Application language changed to english. ", Toast.LENGTH_SHORT).show();

                break;
            case R.id.fa_menuDev:
                item.setVisible(false);
                MenuItem en_item=lang_mnu.findItem(R.id.en_menuDev);
                en_item.setVisible(true);

                LocalHelper.setLocale(getBaseContext(),"fa");
                updateResources(getBaseContext(),"fa");

                SharedPreferences preferences_ = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor_ = preferences_.edit();
                editor_.putString("LANG", "fa");
                editor_.apply();
                plang="fa";

                Toast.makeText(this,"\u0632\u0628\u0627\u0646 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u0628\u0647 \u0641\u0627\u0631\u0633\u06cc \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0631\u062f. ", Toast.LENGTH_SHORT).show();

                break;
            case R.id.info_menuDev:
                Intent help_intent=new Intent(getApplicationContext(),HelpActivity.class);
                startActivity(help_intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Binds each device item to a row view showing its name, number and alarm icon. It holds a
     * reference to the list passed in, which the activity passes as deviceItems.
     */
    public class DeviceAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<deviceItem> mItem;

        public DeviceAdapter(Context mContext, ArrayList<deviceItem> mItem) {
            this.mContext = mContext;
            this.mItem = mItem;
        }

        @Override
        public int getCount() {
            return mItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position; nothing else identifies a device in this adapter.
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // Inflates a new row view only when there is no recycled view to reuse.
            if (view == null)
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_view_device, viewGroup, false);

            final deviceItem currentItem = (deviceItem) getItem(i);

            final TextView txtItemName = view.findViewById(R.id.devname);
            final TextView txtItemTel = view.findViewById(R.id.devtel);
            ImageView btnedit = view.findViewById(R.id.btndevices_edit);

            txtItemName.setText(currentItem.getDevname());
            txtItemTel.setText(currentItem.getDevtel());
            // Alarm level 2 shows the warning icon, 1 shows the green info icon and 0 shows none;
            // these levels come from the dashboard alarm values.
            if (currentItem.getAlarmed()==2)
                txtItemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_warning_24, 0);
            else if (currentItem.getAlarmed()==1)
                txtItemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_infogreen_24, 0);
            else
                txtItemName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


            // Both the name and the number refetch the devices table and move to row i, relying on
            // list position i matching table row i, and then open the login dialog for that row.
            txtItemName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cursor=dbManagerDevs.fetchtbdevs();
                    cursor.moveToPosition(i);
                    goToMain(cursor);
                }
            });

            txtItemTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cursor=dbManagerDevs.fetchtbdevs();
                    cursor.moveToPosition(i);
                    goToMain(cursor);
                }
            });

            // Opens the edit dialog on row i, passing the texts currently displayed; any exception
            // while building the dialog is shown as a toast.
            btnedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cursor=dbManagerDevs.fetchtbdevs();
                    cursor.moveToPosition(i);
                    try {
                        CreateEditDeviceDialog(cursor, i, txtItemName.getText().toString(), txtItemTel.getText().toString());
                    }catch (Exception ex) {
                        Toast.makeText(view.getContext(), ex.toString(), Toast.LENGTH_LONG).show();
                    }

                }
            });

            return view;
        }

    }
}
