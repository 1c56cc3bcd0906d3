/*
 * Builds one settings form for an SMS-controlled device at runtime, picked by the "position"
 * extra, and turns what the user enters into a CRLF-separated text command sent to the device's
 * phone number. onCreate reads the device and the "RINumber" extra, opens dbManager_Devs, then
 * calls one CreateLayoutposition builder. That builder fills the shared container rl with views,
 * loads the current values from the local tables and installs its own click listener on the shared
 * btnSend. On Send, the listener builds a message starting with the device's admin password, hands
 * it to sendSMS, disables the button for five seconds, and in most forms writes the new values
 * back to the database. SentReceiver and DeliverReceiver are registered by sendSMS and
 * unregistered in onPause and onDestroy, and they report the radio result to the BtnSendClass
 * wrapper bsc.
 */
package com.eg.smscontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class InputSettingActivity extends AppCompatActivity {
    /**
     * Container the builders append their views to. Its gravity and orientation are changed per
     * form, and CreateLayoutposition10 reaches the same view through its own findViewById lookup.
     */
    LinearLayout rl;
    /**
     * Device passed in the "Device" extra. Its admin password starts each outgoing message,
     * getDevTel gives the recipient, and getDevIdx selects the device's rows in each table.
     */
    DeviceObject device;
    /**
     * Heading shown above the form. onCreate sets it once from the chosen position, and no builder
     * changes it.
     */
    TextView tvprogress;

    FrameLayout flprogress;
    /**
     * Single send button shared by all forms. Each builder replaces its click listener, so taps
     * are handled by the listener from the one builder that onCreate ran.
     */
    View btnSend;
    /**
     * Database helper opened in onCreate. Builders and listeners use it synchronously to read
     * current values and to store the values they send.
     */
    dbManager_Devs dbmanager;
    /**
     * Wraps btnSend to show sending, sent, error and delivered states. Listeners call sending
     * before each send, and the two receivers call the finishing methods.
     */
    BtnSendClass bsc;
    /**
     * The receiver instances are created once and reused: sendSMS registers them for each message,
     * and onPause and onDestroy unregister them.
     */
    BroadcastReceiver sendBroadcastReceiver = new SentReceiver();
    BroadcastReceiver deliveryBroadcastReciever = new DeliverReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_setting);

        Intent Itnt=getIntent();
        // getParcelableExtra returns null when the extra is missing, and the title setup below
        // reads the device name right away. position and RINumber default to 0; a position of 0 or
        // above 15 matches no case, which leaves the form empty and btnSend without a listener
        // from this class.
        device=Itnt.getParcelableExtra("Device");
        int position =Itnt.getIntExtra("position",0);
        int RI=Itnt.getIntExtra("RINumber",0);


        Toolbar toolbar=findViewById(R.id.settingfunc_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(device.getDevName());
        Drawable upArrow=toolbar.getNavigationIcon();
        // The navigation icon is read after setDisplayHomeAsUpEnabled(true) has asked for it, and
        // requireNonNull throws if the toolbar still has none. The colour filter tints the up
        // arrow dark blue.
        Objects.requireNonNull(upArrow).setColorFilter(getResources().getColor(R.color.darkblue), PorterDuff.Mode.SRC_ATOP);
        // A non-zero RI names one input in the subtitle, by range: 11 to 20 are digital inputs
        // numbered RI-10, 21 to 28 temperature sensors numbered RI-20, 29 to 32 wetness sensors
        // numbered RI-28, and 33, 34 and 35 the DC, AC and power inputs. Example: RI 30 gives the
        // wetness label and "2". Values outside these ranges leave the subtitle unset.
        if(RI==0)
            actionBar.setSubtitle(getString(R.string.ins_stng));
        else if (RI>10 && RI<21)
            actionBar.setSubtitle(getString(R.string.in_num)+" "+String.valueOf(RI-10));
        else if (RI>20 && RI<29)
            actionBar.setSubtitle(getString(R.string.tmp_num)+" "+String.valueOf(RI-20));
        else if (RI>28 && RI<33)
            actionBar.setSubtitle(getString(R.string.wet_num)+" "+String.valueOf(RI-28));
        else if(RI==33)
            actionBar.setSubtitle(getString(R.string.dc_in));
        else if(RI==34)
            actionBar.setSubtitle(getString(R.string.ac_in));
        else if(RI==35)
            actionBar.setSubtitle(getString(R.string.pwr_in));


        rl=findViewById(R.id.linearLayout);
        rl.setPadding(20,10,20,10);
        flprogress=findViewById(R.id.frameprogress);
        tvprogress=findViewById(R.id.tvprogress);
        tvprogress.setTextColor(Color.DKGRAY);
        dbmanager=new dbManager_Devs(this);
        // An SQLException from open is only printed. Setup goes on, and the builder below still
        // queries dbmanager.
        try {
            dbmanager.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        btnSend=findViewById(R.id.btnSend_Inputlayout);
        bsc=new BtnSendClass(btnSend);
        // Case numbers do not match builder suffixes: positions 1 to 6 call builders 0 to 5, and
        // positions 7 to 15 call the builder with the same number. It makes no difference whether
        // the heading is set before or after the builder, since no builder touches tvprogress.
        switch (position) {
            case 1:
                tvprogress.setText(getString(R.string.enbl_digi_ins));
                CreateLayoutposition0(device,RI);
                break;
            case 2:
                CreateLayoutposition1(device,RI);
                tvprogress.setText(getString(R.string.dep_rel_to_in));
                break;
            case 3:
                CreateLayoutposition2(device,RI);
                tvprogress.setText(getString(R.string.wrn_sms_txt));
                break;
            case 4:
                CreateLayoutposition3(device,RI);
                tvprogress.setText(getString(R.string.call_usr_via_in_stim));
                break;
            case 5:
                CreateLayoutposition4(device);
                tvprogress.setText(getString(R.string.rep_sms_priod));
                break;
            case 6:
                CreateLayoutposition5(device);
                tvprogress.setText(getString(R.string.wrn_sms_priod));
                break;
            case 7:
                CreateLayoutposition7(device,RI);
                tvprogress.setText(getString(R.string.tmp_snsr_stng));
                break;
            case 8:
                CreateLayoutposition8(device);
                tvprogress.setText(getString(R.string.wet_snsr_stng));
                break;
            case 9:
                CreateLayoutposition9(device);
                tvprogress.setText(getString(R.string.first_alrm_delay_stng));
                break;

            case 10:
                CreateLayoutposition10(device);
                tvprogress.setText(getString(R.string.in_1_time));
                break;
            case 11:
                tvprogress.setText(getString(R.string.dc_stng));
                CreateLayoutposition11(device);
                break;
            case 12:
                tvprogress.setText(getString(R.string.ac_stng));
                CreateLayoutposition12(device);
                break;
            case 13:
                tvprogress.setText(getString(R.string.dc_calibr));
                CreateLayoutposition13(device);
                break;
            case 14:
                tvprogress.setText(getString(R.string.ac_calibr));
                CreateLayoutposition14(device);
                break;
            case 15:
                tvprogress.setText(getString(R.string.pwr_calibr));
                CreateLayoutposition15(device);
                break;

        }


        //----------------ReceiverforReadingSMS------------------------
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void onMessageReceived(String messageText, String sender, String name) {
                // Shows the text of each incoming message that SMSReceiver reports over rl, using
                // MakeSnake. The sender and name arguments are not used here.
                new MakeSnake(getBaseContext(),rl,messageText).ShowSnake();
            }
        });

    }

    /**
     * Gives a view LinearLayout parameters of the given size and margins, replacing any earlier
     * layout parameters. The arguments come as top, bottom, left, right, but setMargins takes
     * left, top, right, bottom, so the method reorders them. Example: 30,30,20,20 gives 30 above
     * and below and 20 at each side.
     */
    private void createView(View view,int width,int height,int top, int bottom,int left,int right)
    {
        LinearLayout.LayoutParams Viewparams=new LinearLayout.LayoutParams(width,height);//w,H
        Viewparams.setMargins(left,top,right,bottom);//L,T,R,B
        view.setLayoutParams(Viewparams);
    }

    /**
     * Disables btnSend and re-enables it when a five-second CountDownTimer finishes, whatever the
     * send result. onTick does nothing, so the one-second interval has no effect. Send listeners
     * call it right after bsc.sending and before sendSMS.
     */
    private void ChangebtnEnable() {
        btnSend.setEnabled(false);
        new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                btnSend.setEnabled(true);
            }
        }.start();
    }

    /**
     * Inflates one spinner layout when DevicesActivity.plang is "fa" and the other otherwise.
     * Callers look up R.id.spinner inside the result, so both layouts must contain that id. The
     * layout is inflated with a null parent, so callers give it layout parameters through
     * createView.
     */
    @SuppressLint("InflateParams")
    private View SetSpinnerLayout()
    {
        LayoutInflater inflator;
        View v;
        inflator=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(DevicesActivity.plang.equals("fa"))
            v=inflator.inflate(R.layout.spinnerlayout,null);
        else
            v=inflator.inflate(R.layout.spinnerlayouten,null);
        return v;
    }
    /**
     * Returns a direction value by language. Param 1 gives a gravity: right for "fa", left
     * otherwise. Param 2 gives a layout direction: RTL for "fa", LTR otherwise. Any other param
     * returns the layout-direction value.
     */
    private int SetLDirection(int param)
    {
        if(DevicesActivity.plang.equals("fa"))
        {
            if(param==2)//layoutdirection
                return View.LAYOUT_DIRECTION_RTL;
            if(param==1)//gravity
                return Gravity.RIGHT;
            return View.LAYOUT_DIRECTION_RTL;
        }
        else{
            if(param==2)//layoutdirection
                return View.LAYOUT_DIRECTION_LTR;
            if(param==1)//gravity
                return Gravity.LEFT;
            return View.LAYOUT_DIRECTION_LTR;
        }

    }

    /**
     * Digital input mode form: picks an input, one of five modes and an alarm delay in seconds,
     * and sends them as a SETI command. Here rows are keyed by input number starting at 1. With RI
     * 0 the spinner lists every entry of R.array.inputs; with RI 11 to 20 it lists only entry
     * RI-11; for other RI values the list is empty.
     */
    private void CreateLayoutposition0(DeviceObject _dev,int ri)
    {
        TextView data = new TextView(this);
        data.setTextColor(Color.DKGRAY);
        //input
        View rlspnr=SetSpinnerLayout();
        Spinner spnr=rlspnr.findViewById(R.id.spinner);
        rl.setGravity(SetLDirection(1));
        createView(rlspnr, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);

        //mode
        RadioGroup Rg=new RadioGroup(InputSettingActivity.this);
        RadioButton rbdisable=new RadioButton(InputSettingActivity.this);
        RadioButton rbnormal=new RadioButton(InputSettingActivity.this);
        RadioButton rbwarningH=new RadioButton(InputSettingActivity.this);
        RadioButton rbwarningL=new RadioButton(InputSettingActivity.this);
        RadioButton rbdspecial=new RadioButton(InputSettingActivity.this);

        //alram acive delay
        TextView lbldelay = new TextView(this);
        lbldelay.setTextColor(Color.DKGRAY);
        EditText Eddelay = new EditText(this);
        Eddelay.setTextColor(Color.DKGRAY);
        Eddelay.setGravity(Gravity.LEFT);


        data.setText(getString(R.string.in_num)+":");

        ArrayList<String> lst=new ArrayList<String>();
        if(ri==0)
            lst.addAll(Arrays.asList(getResources().getStringArray(R.array.inputs)));
        else if (ri>10 && ri<21)
            lst.add(Arrays.asList(getResources().getStringArray(R.array.inputs)).get(ri-11));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, R.layout.layout_txtview,lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        spnr.setAdapter(arrayAdapter);


        rbdisable.setText(getString(R.string.disable));
        rbnormal.setText(getString(R.string.enable)+"(" + getString(R.string.nrml_mod)+")");
        rbwarningH.setText(getString(R.string.wrn_mod_h));
        rbwarningL.setText(getString(R.string.wrn_mod_l));
        rbdspecial.setText(getString(R.string.wrn_mod));

        createView(Rg, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);
        Rg.addView(rbdisable);
        Rg.addView(rbnormal);
        Rg.addView(rbwarningH);
        Rg.addView(rbwarningL);
        Rg.addView(rbdspecial);
        Rg.setOrientation(LinearLayout.VERTICAL);
        Rg.setGravity(SetLDirection(1));
        Rg.setLayoutDirection(SetLDirection(2));
        Rg.setBackgroundResource(R.drawable.control_switch_background_border);
        // Disable is checked first, so a stored mode outside 0 to 4 leaves that choice shown.
        Rg.check(rbdisable.getId());

        lbldelay.setText(getString(R.string.alrm_active_delay)+"("+getString(R.string.sec)+")");
        // Eddelay starts at "0" and its key listener accepts digits only, so the text later given
        // to Integer.valueOf has no sign or decimal point.
        Eddelay.setText("0");
        Eddelay.setInputType(InputType.TYPE_CLASS_NUMBER);
        Eddelay.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        data.setTextColor(Color.DKGRAY);
        lbldelay.setTextColor(Color.DKGRAY);
        Eddelay.setTextColor(Color.DKGRAY);
        rbdisable.setTextColor(Color.DKGRAY);
        rbnormal.setTextColor(Color.DKGRAY);
        rbwarningH.setTextColor(Color.DKGRAY);
        rbwarningL.setTextColor(Color.DKGRAY);
        rbdspecial.setTextColor(Color.DKGRAY);

        rl.addView(data);
        rl.addView(rlspnr);
        rl.addView(Rg);
        rl.addView(lbldelay);
        rl.addView(Eddelay);

        spnr.setFocusableInTouchMode(true);
        spnr.requestFocus();

        // Row for the first read. With RI 0 the spinner is at position 0 just after setAdapter, so
        // row 1 is read. With RI 11 to 20 the row is RI-10; for example, RI 14 reads row 4. Other
        // RI values read row 0.
        int input=0;
        if(ri==0)
            input= spnr.getSelectedItemPosition()+1;
        if(ri>10 && ri<21)
            input=ri-10;

        // The cursor is read at whatever position fetchtbdeviceoptions returns it in, with no move
        // call, and is closed after the two values are taken.
        Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),input);

        int mode=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inmode"));
        Eddelay.setText(String.valueOf(op_crsr.getInt(op_crsr.getColumnIndexOrThrow("indelay"))));
        op_crsr.close();

        switch (mode)
        {
            case 0:
                rbdisable.setChecked(true);
                break;
            case 1:
                rbnormal.setChecked(true);
                break;
            case 2:
                rbwarningH.setChecked(true);
                break;
            case 3:
                rbwarningL.setChecked(true);
                break;
            case 4:
                rbdspecial.setChecked(true);
                break;


        }


        // Reloads mode and delay when another input is picked. Only RI 0 needs this, since
        // otherwise the list holds one entry. Position i maps to row i+1, the same numbering as
        // the first read.
        spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(ri==0)
                {
                    Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),i+1);
                    int mode=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inmode"));
                    int curdelay=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("indelay"));
                    op_crsr.close();
                    Eddelay.setText(String.valueOf(curdelay));
                    switch (Integer.valueOf(mode))
                    {
                        case 0:
                            rbdisable.setChecked(true);
                            break;
                        case 1:
                            rbnormal.setChecked(true);
                            break;
                        case 2:
                            rbwarningH.setChecked(true);
                            break;
                        case 3:
                            rbwarningL.setChecked(true);
                            break;
                        case 4:
                            rbdspecial.setChecked(true);
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Mode number that is sent and stored: 0 disable, 1 normal, 2 and 3 the two
                // warning modes, 4 the special warning mode. The radio group keeps one button
                // checked, so at most one of these assignments applies.
                int mode=0;

                if(rbnormal.isChecked())
                    mode=1;
                if(rbwarningH.isChecked())
                    mode=2;
                if(rbwarningL.isChecked())
                    mode=3;
                if(rbdspecial.isChecked())
                    mode=4;

                // Zero-based input index: RI 0 takes the spinner position, and any positive RI
                // gives RI-11. Example: RI 13 gives rinum 3 and input 2, so the mode line names
                // input 3 and the rows written are row 3.
                int input=0;
                if(ri==0)
                    input=spnr.getSelectedItemPosition();
                int rinum=ri;
                if(rinum>0) {
                    rinum -= 10;
                    input=rinum-1;
                }


                // Only the last digit of the input number goes into the line, so the tenth input
                // (index 9) is sent as "I0=". Example: index 2 with the normal mode gives "I3=1".
                String line3="I"+String.valueOf((input+1)%10)+"="+String.valueOf(mode);
                String Num=Eddelay.getText().toString().trim();
                if (Num.equals(""))
                    Num="0";

                // Lines are joined by CRLF: the admin password, SETI, the mode line and the delay
                // padded to four digits. Example: delay "15" gives "T=0015". An empty delay field
                // is sent and saved as 0.
                String Msg=_dev.getDevAdmnPass()+"\r\nSETI\r\n"+line3+"\r\nT="+String.format(Locale.US,"%04d", Integer.valueOf(Num));

                // Values are stored as soon as the message is handed to sendSMS, before any sent
                // or delivered report arrives. The delay is stored as the field text, or "0" if
                // empty, not in its padded form.
                bsc.sending(getString(R.string.sending));
                ChangebtnEnable();
                sendSMS(_dev,Msg);
                dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input+1,"inmode",String.valueOf(mode));
                dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input+1,"indelay",Num);
            }
        });

    }

    /**
     * Relay link form. Three spinners pick an input type, a specific input and a relay, plus an
     * auto-off checkbox. Send issues a SETR command and stores relay and auto-off in that input's
     * options row. Rows used: 11 to 20 digital inputs; 21 to 28 the low limits and 36 to 43 the
     * high limits of the temperature sensors; 29 to 32 and 44 to 47 the same for wetness sensors;
     * 33 and 34 the other inputs; 35 the power input.
     */
    private void CreateLayoutposition1(DeviceObject _dev,int ri)
    {
        rl.setOrientation(LinearLayout.VERTICAL);
        rl.setGravity(Gravity.CENTER_HORIZONTAL);

        // Spnrs[0] holds the input type, Spnrs[1] the input within that type, and Spnrs[2] the
        // relay. Each spinner sits in its own inflated layout, kept in Spnrviews.
        View Spnrviews[]=new View[3];
        Spinner Spnrs[]=new Spinner[3];
        ArrayList<String> lst_inputs=new ArrayList<String>();

        LayoutInflater systemService = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i=0;i<3;i++) {
            Spnrviews[i] = SetSpinnerLayout();

            Spnrs[i]=Spnrviews[i].findViewById(R.id.spinner);
            Spnrs[i].setTag(i);
            createView(Spnrviews[i], LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);
            Spnrs[i].setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }
        //input
        TextView lblin = new TextView(this);
        TextView lblout = new TextView(this);
        TextView lblinspce = new TextView(this);

        lblin.setTextColor(Color.DKGRAY);
        lblout.setTextColor(Color.DKGRAY);
        lblinspce.setTextColor(Color.DKGRAY);

        lblin.setText(getString(R.string.type));
        lblout.setText(getString(R.string.rel_out));
        lblinspce.setText(getString(R.string.select));
        //relay
        CheckBox cbx=new CheckBox(InputSettingActivity.this);
        cbx.setTextDirection(SetLDirection(3));
        cbx.setTop(20);
        cbx.setBottom(20);
        cbx.setText(getString(R.string.auto_off_rel));
        cbx.setPadding(10,20,10,20);
        cbx.setTextColor(Color.DKGRAY);


        // The relay list starts with the "none" entry. A relay's spinner position therefore equals
        // its stored value, and position 0 means no relay; Send refuses position 0.
        lst_inputs.add(getString(R.string.none));
        lst_inputs.addAll(Arrays.asList(getResources().getStringArray(R.array.relays)));
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,R.layout.layout_txtview,lst_inputs);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        Spnrs[2].setAdapter(arrayAdapter);



        lst_inputs=new ArrayList<String>();

        ArrayList<String> lst_inputsspecial=new ArrayList<String>();
        // With RI 0 the type spinner starts at position 0, the power input, so the relay and
        // auto-off controls are first filled from row 35. Any error in that read is swallowed, and
        // the controls keep their defaults.
        if(ri==0) {
            lst_inputs.addAll(Arrays.asList(getResources().getStringArray(R.array.mainInputs)));
            lst_inputsspecial.addAll(Arrays.asList(getResources().getStringArray(R.array.powerInput)));
            try {
                Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),35);
                Spnrs[2].setSelection(op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inrelay")));
                int chekedvalue=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inauto"));
                cbx.setChecked(chekedvalue==1);
            }
            catch (Exception ex)
            {
            }


        }
        else if(ri > 10 && ri<21)
        {
            // With a single RI, the type list holds one entry taken from R.array.mainInputs at
            // that type's index: 1 inputs, 2 temperature, 3 wetness, 4 other, 0 power. Spnrs[0] at
            // position 0 therefore names the right type.
            lst_inputs.add(Arrays.asList(getResources().getStringArray(R.array.mainInputs)).get(1));
            lst_inputsspecial.add(Arrays.asList(getResources().getStringArray(R.array.inputs)).get(ri-11));
            Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),ri);
            Spnrs[2].setSelection(op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inrelay")));
            int chekedvalue=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inauto"));
            cbx.setChecked(chekedvalue==1);
        }
        else if(ri> 20 && ri<29)
        {
            int listidx;
            lst_inputs.add(Arrays.asList(getResources().getStringArray(R.array.mainInputs)).get(2));
            // Each temperature sensor has a low and a high entry side by side in
            // R.array.tempInputs, so sensor RI-20 starts at index (RI-21)*2. Example: RI 23 lists
            // entries 4 and 5, the low and high limits of sensor 3.
            listidx=(ri-21)*2;
            lst_inputsspecial.add(Arrays.asList(getResources().getStringArray(R.array.tempInputs)).get(listidx));
            lst_inputsspecial.add(Arrays.asList(getResources().getStringArray(R.array.tempInputs)).get(listidx+1));
            Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),ri);
            Spnrs[2].setSelection(op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inrelay")));
            int chekedvalue=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inauto"));
            cbx.setChecked(chekedvalue==1);
        }
        else if(ri> 28 && ri<33)
        {
            int listidx;
            lst_inputs.add(Arrays.asList(getResources().getStringArray(R.array.mainInputs)).get(3));
            // Same pairing for wetness: RI 30 lists entries 2 and 3 of R.array.wetInputs.
            listidx=(ri-29)*2;
            lst_inputsspecial.add(Arrays.asList(getResources().getStringArray(R.array.wetInputs)).get(listidx));
            lst_inputsspecial.add(Arrays.asList(getResources().getStringArray(R.array.wetInputs)).get(listidx+1));
            Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),ri);
            Spnrs[2].setSelection(op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inrelay")));
            int chekedvalue=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inauto"));
            cbx.setChecked(chekedvalue==1);
        }
        else if(ri==33 || ri==34)
        {
            lst_inputs.add(Arrays.asList(getResources().getStringArray(R.array.mainInputs)).get(4));
            // RI 33 lists the first entry of R.array.otherInput, and RI 34 the second.
            lst_inputsspecial.add(Arrays.asList(getResources().getStringArray(R.array.otherInput)).get(ri-33));
            Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),ri);
            Spnrs[2].setSelection(op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inrelay")));
            int chekedvalue=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inauto"));
            cbx.setChecked(chekedvalue==1);
        }
        else if(ri==35)
        {
            lst_inputs.add(Arrays.asList(getResources().getStringArray(R.array.mainInputs)).get(0));
            lst_inputsspecial.add(Arrays.asList(getResources().getStringArray(R.array.powerInput)).get(0));
            Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),ri);
            Spnrs[2].setSelection(op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inrelay")));
            int chekedvalue=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inauto"));
            cbx.setChecked(chekedvalue==1);
        }


        arrayAdapter=new ArrayAdapter<String>(this,R.layout.layout_txtview,lst_inputs);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        Spnrs[0].setAdapter(arrayAdapter);

        arrayAdapter=new ArrayAdapter<String>(this,R.layout.layout_txtview,lst_inputsspecial);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        Spnrs[1].setAdapter(arrayAdapter);

        rl.addView(lblin);
        rl.addView(Spnrviews[0]);

        rl.addView(lblinspce);
        rl.addView(Spnrviews[1]);

        rl.addView(lblout);
        rl.addView(Spnrviews[2]);

        rl.addView(cbx);

        Spnrs[0].setFocusableInTouchMode(true);
        Spnrs[0].requestFocus();

        // With RI 0, choosing a type swaps Spnrs[1] to the matching list: position 0 power, 1
        // digital inputs, 2 temperature limits, 3 wetness limits, anything else the other inputs.
        // With a single RI the type list has one entry, so nothing is rebuilt.
        Spnrs[0].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(ri==0)
                {
                    String TArray[];
                    if(Spnrs[0].getSelectedItemPosition()==0)
                        TArray=getResources().getStringArray(R.array.powerInput);
                    else if(Spnrs[0].getSelectedItemPosition()==1)
                        TArray=getResources().getStringArray(R.array.inputs);
                    else if(Spnrs[0].getSelectedItemPosition()==2)
                        TArray=getResources().getStringArray(R.array.tempInputs);
                    else if(Spnrs[0].getSelectedItemPosition()==3)
                        TArray=getResources().getStringArray(R.array.wetInputs);
                    else
                        TArray=getResources().getStringArray(R.array.otherInput);


                    ArrayList<String> lst=new ArrayList<String>();
                    lst.addAll(Arrays.asList(TArray));
                    ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(view.getContext(),R.layout.layout_txtview,lst);
                    arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
                    Spnrs[1].setAdapter(arrayAdapter);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spnrs[1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the selection to an options row and loads its relay and auto-off values.
                // For the temperature type, even positions are low limits at position/2+21 and odd
                // ones high limits at position/2+36; wetness uses 29 and 44. Example: position 5
                // of the temperature list gives 2+36, row 38.
                int input = 0;

                if(ri==0)
                {
                    try {
                        switch (Spnrs[0].getSelectedItemPosition()) {
                            case 0:
                                input = 35;
                                break;
                            case 1:
                                input = Spnrs[1].getSelectedItemPosition() + 11;
                                break;
                            case 2:
                                if(Spnrs[1].getSelectedItemPosition()%2==0)
                                    input=(Spnrs[1].getSelectedItemPosition()/2)+21;
                                else
                                    input=(Spnrs[1].getSelectedItemPosition()/2)+36;
                                break;
                            case 3:
                                if(Spnrs[1].getSelectedItemPosition()%2==0)
                                    input= (Spnrs[1].getSelectedItemPosition()/2)+29;
                                else
                                    input=(Spnrs[1].getSelectedItemPosition()/2)+44;
                                break;
                            case 4:
                                input = Spnrs[1].getSelectedItemPosition() + 33;
                                break;
                        }
                    }catch (Exception ex)
                    {
                        // An exception while mapping is shown as a toast with its text, and the
                        // read below still runs with the row reached so far.
                        Toast.makeText(view.getContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (ri > 10 && ri<21)
                {
                    // The list holds only this input, so its row is RI itself.
                    input=ri;
                }
                else if (ri> 20 && ri<29 || ri> 28 && ri<33)
                {
                    // A single temperature or wetness RI lists its low entry, then its high entry,
                    // so position 0 is row RI and position 1 is row RI+15. Example: RI 22 with the
                    // high entry reads row 37. For RI 33 to 35 no branch sets the row, so row 0 is
                    // read.
                    switch (i)
                    {
                        case 0:
                            input=ri;
                            break;
                        case 1:
                            input=ri+15;
                            break;
                    }
                }


                Cursor op_crsr = dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(), input);
                Spnrs[2].setSelection(op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inrelay")));
                int chekedvalue = op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inauto"));
                cbx.setChecked(chekedvalue == 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        btnSend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Nothing is sent or stored until a relay other than "none" is chosen.
                if(Spnrs[2].getSelectedItemPosition()!=0)
                {
                    int N=0;
                    int input=0;
                    String Msg;
                    String line3="";
                    if(ri == 0)
                    {
                        switch (Spnrs[0].getSelectedItemPosition())
                        {
                            case 0:
                                // Only the last digit of the relay position is sent, through %10,
                                // while the full position is stored. Example: relay position 3
                                // gives "PW=3" and stores 3 on row 35.
                                line3="PW="+String.valueOf(Spnrs[2].getSelectedItemPosition()%10);
                                input=35;
                                break;
                            case 1:
                                // The input digit also wraps at 10: input position 9 gives "I0="
                                // and row 20.
                                line3="I"+String.valueOf((Spnrs[1].getSelectedItemPosition()+1)%10)+"="+String.valueOf(Spnrs[2].getSelectedItemPosition()%10);
                                input=Spnrs[1].getSelectedItemPosition()+11;
                                break;
                            case 2:
                                // The labels follow the same low/high pairing as
                                // R.array.tempInputs, so the spinner position indexes them
                                // directly. Example: position 3 sends "TH2=" and stores on row
                                // 3/2+36, which is row 37.
                                String TArray[]={"TL1","TH1","TL2","TH2","TL3","TH3","TL4","TH4","TL5","TH5","TL6","TH6","TL7","TH7","TL8","TH8"};
                                line3=TArray[Spnrs[1].getSelectedItemPosition()]+"="+String.valueOf(Spnrs[2].getSelectedItemPosition()%10);
                                if(Spnrs[1].getSelectedItemPosition()%2==0)
                                    input=(Spnrs[1].getSelectedItemPosition()/2)+21;
                                else
                                    input=(Spnrs[1].getSelectedItemPosition()/2)+36;
                                break;
                            case 3:
                                // Same scheme for wetness with eight labels. Example: position 4
                                // sends "HL3=" and stores on row 4/2+29, which is row 31.
                                String TArray2[]={"HL1","HH1","HL2","HH2","HL3","HH3","HL4","HH4"};
                                line3=TArray2[Spnrs[1].getSelectedItemPosition()]+"="+String.valueOf(Spnrs[2].getSelectedItemPosition()%10);
                                if(Spnrs[1].getSelectedItemPosition()%2==0)
                                    input=(Spnrs[1].getSelectedItemPosition()/2)+29;
                                else
                                    input=(Spnrs[1].getSelectedItemPosition()/2)+44;
                                break;
                            // For the other inputs, line3 stays empty and input stays 0, so the
                            // message carries an empty line and the values go to row 0.
                            case 4:
                                //nothing
                                break;
                        }

                        // N is 1 when the auto-off box is checked. It is sent as "N=" plus the
                        // digit on the last line and stored in inauto. Example: the power input
                        // with relay 2 and auto-off sends the password, "SETR", "PW=2", "N=1".
                        if(cbx.isChecked())
                            N=1;
                        Msg=_dev.getDevAdmnPass()+"\r\nSETR\r\n"+line3+"\r\nN="+String.valueOf(N);

                        bsc.sending(getString(R.string.sending));
                        ChangebtnEnable();

                        sendSMS(_dev,Msg);
                        dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"inrelay",String.valueOf(Spnrs[2].getSelectedItemPosition()));
                        dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"inauto",String.valueOf(N));
                    }
                    else
                    {
                        // With a single RI the input comes from RI itself. RI 11 to 20 sends "I"
                        // plus the last digit of RI-10 and stores on row RI; for example, RI 20
                        // sends "I0=".
                        if(ri>10 && ri<21)
                        {
                            input=ri;
                            line3="I"+String.valueOf((ri-10)%10)+"="+String.valueOf(Spnrs[2].getSelectedItemPosition()%10);
                        }
                        else if(ri>20 && ri <29)
                        {
                            // The sensor number is RI-20, and the spinner position picks low or
                            // high. Example: RI 22 at position 1 sends "TH2=" and stores on row
                            // 37.
                            String TArray[]={"TL","TH"};
                            line3=TArray[Spnrs[1].getSelectedItemPosition()]+String.valueOf(ri-20)+"="+String.valueOf(Spnrs[2].getSelectedItemPosition()%10);
                            if(Spnrs[1].getSelectedItemPosition()==0)
                                input=ri;
                            if(Spnrs[1].getSelectedItemPosition()==1)
                                input=ri+15;
                        }
                        else if(ri> 28 && ri<33)
                        {
                            // Example: RI 30 at position 0 sends "HL2=" and stores on row 30.
                            String TArray2[]={"HL","HH"};
                            line3=TArray2[Spnrs[1].getSelectedItemPosition()]+String.valueOf(ri-28)+"="+String.valueOf(Spnrs[2].getSelectedItemPosition()%10);
                            if(Spnrs[1].getSelectedItemPosition()==0)
                                input=ri;
                            if(Spnrs[1].getSelectedItemPosition()==1)
                                input=ri+15;
                        }
                        else if(ri==33 || ri==34)
                        {
                            //nothing
                        }
                        else if(ri==35)
                        {
                            // RI 35 is the power input, stored on row 35. RI 33 and 34 set neither
                            // line3 nor input, so they send an empty line and write row 0.
                            input=35;
                            line3="PW="+String.valueOf(Spnrs[2].getSelectedItemPosition()%10);
                        }
                        if(cbx.isChecked())
                            N=1;

                        Msg=_dev.getDevAdmnPass()+"\r\nSETR\r\n"+line3+"\r\nN="+String.valueOf(N);

                        bsc.sending(getString(R.string.sending));
                        ChangebtnEnable();

                        sendSMS(_dev,Msg);
                        dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"inrelay",String.valueOf(Spnrs[2].getSelectedItemPosition()));
                        dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"inauto",String.valueOf(N));
                    }
                }
                else{
                    Toast.makeText(v.getContext(), getString(R.string.select_rel), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Warning text form: picks an input and edits the text the device sends for it. It then issues
     * an SMS command with the text in quotes and stores the raw text in insmstxt. With RI 0 the
     * list is the entries of R.array.inputs followed by a temperature and a wetness entry; the
     * position checks below read these as positions 10 and 11.
     */
    private void CreateLayoutposition2(DeviceObject _dev,int ri)
    {
        //input
        View rlspnr=SetSpinnerLayout();
        Spinner spnr=rlspnr.findViewById(R.id.spinner);
        rl.setGravity(SetLDirection(1));
        createView(rlspnr, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);

        TextView lblnmbr = new TextView(this);
        TextView lblsms = new TextView(this);

        lblnmbr.setTextColor(Color.DKGRAY);
        lblsms.setTextColor(Color.DKGRAY);

        // eddata keeps left-to-right text direction whatever the language, and gets its own layout
        // parameters with 10-pixel margins.
        EditText eddata=new EditText(this);
        eddata.setTextColor(Color.DKGRAY);
        eddata.setTextDirection(View.TEXT_DIRECTION_LTR);
        LinearLayout.LayoutParams Viewparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        Viewparams.setMargins(10,10,10,10);

        rl.setOrientation(LinearLayout.VERTICAL);
        rl.setGravity(Gravity.CENTER_HORIZONTAL);
        eddata.setLayoutParams(Viewparams);

        lblnmbr.setText(getString(R.string.in_num));


        ArrayList<String> lst=new ArrayList<String>();
        if(ri==0)
        {
            String TH[]={getString(R.string.tmp_snsr),getString(R.string.wet_snsr)};
            lst.addAll(Arrays.asList(getResources().getStringArray(R.array.inputs)));
            lst.addAll(Arrays.asList(TH));
        }
        else if (ri > 10 && ri<21)
            lst.add(Arrays.asList(getResources().getStringArray(R.array.inputs)).get(ri-11));
        else if (ri> 20 && ri<29)
            lst.add(getString(R.string.tmp_snsr));
        else if (ri> 28 && ri<33)
            lst.add(getString(R.string.wet_snsr));



        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,R.layout.layout_txtview,lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        spnr.setAdapter(arrayAdapter);

        lblsms.setText(getString(R.string.wrn_sms_txt));


        rl.addView(lblnmbr);
        rl.addView(rlspnr);
        rl.addView(lblsms);
        rl.addView(eddata);

        spnr.setFocusableInTouchMode(true);
        spnr.requestFocus();
        eddata.setInputType(InputType.TYPE_CLASS_TEXT);

        // Loads the stored text for the picked entry. Positions below 10 are digital inputs on
        // rows 11 to 20, position 10 is the temperature row 21, and position 11 is the wetness row
        // 29.
        spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int input=0;
                if(i<10)
                    input=i+11;
                else if (i==10)
                    input=21;
                else if(i==11)
                    input=29;
                // Any other RI lists only its own entry, saved on row RI.
                if(ri!=0)
                    input=ri;

                Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),input);
                eddata.setText(op_crsr.getString(op_crsr.getColumnIndexOrThrow("insmstxt")));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless CheckTextEnglish accepts the text; otherwise a toast asks
                // for English text.
                if(CheckTextEnglish(eddata.getText().toString()))
                {
                    String Msg="";
                    String line2="";
                    String line3="";
                    int input=0;
                    if(ri==0)
                    {
                        if(spnr.getSelectedItemPosition()<10)
                        {
                            // The input digit wraps at 10: position 9 gives "SMS0" and row 20.
                            line2="SMS"+String.valueOf((spnr.getSelectedItemPosition()+1)%10)+"\r\n";
                            input=spnr.getSelectedItemPosition()+11;
                        }
                        else {
                            String extrainputs[] = {"T", "H"};
                            // Positions 10 and 11 index the extra labels from 0, giving "SMST" on
                            // row 21 and "SMSH" on row 29.
                            line2 = "SMS" + extrainputs[spnr.getSelectedItemPosition() - 10] + "\r\n";
                            if (spnr.getSelectedItemPosition() == 10)
                                input = 21;
                            else if (spnr.getSelectedItemPosition() == 11)
                                input = 29;
                        }

                    }
                    else if(ri>10 && ri<21)
                    {
                        input=ri;
                        line2="SMS"+String.valueOf((ri-10)%10)+"\r\n";
                    }
                    else if(ri>20 && ri<29)
                    {
                        input=ri;
                        line2="SMST"+"\r\n";
                    }
                    else if(ri>28 && ri<33)
                    {
                        input=ri;
                        line2="SMSH"+"\r\n";
                    }


                    // Spaces become underscores, and the text is wrapped in double quotes; "door
                    // open" is sent as door_open inside quotes. The database keeps the text as
                    // typed, with its spaces.
                    line3=line3+"\""+eddata.getText().toString().replaceAll(" ","_")+"\"";
                    // line2 already ends with CRLF, so one empty line separates the command from
                    // the quoted text. For an RI outside the listed ranges, line2 stays empty and
                    // the text goes to row 0.
                    Msg=_dev.getDevAdmnPass()+"\r\n"+line2+"\r\n"+line3;

                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();

                    sendSMS(_dev,Msg);
                    dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"insmstxt",eddata.getText().toString());
                }
                else{
                    Toast.makeText(v.getContext(), getString(R.string.type_eng), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    /**
     * Accepts the text when every character appears somewhere in the R.string.english_alphabet
     * resource; an empty text passes. The loop keeps going after a miss and fetches the resource
     * once per character.
     */
    private boolean CheckTextEnglish(String txt)
    {
        boolean checked=true;
        for (int i=0;i<txt.length();i++)
        {
            if(!getResources().getString(R.string.english_alphabet).contains(String.valueOf(txt.charAt(i))))
                checked=false;
        }

        return checked;
    }

    /**
     * Call setting form: picks an input, turns calling on or off for it, sends a VCAL command and
     * stores the choice in incall. With RI 0 the list is the inputs array plus temperature,
     * wetness and power entries at positions 10, 11 and 12. With RI above 32 it holds the power
     * entry alone.
     */
    private void CreateLayoutposition3(DeviceObject _dev,int ri)
    {
        //input
        View rlspnr=SetSpinnerLayout();
        Spinner spnr=rlspnr.findViewById(R.id.spinner);
        rl.setGravity(SetLDirection(1));
        createView(rlspnr, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);

        TextView lblnmbr = new TextView(this);
        TextView lblcall = new TextView(this);

        lblnmbr.setTextColor(Color.DKGRAY);
        lblcall.setTextColor(Color.DKGRAY);

        RadioGroup rg=new RadioGroup(this);

        rl.setOrientation(LinearLayout.VERTICAL);
        rl.setPadding(10,20,10,20);


        lblnmbr.setText(getString(R.string.in_num));


        ArrayList<String> lst=new ArrayList<String>();
        if(ri==0)
        {
            String TH[]={getString(R.string.tmp_snsr),getString(R.string.wet_snsr),getString(R.string.pwr_in)};
            lst.addAll(Arrays.asList(getResources().getStringArray(R.array.inputs)));
            lst.addAll(Arrays.asList(TH));
        }
        else if (ri > 10 && ri<21)
            lst.add(Arrays.asList(getResources().getStringArray(R.array.inputs)).get(ri-11));
        else if (ri> 20 && ri<29)
            lst.add(getString(R.string.tmp_snsr));
        else if (ri> 28 && ri<33)
            lst.add(getString(R.string.wet_snsr));
        else if(ri>32)
            lst.add(getString(R.string.pwr_in));


        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,R.layout.layout_txtview,lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        spnr.setAdapter(arrayAdapter);
        spnr.setPopupBackgroundResource(R.color.lightergrey);
        spnr.setGravity(SetLDirection(1));

        RadioButton rbdisable=new RadioButton(InputSettingActivity.this);
        RadioButton rbenable=new RadioButton(InputSettingActivity.this);

        rbdisable.setText(getString(R.string.disable));
        rbenable.setText(getString(R.string.enable));
        rg.addView(rbdisable);
        rg.addView(rbenable);
        rg.setOrientation(LinearLayout.VERTICAL);
        rg.setLayoutDirection(SetLDirection(3));
        rg.check(rbdisable.getId());

        lblcall.setText(getString(R.string.call));
        lblnmbr.setTextColor(Color.DKGRAY);
        lblcall.setTextColor(Color.DKGRAY);
        rbdisable.setTextColor(Color.DKGRAY);
        rbenable.setTextColor(Color.DKGRAY);

        rl.addView(lblnmbr);
        rl.addView(rlspnr);
        rl.addView(lblcall);
        rl.addView(rg);

        spnr.setFocusableInTouchMode(true);
        spnr.requestFocus();

        // Loads incall for the picked entry, showing 0 as disabled and any other value as enabled.
        // With RI 0, position 12 maps to row 35. With a single RI the row is RI itself, so RI 33
        // or 34 reads its own row.
        spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int input=0;
                if(ri==0) {
                    if (i < 10)
                        input = i + 11;
                    else if (i == 10)
                        input = 21;
                    else if (i == 11)
                        input = 29;
                    else if(i==12)
                        input=35;

                    Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),input);
                    int incal=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("incall"));
                    if(incal==0)
                        rbdisable.setChecked(true);
                    else
                        rbenable.setChecked(true);

                }else {
                    input=ri;
                    Cursor op_crsr=dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(),input);
                    int incal=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("incall"));
                    if(incal==0)
                        rbdisable.setChecked(true);
                    else
                        rbenable.setChecked(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Builds an "I" line ending in 0 or 1 and stores incall before the message is sent.
        // Example: RI 0 at position 11 with enable checked sends "IH=1" and stores "1" on row 29.
        btnSend.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String line3="";
                int input=0;

                if(ri==0)
                {

                    if(spnr.getSelectedItemPosition()<10) {
                        line3 = "I" + String.valueOf((spnr.getSelectedItemPosition() + 1) % 10) + "=";
                        input=spnr.getSelectedItemPosition()+11;
                    }
                    else{

                        // Positions 10 to 12 index these letters from 0: temperature "IT", wetness
                        // "IH", power "IP", on rows 21, 29 and 35.
                        String extrainputs[]={"T","H","P"};
                        line3="I"+extrainputs[spnr.getSelectedItemPosition()-10]+"=";
                        if(spnr.getSelectedItemPosition()==10)
                            input=21;
                        else if(spnr.getSelectedItemPosition()==11)
                            input=29;
                        else if(spnr.getSelectedItemPosition()==12)
                            input=35;
                    }

                    if(rbdisable.isChecked()){
                        line3=line3+"0";
                        dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"incall","0");
                    }
                    else {
                        line3=line3+"1";
                        dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"incall","1");
                    }

                }
                else {
                    // With a single RI the row is RI. Inputs use "I" plus the last digit of RI-10,
                    // temperature sensors "IT=", wetness sensors "IH=", and RI above 32 "IP=".
                    if(ri>10 && ri<21)
                    {
                        line3="I"+((ri-10)%10)+"=";
                        input=ri;
                        if(rbdisable.isChecked()){
                            line3=line3+"0";
                            dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"incall","0");
                        }
                        else {
                            line3=line3+"1";
                            dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"incall","1");
                        }
                    }
                    else if(ri>20 && ri<29)
                    {
                        line3="IT=";
                        input=ri;
                        if(rbdisable.isChecked()){
                            line3=line3+"0";
                            dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"incall","0");
                        }
                        else {
                            line3=line3+"1";
                            dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"incall","1");
                        }
                    }
                    else if(ri>28 && ri<33)
                    {
                        line3="IH=";
                        input=ri;
                        if(rbdisable.isChecked()){
                            line3=line3+"0";
                            dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"incall","0");
                        }
                        else {
                            line3=line3+"1";
                            dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"incall","1");
                        }
                    }
                    else if(ri>32)
                    {
                        line3="IP=";
                        input=ri;
                        if(rbdisable.isChecked()){
                            line3=line3+"0";
                            dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"incall","0");
                        }
                        else {
                            line3=line3+"1";
                            dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(),input,"incall","1");
                        }
                    }
                }

                // The message is the password, "VCAL", then the setting line. With RI 0 the
                // temperature and wetness settings go to rows 21 and 29 only.
                String Msg=_dev.getDevAdmnPass()+"\r\nVCAL\r\n"+line3;

                bsc.sending(getString(R.string.sending));
                ChangebtnEnable();

                sendSMS(_dev,Msg);
            }
        });


    }

    /**
     * Report period form: edits the period in minutes of the report SMS, or switches it off with
     * the checkbox, and sends a TMRP command with four digits. The value is read from and written
     * to row 0 of the timers table.
     */
    private void CreateLayoutposition4(DeviceObject _dev)
    {
        //input
        TextView lblperiod = new TextView(this);

        lblperiod.setTextColor(Color.DKGRAY);

        EditText edperiod=new EditText(this);
        edperiod.setTextColor(Color.DKGRAY);
        CheckBox cbx=new CheckBox(InputSettingActivity.this);
        cbx.setTextColor(Color.DKGRAY);
        cbx.setTextDirection(SetLDirection(3));
        cbx.setTop(20);
        cbx.setBottom(20);
        cbx.setText(getString(R.string.auto_off_rep));
        cbx.setPadding(10,20,10,20);


        edperiod.setInputType(InputType.TYPE_CLASS_NUMBER);
        edperiod.setText("0");
        edperiod.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);


        edperiod.setInputType(InputType.TYPE_CLASS_NUMBER);
        lblperiod.setText(getString(R.string.priod)+"("+getString(R.string.min)+")");


        LinearLayout.LayoutParams Viewparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        lblperiod.setTextColor(Color.DKGRAY);
        edperiod.setTextColor(Color.DKGRAY);
        cbx.setTextColor(Color.DKGRAY);
        rl.addView(lblperiod);
        rl.addView(edperiod);
        rl.addView(cbx);

        edperiod.setFocusableInTouchMode(true);
        edperiod.requestFocus();

        //FIll devices options

        Cursor cursor = dbmanager.fetchtbtimers(_dev.getDevIdx());
        cursor.moveToPosition(0);
        // Timers row 0 holds the period as stored text; it is trimmed before being shown.
        String value= cursor.getString(cursor.getColumnIndexOrThrow("periodinreportsms")).trim();



            edperiod.setText(value);

        InputFilter[] filterArray = new InputFilter[1];
        // Four characters at most, so the "%04d" value below stays four digits wide.
        filterArray[0] = new InputFilter.LengthFilter(4);
        edperiod.setFilters(filterArray);


        // Checking auto-off disables the period field. The box starts unchecked, and its state is
        // not loaded from the table.
        cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(cbx.isChecked())
                    edperiod.setEnabled(false);
                else
                    edperiod.setEnabled(true);

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With auto-off checked, Num stays 0 and the field is ignored. Otherwise
                    // values below 3 are sent as 0: "2" gives "0000" and "15" gives "0015". An
                    // empty field makes Integer.valueOf throw, and the catch then shows the "enter
                    // period" toast.
                    int Num=0;
                    String Msg;
                    String line3;

                    String strNum=edperiod.getText().toString().trim();
                    if(!cbx.isChecked())
                    {
                        Num=Integer.valueOf(strNum);
                        if(Num<3)
                            Num=0;
                    }


                    line3=String.format(Locale.US,"%04d", Num);
                    Msg=_dev.getDevAdmnPass()+"\r\nTMRP\r\n"+line3;

                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_dev,Msg);
                    // The padded value is stored, not the typed text, so "15" is saved as "0015".
                    dbmanager.updateTimersTb(_dev.getDevIdx(),0,"periodinreportsms",line3);
                }
                catch (Exception Ex)
                {
                    if (edperiod.getText().toString().trim().equals(""))
                        Toast.makeText(v.getContext(), getString(R.string.entr_priod), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Alarm period form: same pattern as the report period, but with three digits, a TMAL command
     * and the periodinalarmsms column of timers row 0. It has no auto-off box, and lblauto is
     * added without text.
     */
    private void CreateLayoutposition5(DeviceObject _dev)
    {
        TextView lblperiod = new TextView(this);
        lblperiod.setTextColor(Color.DKGRAY);
        EditText edperiod=new EditText(this);
        edperiod.setTextColor(Color.DKGRAY);
        edperiod.setInputType(InputType.TYPE_CLASS_NUMBER);
        edperiod.setText("0");
        TextView lblauto = new TextView(this);
        lblauto.setTextColor(Color.DKGRAY);
        lblperiod.setText(getString(R.string.priod)+"("+getString(R.string.min)+")");


        lblperiod.setTextColor(Color.DKGRAY);
        edperiod.setTextColor(Color.DKGRAY);
        lblauto.setTextColor(Color.DKGRAY);
        rl.addView(lblperiod);
        rl.addView(edperiod);
        rl.addView(lblauto);

        edperiod.setFocusableInTouchMode(true);
        edperiod.requestFocus();


        InputFilter[] filterArray = new InputFilter[1];
        // Three characters at most, matching the "%03d" format below.
        filterArray[0] = new InputFilter.LengthFilter(3);
        edperiod.setFilters(filterArray);

        Cursor cursor = dbmanager.fetchtbtimers(_dev.getDevIdx());
        cursor.moveToPosition(0);
        String value= cursor.getString(cursor.getColumnIndexOrThrow("periodinalarmsms")).trim();

            edperiod.setText(value);



        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String Num = edperiod.getText().toString().trim();

                    // Values below 3 are sent and stored as 0: "2" gives "000", and "45" gives
                    // "045". An empty field throws in Integer.valueOf, and the catch shows the
                    // "enter period" toast.
                    int number = Integer.valueOf(Num);
                    if (number < 3)
                        number = 0;
                    String line3 = String.format(Locale.US,"%03d", number);
                    String Msg = _dev.getDevAdmnPass() + "\r\nTMAL\r\n" + line3;

                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();

                    sendSMS(_dev, Msg);

                    dbmanager.updateTimersTb(_dev.getDevIdx(),0,"periodinalarmsms",line3);
                }
                catch (Exception E){
                    if (edperiod.getText().toString().trim().equals(""))
                        Toast.makeText(v.getContext(), getString(R.string.entr_priod), Toast.LENGTH_SHORT).show();

                }

            }
        });


    }

    /**
     * Temperature sensor limits form: picks a sensor, switches its alarm on or off, and edits
     * either its high or its low limit with an oscillation range and a delay. It then sends a TS
     * command and stores the values on that sensor's row of the temperature table. rbdisable is
     * the high-limit choice and rbnormal the low-limit one, as their labels show. With RI 0 the
     * spinner lists every entry of R.array.temperatureInputs; otherwise it lists only entry RI-21.
     */
    private void CreateLayoutposition7(DeviceObject _dev,int ri)
    {
        View rlspnr=SetSpinnerLayout();
        Spinner spnr=rlspnr.findViewById(R.id.spinner);
        rl.setGravity(SetLDirection(1));
        createView(rlspnr, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);
        //Mode
        RadioGroup Rg=new RadioGroup(InputSettingActivity.this);
        RadioButton rbdisable=new RadioButton(InputSettingActivity.this);

        RadioButton rbnormal=new RadioButton(InputSettingActivity.this);
        rbdisable.setText(getString(R.string.h_lmt));
        rbnormal.setText(getString(R.string.l_lmt));
        rbdisable.setLeft(30);
        rbnormal.setRight(30);

        createView(Rg, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);

        Rg.addView(rbdisable);
        Rg.addView(rbnormal);
        Rg.setOrientation(LinearLayout.VERTICAL);
        Rg.setLayoutDirection(SetLDirection(2));
        Rg.setBackgroundResource(R.drawable.control_switch_background_border);
        Rg.check(rbdisable.getId());

        //enable_disable

        Switch swch=new Switch(this);
        swch.setGravity(Gravity.CENTER_HORIZONTAL);
        createView(swch, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);

        //Temph
        TextView lblstatus = new TextView(this);
        lblstatus.setTextColor(Color.DKGRAY);
        TextView lbltemph = new TextView(this);
        lbltemph.setTextColor(Color.DKGRAY);
        EditText edtemph = new EditText(this);
        edtemph.setTextColor(Color.DKGRAY);
        //LHrange
        TextView lblrange = new TextView(this);
        lblrange.setTextColor(Color.DKGRAY);
        EditText edrange = new EditText(this);
        edrange.setTextColor(Color.DKGRAY);
        //Eddelay
        TextView lbldelay = new TextView(this);
        lbldelay.setTextColor(Color.DKGRAY);
        EditText Eddelay = new EditText(this);
        Eddelay.setTextColor(Color.DKGRAY);


        edtemph.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edrange.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Eddelay.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(4);
        // The delay field takes four characters at most, so the T= value stays four digits.
        Eddelay.setFilters(filterArray);

        edtemph.setHint("0.0");
        edrange.setHint("0.0");
        Eddelay.setHint("0");

        lblstatus.setText(getString(R.string.enable)+"/"+getString(R.string.disable));
        lbltemph.setText(getString(R.string.allow_tmp));
        lblrange.setText(getString(R.string.osc_range));
        lbldelay.setText(getString(R.string.alrm_active_delay));
        ArrayList<String> lst=new ArrayList<String>();

        String TArray[];

        if (ri == 0)
            TArray =getResources().getStringArray(R.array.temperatureInputs);
        else
            TArray = new String[]{getResources().getStringArray(R.array.temperatureInputs)[ri-21]};

        lst.addAll(Arrays.asList(TArray));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, R.layout.layout_txtview,lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        spnr.setAdapter(arrayAdapter);

        rl.setGravity(Gravity.CENTER_HORIZONTAL);
        lblstatus.setTextColor(Color.DKGRAY);
        rbdisable.setTextColor(Color.DKGRAY);
        rbnormal.setTextColor(Color.DKGRAY);
        lbltemph.setTextColor(Color.DKGRAY);
        lblrange.setTextColor(Color.DKGRAY);
        lbldelay.setTextColor(Color.DKGRAY);
        edtemph.setTextColor(Color.DKGRAY);
        edrange.setTextColor(Color.DKGRAY);
        Eddelay.setTextColor(Color.DKGRAY);
        swch.setTextColor(Color.DKGRAY);

        rl.addView(rlspnr);
        rl.addView(lblstatus);
        rl.addView(swch);
        rl.addView(Rg);
        rl.addView(lbltemph);
        rl.addView(edtemph);
        rl.addView(lblrange);
        rl.addView(edrange);
        rl.addView(lbldelay);
        rl.addView(Eddelay);

        spnr.setFocusableInTouchMode(true);
        spnr.requestFocus();
        Cursor cursor;


        // fetchtbtemp returns one row per sensor in list order, so RI 0 starts on row 0 and a
        // single RI on row RI-21. A read error is shown as a toast with the exception text, and
        // fields not yet filled keep their hints.
        cursor = dbmanager.fetchtbtemp(_dev.getDevIdx());
        if(ri==0)
            cursor.moveToPosition(0);
        else
            cursor.moveToPosition(ri-21);

        try {
            String temp=cursor.getString(cursor.getColumnIndexOrThrow("tempen"));
            swch.setChecked(temp.equals("1"));
            edtemph.setText(cursor.getString(cursor.getColumnIndexOrThrow("temph")));
            edrange.setText(cursor.getString(cursor.getColumnIndexOrThrow("temphrange")));
            Eddelay.setText(cursor.getString(cursor.getColumnIndexOrThrow("temphdelay")));

        }
        catch (Exception ex)
        {
            Toast.makeText(getBaseContext(),ex.toString(),Toast.LENGTH_LONG).show();

        }
        // Switching between high and low limit moves the live cursor to the selected sensor's row.
        // It then fills the three fields from either the temph or the templ column set.
        Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(ri==0)
                    cursor.moveToPosition(spnr.getSelectedItemPosition());
                else
                    cursor.moveToPosition(ri-21);

                if(rbdisable.isChecked()) {

                    edtemph.setText(cursor.getString(cursor.getColumnIndexOrThrow("temph")));
                    edrange.setText(cursor.getString(cursor.getColumnIndexOrThrow("temphrange")));
                    Eddelay.setText(cursor.getString(cursor.getColumnIndexOrThrow("temphdelay")));
                }
                else {
                    edtemph.setText(cursor.getString(cursor.getColumnIndexOrThrow("templ")));
                    edrange.setText(cursor.getString(cursor.getColumnIndexOrThrow("templrange")));
                    Eddelay.setText(cursor.getString(cursor.getColumnIndexOrThrow("templdelay")));
                }
            }
        });


        // With RI 0, every sensor's row is copied into these arrays once, so the spinner listener
        // can refill the controls by position without moving the cursor. With a single RI the
        // arrays stay unfilled, and the listener below does nothing.
        String en[]=new String[TArray.length];
        String temph[]=new String[TArray.length];
        String temphr[]=new String[TArray.length];
        String temphd[]=new String[TArray.length];
        String templ[]=new String[TArray.length];
        String templr[]=new String[TArray.length];
        String templd[]=new String[TArray.length];

        if(ri==0) {
            for (int i = 0; i < TArray.length; i++) {
                cursor.moveToPosition(i);
                en[i] = cursor.getString(cursor.getColumnIndexOrThrow("tempen"));
                temph[i] = cursor.getString(cursor.getColumnIndexOrThrow("temph"));
                temphr[i] = cursor.getString(cursor.getColumnIndexOrThrow("temphrange"));
                temphd[i] = cursor.getString(cursor.getColumnIndexOrThrow("temphdelay"));
                templ[i] = cursor.getString(cursor.getColumnIndexOrThrow("templ"));
                templr[i] = cursor.getString(cursor.getColumnIndexOrThrow("templrange"));
                templd[i] = cursor.getString(cursor.getColumnIndexOrThrow("templdelay"));
            }
        }



        // Refills the switch and the fields for the chosen limit from the cached arrays. Values
        // are trimmed here, unlike in the cursor reads above.
        spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(ri==0) {

                    swch.setChecked(en[position].trim().equals("1"));

                    if(rbdisable.isChecked()) {

                        edtemph.setText(temph[position].trim());
                        edrange.setText(temphr[position].trim());
                        Eddelay.setText(temphd[position].trim());
                    }
                    else {
                        edtemph.setText(templ[position].trim());
                        edrange.setText(templr[position].trim());
                        Eddelay.setText(templd[position].trim());
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // CheckTempNumbers turns each field into two integer digits and one decimal.
                    // If either field has more than two integer digits, a toast warns and nothing
                    // is sent or stored.
                    String[] res1=CheckTempNumbers(edtemph.getText().toString());
                    String[] res2=CheckTempNumbers(edrange.getText().toString());
                    if(res1[0].equals("error") || res2[0].equals("error"))
                        Toast.makeText(getBaseContext(),getString(R.string.tmp_wrng),Toast.LENGTH_LONG).show();
                    else {
                        String LH="H";
                        String Num;
                        int time;
                        String more="";
                        String Msg;
                        // input is the zero-based sensor index, and the message uses input+1.
                        // Example: sensor 2, high limit, enabled, values 25 and 1.5 and delay 60
                        // give "TSH2", "1", "25.0", "01.5" and "T=0060" on separate lines after
                        // the password.
                        int input=0;
                        if(ri==0)
                            input= spnr.getSelectedItemPosition();
                        else
                            input=ri-21;

                        if(rbnormal.isChecked())
                            LH="L";


                        int enable=0;
                        if (swch.isChecked())
                            enable = 1;

                        Num=Eddelay.getText().toString().trim();
                        // An empty delay field makes Integer.valueOf throw. The catch below shows
                        // that as an error toast, and nothing is sent.
                        time=Integer.valueOf(Num);
                        more=res1[1]+"\r\n"+res2[1]+"\r\nT="+String.format(Locale.US,"%04d", time);

                        Msg=_dev.getDevAdmnPass()+"\r\nTS"+LH+String.valueOf(input+1)+"\r\n"+String.valueOf(enable)+"\r\n"+more;
                        bsc.sending(getString(R.string.sending));
                        ChangebtnEnable();
                        sendSMS(_dev,Msg);

                        String en_val="0";
                        if (swch.isChecked())
                            en_val = "1";
                        // The enable flag and the three fields of the chosen limit are stored
                        // trimmed as typed, not in the padded form that is sent. The other limit's
                        // columns are left as they were.
                        dbmanager.updateTempSensorsTb(_dev.getDevIdx(),input,"tempen",en_val);
                        if(LH.equals("H")) {
                            dbmanager.updateTempSensorsTb(_dev.getDevIdx(), input, "temph", edtemph.getText().toString().trim());
                            dbmanager.updateTempSensorsTb(_dev.getDevIdx(),input,"temphrange",edrange.getText().toString().trim());
                            dbmanager.updateTempSensorsTb(_dev.getDevIdx(),input,"temphdelay",Eddelay.getText().toString().trim());
                        }
                        else {
                            dbmanager.updateTempSensorsTb(_dev.getDevIdx(), input, "templ", edtemph.getText().toString().trim());
                            dbmanager.updateTempSensorsTb(_dev.getDevIdx(),input,"templrange",edrange.getText().toString().trim());
                            dbmanager.updateTempSensorsTb(_dev.getDevIdx(),input,"templdelay",Eddelay.getText().toString().trim());
                        }
                    }


                }
                catch (Exception ex)
                {
                    Toast.makeText(getBaseContext(),"ERROR:"+ex.toString(),Toast.LENGTH_LONG).show();
                }



            }
        });

    }

    /**
     * Wetness sensor limits form: the same layout and message shape as the temperature form, for
     * every entry of R.array.wetnessInput, with an HU command and the wet table. A single
     * listener, showLimit, fills the fields from the live cursor for the chosen limit. The spinner
     * reuses it after moving the cursor.
     */
    private void CreateLayoutposition8(DeviceObject _dev)
    {
        //input
        View rlspnr=SetSpinnerLayout();
        Spinner spnr=rlspnr.findViewById(R.id.spinner);
        rl.setGravity(SetLDirection(2));
        createView(rlspnr, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);

        //Mode
        RadioGroup Rg=new RadioGroup(InputSettingActivity.this);
        RadioButton rbdisable=new RadioButton(InputSettingActivity.this);
        RadioButton rbnormal=new RadioButton(InputSettingActivity.this);
        rbdisable.setText(getString(R.string.h_lmt));
        rbnormal.setText(getString(R.string.l_lmt));
        rbdisable.setLeft(30);
        rbnormal.setRight(30);

        createView(Rg, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);
        Rg.addView(rbdisable);
        Rg.addView(rbnormal);
        Rg.setOrientation(LinearLayout.VERTICAL);
        Rg.setLayoutDirection(SetLDirection(2));
        Rg.setBackgroundResource(R.drawable.control_switch_background_border);
        Rg.check(rbdisable.getId());

        //enable_disable

        Switch swch=new Switch(this);
        swch.setGravity(Gravity.CENTER_HORIZONTAL);
        createView(swch, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);

        TextView lblstatus = new TextView(this);
        TextView lblwet = new TextView(this);
        EditText edwet = new EditText(this);
        //LHrange
        TextView lblrange = new TextView(this);
        EditText edrange = new EditText(this);
        //Eddelay
        TextView lbldelay = new TextView(this);
        EditText eddelay = new EditText(this);


        edwet.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edrange.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        eddelay.setInputType(InputType.TYPE_CLASS_NUMBER);

        lblstatus.setText(getString(R.string.enable)+"/"+getString(R.string.disable));
        lblwet.setText(getString(R.string.allow_wet));
        lblrange.setText(getString(R.string.osc_range));
        lbldelay.setText(getString(R.string.alrm_active_delay));
        ArrayList<String> lst=new ArrayList<String>();
        String TArray[] = getResources().getStringArray(R.array.wetnessInput);
        lst.addAll(Arrays.asList(TArray));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, R.layout.layout_txtview,lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        spnr.setAdapter(arrayAdapter);

        rl.setGravity(Gravity.CENTER_HORIZONTAL);

        lblstatus.setTextColor(Color.DKGRAY);
        rbdisable.setTextColor(Color.DKGRAY);
        rbnormal.setTextColor(Color.DKGRAY);
        lblwet.setTextColor(Color.DKGRAY);
        lblrange.setTextColor(Color.DKGRAY);
        lbldelay.setTextColor(Color.DKGRAY);
        edwet.setTextColor(Color.DKGRAY);
        edrange.setTextColor(Color.DKGRAY);
        eddelay.setTextColor(Color.DKGRAY);
        swch.setTextColor(Color.DKGRAY);

        rl.addView(rlspnr);
        rl.addView(lblstatus);
        rl.addView(swch);
        rl.addView(Rg);
        rl.addView(lblwet);
        rl.addView(edwet);
        rl.addView(lblrange);
        rl.addView(edrange);
        rl.addView(lbldelay);
        rl.addView(eddelay);

        spnr.setFocusableInTouchMode(true);
        spnr.requestFocus();

        // Each sensor has its own row, in spinner order; the first is shown until one is chosen.
        Cursor cursor = dbmanager.fetchtbwet(_dev.getDevIdx());
        cursor.moveToPosition(0);
        swch.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("weten"))==1);
        edwet.setText(cursor.getString(cursor.getColumnIndexOrThrow("weth")));
        edrange.setText(cursor.getString(cursor.getColumnIndexOrThrow("wethrange")));
        eddelay.setText(cursor.getString(cursor.getColumnIndexOrThrow("wethdelay")));


        RadioGroup.OnCheckedChangeListener showLimit=new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(rbdisable.isChecked()) {

                    edwet.setText(cursor.getString(cursor.getColumnIndexOrThrow("weth")));
                    edrange.setText(cursor.getString(cursor.getColumnIndexOrThrow("wethrange")));
                    eddelay.setText(cursor.getString(cursor.getColumnIndexOrThrow("wethdelay")));
                }
                else {
                    edwet.setText(cursor.getString(cursor.getColumnIndexOrThrow("wetl")));
                    edrange.setText(cursor.getString(cursor.getColumnIndexOrThrow("wetlrange")));
                    eddelay.setText(cursor.getString(cursor.getColumnIndexOrThrow("wetldelay")));
                }
            }
        };
        // showLimit reads the cursor wherever it was last moved, so the spinner listener must move
        // it before calling showLimit.
        Rg.setOnCheckedChangeListener(showLimit);


        spnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Passing the group's checked id lets the same listener refresh the fields for the
                // limit already shown. Example: position 2 moves to the third row and shows that
                // sensor's high or low values.
                cursor.moveToPosition(position);
                swch.setChecked(cursor.getInt(cursor.getColumnIndexOrThrow("weten"))==1);
                showLimit.onCheckedChanged(Rg,Rg.getCheckedRadioButtonId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    String[] res1=CheckTempNumbers(edwet.getText().toString());
                    String[] res2=CheckTempNumbers(edrange.getText().toString());
                    if(res1[0].equals("error") || res2[0].equals("error"))
                        Toast.makeText(getBaseContext(),getString(R.string.wet_wrng),Toast.LENGTH_LONG).show();
                    else {
                        String LH="H";
                        String Num;
                        int time;
                        String more="";
                        String Msg;

                        if(rbnormal.isChecked())
                            LH="L";

                        int enable=0;
                        if (swch.isChecked())
                            enable = 1;

                        // An empty delay makes Integer.valueOf throw; the catch shows the
                        // exception in a toast, and nothing is sent or stored.
                        Num=eddelay.getText().toString().trim();
                        time=Integer.valueOf(Num);
                        more=res1[1]+"\r\n"+res2[1]+"\r\nT="+String.format(Locale.US,"%04d", time);

                        // The sensor number is the spinner position plus 1, and the same position
                        // is the zero-based row for updateWetSensorsTb. Example: position 0, low
                        // limit, switch off gives "HUL1", then "0", value, range and "T=" delay.
                        Msg=_dev.getDevAdmnPass()+"\r\nHU"+LH+String.valueOf(spnr.getSelectedItemPosition()+1)+"\r\n"+String.valueOf(enable)+"\r\n"+more;
                        bsc.sending(getString(R.string.sending));
                        ChangebtnEnable();
                        sendSMS(_dev,Msg);

                        //updatedb
                        int input=spnr.getSelectedItemPosition();
                        dbmanager.updateWetSensorsTb(_dev.getDevIdx(),input,"weten",String.valueOf(enable));
                        if(rbdisable.isChecked()) {
                            dbmanager.updateWetSensorsTb(_dev.getDevIdx(), input, "weth", edwet.getText().toString().trim());
                            dbmanager.updateWetSensorsTb(_dev.getDevIdx(), input, "wethrange", edrange.getText().toString().trim());
                            dbmanager.updateWetSensorsTb(_dev.getDevIdx(), input, "wethdelay", eddelay.getText().toString().trim());
                        }
                        else{
                            dbmanager.updateWetSensorsTb(_dev.getDevIdx(), input, "wetl", edwet.getText().toString().trim());
                            dbmanager.updateWetSensorsTb(_dev.getDevIdx(), input, "wetlrange", edrange.getText().toString().trim());
                            dbmanager.updateWetSensorsTb(_dev.getDevIdx(), input, "wetldelay", eddelay.getText().toString().trim());
                        }


                    }
                }
                catch (Exception ex)
                {
                    Toast.makeText(getBaseContext(),"ERROR:"+ex.toString(),Toast.LENGTH_LONG).show();
                }


            }
        });
        // The switch enables or disables the three value fields. It is attached after the first
        // setChecked call, so that call does not change the fields.
        swch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                edwet.setEnabled(b);
                edrange.setEnabled(b);
                eddelay.setEnabled(b);

            }
        });

    }

    /**
     * First alarm delay form: edits a delay in minutes held in the delayalarmsms column of timers
     * row 0 and sends it as a DLAL command. The stored text is trimmed and shown as is.
     */
    private void CreateLayoutposition9(DeviceObject _dev)
    {
        //input
        TextView tvdelay = new TextView(this);

        tvdelay.setTextColor(Color.DKGRAY);

        EditText edtdelay=new EditText(this);
        edtdelay.setTextColor(Color.DKGRAY);
        edtdelay.setInputType(InputType.TYPE_CLASS_NUMBER);

        tvdelay.setText(getString(R.string.crction_fctr)+"("+getString(R.string.min)+")");

        createView(edtdelay,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);

        tvdelay.setTextColor(Color.DKGRAY);
        edtdelay.setTextColor(Color.DKGRAY);

        rl.addView(tvdelay);
        rl.addView(edtdelay);

        Cursor cursor = dbmanager.fetchtbtimers(_dev.getDevIdx());
        cursor.moveToPosition(0);
        String value;

        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(4);

        edtdelay.setFilters(filterArray);

       value= cursor.getString(cursor.getColumnIndexOrThrow("delayalarmsms")).trim();
            edtdelay.setText(value);




        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String Num=edtdelay.getText().toString().trim();
                if (Num.equals(""))
                    Num="0";

                // An empty field is sent as 0, and the 4-character filter keeps "%04d" to four
                // digits.
                int number=Integer.valueOf(Num);
                String line3=String.format(Locale.US,"%04d", number);
                String Msg=_dev.getDevAdmnPass()+"\r\nDLAL\r\n"+line3;

                bsc.sending(getString(R.string.sending));
                ChangebtnEnable();
                sendSMS(_dev,Msg);

                // The padded value is what gets stored, so "7" is saved as "0007".
                dbmanager.updateTimersTb(_dev.getDevIdx(),0,"delayalarmsms",line3);
            }
        });


    }

    /**
     * Time window form for input 1: picks an entry of R.array.times, an on/off switch and a start
     * and end time, and sends a TII1 command. Nothing here is read from or written to the
     * database; on each opening the pickers start at 00:00 and the switch is off.
     */
    private void CreateLayoutposition10(DeviceObject _dev)
    {
        // A plain Spinner, not the inflated language layout, set to right-to-left.
        Spinner spnr=new Spinner(this);
        createView(spnr, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);
        spnr.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        ArrayList<String> lst=new ArrayList<String>();
        String TArray[] = getResources().getStringArray(R.array.times);
        lst.addAll(Arrays.asList(TArray));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, R.layout.layout_txtview,lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        spnr.setAdapter(arrayAdapter);


        LinearLayout LSW=new LinearLayout(InputSettingActivity.this);
        createView(LSW, LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,30,30,20,20);
        LSW.setOrientation(LinearLayout.HORIZONTAL);
        LSW.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView lblstatus = new TextView(this);
        lblstatus.setTextColor(Color.DKGRAY);

         lblstatus.setText(getString(R.string.enable)+"/"+getString(R.string.disable));

        Switch swch=new Switch(this);
        lblstatus.setTextColor(Color.DKGRAY);
        LSW.addView(swch);
        LSW.addView(lblstatus);
        LSW.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout LTP1=new LinearLayout(InputSettingActivity.this);
        LTP1.setOrientation(LinearLayout.HORIZONTAL);
        LTP1.setBackgroundResource(R.drawable.button_bg);
        TextView lblstart = new TextView(this);
        lblstart.setTextColor(Color.DKGRAY);

        lblstart.setTextColor(Color.DKGRAY);
        lblstart.setText(getString(R.string.start));

        // Both pickers are created through a ContextThemeWrapper with a Holo light dialog theme,
        // so they use that theme instead of the activity's, and they are set to 24-hour mode.
        TimePicker tp1= new TimePicker(new ContextThemeWrapper(InputSettingActivity.this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        tp1.setIs24HourView(true);
        tp1.setCurrentHour(0);
        tp1.setCurrentMinute(0);
        LTP1.setGravity(Gravity.CENTER);
        LTP1.addView(tp1);
        LTP1.addView(lblstart);

        LinearLayout LTP2=new LinearLayout(InputSettingActivity.this);
        LTP2.setOrientation(LinearLayout.HORIZONTAL);
        LTP1.setBackgroundResource(R.drawable.control_switch_background_border);
        LTP2.setBackgroundResource(R.drawable.control_switch_background_border);
        TextView lblend = new TextView(this);
        lblend.setTextColor(Color.DKGRAY);
        lblend.setText(getString(R.string.end));

        TimePicker tp2= new TimePicker(new ContextThemeWrapper(InputSettingActivity.this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar));
        tp2.setIs24HourView(true);
        tp2.setCurrentHour(0);
        tp2.setCurrentMinute(0);
        LTP2.setGravity(Gravity.CENTER);
        LTP2.addView(tp2);
        LTP2.addView(lblend);


        // This local lookup uses the same container id as the field rl, so the views land in the
        // same layout.
        LinearLayout rl=findViewById(R.id.linearLayout);
        rl.addView(spnr);
        rl.addView(LSW);
        rl.addView(LTP1);
        rl.addView(LTP2);

        spnr.setFocusableInTouchMode(true);
        spnr.requestFocus();

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The time type sent is the spinner position plus 1, as "T" and the number.
                // Example: position 1, enabled, 08:05 to 17:30 gives "TII1", "T2", "1", "08:05",
                // "17:30" after the password.
                int tType=  spnr.getSelectedItemPosition()+1;
                int enable =0;
                if(swch.isChecked())
                    enable=1;
                try {

                    // Hours and minutes are zero-padded to two digits each, so 7:05 becomes
                    // "07:05".
                    String Tstart=String.format(Locale.US,"%02d", tp1.getCurrentHour())+":"+String.format(Locale.US,"%02d", tp1.getCurrentMinute());
                    String Tend=String.format(Locale.US,"%02d", tp2.getCurrentHour())+":"+String.format(Locale.US,"%02d", tp2.getCurrentMinute());
                    String Msg=_dev.getDevAdmnPass()+"\r\nTII1\r\nT"+String.valueOf(tType)+"\r\n"+String.valueOf(enable)+"\r\n"+Tstart+"\r\n"+Tend;

                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();

                    sendSMS(_dev,Msg);
                }
                catch (Exception E){
                    Toast.makeText(getBaseContext(),"ERROR:"+E.toString(),Toast.LENGTH_LONG).show();

                }
            }
        });

    }
    //--------------------------Analog Inputs--------------------------------
    private void CreateLayoutposition11(DeviceObject _dev)
    {
        // DC and power voltage alarm form: a radio choice picks which analog column is edited. The
        // switch, the high and low limits, the two offsets and the delay map to rows 0 to 5 of
        // that column in the analog settings table. Send issues STVD for DC or STVP for power and
        // writes all six rows.
        RadioGroup Rg=new RadioGroup(this);
        RadioButton rbdc=new RadioButton(InputSettingActivity.this);
        RadioButton rbpwr=new RadioButton(InputSettingActivity.this);

        Rg.setOrientation(LinearLayout.VERTICAL);
        Rg.setGravity(SetLDirection(1));
        Rg.setLayoutDirection(SetLDirection(2));
        Rg.setBackgroundResource(R.drawable.control_switch_background_border);

        rbdc.setTextColor(Color.DKGRAY);
        rbpwr.setTextColor(Color.DKGRAY);

        TextView lblstatus = new TextView(this);
        lblstatus.setTextColor(Color.DKGRAY);
        lblstatus.setText(getString(R.string.enable)+"/"+getString(R.string.disable));
        Switch swch=new Switch(this);
        swch.setGravity(Gravity.CENTER_HORIZONTAL);
        createView(swch, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,20,20,20);
        swch.setTop(20);
        swch.setBottom(20);

        TextView lblhigh = new TextView(this);
        lblhigh.setTextColor(Color.DKGRAY);
        EditText edhigh=new EditText(this);
        edhigh.setTextColor(Color.DKGRAY);
        edhigh.setBottom(20);

        TextView lbllow = new TextView(this);
        lbllow.setTextColor(Color.DKGRAY);
        EditText edlow=new EditText(this);
        edlow.setTextColor(Color.DKGRAY);
        edlow.setBottom(20);

        TextView lblofsth = new TextView(this);
        lblofsth.setTextColor(Color.DKGRAY);
        EditText edofsth=new EditText(this);
        edofsth.setTextColor(Color.DKGRAY);
        edofsth.setBottom(20);


        TextView lblofstl = new TextView(this);
        lblofstl.setTextColor(Color.DKGRAY);
        EditText edofstl=new EditText(this);
        edofstl.setTextColor(Color.DKGRAY);
        edofstl.setBottom(20);


        TextView lbldelay = new TextView(this);
        lbldelay.setTextColor(Color.DKGRAY);
        EditText eddelay=new EditText(this);
        eddelay.setTextColor(Color.DKGRAY);
        edofstl.setBottom(20);


        lblhigh .setText(getString(R.string.h_lmt));
        lbllow.setText(getString(R.string.l_lmt));
        lblofsth.setText(getString(R.string.h_ofst));
        lblofstl.setText(getString(R.string.l_ofst));
        lbldelay.setText(getString(R.string.alrm_active_delay)+"("+getString(R.string.sec)+")");
        rbdc.setText(getString(R.string.dc_in));
        rbpwr.setText(getString(R.string.pwr_in));


        edhigh.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edlow.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edofsth.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edofstl.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        eddelay.setInputType(InputType.TYPE_CLASS_NUMBER);

        // DC values are loaded explicitly because rbdc is checked below before the change listener
        // is set, so that check reloads nothing.
        String[] fill_data=FillAnalogSetting(_dev.getDevIdx(),"analogdcvoltage");

        swch.setChecked(fill_data[0].equals("1"));
        edhigh.setText(fill_data[1]);
        edlow.setText(fill_data[2]);
        edofsth.setText(fill_data[3]);
        edofstl.setText(fill_data[4]);
        eddelay.setText(fill_data[5]);

        rl.setOrientation(LinearLayout.VERTICAL);
        rl.setGravity(Gravity.CENTER_HORIZONTAL);
        Rg.setFocusableInTouchMode(true);
        Rg.requestFocus();
        Rg.addView(rbdc);
        Rg.addView(rbpwr);
        Rg.check(rbdc.getId());


        rl.addView(Rg);
        rl.addView(lblstatus);
        rl.addView(swch);
        rl.addView(lblhigh);
        rl.addView(edhigh);
        rl.addView(lbllow);
        rl.addView(edlow);
        rl.addView(lblofsth);
        rl.addView(edofsth);
        rl.addView(lblofstl);
        rl.addView(edofstl);
        rl.addView(lbldelay);
        rl.addView(eddelay);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int enable=0;
                if (swch.isChecked())
                    enable = 1;
                // The high, low and offset texts go into the message untrimmed, while the stored
                // copies are trimmed. The radio choice picks both the command code and the column
                // written.
                String code="STVD";
                if(rbpwr.isChecked())
                    code="STVP";
                // The SMS order is high, low, T=delay, high offset, low offset, which differs from
                // the row order. An empty delay is sent and saved as 0. Example: delay "30" gives
                // "T=0030".
                if (eddelay.getText().toString().trim().equals(""))
                    eddelay.setText("0");
                String more=edhigh.getText().toString()+"\r\n"+edlow.getText().toString()+"\r\nT="+String.format(Locale.US,"%04d", Integer.valueOf(eddelay.getText().toString()))+"\r\n"+edofsth.getText().toString()+"\r\n"+edofstl.getText().toString();
                String Msg_ChangeV_DC_Pwr=_dev.getDevAdmnPass()+"\r\n"+code+"\r\n"+String.valueOf(enable)+"\r\n"+more;
                bsc.sending(getString(R.string.sending));
                ChangebtnEnable();
                sendSMS(_dev,Msg_ChangeV_DC_Pwr);

                String column_toUpdate="analogdcvoltage";
                if(rbpwr.isChecked())
                    column_toUpdate="analogpwrvoltage";

                // Rows follow the slot order 0 enable, 1 high, 2 low, 3 high offset, 4 low offset,
                // 5 delay, the same order FillAnalogSetting returns them in.
                dbmanager.updateAnalogsetingTb(_dev.getDevIdx(),0,column_toUpdate,String.valueOf(enable));
                dbmanager.updateAnalogsetingTb(_dev.getDevIdx(),1,column_toUpdate,String.valueOf(edhigh.getText().toString().trim()));
                dbmanager.updateAnalogsetingTb(_dev.getDevIdx(),2,column_toUpdate,String.valueOf(edlow.getText().toString().trim()));
                dbmanager.updateAnalogsetingTb(_dev.getDevIdx(),3,column_toUpdate,String.valueOf(edofsth.getText().toString().trim()));
                dbmanager.updateAnalogsetingTb(_dev.getDevIdx(),4,column_toUpdate,String.valueOf(edofstl.getText().toString().trim()));
                dbmanager.updateAnalogsetingTb(_dev.getDevIdx(),5,column_toUpdate,String.valueOf(eddelay.getText().toString().trim()));
            }
        });
        // Switching between DC and power reloads all six controls from the other column, replacing
        // any unsent edits.
        Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(rbdc.isChecked())
                {
                    String[] fill_data=FillAnalogSetting(_dev.getDevIdx(),"analogdcvoltage");
                    swch.setChecked(fill_data[0].equals("1"));
                    edhigh.setText(fill_data[1]);
                    edlow.setText(fill_data[2]);
                    edofsth.setText(fill_data[3]);
                    edofstl.setText(fill_data[4]);
                    eddelay.setText(fill_data[5]);
                }
                else
                {
                    String[] fill_data=FillAnalogSetting(_dev.getDevIdx(),"analogpwrvoltage");
                    swch.setChecked(fill_data[0].equals("1"));
                    edhigh.setText(fill_data[1]);
                    edlow.setText(fill_data[2]);
                    edofsth.setText(fill_data[3]);
                    edofstl.setText(fill_data[4]);
                    eddelay.setText(fill_data[5]);
                }
            }
        });
    }
    /**
     * Reads one column of the analog settings table for a device and returns its first six rows as
     * strings, with index i taken from row i. Each row is read in its own try, so a missing row
     * leaves null at that index and the remaining rows are still read.
     */
    private String[] FillAnalogSetting(int devidx,String Col_name)
    {
        Cursor crsr=dbmanager.fetchtbanalogsetting(devidx,new String[]{Col_name});
        String[]data=new String[6];
        for(int i=0;i<6;i++) {
            try {
                crsr.moveToPosition(i);
                 data[i]=crsr.getString(crsr.getColumnIndexOrThrow(Col_name));
            } catch (Exception e) {
            }
        }
        return data;
    }
    /**
     * AC voltage alarm form: a switch, high and low limits and a delay, read from slots 0, 1, 2
     * and 5 of the analogacvoltage column and sent as an STVA command.
     */
    private void CreateLayoutposition12(DeviceObject _dev)
    {

        Switch swch=new Switch(this);
        swch.setGravity(Gravity.CENTER_HORIZONTAL);
        createView(swch, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,20,30,10,10);

        TextView lblstatus = new TextView(this);
        lblstatus.setTextColor(Color.DKGRAY);
        TextView lblhigh = new TextView(this);
        lblhigh.setTextColor(Color.DKGRAY);
        EditText edhigh = new EditText(this);
        edhigh.setTextColor(Color.DKGRAY);
        edhigh.setBottom(20);
        TextView lbllow = new TextView(this);
        lbllow.setTextColor(Color.DKGRAY);
        EditText edlow = new EditText(this);
        edlow.setTextColor(Color.DKGRAY);
        edlow.setBottom(20);
        //Eddelay
        TextView lbldelay = new TextView(this);
        lbldelay.setTextColor(Color.DKGRAY);
        EditText eddelay = new EditText(this);
        eddelay.setTextColor(Color.DKGRAY);
        eddelay.setBottom(20);


        edhigh.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edlow.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        eddelay.setInputType(InputType.TYPE_CLASS_NUMBER);

        lblstatus.setText(getString(R.string.enable)+"/"+getString(R.string.disable));
        lblhigh.setText(getString(R.string.h_lmt));
        lbllow.setText(getString(R.string.l_lmt));
        lbldelay.setText(getString(R.string.alrm_active_delay)+"("+getString(R.string.sec)+")");

        String[] AC_data =FillAnalogSetting(_dev.getDevIdx(),"analogacvoltage");
        swch.setChecked(AC_data[0].equals("1"));
        edhigh.setText(AC_data[1]);
        edlow.setText(AC_data[2]);
        eddelay.setText(AC_data[5]);

        rl.setOrientation(LinearLayout.VERTICAL);

        // The status label takes focus on opening, not one of the edit fields.
        lblstatus.setFocusableInTouchMode(true);
        lblstatus.requestFocus();

        rl.addView(lblstatus);
        rl.addView(swch);
        rl.addView(lblhigh);
        rl.addView(edhigh);
        rl.addView(lbllow);
        rl.addView(edlow);
        rl.addView(lbldelay);
        rl.addView(eddelay);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int enable=0;
                if (swch.isChecked())
                    enable = 1;
                // AC has no offsets. It sends high, low and T=delay only, and stores them in rows
                // 0, 1, 2 and 5 so the slot layout stays the same as DC and power. An empty delay
                // is sent and saved as 0.
                if (eddelay.getText().toString().trim().equals(""))
                    eddelay.setText("0");
                String more=edhigh.getText().toString()+"\r\n"+edlow.getText().toString()+"\r\nT="+String.format(Locale.US,"%04d", Integer.valueOf(eddelay.getText().toString()));
                String Msg_ChangeV_AC_Pwr=_dev.getDevAdmnPass()+"\r\nSTVA\r\n"+String.valueOf(enable)+"\r\n"+more;
                bsc.sending(getString(R.string.sending));
                ChangebtnEnable();
                sendSMS(_dev,Msg_ChangeV_AC_Pwr);

                dbmanager.updateAnalogsetingTb(_dev.getDevIdx(),0,"analogacvoltage",String.valueOf(enable));
                dbmanager.updateAnalogsetingTb(_dev.getDevIdx(),1,"analogacvoltage",String.valueOf(edhigh.getText().toString().trim()));
                dbmanager.updateAnalogsetingTb(_dev.getDevIdx(),2,"analogacvoltage",String.valueOf(edlow.getText().toString().trim()));
                dbmanager.updateAnalogsetingTb(_dev.getDevIdx(),5,"analogacvoltage",String.valueOf(eddelay.getText().toString().trim()));

            }
        });

    }

    /**
     * DC calibration form: edits a correction percentage stored in row 0, column
     * analogcalibritydc, of the calibration table, and sends it as a CORD command with three
     * digits. The stored value is read as an integer and shown as its decimal text.
     */
    private void CreateLayoutposition13(DeviceObject _dev)
    {
        //input
        TextView lblcrctr = new TextView(this);
        lblcrctr.setTextColor(Color.DKGRAY);
        lblcrctr.setText(getString(R.string.crction_fctr)+"(%)");
        EditText edcrctr=new EditText(this);
        edcrctr.setTextColor(Color.DKGRAY);
        edcrctr.setInputType(InputType.TYPE_CLASS_NUMBER);



        Cursor crsr=dbmanager.fetchtbanalogcalibrity(_dev.getDevIdx());
        crsr.moveToPosition(0);

        edcrctr.setText(String.valueOf(crsr.getInt(crsr.getColumnIndexOrThrow("analogcalibritydc"))));

        rl.addView(lblcrctr);

        rl.addView(edcrctr);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckifNumeric must accept the trimmed text before anything is sent, and it
                // shows its own toast when it refuses. "%03d" pads short values, so "5" gives
                // "005"; longer values are sent at full width, since the field has no length
                // limit.
                if (CheckifNumeric(edcrctr.getText().toString().trim()))
                {
                    String Msg=_dev.getDevAdmnPass()+"\r\nCORD\r\n"+String.format(Locale.US,"%03d", Integer.valueOf(edcrctr.getText().toString()));

                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();

                    sendSMS(_dev,Msg);

                    dbmanager.updateAnalogcalibTb(_dev.getDevIdx(),0,"analogcalibritydc",edcrctr.getText().toString().trim());
                }
            }
        });
    }

    /**
     * AC calibration: the same flow as DC, with the analogcalibrityac column and a CORA command;
     * the stored value is shown as text.
     */
    private void CreateLayoutposition14(DeviceObject _dev)
    {
        //input
        TextView lblcrctr = new TextView(this);
        lblcrctr.setTextColor(Color.DKGRAY);
        lblcrctr.setText(getString(R.string.crction_fctr)+"(%)");
        EditText edcrctr=new EditText(this);
        edcrctr.setTextColor(Color.DKGRAY);
        edcrctr.setInputType(InputType.TYPE_CLASS_NUMBER);


        Cursor crsr=dbmanager.fetchtbanalogcalibrity(_dev.getDevIdx());
        crsr.moveToPosition(0);

        edcrctr.setText(crsr.getString(crsr.getColumnIndexOrThrow("analogcalibrityac")));
        rl.addView(lblcrctr);
        rl.addView(edcrctr);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckifNumeric(edcrctr.getText().toString().trim()))
                {
                    String Msg=_dev.getDevAdmnPass()+"\r\nCORA\r\n"+String.format(Locale.US,"%03d", Integer.valueOf(edcrctr.getText().toString()));

                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();

                    sendSMS(_dev,Msg);

                    dbmanager.updateAnalogcalibTb(_dev.getDevIdx(),0,"analogcalibrityac",edcrctr.getText().toString().trim());
                }
            }
        });
    }
    /**
     * Power calibration: the same flow, with the analogcalibritypwr column and a CORP command; the
     * stored value is shown as text.
     */
    private void CreateLayoutposition15(DeviceObject _dev)
    {
        //input
        TextView lblcrctr = new TextView(this);
        lblcrctr.setTextColor(Color.DKGRAY);
        lblcrctr.setText(getString(R.string.crction_fctr)+"(%)");
        EditText edcrctr=new EditText(this);
        edcrctr.setTextColor(Color.DKGRAY);
        edcrctr.setInputType(InputType.TYPE_CLASS_NUMBER);


        Cursor crsr=dbmanager.fetchtbanalogcalibrity(_dev.getDevIdx());
        crsr.moveToPosition(0);

        edcrctr.setText(crsr.getString(crsr.getColumnIndexOrThrow("analogcalibritypwr")));

        LinearLayout.LayoutParams Viewparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);


        rl.addView(lblcrctr);
        rl.addView(edcrctr);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckifNumeric(edcrctr.getText().toString().trim()))
                {
                    String Msg=_dev.getDevAdmnPass()+"\r\nCORP\r\n"+String.format(Locale.US,"%03d", Integer.valueOf(edcrctr.getText().toString()));

                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();

                    sendSMS(_dev,Msg);

                    dbmanager.updateAnalogcalibTb(_dev.getDevIdx(),0,"analogcalibritypwr",edcrctr.getText().toString().trim());
                }
            }
        });
    }
    /**
     * Returns true only for non-empty text that TextUtils.isDigitsOnly accepts. Empty text gets
     * the "enter time" toast; anything else, such as "-5" or "1.5", gets the "wrong value" toast,
     * and both return false.
     */
    private boolean CheckifNumeric(String txt)
    {
        if(txt.length()==0) {
        Toast.makeText(getApplicationContext(),getString(R.string.entr_time), Toast.LENGTH_LONG).show();
        return false;}
        else {
            if(TextUtils.isDigitsOnly(txt))
                return true;
            else {
                Toast.makeText(getApplicationContext(), getString(R.string.val_wrng), Toast.LENGTH_LONG).show();
                return false;
            }
        }
    }
    /**
     * Unregisters both receivers. If a receiver is not registered, for example when nothing was
     * sent since the last pause, unregisterReceiver throws IllegalArgumentException, which is
     * printed and ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            this.unregisterReceiver(sendBroadcastReceiver);
            this.unregisterReceiver(deliveryBroadcastReciever);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same unregistering on destroy. After a completed onPause both receivers are already
     * unregistered, so the exception is printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            this.unregisterReceiver(sendBroadcastReceiver);
            this.unregisterReceiver(deliveryBroadcastReciever);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one text message to the device's number and requests sent and delivered reports. Both
     * PendingIntents use request code 0 and fixed actions. The receivers are registered again on
     * each call, which restores them after onPause has removed them.
     */
    private void sendSMS(DeviceObject _device,String message)
    {
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);

        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);


        registerReceiver(sendBroadcastReceiver, new IntentFilter(
               SENT));
        registerReceiver(deliveryBroadcastReciever, new IntentFilter(
                DELIVERED));

        // SmsManager.getDefault sends through the default subscription, and the whole message goes
        // out in a single sendTextMessage call.
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(_device.getDevTel(), null, message, sentPI,
                deliveredPI);
    }
    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Normalizes a limit value to two integer digits and one decimal digit; res[0] is "ok" or
     * "error", and res[1] is the formatted text. Examples: "5" gives "05.0", "23.47" gives "23.4"
     * (later decimals are dropped, not rounded), and "123" gives "error". An empty string makes
     * Integer.valueOf throw, which the callers' catch reports.
     */
    private String[] CheckTempNumbers(String s)
    {
        String[] res={"ok",""};
        if(s.contains(".")) {
            String sl=s.split("\\.")[0];
            String sr=s.split("\\.")[1];
            // More than two integer digits is an error. res[1] still gets the unpadded part, but
            // callers ignore it when res[0] is "error".
            if( sl.length()>2)
                res[0]="error";
            else
                sl=String.format(Locale.US,"%02d",Integer.valueOf(sl));
            res[1]=sl+"."+String.valueOf(sr.charAt(0));
        }
        else  {
            if(s.length()>2)
                res[0]="error";
            else {
                s=String.format(Locale.US,"%02d",Integer.valueOf(s));
                s = s + ".0";
            }
            res[1]=s;
        }
        return res;
    }

    /**
     * Maps the sent report's result code. RESULT_OK shows the "wait" toast and marks bsc as sent;
     * the four listed SmsManager error codes mark it as failed; any other code leaves bsc
     * unchanged. As an inner class it reaches the activity's bsc and string resources.
     */
    class SentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg1) {

            switch (getResultCode()) {

                case Activity.RESULT_OK:
                    Toast.makeText(context, getString(R.string.wait),
                            Toast.LENGTH_SHORT).show();

                    bsc.finishSending_Done(getString(R.string.snt));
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
     * Acts only on a RESULT_OK delivery report, marking bsc as delivered; other result codes are
     * ignored.
     */
    class DeliverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg1) {

            switch (getResultCode()) {

                case Activity.RESULT_OK:
                    bsc.delivered(getString(R.string.snt));
                    break;
            }

        }

    }
}
