/*
 * Builds one settings screen for a single device, chosen by the integer "position" extra, and
 * turns what the user enters into a text-message command sent to the device's phone number.
 * onCreate opens the database and wraps the send button before it dispatches, because every setup
 * method adds widgets to the linearLayout container and sets the button's click listener, and
 * those listeners use both. Each command is the device password, a keyword and, where there is
 * one, a value, joined by "\r\n". Most listeners also write the new value into the DeviceObject
 * and save it with updatetbdevs. A send disables the button for five seconds. The SentReceiver and
 * DeliverReceiver then report the outcome through the button wrapper.
 */
package com.eg.smscontroller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Only one setup method runs for each instance, so the btnSend listener and the widgets in
 * linearLayout always belong to the screen picked in onCreate.
 */
public class SettingFunctionsActivity extends AppCompatActivity {
    /**
     * The single send button. Each setup method replaces its click listener, so a screen without a
     * listener leaves the button doing nothing.
     */
    View btnSend;
    /**
     * Wraps btnSend to show the sending, sent, delivered and error states. Both the send buttons
     * and the broadcast receivers drive it, so it must exist before any send.
     */
    BtnSendClass bsc;
    /**
     * Holds the screen title that onCreate sets. Some setup methods overwrite it with a status
     * line, for example when there are no call numbers.
     */
    TextView tvprogress;
    /**
     * Opened once in onCreate. The click listeners use it long after setup to store changed device
     * fields and per-device tables.
     */
    dbManager_Devs dbmanager;
    /**
     * Holds the rows of the call-number list. CreateDialogLayout returns the same list it was
     * given, so reassigning this field keeps one shared list that the dialogs change in place.
     */
    ArrayList<UserCall> myListItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_functions);
        Intent intnt = getIntent();
        // -1 is the value when the extra is absent. It matches no case, so the screen stays empty
        // and btnSend gets no listener, as it does for 5 and 11 to 16.
        int position = intnt.getIntExtra("position", -1);
        // The device must be present: getDevName is called on it just below, and a null here would
        // throw before any widget is built.
        DeviceObject _device = intnt.getParcelableExtra("Device");
        Toolbar toolbar = findViewById(R.id.settingfunc_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(_device.getDevName());
        actionBar.setSubtitle("Setting");
        Drawable navigationIcon = toolbar.getNavigationIcon();
        // The up arrow enabled above supplies this icon. requireNonNull throws if the toolbar has
        // none, rather than failing inside setColorFilter.
        Objects.requireNonNull(navigationIcon).setColorFilter(getResources().getColor(R.color.darkblue), PorterDuff.Mode.SRC_ATOP);
        tvprogress = findViewById(R.id.tvprogress);
        tvprogress.setTextColor(Color.DKGRAY);
        dbmanager = new dbManager_Devs(this);
        // A failure to open is only printed. The screen is still built, and the listeners call the
        // manager later anyway.
        try {
            dbmanager.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        btnSend = findViewById(R.id.btnSend_Settinglayout);
        // Created before the switch because setup methods such as RegisterEditSMSCenter call
        // bsc.SetText while they build their widgets.
        bsc = new BtnSendClass(btnSend);
        // Each case sets the title first and then builds its widgets. Cases 9, 10 and 23 share
        // SIMOperation, with modes 0, 1 and 2, and that method overwrites the title again.
        switch (position) {
            case 1:
                tvprogress.setText(getString(R.string.change) + " " + getString(R.string.nrml_pass));
                NormalPassSetting(_device);
                break;
            case 2:
                tvprogress.setText(getString(R.string.change) + " " + getString(R.string.mstr_pass));
                AdminPassSetting(_device);
                break;
            case 3:
                tvprogress.setText(getString(R.string.usr_call_ttl));
                RegisterEditPhonenumber(_device);
                break;
            case 4:
                tvprogress.setText(getString(R.string.sms_ctr_ttl));
                RegisterEditSMSCenter(_device);
                break;
            case 6:
                tvprogress.setText(getString(R.string.call_chk_ttl));
                RegisterEditTelChk(_device);
                break;
            case 7:
                tvprogress.setText(getString(R.string.call_in_ttl));
                RegisterEditDefTelInputs(_device);
                break;
            case 8:
                tvprogress.setText(getString(R.string.dlvry_ttl));
                RegisterEditUserDeliv(_device);
                break;
            case 9:
                tvprogress.setText(getString(R.string.chrg_sim_ttl));
                SIMOperation(_device, 0);
                break;
            case 10:
                tvprogress.setText(getString(R.string.chrg_rep_ttl));
                SIMOperation(_device, 1);
                break;
            case 17:
                tvprogress.setText(getString(R.string.exp));
                ExpansionSetting(_device);
                break;
            case 18:
                tvprogress.setText(getString(R.string.dlv));
                DeliverySetting(_device);
                break;
            case 19:
                tvprogress.setText(getString(R.string.beep));
                BeepSetting(_device);
                break;
            case 20:
                tvprogress.setText(getString(R.string.rst));
                SetDefaultSetting(_device);
                break;
            case 21:
                tvprogress.setText(getString(R.string.alrm_stng));
                AlarmSetting(_device);
                break;
            case 22:
                tvprogress.setText(getString(R.string.pwr_stng));
                DevicePowerSetting(_device);
                break;
            case 23:
                tvprogress.setText(getString(R.string.chng_lng_ttl));
                SIMOperation(_device, 2);
                break;
            // Only the title is set here. No widgets are added and btnSend keeps no listener.
            case 24:
                tvprogress.setText(getString(R.string.chng_app_lang));
                break;
        }

        // Registers a listener so that the text of each incoming message is shown through
        // MakeSnake, anchored on the same container that holds the setting widgets.
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void onMessageReceived(String messageText, String sender, String name) {
                new MakeSnake(getBaseContext(), findViewById(R.id.linearLayout), messageText).ShowSnake();
            }
        });
    }

    /**
     * Adds one checkbox that must be ticked before a click does anything. The click then asks for
     * confirmation in a dialog, and only the positive answer sends RSTF and resets local data.
     */
    private void SetDefaultSetting(DeviceObject dev) {
        CheckBox cbx1 = new CheckBox(this);
        cbx1.setTextColor(Color.DKGRAY);
        cbx1.setBottom(30);
        cbx1.setTop(30);
        LinearLayout rl = findViewById(R.id.linearLayout);
        cbx1.setText(getString(R.string.rst));
        rl.addView(cbx1);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbx1.isChecked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(v.getContext(), R.style.AlertDialogCustom));
                    builder.setMessage(R.string.sure)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // With an admin password of "123" the body is "123\r\nRSTF".
                                    // The admin password, not the normal one, authenticates the
                                    // reset.
                                    String Msg = dev.getDevAdmnPass() + "\r\n" + "RSTF";
                                    bsc.sending(getString(R.string.sending));
                                    ChangebtnEnable();
                                    sendSMS(dev, Msg);
                                    // Runs as soon as sendSMS returns, without waiting for the
                                    // sent or delivered broadcast. The local reset therefore
                                    // happens even if the message later fails.
                                    ResetToDefault(dev);
                                }
                            })
                            .setNegativeButton(getString(R.string.no), null)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });
    }

    /**
     * Rebuilds the device row and its per-device tables. The new DeviceObject keeps the index,
     * name and phone number, and sets the rest to fixed defaults, including the ten-slot empty
     * call-number string that RegisterEditPhonenumber treats as having no numbers.
     */
    private void ResetToDefault(DeviceObject _dev) {
        DeviceObject newdev = new DeviceObject(_dev.getDevIdx(), _dev.getDevName(), _dev.getDevTel(), "123", "123", 0, 0, 0, 0, " , , , , , , , , , ", "", 0, 0, 0);
        // The devs row is updated before the try, so it stays reset even if a table step below
        // throws.
        dbmanager.updatetbdevs(newdev);
        String Msg = "";
        // Table names are a prefix plus the device index; for index 7 the first is
        // "tbdevicedash_7". Each table is deleted and then recreated. If a step throws, the tables
        // handled before it stay reset, the rest are left as they are, and the error message is
        // chosen.
        try {
            dbmanager.deleteTable("tbdevicedash_" + String.valueOf(_dev.getDevIdx()));
            dbmanager.Create_TB_DeviceDashboard(_dev.getDevIdx());
            dbmanager.deleteTable("tbdeviceautoonoffr1r2_" + String.valueOf(_dev.getDevIdx()));
            dbmanager.Create_TB_DeviceAutoonoffR1R2(_dev.getDevIdx());
            dbmanager.deleteTable("tbdeviceoutputsmenu_" + String.valueOf(_dev.getDevIdx()));
            dbmanager.Create_TB_DeviceOutputsMenu(_dev.getDevIdx());
            dbmanager.deleteTable("tbdevicetmrs_" + String.valueOf(_dev.getDevIdx()));
            dbmanager.Create_TB_DeviceTimers(_dev.getDevIdx());
            dbmanager.deleteTable("tbdevicetempsensor_" + String.valueOf(_dev.getDevIdx()));
            dbmanager.Create_TB_DeviceTempSensors(_dev.getDevIdx());
            dbmanager.deleteTable("tbdevicewetsensor_" + String.valueOf(_dev.getDevIdx()));
            dbmanager.Create_TB_DeviceWetSensor(_dev.getDevIdx());
            dbmanager.deleteTable("tbdeviceanalogsetting_" + String.valueOf(_dev.getDevIdx()));
            dbmanager.Create_TB_DeviceAnalogSetting(_dev.getDevIdx());
            dbmanager.deleteTable("tbdeviceanalogcalibrity_" + String.valueOf(_dev.getDevIdx()));
            dbmanager.Create_TB_DeviceAnalogCalibrity(_dev.getDevIdx());
            dbmanager.deleteTable("tbdevicetbinputnormals_" + String.valueOf(_dev.getDevIdx()));
            dbmanager.Create_TB_DeviceInputNormals(_dev.getDevIdx());
            dbmanager.deleteTable("tbdeviceoptions_" + String.valueOf(_dev.getDevIdx()));
            dbmanager.Create_TB_DeviceOptions(_dev.getDevIdx());
            Msg = getString(R.string.rst) + " " + getString(R.string.done);
        } catch (Exception e) {
            Msg = getString(R.string.err_rst);
        } finally {
            // Shown in both outcomes, with whichever message the try or catch set.
            Toast.makeText(SettingFunctionsActivity.this, Msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Two switches encode the stored alarm value 0 to 3: the first adds 1 and the second adds 2.
     * Any stored value outside 0 to 3 matches no case and leaves both switches in their default
     * unchecked state.
     */
    private void AlarmSetting(DeviceObject _dev) {
        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);

        Switch swch1 = new Switch(this);

        TextView tv2 = new TextView(this);
        tv2.setTextColor(Color.DKGRAY);

        Switch swch2 = new Switch(this);

        LinearLayout rl = findViewById(R.id.linearLayout);

        tv1.setText(getString(R.string.snd_sms_rmv_alrm));
        tv2.setText(getString(R.string.snd_sms_evry_alrm));
        tv1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tv2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        rl.addView(tv1);
        rl.addView(swch1);
        rl.addView(tv2);
        rl.addView(swch2);

        switch (_dev.getDevSndAlarm()) {
            case 0:
                swch1.setChecked(false);
                swch2.setChecked(false);
                break;
            case 1:
                swch1.setChecked(true);
                swch2.setChecked(false);
                break;
            case 2:
                swch1.setChecked(false);
                swch2.setChecked(true);
                break;
            case 3:
                swch1.setChecked(true);
                swch2.setChecked(true);
                break;
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // N mirrors the first switch and C the second, and i = N + 2·C. With only the
                // second switch on, i is 2 and the body is "pass\r\nALRM\r\nN=0\r\nC=1".
                int N = 0;
                int C = 0;
                int i = 0;
                if (swch1.isChecked()) {
                    if (swch2.isChecked()) {
                        i = 3;
                        N = 1;
                        C = 1;
                    } else {
                        i = 1;
                        N = 1;
                    }
                } else {
                    if (swch2.isChecked()) {
                        i = 2;
                        C = 1;
                    }
                }
                // The comparison is with the value last stored, so only a change is sent. The
                // stored value is written on every click, whether or not anything is sent.
                if (_dev.getDevSndAlarm() != i) {
                    String Msg = _dev.getDevAdmnPass() + "\r\n" + "ALRM" + "\r\n" + "N=" + String.valueOf(N) + "\r\n" + "C=" + String.valueOf(C);
                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_dev, Msg);
                }
                _dev.setDevSndAlarm(i);
                dbmanager.updatetbdevs(_dev);
            }
        });
    }

    /**
     * The beep, delivery and expansion screens share one pattern: a single switch mapped to 1 or
     * 0, sent with its keyword and stored only when it differs from the stored value.
     */
    private void BeepSetting(DeviceObject _dev) {
        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);

        Switch swch = new Switch(this);

        LinearLayout rl = findViewById(R.id.linearLayout);

        tv1.setText("Beep : " + getString(R.string.on) + " / " + getString(R.string.off));

        tv1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        rl.addView(tv1);
        rl.addView(swch);

        // Only a stored 1 shows the switch on. Any other stored value shows it off, and clicking
        // then sends 0 unless the value stored was already 0.
        if (_dev.getDevBeep() == 1) {
            swch.setChecked(true);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = 0;
                if (swch.isChecked()) {
                    i = 1;
                }
                // The comparison is with the value last stored, which a send updates.
                if (_dev.getDevBeep() != i) {
                    // With the switch on and an admin password of "123", the body is
                    // "123\r\nBEEP\r\n1".
                    String Msg = _dev.getDevAdmnPass() + "\r\n" + "BEEP" + "\r\n" + String.valueOf(i);
                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_dev, Msg);
                    _dev.setDevBeep(i);
                    dbmanager.updatetbdevs(_dev);
                }
            }
        });
    }
    /**
     * Uses the same single-switch pattern for the PWRS keyword. The stored field is devsndsmspwr,
     * and only a stored 1 shows the switch on.
     */
    private void DevicePowerSetting(DeviceObject _dev) {
        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);

        Switch swch = new Switch(this);

        LinearLayout rl = findViewById(R.id.linearLayout);
        tv1.setText(getString(R.string.pwr_in) + " : " + getString(R.string.on) + " / " + getString(R.string.off));

        tv1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        rl.addView(tv1);
        rl.addView(swch);

        if (_dev.getDevsndsmspwr() == 1) {
            swch.setChecked(true);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = 0;
                if (swch.isChecked()) {
                    i = 1;
                }
                if (_dev.getDevsndsmspwr() != i) {
                    // The body is the admin password, then "PWRS", then 1 or 0. The DeviceObject
                    // is changed only after the send has been started, so the comparison above
                    // always uses the last value sent.
                    String Msg = _dev.getDevAdmnPass() + "\r\n" + "PWRS" + "\r\n" + String.valueOf(i);
                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_dev, Msg);
                    _dev.setDevsndsmspwr(i);
                    dbmanager.updatetbdevs(_dev);
                }
            }
        });
    }

    /**
     * Its value is kept in the devDeliv field and sent under the DSMS keyword.
     */
    private void DeliverySetting(DeviceObject _dev) {
        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);

        Switch swch = new Switch(this);

        LinearLayout rl = findViewById(R.id.linearLayout);
        tv1.setText("SMS Delivery : " + getString(R.string.on) + " / " + getString(R.string.off));

        tv1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        rl.addView(tv1);
        rl.addView(swch);

        if (_dev.getDevDeliv() == 1) {
            swch.setChecked(true);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = 0;
                if (swch.isChecked()) {
                    i = 1;
                }
                if (_dev.getDevDeliv() != i) {
                    // For example "123\r\nDSMS\r\n0" after switching off a stored 1. Clicking
                    // again with nothing changed sends nothing.
                    String Msg = _dev.getDevAdmnPass() + "\r\n" + "DSMS" + "\r\n" + String.valueOf(i);
                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_dev, Msg);
                    _dev.setDevDeliv(i);
                    dbmanager.updatetbdevs(_dev);
                }
            }
        });
    }

    /**
     * Its value is kept in the devExp field and sent under the EXPE keyword, with the label set
     * before the text alignment.
     */
    private void ExpansionSetting(DeviceObject _dev) {
        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);

        Switch swch = new Switch(this);

        LinearLayout rl = findViewById(R.id.linearLayout);
        tv1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tv1.setText("Expansion : " + getString(R.string.on) + " / " + getString(R.string.off));

        rl.addView(tv1);
        rl.addView(swch);

        if (_dev.getDevExp() == 1) {
            swch.setChecked(true);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = 0;
                if (swch.isChecked()) {
                    i = 1;
                }
                if (_dev.getDevExp() != i) {
                    // For example "123\r\nEXPE\r\n1" after switching on a stored 0.
                    String Msg = _dev.getDevAdmnPass() + "\r\n" + "EXPE" + "\r\n" + String.valueOf(i);
                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_dev, Msg);
                    _dev.setDevExp(i);
                    dbmanager.updatetbdevs(_dev);
                }
            }
        });
    }

    /**
     * The field is prefilled with the current admin password and accepts digits only. Every click
     * sends, even when the text is empty or unchanged.
     */
    private void AdminPassSetting(DeviceObject _dev) {
        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);

        EditText edt = new EditText(this);
        edt.setTextColor(Color.DKGRAY);

        LinearLayout rl = findViewById(R.id.linearLayout);

        edt.setInputType(InputType.TYPE_CLASS_NUMBER);

        tv1.setText(getString(R.string.new_mstr_pass));

        createView(edt, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 20, 20, 20);
        edt.setText(_dev.getDevAdmnPass());
        rl.addView(tv1);
        rl.addView(edt);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is built from the old admin password before the new one is stored. The
                // device is therefore addressed with the password it still knows. Reversing these
                // steps would put the new password on the first line.
                String Msg = _dev.getDevAdmnPass() + "\r\n" + "MPAS" + "\r\n" + edt.getText().toString();
                bsc.sending(getString(R.string.sending));
                ChangebtnEnable();
                sendSMS(_dev, Msg);
                _dev.setDevAdmnPass(edt.getText().toString());
                dbmanager.updatetbdevs(_dev);
            }
        });
    }

    /**
     * Mirrors the admin-password screen with the PASS keyword. The message is still authenticated
     * with the admin password, and only the normal password is replaced in the stored device.
     */
    private void NormalPassSetting(DeviceObject _dev) {
        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);

        EditText edt = new EditText(this);
        edt.setTextColor(Color.DKGRAY);

        LinearLayout rl = findViewById(R.id.linearLayout);

        edt.setInputType(InputType.TYPE_CLASS_NUMBER);

        tv1.setText(getString(R.string.new_nrml_pass));

        // Top margin 20 and bottom margin 20, per createView's top, bottom, left, right order.
        createView(edt, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 20, 20, 20);
        edt.setText(_dev.getDevPass());
        rl.addView(tv1);
        rl.addView(edt);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Msg = _dev.getDevAdmnPass() + "\r\n" + "PASS" + "\r\n" + edt.getText().toString();
                bsc.sending(getString(R.string.sending));
                ChangebtnEnable();
                sendSMS(_dev, Msg);
                _dev.setDevPass(edt.getText().toString());
                dbmanager.updatetbdevs(_dev);
            }
        });
    }

    /**
     * Lists the SMS centre number, when one is set, as a row with slot -1, then one row for each
     * non-blank call slot, using slot index 0 to 9. The person-add icon opens the add dialog, and
     * tapping a row opens the edit or remove dialog.
     */
    private void RegisterEditPhonenumber(DeviceObject _dev) {
        TextView tvadd = new TextView(this);
        tvadd.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_baseline_person_add_24, 0, 0);
        tvadd.setText("");
        createView(tvadd, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 20, 20, 20);

        ListView lvcalls = new ListView(this);
        createView(lvcalls, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10, 20, 20, 20);

        myListItems = new ArrayList<>();

        AdapterUser adbUser = null;
        // Call numbers are stored as ten comma-separated slots, " " marking an empty one
        if (_dev.getDevcallNums().equals(" , , , , , , , , , ")) {
            // With all slots blank and no centre number, only the message is shown. No adapter is
            // set and adbUser stays null.
            if (_dev.getDevsmsCntr().equals("")) {
                tvprogress.setText(getString(R.string.no_call));
            } else {
                UserCall entry = new UserCall();
                entry.setuser(-1, _dev.getDevsmsCntr());
                myListItems.add(entry);
                adbUser = new AdapterUser(this, 0, myListItems);
                lvcalls.setAdapter(adbUser);
            }
        } else {
            // The limit -1 keeps empty trailing fields. The loop reads ten entries, so the stored
            // string must contain at least nine commas.
            String[] array = _dev.getDevcallNums().split(",", -1);
            if (!_dev.getDevsmsCntr().equals("")) {
                UserCall entry = new UserCall();
                entry.setuser(-1, _dev.getDevsmsCntr());
                myListItems.add(entry);
            }
            UserCall entry;
            for (int i = 0; i < 10; i++) {
                if (!array[i].equals(" ")) {
                    entry = new UserCall();
                    entry.setuser(i, array[i]);
                    myListItems.add(entry);
                }
            }
            adbUser = new AdapterUser(this, 0, myListItems);
            lvcalls.setAdapter(adbUser);
            tvprogress.setText(getString(R.string.usr_ctct));
            // Relabels the send button. In this screen sends are started only from the dialogs,
            // since btnSend gets no listener here.
            bsc.SetText(getString(R.string.snd));
        }

        // Single-element arrays let the anonymous listeners below reach these values through final
        // references. finalAdbUser[0] may be null, which the add dialog never reads.
        ArrayList<UserCall>[] finalusers = new ArrayList[]{myListItems};
        AdapterUser[] finalAdbUser = new AdapterUser[]{adbUser};
        tvadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned list is the one passed in, so myListItems keeps pointing at the
                // list shown in the view.
                myListItems = CreateDialogLayout(0, _dev, lvcalls, finalusers[0], 0, finalAdbUser[0]);
            }
        });

        lvcalls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                boolean CanSelect = true;
                // When a centre number exists it is row 0. Tapping it is ignored because it is not
                // one of the ten slots that the dialog edits.
                if (!_dev.getDevsmsCntr().equals("")) {
                    if (position == 0) CanSelect = false;
                }

                if (_dev.getDevcallNums().contains(",") && CanSelect) {
                    // Passes the list view's current adapter rather than the captured one, because
                    // the add, edit and remove handlers each install a new adapter.
                    myListItems = CreateDialogLayout(1, _dev, lvcalls, finalusers[0], position, (AdapterUser) lvcalls.getAdapter());
                }
            }
        });

        LinearLayout rl = findViewById(R.id.linearLayout);
        rl.addView(tvadd);
        rl.addView(lvcalls);
    }

    /**
     * Mode 0 adds or replaces a number and mode 1 edits or removes the tapped row. The spinner
     * index is the slot, sent as TEL followed by the index plus one. The method returns at once
     * with the same list object it received, which the dialog buttons change later.
     */
    private ArrayList<UserCall> CreateDialogLayout(int i, DeviceObject _device, ListView _lv, ArrayList<UserCall> newuserlist, int lvposition, AdapterUser adapter) {
        AlertDialog customDialog = new AlertDialog.Builder(SettingFunctionsActivity.this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_add_user, null);
        customDialog.setView(dialogView);

        EditText edt_usertel = dialogView.findViewById(R.id.edt_user_name);
        edt_usertel.setInputType(InputType.TYPE_CLASS_NUMBER);

        Toolbar toolbar = dialogView.findViewById(R.id.toolbaradd_user);

        String[] items = getResources().getStringArray(R.array.memorytels);
        Spinner spnrusrtel = dialogView.findViewById(R.id.spnrUsertel);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrusrtel.setAdapter(dataAdapter);

        // An alias, not a copy. Rows added or removed in the dialog also appear in the caller's
        // myListItems.
        ArrayList<UserCall> users = newuserlist;
        // A one-element holder, so the edit and remove listeners can swap in the adapter they
        // create.
        AdapterUser[] adb = new AdapterUser[]{adapter};

        if (i == 0) {
            edt_usertel.setHint(getString(R.string.call_num));
            toolbar.setTitle(getString(R.string.new_usr));

            Button btn_add = dialogView.findViewById(R.id.btnokuser);
            btn_add.setBackgroundResource(R.drawable.button_bg);
            View.OnClickListener addClickListener;
            btn_add.setOnClickListener(addClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row already holding the chosen slot gets the new number; otherwise a row
                    // is appended. The centre row has slot -1, which no spinner position matches,
                    // so it is never overwritten here.
                    int idx = spnrusrtel.getSelectedItemPosition();
                    boolean PresentedTel = false;
                    String Num = edt_usertel.getText().toString().trim();
                    for (UserCall user : users) {
                        if (user.telnum == idx) {
                            user.callnum = Num;
                            PresentedTel = true;
                        }
                    }
                    if (!PresentedTel) {
                        UserCall entry = new UserCall();
                        entry.setuser(idx, Num);
                        users.add(entry);
                    }

                    // With slot index 2, a number of "5551234" and an admin password of "123", the
                    // body is "123\r\nTEL3\r\n5551234".
                    String Msg = _device.getDevAdmnPass() + "\r\n" + "TEL" + String.valueOf(idx + 1) + "\r\n" + Num;
                    bsc.sending(getString(R.string.add));
                    ChangebtnEnable();
                    sendSMS(_device, Msg);

                    String str;
                    // An empty stored string is treated as ten blank slots, so the split below
                    // always has ten entries.
                    if (_device.getDevcallNums().equals("")) {
                        str = " , , , , , , , , , ";
                    } else {
                        str = _device.getDevcallNums();
                    }
                    String callstmp = "";
                    // Rebuilds the ten-field string, replacing only field idx. For idx 0 and the
                    // number X, " ,A, , , , , , , , " becomes "X,A, , , , , , , , ". Nine commas
                    // are always written.
                    for (int i = 0; i < 10; i++) {
                        if (i != idx) {
                            callstmp = callstmp + str.split(",", -1)[i];
                        } else callstmp = callstmp + Num;
                        if (i != 9) callstmp = callstmp + ",";
                    }
                    _device.setDevcallNums(callstmp);

                    dbmanager.updatetbdevs(_device);

                    Toast.makeText(v.getContext(), getString(R.string.done),
                            Toast.LENGTH_SHORT).show();
                    // A new adapter over the same list refreshes the view, including a newly
                    // appended row.
                    AdapterUser adbUser = new AdapterUser(SettingFunctionsActivity.this, 0, users);
                    _lv.setAdapter(adbUser);
                    tvprogress.setText(getString(R.string.usr_ctct));
                    customDialog.dismiss();
                }
            });
            Button cncl = dialogView.findViewById(R.id.btn_canceluser);
            cncl.setBackgroundResource(R.drawable.button_bg);
            cncl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
        } else if (i == 1) {
            // Reads the row at the tapped position from the adapter the caller passed. It is never
            // the centre row, because the caller blocks position 0 when a centre exists.
            UserCall selectedUser = adb[0].getItem(lvposition);
            if (!selectedUser.equals(null)) {
                edt_usertel.setText(selectedUser.callnum);
                spnrusrtel.setSelection(selectedUser.telnum);
            }
            toolbar.setTitle(getString(R.string.edit) + " " + getString(R.string.call_num));
            Button btnedit = dialogView.findViewById(R.id.btnokuser);
            btnedit.setBackgroundResource(R.drawable.button_bg);
            btnedit.setText(getString(R.string.edit));
            View.OnClickListener editClickListener;
            btnedit.setOnClickListener(editClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot comes from the spinner at click time, so the user can move the
                    // number to another slot. The message names only that new slot.
                    String Msg = _device.getDevAdmnPass() + "\r\n" + "TEL" + String.valueOf(spnrusrtel.getSelectedItemPosition() + 1) + "\r\n" + edt_usertel.getText().toString().trim();
                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_device, Msg);

                    // The old slot is saved before the row is overwritten so the loop can blank
                    // it. The new slot is tested first, so moving within the same slot keeps the
                    // number. Moving from slot 1 to slot 4 blanks field 1 and writes field 4.
                    int lasttelnum = selectedUser.telnum;
                    selectedUser.callnum = edt_usertel.getText().toString();
                    selectedUser.telnum = spnrusrtel.getSelectedItemPosition();
                    String str = _device.getDevcallNums();

                    String callstmp = "";
                    for (int j = 0; j < 10; j++) {
                        if (j == spnrusrtel.getSelectedItemPosition()) {
                            callstmp = callstmp + edt_usertel.getText().toString().trim();
                        } else if (j == lasttelnum) {
                            callstmp = callstmp + " ";
                        } else {
                            callstmp = callstmp + str.split(",", -1)[j];
                        }
                        if (j != 9) callstmp = callstmp + ",";
                    }
                    _device.setDevcallNums(callstmp);
                    dbmanager.updatetbdevs(_device);

                    Toast.makeText(v.getContext(), getString(R.string.done),
                            Toast.LENGTH_SHORT).show();
                    adb[0] = new AdapterUser(SettingFunctionsActivity.this, 0, users);
                    _lv.setAdapter(adb[0]);
                    customDialog.dismiss();
                }
            });
            Button btndelete = dialogView.findViewById(R.id.btn_canceluser);
            btndelete.setBackgroundResource(R.drawable.button_bg);
            btndelete.setText(getString(R.string.rmv));
            // The dialog's second button becomes the remove button in this mode.
            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A removal sends the slot command with no number line. The slot sent and
                    // cleared is the removed row's own slot.
                    String Msg = _device.getDevAdmnPass() + "\r\n" + "TEL" + String.valueOf(selectedUser.telnum + 1);
                    sendSMS(_device, Msg);

                    // UserCall does not override equals, so this removes this exact row object.
                    users.remove(selectedUser);
                    String str = _device.getDevcallNums();
                    String callstmp = "";
                    for (int i = 0; i < 10; i++) {
                        // Blanks only the field at the removed row's slot and copies the other
                        // nine. For slot 2, "A,B,C, , , , , , , " becomes "A,B, , , , , , , , ".
                        if (i == selectedUser.telnum) {
                            callstmp = callstmp + " ";
                        } else {
                            callstmp = callstmp + str.split(",", -1)[i];
                        }
                        if (i != 9) callstmp = callstmp + ",";
                    }

                    _device.setDevcallNums(callstmp);

                    dbmanager.updatetbdevs(_device);

                    Toast.makeText(v.getContext(), getString(R.string.done),
                            Toast.LENGTH_SHORT).show();
                    adb[0] = new AdapterUser(SettingFunctionsActivity.this, 0, users);
                    _lv.setAdapter(adb[0]);
                    customDialog.dismiss();
                }
            });
        }
        customDialog.show();
        return users;
    }

    /**
     * Shows each UserCall in the activity_view_device row layout. The name field shows the number
     * and the tel field shows the slot plus one.
     */
    public static class AdapterUser extends ArrayAdapter<UserCall> {
        /**
         * Static, so every instance shares one inflater, which each constructor replaces. getView
         * depends on it being set.
         */
        private static LayoutInflater inflater = null;
        private Activity activity;
        private ArrayList<UserCall> lPerson;

        public AdapterUser(Activity activity, int textViewResourceId, ArrayList<UserCall> _lPerson) {
            super(activity, textViewResourceId, _lPerson);
            // Any exception here is swallowed, which would leave the inflater unset.
            try {
                this.activity = activity;
                this.lPerson = _lPerson;
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {

            }
        }

        /**
         * Counts the list passed in, the same list given to the superclass, so removals from it
         * change the row count.
         */
        public int getCount() {
            return lPerson.size();
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the two text views of a recycled row so getView looks them up only once, when the
         * row is inflated.
         */
        public static class ViewHolder {
            public TextView display_name;
            public TextView display_number;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            try {
                ViewHolder holder;
                // Inflates only when no recycled view is offered. Otherwise the holder stored in
                // the view's tag is reused.
                if (convertView == null) {
                    vi = inflater.inflate(R.layout.activity_view_device, null);

                    holder = new ViewHolder();
                    holder.display_name = vi.findViewById(R.id.devname);
                    holder.display_number = vi.findViewById(R.id.devtel);

                    vi.setTag(holder);
                } else {
                    holder = (ViewHolder) vi.getTag();
                }

                holder.display_name.setText(lPerson.get(position).callnum);
                // Slot 0 is shown as 1, and the centre row, with slot -1, is shown as 0, matching
                // the TEL0 keyword used for the centre.
                holder.display_number.setText(String.valueOf(lPerson.get(position).telnum + 1));
                holder.display_name.setTextColor(Color.DKGRAY);
                holder.display_number.setTextColor(Color.DKGRAY);
            } catch (Exception e) {

            }
            return vi;
        }
    }

    /**
     * One list row: callnum is the phone number text and telnum is the slot index 0 to 9, or -1
     * for the SMS centre number.
     */
    private class UserCall {
        private String callnum;
        private int telnum;
        private int usersCount = 10;

        public UserCall() {
        }

        public void setuser(int tel, String call) {
            telnum = tel;
            callnum = call;
        }
    }

    /**
     * Unlike the other screens, this one stores the number before it sends. The body is
     * "pass\r\nTEL0\r\n" followed by the number, and every click sends, even with an empty field.
     */
    private void RegisterEditSMSCenter(DeviceObject _dev) {
        TextView tv = new TextView(this);
        tv.setTextColor(Color.DKGRAY);

        EditText edt = new EditText(this);
        edt.setTextColor(Color.DKGRAY);

        createView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 40, 20, 20);
        tv.setBottom(30);
        edt.setInputType(InputType.TYPE_CLASS_NUMBER);
        createView(edt, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 50, 20, 20, 20);
        tv.setText(getString(R.string.ctr_num));
        edt.setText(_dev.getDevsmsCntr());
        LinearLayout rl = findViewById(R.id.linearLayout);
        rl.addView(tv);
        rl.addView(edt);

        bsc.SetText(getString(R.string.snd));
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Num = edt.getText().toString();
                _dev.setDevsmsCntr(Num);
                dbmanager.updatetbdevs(_dev);
                String Msg = _dev.getDevAdmnPass() + "\r\n" + "TEL0" + "\r\n" + Num;
                // Shows the send label rather than the sending label while the message goes out.
                bsc.sending(getString(R.string.snd));
                ChangebtnEnable();
                sendSMS(_dev, Msg);
            }
        });
    }

    /**
     * Any nonzero stored value shows the switch on, so sending 1 is skipped when the stored value
     * is any nonzero number, not just 1.
     */
    private void RegisterEditTelChk(DeviceObject _dev) {
        TextView tv = new TextView(this);
        tv.setTextColor(Color.DKGRAY);
        tv.setId(View.generateViewId());

        Switch swch = new Switch(this);
        createView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 40, 20, 20);
        tv.setBottom(30);
        createView(swch, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 50, 20, 20, 20);

        tv.setText(getString(R.string.call_chk_ttl));

        if (_dev.getDevTelChk() == 0) {
            swch.setChecked(false);
        } else {
            swch.setChecked(true);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int swchres = 0;
                if (swch.isChecked()) {
                    swchres = 1;
                }
                // TNCH takes 1 when the switch is on and 0 when it is off. Nothing is sent or
                // stored when the value matches the one last stored.
                if (swchres != _dev.getDevTelChk()) {
                    String Msg = _dev.getDevAdmnPass() + "\r\n" + "TNCH" + "\r\n" + String.valueOf(swchres);
                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_dev, Msg);
                    _dev.setDevTelChk(swchres);
                    dbmanager.updatetbdevs(_dev);
                }
            }
        });

        // The widgets are added after the listener is set. The listener reads the switch only when
        // clicked, so the order does not matter.
        LinearLayout rl = findViewById(R.id.linearLayout);

        rl.addView(tv);
        rl.addView(swch);
    }

    /**
     * Works like the call-check screen, but for the devUserDeliv field and the RPAL keyword. The
     * switch uses wrap_content width, while the call-check switch fills the row.
     */
    private void RegisterEditUserDeliv(DeviceObject _dev) {
        TextView tv = new TextView(this);
        tv.setTextColor(Color.DKGRAY);

        Switch swch = new Switch(this);
        createView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 40, 20, 20);
        tv.setBottom(30);
        createView(swch, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 50, 20, 20, 20);

        tv.setText(getString(R.string.dlv_all));

        if (_dev.getDevUserDeliv() == 0) {
            swch.setChecked(false);
        } else {
            swch.setChecked(true);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int swchres = 0;
                if (swch.isChecked()) {
                    swchres = 1;
                }
                // RPAL takes 1 when the switch is on and 0 when it is off. Nothing is sent or
                // stored when the value matches the one last stored.
                if (swchres != _dev.getDevUserDeliv()) {
                    String Msg = _dev.getDevAdmnPass() + "\r\n" + "RPAL" + "\r\n" + String.valueOf(swchres);
                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_dev, Msg);
                    _dev.setDevUserDeliv(swchres);
                    dbmanager.updatetbdevs(_dev);
                }
            }
        });

        LinearLayout rl = findViewById(R.id.linearLayout);
        rl.addView(tv);
        rl.addView(swch);
    }

    /**
     * Inflates the Persian spinner layout when DevicesActivity.plang is "fa", and the other layout
     * otherwise. Both must contain R.id.spinner, which the caller looks up.
     */
    private View SetSpinnerLayout(){
        LayoutInflater inflator = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View v;
        if (DevicesActivity.plang.equals("fa")){
            v = inflator.inflate(R.layout.spinnerlayout, null);
        }
        else {
            v = inflator.inflate(R.layout.spinnerlayouten, null);
        }
        return  v;
    }

    /**
     * The first spinner picks a call slot and the second picks which input that slot belongs to.
     * Position 0 of each is a placeholder. A click sends TLIN and stores the slot position in the
     * device options table under a key derived from the input.
     */
    private void RegisterEditDefTelInputs(DeviceObject _dev) {
        TextView tv1 = new TextView(this);
        tv1.setTextColor(Color.DKGRAY);

        TextView tv2 = new TextView(this);
        tv2.setTextColor(Color.DKGRAY);

        LinearLayout layout = findViewById(R.id.linearLayout);

        View[] Views = new View[2];
        Spinner[] Spnrs = new Spinner[2];
        for (int i = 0; i < 2; i++) {
            Views[i] = SetSpinnerLayout();
            Spnrs[i] = Views[i].findViewById(R.id.spinner);
            Spnrs[i].setTag(i);
            // Margins go on the inflated container view, not on the spinner inside it.
            createView(Views[i], LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 20, 20, 20);
            Spnrs[i].setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        createView(tv1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 40, 20, 20);
        tv1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tv1.setId(View.generateViewId());
        tv1.setBottom(30);
        createView(tv2, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 40, 20, 20);
        tv2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tv2.setBottom(30);

        tv1.setText(getString(R.string.tel_num));
        tv2.setText(getString(R.string.in));

        List<String> lst = new ArrayList<>();

        // The placeholder takes position 0, so spinner position p is memory slot p and is sent as
        // "Tp".
        lst.add(getString(R.string.select));
        lst.addAll(Arrays.asList(getResources().getStringArray(R.array.memorytels)));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.layout_txtview, lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        Spnrs[0].setAdapter(arrayAdapter);

        // The branches below assume the inputs array has ten entries. That puts the temperature
        // sensor at 11, the wet sensor at 12, power at 13 and all inputs at 14.
        lst = new ArrayList<>();
        lst.add(getString(R.string.none));
        lst.addAll(Arrays.asList(getResources().getStringArray(R.array.inputs)));
        lst.addAll(Arrays.asList(getString(R.string.tmp_snsr)));
        lst.addAll(Arrays.asList(getString(R.string.wet_snsr)));
        lst.addAll(Arrays.asList(getString(R.string.pwr)));
        lst.add(getString(R.string.all_in));
        arrayAdapter = new ArrayAdapter<>(this, R.layout.layout_txtview, lst);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        Spnrs[1].setAdapter(arrayAdapter);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays 0 for all inputs (position 14). Positions 1 to 10 use the position itself,
                // and 11, 12 and 13 map to the keys 21, 29 and 35.
                int input = 0;
                int inputPos = Spnrs[1].getSelectedItemPosition();
                int telpos = Spnrs[0].getSelectedItemPosition();
                // Both spinners must be past their placeholders; otherwise the click does nothing.
                if (inputPos != 0 && telpos != 0) {
                    // With slot position 3 and input position 2, the body is
                    // "pass\r\nTLIN\r\nT3=2". Position 10 gives "T3=0" through the modulo.
                    String Msg = _dev.getDevAdmnPass() + "\r\n" + "TLIN" + "\r\n" + "T" + String.valueOf(telpos) + "=";
                    if (inputPos < 11) {
                        Msg = Msg + String.valueOf(inputPos % 10);
                        input = inputPos;
                    } else if (inputPos == 11) {
                        input = 21;
                        Msg = Msg + "T";
                    } else if (inputPos == 12) {
                        Msg = Msg + "H";
                        input = 29;
                    } else if (inputPos == 13) {
                        Msg = Msg + "P";
                        input = 35;
                    } else if (inputPos == 14) {
                        Msg = Msg + "A";
                    }
                    bsc.sending(getString(R.string.sending));
                    ChangebtnEnable();
                    sendSMS(_dev, Msg);

                    // Stores the slot position as text in the definetelinput column of the options
                    // row whose key is input.
                    dbmanager.updatedeviceoptionsTb(_dev.getDevIdx(), input, "definetelinput", String.valueOf(telpos));
                }
            }
        });

        // Selecting a slot tries to preselect the input spinner from the stored options. Position
        // 0 resets it to none. Positions below 11 read key i+10, and 11, 12 and 13 read keys 21,
        // 29 and 35.
        Spnrs[0].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    Spnrs[1].setSelection(0);
                } else {
                    int input = 0;
                    if (i < 11) {
                        input = i + 10;
                    } else if (i == 11) {
                        input = 21;
                    } else if (i == 12) {
                        input = 29;
                    } else if (i == 13) {
                        input = 35;
                    }
                    try {
                        Cursor op_crsr = dbmanager.fetchtbdeviceoptions(_dev.getDevIdx(), input);
                        // The stored definetelinput value is used directly as the input spinner
                        // position. A missing row or an unpositioned cursor throws, and the catch
                        // leaves the selection unchanged.
                        Spnrs[1].setSelection(op_crsr.getInt(op_crsr.getColumnIndexOrThrow("definetelinput")));
                        op_crsr.close();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        layout.addView(tv1);
        layout.addView(Views[0]);
        layout.addView(tv2);
        layout.addView(Views[1]);
    }


    /**
     * Mode 0 sends SICH with a code typed by the user. Modes 1 and 2 send RSCH with a fixed code.
     * The two radio buttons choose between two fixed code sets. These messages use the normal
     * password, not the admin one.
     */
    private void SIMOperation(DeviceObject _device, int _position) {
        TextView tv = new TextView(this);
        tv.setTextColor(Color.DKGRAY);

        EditText edt = new EditText(this);
        edt.setTextColor(Color.DKGRAY);

        RadioGroup Rg = new RadioGroup(this);
        RadioButton rb1 = new RadioButton(this);
        RadioButton rb2 = new RadioButton(this);
        rb1.setText("همراه اول");
        rb2.setText("ایرانسل");
        Rg.addView(rb1);
        Rg.addView(rb2);
        // Called after both buttons are added, because RadioGroup gives a generated id to a child
        // without one when it is added. Before that, getId would return no id.
        Rg.check(rb1.getId());
        rb1.setTextColor(Color.DKGRAY);
        rb2.setTextColor(Color.DKGRAY);

        createView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 20, 40, 20, 20);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        tv.setBottom(30);
        createView(edt, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 50, 20, 20, 20);
        // Only mode 0 reads the text field, so it is hidden in modes 1 and 2.
        if (_position == 0) {
            edt.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.chrg_cod));
            tvprogress.setText(getString(R.string.chrg_sim_ttl));
        } else if (_position == 1) {
            edt.setVisibility(View.GONE);
            tv.setText(getString(R.string.chrg_see_cod));
            tvprogress.setText(getString(R.string.chrg_see));
        } else if (_position == 2) {
            edt.setVisibility(View.GONE);
            tv.setText(getString(R.string.opr));
            tvprogress.setText(getString(R.string.chng_lng_ttl) + " " + getString(R.string.to_eng));
        }
        edt.setText("");

        LinearLayout rl = findViewById(R.id.linearLayout);
        rl.addView(tv);
        rl.addView(Rg);
        rl.addView(edt);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Msg = "";
                if (_position == 0) {
                    String code;
                    if (rb1.isChecked()) {
                        code = "*140*";
                    } else {
                        code = "*141*";
                    }
                    // With the first button checked and "1234" typed, the body is
                    // "pass\r\nSICH\r\n*140*1234#".
                    Msg = _device.getDevPass() + "\r\n" + "SICH" + "\r\n" + code + edt.getText().toString() + "#";
                } else if (_position == 1) {
                    String code;
                    if (rb1.isChecked()) {
                        code = "*140*11#";
                    } else {
                        code = "*555*1*2#";
                    }
                    // Modes 1 and 2 share the RSCH keyword and differ only in the fixed code, so
                    // no user text is sent.
                    Msg = _device.getDevPass() + "\r\n" + "RSCH" + "\r\n" + code;
                } else if (_position == 2) {
                    String code;
                    if (rb1.isChecked()) {
                        code = "#2*198*";
                    } else {
                        code = "*555*4*3*2#";
                    }
                    Msg = _device.getDevPass() + "\r\n" + "RSCH" + "\r\n" + code;
                }
                bsc.sending(getString(R.string.sending));
                ChangebtnEnable();
                sendSMS(_device, Msg);
            }
        });
    }

    /**
     * The margin arguments are in the order top, bottom, left, right, and are reordered for
     * setMargins. createView(v, w, h, 20, 40, 20, 20) gives top 20, bottom 40, left 20 and right
     * 20, in pixels.
     */
    private void createView(View view, int w, int h, int top, int btm, int lft, int rgt) {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(w, h);
        lparams.setMargins(lft, top, rgt, btm);
        view.setLayoutParams(lparams);
    }

    /**
     * Disables the send button for five seconds to block repeated sends. It is re-enabled when the
     * timer ends, whatever the send result. The tick callback does nothing.
     */
    private void ChangebtnEnable() {
        btnSend.setEnabled(false);
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                btnSend.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws. The exception is caught and
        // printed, so pausing before any send is harmless.
        try {
            unregisterReceiver(sendBroadcastReceiver);
            unregisterReceiver(deliveryBroadcastReciever);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers already unregistered in onPause are no longer registered here, in which case
        // the call throws and the exception is printed.
        try {
            unregisterReceiver(sendBroadcastReceiver);
            unregisterReceiver(deliveryBroadcastReciever);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once per activity, so each sendSMS registers the same two instances.
     */
    BroadcastReceiver sendBroadcastReceiver = new SentReceiver();
    BroadcastReceiver deliveryBroadcastReciever = new DeliverReceiver();

    private void sendSMS(DeviceObject _dev, String message) {
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        Intent intentSent = new Intent(SENT);
        Intent intentDeliverd = new Intent(DELIVERED);

        // The action and request code are the same on every call, so each send uses the same
        // broadcasts. The flag makes the intents immutable, which the platform requires a
        // mutability flag for.
        PendingIntent sentPI = PendingIntent.getBroadcast(SettingFunctionsActivity.this, 0,
                intentSent, PendingIntent.FLAG_IMMUTABLE);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(SettingFunctionsActivity.this, 0,
                intentDeliverd, PendingIntent.FLAG_IMMUTABLE);

        // Registered on each send, so the receivers are active only after a first send and until
        // onPause unregisters them.
        registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));

        registerReceiver(deliveryBroadcastReciever, new IntentFilter(DELIVERED));

        SmsManager sms = SmsManager.getDefault();
        // A null service-centre argument makes SmsManager use the default one. The result intents
        // fire the receivers below.
        sms.sendTextMessage(_dev.getDevTel(), null, message, sentPI, deliveredPI);
    }

    /**
     * Turns the sent result code into button state. Success shows a wait toast and marks the send
     * done; the four listed errors show the error text; any other code is ignored.
     */
    class SentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent arg1) {

            switch (getResultCode()) {

                case Activity.RESULT_OK:
                    Toast.makeText(context, getString(R.string.wait), Toast.LENGTH_SHORT).show();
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
     * Handles only the success code and marks the message delivered with the same sent label.
     * Failed deliveries change nothing.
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

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow in the toolbar behaves like the back button, closing this screen.
        onBackPressed();
        return true;
    }
}
