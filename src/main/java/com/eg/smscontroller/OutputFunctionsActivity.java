/*
 * Builds one of four relay-settings screens for an SMS-controlled device, chosen by the "position"
 * extra, and sends the chosen setting as a text message to the device's phone number. Each
 * CreateLayoutposition method adds its views to the shared linear layout and fills them from the
 * local database through dbmanager. Each one also installs its own click listener on the shared
 * send button. A click builds a command that begins with the admin password, disables the button
 * for five seconds, sends it through sendSMS and writes the new values back to the database. Sent
 * and delivery broadcasts reach the two inner receivers, which report the outcome through bsc.
 */
package com.eg.smscontroller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * Holds the database helper, the shared layout, the send button and the two broadcast receivers
 * that sendSMS registers; onCreate sets all of these up before any layout method runs.
 */
public class OutputFunctionsActivity extends AppCompatActivity {

    /**
     * Database helper opened once in onCreate; every layout method and listener uses it to read
     * and save the device's settings.
     */
    dbManager_Devs dbmanager;
    LinearLayout rl;
    /**
     * Wraps the send button: sending is called before each message, and the receivers call its
     * finish and delivered methods with the outcome.
     */
    BtnSendClass bsc;
    TextView tvprogress;
    /**
     * One send button is shared by all layouts; the CreateLayoutposition method that runs sets its
     * click listener, and ChangebtnEnable disables it between sends.
     */
    View btnSend;
    /**
     * Created with the activity but registered only inside sendSMS, so both stay unregistered
     * until the first message goes out.
     */
    BroadcastReceiver sendBroadcastReceiver = new SentReceiver();
    BroadcastReceiver deliveryBroadcastReciever = new DeliverReceiver();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output_functions);

        Intent intnt = getIntent();
        // "position" picks the layout; when the extra is absent the default -1 matches no case,
        // which leaves only the toolbar and the button.
        int position = intnt.getIntExtra("position", -1);
        DeviceObject device = intnt.getParcelableExtra("Device");
        // A "RINumber" of 0 means the screen covers all relays; a positive value limits the timer,
        // SMS text and auto layouts to that relay and appears in the subtitle, e.g. 2 gives the
        // relay label followed by " 2".
        int RI = intnt.getIntExtra("RINumber",0);

        Toolbar toolbar = findViewById(R.id.settingfunc_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(device.getDevName());
        if (RI== 0) {
            actionBar.setSubtitle(getString(R.string.out_stng));
        }
        else{
            actionBar.setSubtitle(getString(R.string.rel)+" "+RI);
        }
        // Tints the toolbar's back arrow; requireNonNull makes a missing icon fail at this point
        // instead of at a later null dereference.
        final Drawable upArrow = toolbar.getNavigationIcon();
        Objects.requireNonNull(upArrow).setColorFilter(
                getResources().getColor(R.color.darkblue),
                PorterDuff.Mode.SRC_ATOP);

        dbmanager = new dbManager_Devs(this);
        // A failed open only prints the stack trace; the screen still builds, and later cursor
        // fetches go through the same helper.
        try {
            dbmanager.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }

        rl =  findViewById(R.id.linearLayout);
        tvprogress = findViewById(R.id.tvprogress);
        tvprogress.setTextColor(Color.DKGRAY);
        btnSend = findViewById(R.id.btnSend_Outputlayout);
        bsc = new BtnSendClass(btnSend);

        // Maps position to a layout: 0 is the relay timer, 1 the on/off SMS texts, 2 the timed
        // auto on/off, 3 the missed-call switch; case 3 takes no relay number and reads row 0
        // only.
        switch (position) {
            case 0:
                CreateLayoutposition1(device,RI);
                tvprogress.setText(getString(R.string.tmr_tme));
                break;
            case 1:
                CreateLayoutposition2(device,RI);
                tvprogress.setText(getString(R.string.sms_txt));
                break;
            case 2:
                CreateLayoutposition4(device,RI);
                tvprogress.setText(getString(R.string.auto_rel_stng));
                break;
            case 3:
                CreateLayoutposition3(device);
                tvprogress.setText(getString(R.string.cmd_rel1_mis));
        }
        // Registers with SMSReceiver; each incoming message text is handed to MakeSnake together
        // with this activity's layout and shown through ShowSnake.
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void onMessageReceived(String messageText, String sender, String name) {
                MakeSnake mSnake = new MakeSnake(getBaseContext(),OutputFunctionsActivity.this.rl,messageText);
                mSnake.ShowSnake();
            }
        });

    }
    /**
     * Disables the send button for five seconds, so taps during that window send nothing; the
     * one-second ticks do nothing, and onFinish alone re-enables the button.
     */
    private void ChangebtnEnable() {
        btnSend.setEnabled(false);
        CountDownTimer Ct = new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                btnSend.setEnabled(true);
            }
        };
        Ct.start();
    }
    /**
     * Inflates the spinner row from the "fa" layout or from the other layout, depending on
     * DevicesActivity.plang; the null root leaves the view without layout params until createView
     * assigns them.
     */
    private View SetSpinnerLayout() {
        LayoutInflater inflator = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View RlspnrTime;

        if (DevicesActivity.plang.equals("fa")) {
            RlspnrTime = inflator.inflate(R.layout.spinnerlayout, null);
        }
        else
            RlspnrTime = inflator.inflate(R.layout.spinnerlayouten, null);
        return RlspnrTime;
    }
    // param 2 yields a layout direction, any other value a horizontal gravity
    private int SetLDirection(int param){
        // Under "fa" the results point right-to-left, otherwise left-to-right; e.g.
        // SetLDirection(1) gives Gravity.RIGHT under "fa" and Gravity.LEFT otherwise.
        if ( DevicesActivity.plang.equals("fa")) {
            if (param == 2)
                return View.LAYOUT_DIRECTION_RTL;
            else
                return Gravity.RIGHT;
        }else{
            if (param == 2)
                return View.LAYOUT_DIRECTION_LTR;
            else
                return Gravity.LEFT;}
    }
    /**
     * Relay timer screen: a relay spinner and a numeric seconds box, loaded from the
     * comma-separated "timeactiveoutputtimer" column in row 0 of the timers table, where element
     * n-1 holds relay n's time.
     */
    private void CreateLayoutposition1(final DeviceObject _dev, final int ri){
        TextView tv1 = new TextView(this);
        tv1.setText(getString(R.string.rel));
        tv1.setTextColor(Color.DKGRAY);
        TextView tv2 = new TextView(this);
        tv2.setTextColor(Color.DKGRAY);
        final EditText edt = new EditText(this);
        final LinearLayout rl = findViewById(R.id.linearLayout);
        rl.setOrientation(LinearLayout.VERTICAL);
        rl.setGravity(SetLDirection(1));
        edt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        rl.setPadding(20,10,20,10);
        final View rlspnr = SetSpinnerLayout();
        final Spinner spnr = rlspnr.findViewById(R.id.spinner);
        // With ri 0 every relay name is listed; otherwise only entry ri-1 is listed, so relay 3
        // shows just the third name and the spinner has a single item at position 0.
        ArrayList<String> lst = new ArrayList<>();
        if (ri == 0) {
            lst.addAll(Arrays.asList(getResources().getStringArray(R.array.relays)));
        }else{
            lst.add(Arrays.asList(getResources().getStringArray(R.array.relays)).get(ri-1));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.layout_txtview,lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        spnr.setAdapter(arrayAdapter);

        createView(rlspnr,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);
        tv2.setText(getString(R.string.tme) + "(" + getString(R.string.sec) + ")");
        edt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // At most five digits, the width the timer is sent with.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        Cursor cursor = dbmanager.fetchtbtimers(_dev.getDevIdx());
        cursor.moveToPosition(0);
        // Reads element ri-1 of the stored list; with ri 0 the index is -1 and throws, as does a
        // short list or a missing column, so the box shows "0" until the spinner listener below
        // fills it.
        try {
            edt.setText(cursor.getString(cursor.getColumnIndexOrThrow("timeactiveoutputtimer")).split(",")[ri - 1]);
        }catch(Exception e){
            edt.setText("0");
        }
        tv1.setTextColor(Color.DKGRAY);
        tv2.setTextColor(Color.DKGRAY);
        edt.setTextColor(Color.DKGRAY);
        rl.addView(tv1);
        rl.addView(rlspnr);
        rl.addView(tv2);
        rl.addView(edt);
        spnr.setFocusableInTouchMode(true);
        spnr.requestFocus();
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box is sent as 0, because Integer.valueOf on an empty string would
                // throw.
                if (edt.getText().toString().trim().equals(""))
                    edt.setText("0");
                int relay;
                // With all relays listed the spinner position is zero-based, so position 0 means
                // relay 1; a fixed ri is used as is.
                if ( ri == 0) {
                     relay= spnr.getSelectedItemPosition() + 1;
                }else{
                    relay=ri;
                }
                // Zero-pads to five digits, e.g. "90" becomes "00090"; the five-digit input filter
                // keeps the value at or below 99999.
                String timertxt = String.format(Locale.US,"%05d",Integer.valueOf(edt.getText().toString().trim()));
                // The message is the admin password, then "TIMER" with the relay's last digit,
                // then the padded time, on CRLF-separated lines; e.g. relay 3 with 90 gives the
                // password, "TIMER3", "00090", and relay 10 would send digit 0.
                String Msg = _dev.getDevAdmnPass() + "\r\nTIMER" + String.valueOf(relay % 10) + "\r\n" + timertxt;
                bsc.sending(getString(R.string.sending));
                ChangebtnEnable();
                sendSMS(_dev, Msg);
                // Rebuilds the stored list with this relay's element replaced by the unpadded box
                // text, e.g. "10,0,300" for relay 2 and "45" becomes "10,45,300"; a relay past the
                // end of the list leaves the list unchanged.
                Cursor cursor = dbmanager.fetchtbtimers(_dev.getDevIdx());
                cursor.moveToPosition(0);
                String taot="";
                String [] taot_array=cursor.getString(cursor.getColumnIndexOrThrow("timeactiveoutputtimer")).split(",");
                for (int i=0; i<taot_array.length ; i++){
                    if (i == (relay - 1))
                        taot_array[i]=edt.getText().toString();
                    taot+= taot_array[i];
                    if (i!= (taot_array.length - 1))
                        taot+=",";
                }
                cursor.close();
                dbmanager.updateTimersTb(_dev.getDevIdx(),0,"timeactiveoutputtimer",taot);
                // After each send, sets isnew to 1 in a per-relay preferences file named
                // "TIMERSET" plus the relay number.
                SharedPreferences.Editor editor = getSharedPreferences("TIMERSET"+String.valueOf(relay),MODE_PRIVATE).edit();
                editor.putInt("isnew",1);
                editor.apply();
            }
        });
        spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Reloads from the database on each selection so the box follows the chosen relay:
            // position n shows element n, and a fixed ri shows element ri-1; a read failure shows
            // "0".
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                Cursor cursor = dbmanager.fetchtbtimers(_dev.getDevIdx());
                cursor.moveToPosition(0);
                String taot = cursor.getString(cursor.getColumnIndexOrThrow("timeactiveoutputtimer"));
                cursor.close();
                try{
                    if (ri == 0){
                        edt.setText(taot.split(",")[position]);}
                    else
                        edt.setText(taot.split(",")[ri - 1]);
                }catch(Exception e){
                    edt.setText("0");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * SMS text screen: picks a relay and ON or OFF, shows the text stored for that choice in the
     * "smsrelayon" or "smsrelayoff" column of that relay's row in the outputs menu table, and
     * sends the edited text to the device.
     */
    private void CreateLayoutposition2(final DeviceObject _dev, final int ri) {
        final View rlspnr = SetSpinnerLayout();
        final Spinner spnr = rlspnr.findViewById(R.id.spinner);
        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);
        TextView tv2 = new TextView(this);
        tv2.setTextColor(Color.DKGRAY);
        RadioGroup Rg = new RadioGroup(this);
        final RadioButton rb1 = new RadioButton(this);
        final RadioButton rb2 = new RadioButton(this);
        rb1.setText(getString(R.string.on));
        rb1.setTextColor(Color.DKGRAY);
        rb2.setText(getString(R.string.off));
        rb2.setTextColor(Color.DKGRAY);
        Rg.addView(rb1);
        Rg.addView(rb2);
        Rg.setGravity(SetLDirection(1));
        Rg.setLayoutDirection(SetLDirection(2));
        Rg.setBackgroundResource(R.drawable.control_switch_background_border);
        Rg.check(rb1.getId());
        final TextView tv3 = new TextView(this);
        tv3.setTextColor(Color.DKGRAY);
        final EditText edt = new EditText(this);
        edt.setTextColor(Color.DKGRAY);
        LinearLayout rl = findViewById(R.id.linearLayout);
        rl.setOrientation(LinearLayout.VERTICAL);
        tv1.setText(getString(R.string.rel_out));
        tv2.setText(getString(R.string.on) + "/" + getString(R.string.off));
        tv3.setText(getString(R.string.sms_txt));
        ArrayList<String> lst = new ArrayList<>();
        if (ri == 0) {
            lst.addAll(Arrays.asList(getResources().getStringArray(R.array.relays)));
        } else {
            lst.add(Arrays.asList(getResources().getStringArray(R.array.relays)).get(ri - 1));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.layout_txtview, lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        spnr.setAdapter(arrayAdapter);

        createView(rlspnr,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);
        rl.setPadding(20,10,20,10);
        spnr.setFocusableInTouchMode(true);
        spnr.requestFocus();
        rl.setGravity(SetLDirection(1));
        tv1.setTextColor(Color.DKGRAY);
        tv2.setTextColor(Color.DKGRAY);
        tv3.setTextColor(Color.DKGRAY);
        edt.setTextColor(Color.DKGRAY);
        rb1.setTextColor(Color.DKGRAY);
        rb2.setTextColor(Color.DKGRAY);
        // The row index is the zero-based relay: the spinner position when all relays are listed,
        // or ri-1 otherwise, so relay 2 reads row 1.
        final Cursor cursor = dbmanager.fetchtboutputsmenu(_dev.getDevIdx());
        int relay=0;
        if (ri == 0){
            relay = spnr.getSelectedItemPosition();
        }
        if (ri > 0){
            relay = ri - 1;
        }
        cursor.moveToPosition(relay);
        // If the row or column can't be read, a single space is written to that row's ON text and
        // the box stays empty.
        try{
            edt.setText(cursor.getString(cursor.getColumnIndexOrThrow("smsrelayon")));}
        catch(Exception e){
            dbmanager.updateOutputsmenutb(_dev.getDevIdx(),relay,"smsrelayon"," ");
        }
        rl.addView(tv1);
        rl.addView(rlspnr);
        rl.addView(tv2);
        rl.addView(Rg);
        rl.addView(tv3);
        rl.addView(edt);
        // The cursor sits in a one-element array so the listeners, which capture it, see the fresh
        // cursor that the send listener swaps in.
        final Cursor[] cursor1 = {cursor};
        Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int relay;
                if (ri == 0){
                    relay = spnr.getSelectedItemPosition();
                }else{
                    relay = ri - 1;
                }
                // The checked button chooses the column: ON reads "smsrelayon" and OFF reads
                // "smsrelayoff"; a read failure writes a space to that column, as at creation.
                if (rb1.isChecked()) {
                    try{
                        cursor1[0].moveToPosition(relay);
                        edt.setText(cursor1[0].getString(cursor1[0].getColumnIndexOrThrow("smsrelayon")));}
                    catch (Exception e){
                        dbmanager.updateOutputsmenutb(_dev.getDevIdx(),relay,"smsrelayon", " ");
                    }
                }
                else {
                    try{
                        cursor1[0].moveToPosition(relay);
                        edt.setText(cursor1[0].getString(cursor1[0].getColumnIndexOrThrow("smsrelayoff")));
                    }
                    catch(Exception e){
                        dbmanager.updateOutputsmenutb(_dev.getDevIdx(),relay,"smsrelayoff", " ");
                    }
                }
            }
        });
        spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Uses the same column choice as the radio listener, run when another relay is
            // selected so the box shows that relay's stored text for the checked state.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                int internalrelay;
                if (ri == 0){
                    internalrelay = position;
                }else{
                    internalrelay = ri - 1;
                }
                cursor1[0].moveToPosition(internalrelay);
                if (rb1.isChecked()){
                    try{
                        cursor1[0].moveToPosition(internalrelay);
                        edt.setText(cursor1[0].getString(cursor1[0].getColumnIndexOrThrow("smsrelayon")));
                    }
                    catch (Exception e){
                        dbmanager.updateOutputsmenutb(_dev.getDevIdx(),internalrelay,"smsrelayon", " ");
                    }
                }
                else {
                    try{
                        cursor1[0].moveToPosition(internalrelay);
                        edt.setText(cursor1[0].getString(cursor1[0].getColumnIndexOrThrow("smsrelayoff")));
                    }
                    catch(Exception e){
                        dbmanager.updateOutputsmenutb(_dev.getDevIdx(),internalrelay,"smsrelayoff", " ");
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        View.OnClickListener sendListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent only if every character appears in the english_alphabet string
                // resource; otherwise a toast asks for English text and nothing is sent or saved.
                if (CheckTextEnglish(edt.getText().toString())) {
                    String cmd = "ON";
                    if (rb2.isChecked())
                        cmd = "OFF";
                    int relay;
                    if (ri == 0){
                         relay = spnr.getSelectedItemPosition();
                    }else{
                         relay = ri - 1;
                    }
                    // Builds the password, "NOUT", ON or OFF, "O" with the relay's last digit plus
                    // a colon, and the quoted text with spaces turned into underscores, e.g. relay
                    // 1, ON and "pump on" end with "O1:" and "\"pump_on\"" on CRLF lines.
                    String Msg = _dev.getDevAdmnPass() + "\r\nNOUT\r\n" + cmd + "\r\nO" + String.valueOf((relay + 1) % 10) + ":\r\n\"" + edt.getText().toString().replaceAll(" ", "_") + "\"";
                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_dev, Msg);
                    // Saves the text as typed, with its spaces kept, into the column that matches
                    // the checked state.
                    if (rb1.isChecked())
                        dbmanager.updateOutputsmenutb(_dev.getDevIdx(), relay, "smsrelayon", edt.getText().toString());
                    else
                        dbmanager.updateOutputsmenutb(_dev.getDevIdx(), relay, "smsrelayoff", edt.getText().toString());
                    // Fetches the table again so the listeners show the text just saved.
                    cursor1[0].close();
                    cursor1[0] = dbmanager.fetchtboutputsmenu(_dev.getDevIdx());
                } else
                    Toast.makeText(v.getContext(), getString(R.string.type_eng), Toast.LENGTH_SHORT).show();
            }
        };
        btnSend.setOnClickListener(sendListener);
    }
    /**
     * Checks each character against the english_alphabet resource and returns false if any one is
     * absent; an empty string returns true, and the loop keeps going after a miss.
     */
    private boolean CheckTextEnglish(String txt) {
        boolean checked=true;
        for (int i=0; i < txt.length() ; i++){
            if (!getResources().getString(R.string.english_alphabet).contains(String.valueOf(txt.charAt(i))))
                checked = false;
        }
        return checked;
    }
    /**
     * Missed-call screen: a single switch loaded from the "missin1" column of row 0 in the outputs
     * menu table, where 1 means on.
     */
    private void CreateLayoutposition3(final DeviceObject _dev) {
        LinearLayout rl = findViewById(R.id.linearLayout);
        LinearLayout Hrl = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(15,20,15,20);
        Hrl.setLayoutParams(params);
        Hrl.setGravity(SetLDirection(1));
        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);
        tv1.setText(getString(R.string.mis_en));
        final Switch swch = new Switch(this);
        Hrl.addView(swch);
        Hrl.addView(tv1);
        tv1.setTextColor(Color.DKGRAY);
        rl.addView(Hrl);
        final Cursor[] cursor = {dbmanager.fetchtboutputsmenu(_dev.getDevIdx())};
        cursor[0].moveToPosition(0);
        swch.setChecked(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("missin1")) == 1);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int cmd = 0;
                if (swch.isChecked())
                    cmd = 1;
                // Sends the password, "MISS" and 1 or 0 on CRLF-separated lines, then stores the
                // same digit in row 0 so the switch reopens in that state.
                String Msg = _dev.getDevAdmnPass() + "\r\nMISS\r\n" + String.valueOf(cmd);
                bsc.sending(getString(R.string.sending));
                ChangebtnEnable();
                sendSMS(_dev, Msg);
                dbmanager.updateOutputsmenutb(_dev.getDevIdx() ,0,"missin1",String.valueOf(cmd));
            }
        });
    }
    /**
     * Automatic on/off screen: relay 1 or 2, one of the time slots from the times4 array, an
     * enable switch, and start and end pickers in 24-hour form; each slot is held in its own row
     * of the auto on/off table.
     */
    private void CreateLayoutposition4(final DeviceObject _dev, int ri) {
        final LinearLayout rl = findViewById(R.id.linearLayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,20,20,20);
        rl.setPadding(20,10,20,10);
        final RadioGroup Rg = new RadioGroup(this);
        final RadioButton rb1 = new RadioButton(this);
        rb1.setTextColor(Color.DKGRAY);
        final RadioButton rb2 = new RadioButton(this);
        rb2.setTextColor(Color.DKGRAY);
        // ri 0 labels both relay buttons; ri 1 or 2 labels only its own button, and the other one
        // is hidden further down.
        Boolean b = true;
        if (ri == 0 || ri == 1)
            rb1.setText(getString(R.string.rel)+"1");
        if (ri == 0 || ri == 2)
            rb2.setText(getString(R.string.rel)+"2");
        Rg.addView(rb1);
        Rg.addView(rb2);
        Rg.setOrientation(LinearLayout.VERTICAL);
        Rg.setGravity(SetLDirection(1));
        Rg.setLayoutDirection(SetLDirection(2));
        Rg.setBackgroundResource(R.drawable.control_switch_background_border);
        Rg.setLayoutParams(params);
        final TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);
        final TextView tv2 = new TextView(this);
        tv2.setTextColor(Color.DKGRAY);
        TextView tv3 = new TextView(this);
        tv3.setTextColor(Color.DKGRAY);
        TextView tv4 = new TextView(this);
        tv4.setTextColor(Color.DKGRAY);
        final View rlspnr = SetSpinnerLayout();
        final Spinner spnr = rlspnr.findViewById(R.id.spinner);
        final ArrayList<String> lst = new ArrayList<>();
        String[] times = getResources().getStringArray(R.array.times4);
        lst.addAll(Arrays.asList(times));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.layout_txtview, lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        spnr.setAdapter(arrayAdapter);

        // createView takes margins in the order top, bottom, left, right, so this gives 20 at the
        // top, 30 at the bottom and 20 on each side.
        createView(rlspnr,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,30,20,20);

        final Switch swch = new Switch(this);
        swch.setGravity(Gravity.CENTER_HORIZONTAL);
        createView(swch,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,30,10,10);

        tv1.setText(getString(R.string.tme));
        tv2.setText(getString(R.string.enable) + "/" + getString(R.string.disable));
        tv3.setText(getString(R.string.start));
        tv4.setText(getString(R.string.end));
        LinearLayout ltp1 = new LinearLayout(this);
        ltp1.setOrientation(LinearLayout.HORIZONTAL);
        ltp1.setBackgroundResource(R.drawable.button_bg);
        // The Holo dialog theme wrapper styles the pickers; both start at 00:00 until the stored
        // row overwrites them.
        final TimePicker tp1 = new TimePicker(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        tp1.setIs24HourView(b);
        tp1.setCurrentHour(0);
        tp1.setCurrentMinute(0);
        ltp1.setGravity(Gravity.CENTER);
        ltp1.setLayoutDirection(SetLDirection(2));
        ltp1.addView(tv3);
        ltp1.addView(tp1);
        ltp1.setLayoutParams(params);
        LinearLayout ltp2 = new LinearLayout(this);
        ltp2.setOrientation(LinearLayout.HORIZONTAL);
        ltp2.setBackgroundResource(R.drawable.button_bg);
        final TimePicker tp2 = new TimePicker(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        tp2.setIs24HourView(b);
        tp2.setCurrentHour(0);
        tp2.setCurrentMinute(0);
        ltp2.setGravity(Gravity.CENTER);
        ltp2.setLayoutDirection(SetLDirection(2));
        ltp2.addView(tv4);
        ltp2.addView(tp2);
        ltp2.setLayoutParams(params);
        spnr.setFocusableInTouchMode(true);
        spnr.requestFocus();
        rb1.setTextColor(Color.DKGRAY);
        rb2.setTextColor(Color.DKGRAY);
        tv1.setTextColor(Color.DKGRAY);
        tv2.setTextColor(Color.DKGRAY);
        tv3.setTextColor(Color.DKGRAY);
        tv4.setTextColor(Color.DKGRAY);
        rl.addView(Rg);
        rl.addView(tv1);
        rl.addView(rlspnr);
        rl.addView(tv2);
        rl.addView(swch);
        rl.addView(ltp1);
        rl.addView(ltp2);
        // Rows 0 to 3 hold relay 1's slots and rows from 4 on hold relay 2's, so slot s of relay 2
        // is row s+4; the first load uses slot 0 of the relay that ri selects.
        final Cursor[] cursor = {dbmanager.fetchtbautoonoffr1r2(_dev.getDevIdx())};
        if (ri == 0){
            Rg.check(rb1.getId());
            cursor[0].moveToPosition(0);
        }
        else if (ri == 1){
            Rg.check(rb1.getId());
            rb2.setVisibility(View.GONE);
            cursor[0].moveToPosition(0);
        }
        else if (ri == 2){
            Rg.check(rb2.getId());
            rb1.setVisibility(View.GONE);
            cursor[0].moveToPosition(4);
        }
        swch.setChecked(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2enable")) == 1);
        tp1.setCurrentHour(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2starth")));
        tp1.setCurrentMinute(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2startm")));
        tp2.setCurrentHour(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2endh")));
        tp2.setCurrentMinute(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2endm")));
        RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Moves to the row for the checked relay and the current slot, then copies the
                // enable flag and the start and end times into the controls; e.g. relay 2 with
                // slot 1 reads row 5.
                if (rb1.isChecked()) {
                    cursor[0].moveToPosition(spnr.getSelectedItemPosition());
                }
                else{
                    cursor[0].moveToPosition(spnr.getSelectedItemPosition()+4);
                }
                swch.setChecked(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2enable")) == 1);
                tp1.setCurrentHour(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2starth")));
                tp1.setCurrentMinute(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2startm")));
                tp2.setCurrentHour(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2endh")));
                tp2.setCurrentMinute(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2endm")));
            }
        };
        Rg.setOnCheckedChangeListener(checkedListener);
        spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Does the same row lookup and copy as the radio listener, triggered when the slot
            // changes.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                if (rb1.isChecked())
                    cursor[0].moveToPosition(spnr.getSelectedItemPosition());
                else
                    cursor[0].moveToPosition(spnr.getSelectedItemPosition()+4);
                swch.setChecked(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2enable")) == 1);
                tp1.setCurrentHour(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2starth")));
                tp1.setCurrentMinute(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2startm")));
                tp2.setCurrentHour(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2endh")));
                tp2.setCurrentMinute(cursor[0].getInt(cursor[0].getColumnIndexOrThrow("autoonoffr1r2endm")));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        View.OnClickListener sendListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local R hides the generated resource class inside onClick, which is why the
                // sending string below is named with its full package.
                int R = 1;
                if (rb2.isChecked())
                    R = 2;
                // T is the one-based slot number, so slot index 2 gives T3; a position outside 0
                // to 3 leaves T at 1.
                int T=1;
                for ( int i=0; i<4 ; i++){
                    if (spnr.getSelectedItemPosition()== i)
                        T=i+1;
                }
                int cmd = 0;
                if (swch.isChecked())
                    cmd = 1;
                // The message lines are the password, "TIR" plus the relay, "T" plus the slot, 1
                // or 0 for enable, then start and end as zero-padded HH:mm; e.g. relay 2, slot 2,
                // enabled, 07:05 to 18:30 gives "TIR2", "T2", "1", "07:05", "18:30".
                String Msg = _dev.getDevAdmnPass() + "\r\nTIR" + String.valueOf(R) + "\r\n" + "T" + String.valueOf(T) + "\r\n" + String.valueOf(cmd) + "\r\n" + String.format(Locale.US,"%02d",tp1.getCurrentHour()) + ":" + String.format(Locale.US,"%02d",tp1.getCurrentMinute()) + "\r\n" + String.format(Locale.US,"%02d",tp2.getCurrentHour()) + ":" + String.format(Locale.US,"%02d",tp2.getCurrentMinute());
                bsc.sending(getString(com.eg.smscontroller.R.string.sending));
                ChangebtnEnable();
                sendSMS(_dev,Msg);
                // Turns the slot number into the table row: relay 1 uses T-1 and relay 2 uses T+3,
                // so the example above saves to row 5.
                if (R == 1)
                    T=T - 1;
                else
                    T=T+3;
                dbmanager.updateAutoonoffTb(_dev.getDevIdx(),T,"autoonoffr1r2enable",String.valueOf(cmd));
                dbmanager.updateAutoonoffTb(_dev.getDevIdx(),T,"autoonoffr1r2starth",String.valueOf(tp1.getCurrentHour()));
                dbmanager.updateAutoonoffTb(_dev.getDevIdx(),T,"autoonoffr1r2startm",String.valueOf(tp1.getCurrentMinute()));
                dbmanager.updateAutoonoffTb(_dev.getDevIdx(),T,"autoonoffr1r2endh",String.valueOf(tp2.getCurrentHour()));
                dbmanager.updateAutoonoffTb(_dev.getDevIdx(),T,"autoonoffr1r2endm",String.valueOf(tp2.getCurrentMinute()));
                // Reopens the cursor after the five updates so the listeners read the saved
                // values.
                cursor[0].close();
                cursor[0] = dbmanager.fetchtbautoonoffr1r2(_dev.getDevIdx());
            }
        };
        btnSend.setOnClickListener(sendListener);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The receivers are registered only in sendSMS, so if no message was sent
        // unregisterReceiver throws, and the catch prints the error instead of failing the
        // destroy.
        try{
            unregisterReceiver(sendBroadcastReceiver);
            unregisterReceiver(deliveryBroadcastReciever);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends one text to the device's number with sent and delivered PendingIntents, registering
     * the two receivers for those actions just before sending; the send result reaches
     * SentReceiver and the delivery report reaches DeliverReceiver.
     */
    private void sendSMS(DeviceObject _device, String message) {
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        // Both PendingIntents use request code 0 and FLAG_IMMUTABLE; their different actions keep
        // them distinct.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);
        registerReceiver(sendBroadcastReceiver,new IntentFilter(SENT));
        registerReceiver(deliveryBroadcastReciever,new IntentFilter(DELIVERED));
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(_device.getDevTel()
                , null, message, sentPI, deliveredPI);
    }
    /**
     * Sets width, height and margins on a view; the parameters come as top, bottom, left, right,
     * while setMargins takes left, top, right, bottom.
     */
    private void createView(View view , int w, int h ,int top , int btm , int lft , int rgt){
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(w,h);
        lparams.setMargins(lft,top,rgt,btm);
        view.setLayoutParams(lparams);
    }
    /**
     * Treats the toolbar's up arrow as back; returning true tells the framework the navigation was
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
    /**
     * Reads the result code of the sent broadcast: OK marks the button done and shows a wait
     * toast, the four listed error codes mark it failed, and any other code changes nothing.
     */
    class SentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg1) {
            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    bsc.finishSending_Done(getString(R.string.snt));
                    Toast.makeText(context, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    bsc.finishSending_Error(getString(R.string.err));
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    bsc.finishSending_Error(getString(R.string.err));
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    bsc.finishSending_Error(getString(R.string.err));
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    bsc.finishSending_Error(getString(R.string.err));
                    break;
            }
        }
    }
    /**
     * Acts only on a successful delivery report, passing the sent label to bsc.delivered; other
     * codes are ignored.
     */
    class DeliverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg1) {

            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    bsc.delivered(getString(R.string.snt));
                    break;
            }
        }
    }

}
