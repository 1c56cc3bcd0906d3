/*
 * Screen for adding a dashboard entry to a device: the user picks a category (relay output,
 * digital input, temperature, wetness, voltage or power), a number within that category, an icon
 * and, for inputs, a normal state. On OK, the choices become a slot number and a type code, and
 * each column of that slot's dash-table row is written through dbManager_Devs. The activity then
 * returns to MainActivity, carrying the same Device parcelable. Changing the category swaps the
 * number and icon adapters and shows or hides the related controls. The settings button opens
 * either a settings fragment inside this activity (master mode only) or InputSettingActivity.
 */
package com.eg.smscontroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdddashbordActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and used by the OK handler and SetDataInDB; if open throws SQLException,
     * only the stack trace is printed and setup continues.
     */
    dbManager_Devs dbManager;
    /**
     * Read from the "Device" intent extra; supplies the device index for every database write and
     * the master-mode check, and is handed back to MainActivity on every exit path.
     */
    DeviceObject dev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_dashboard);
        dev = getIntent().getParcelableExtra("Device");


        dbManager = new dbManager_Devs(this);
        try {
            dbManager.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }

        // The order of this array fixes main-spinner positions 0 to 5, which every switch below
        // depends on; the icon array passed with it in the adapter must stay parallel.
        String[] itemsMain = new String[]{getString(R.string.rel_out), getString(R.string.digi_in), getString(R.string.tmp_snsr), getString(R.string.wet_snsr),getString(R.string.volt),getString(R.string.pwr)};
        String[] itemsrelays = getResources().getStringArray(R.array.relays);
        String[] itemsinputs = getResources().getStringArray(R.array.inputs);
        String[] itemstemps = getResources().getStringArray(R.array.temperatureInputs);
        String[] itemsvolts = getResources().getStringArray(R.array.powerTypes);
        String[] itemswets = getResources().getStringArray(R.array.wetnessInput);
        EditText edt_name = findViewById(R.id.edt_Dash_name);
        final Spinner spnrmain = findViewById(R.id.incSpnrMain).findViewById(R.id.spinner);
        final View viewnum = findViewById(R.id.incspnrNum);
        final Spinner spnrNum = viewnum.findViewById(R.id.spinner);
        try {
            // MyCustomAdapter takes its count from the icon array, so here both arrays hold six
            // entries.
            MyCustomAdapter adaptermain = new MyCustomAdapter(this, R.layout.spnr_textview, itemsMain, new int[]{R.drawable.ic_baseline_arrow_circle_up48, R.drawable.ic_baseline_arrow_circle_down_48,R.drawable.tempnormal,R.drawable.wetnormal,R.drawable.voltagenormal,R.drawable.powericon});
            adaptermain.setDropDownViewResource(R.layout.spnr_textview);
            spnrmain.setAdapter(adaptermain);

        } catch (Exception ex) {
            Toast.makeText(this,ex.toString(),Toast.LENGTH_SHORT).show();
        }
        final TextView tvico = findViewById(R.id.tvicon);
        final TextView tvnum = findViewById(R.id.tvnum);
        final TextView tvnormal = findViewById(R.id.tviconnormal);
        tvnormal.setTextColor(Color.DKGRAY);
        tvico.setTextColor(Color.DKGRAY);
        tvnum.setTextColor(Color.DKGRAY);
        // Indexed by main-spinner position, so the order must match itemsMain: 0 relays, 1 inputs,
        // 2 temperatures, 3 wetness, 4 voltages, 5 a single power entry.
        List<String[]> numlist= new ArrayList<>();
        numlist.add(itemsrelays);
        numlist.add(itemsinputs);
        numlist.add(itemstemps);
        numlist.add(itemswets);
        numlist.add(itemsvolts);
        numlist.add(new String[]{getString(R.string.pwr)});
        // Starts with the relay list because the main spinner starts at position 0.
        String[] firstNums=numlist.get(0);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,R.layout.layout_txtview,firstNums);
        arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
        spnrNum.setAdapter(arrayAdapter);


        String[] itemsout = getResources().getStringArray(R.array.itemsout);
        String[] itemsin = getResources().getStringArray(R.array.itemsin);
        // Icon names and drawables exist only for positions 0 (outputs, 7 icons) and 1 (inputs, 6
        // icons); the type-code mapping in the OK handler depends on these icon positions.
        final List<String[]> iconnamelist= new ArrayList<>();
        iconnamelist.add(itemsout);
        iconnamelist.add(itemsin);
        final List<int[]> iconDrawLists= new ArrayList<>();
        iconDrawLists.add(new int[]{R.drawable.ic_baseline_power_settings_new_24, R.drawable.onkey, R.drawable.fanon, R.drawable.heateron, R.drawable.compon, R.drawable.lampon, R.drawable.motoron});
        iconDrawLists.add(new int[]{R.drawable.ic_round_radio_button_green_24, R.drawable.voltagenormal,R.drawable.fireon, R.drawable.waterok, R.drawable.tempnormal, R.drawable.wetnormal});

        final View viewicon = findViewById(R.id.incspnrIcon);
        final Spinner spnrIcon = viewicon.findViewById(R.id.spinner);
        try {
            MyCustomAdapter adaptericon = new MyCustomAdapter(getBaseContext(), R.layout.spnr_textview, iconnamelist.get(0),iconDrawLists.get(0));
            adaptericon.setDropDownViewResource(R.layout.spnr_textview);
            spnrIcon.setAdapter(adaptericon);
        } catch (Exception ex) {
            Toast.makeText(this,ex.toString(),Toast.LENGTH_SHORT).show();
        }
        final RadioButton rbon = findViewById(R.id.rbiconon);
        final RadioButton rboff = findViewById(R.id.rbiconoff);
        // With "off" checked by default, an input's normal value stays 0 unless the user picks
        // "on".
        rboff.setChecked(true);
        final RadioGroup rg = findViewById(R.id.rgchooseico);
        final Button ok = findViewById(R.id.btnokuser);
        final Button btnsetting = findViewById(R.id.btnadddash_edit);

        // Each selection builds a new number adapter, which resets the number choice to its first
        // entry. The icon adapter is replaced only for positions 0 and 1; for other positions the
        // previous icons remain but are hidden.
        spnrmain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(view.getContext(),R.layout.layout_txtview,numlist.get(position));
                arrayAdapter.setDropDownViewResource(R.layout.simplespnrdropdwn);
                spnrNum.setAdapter(arrayAdapter);

                if(position==0 || position==1) {
                    try {

                        MyCustomAdapter adaptericon = new MyCustomAdapter(view.getContext(), R.layout.spnr_textview, iconnamelist.get(position),iconDrawLists.get(position));
                        spnrIcon.setAdapter(adaptericon);
                    } catch (Exception ex) {
                        Toast.makeText(getBaseContext(),ex.toString(),Toast.LENGTH_SHORT).show();
                    }
                }

                // Position 0 shows number and icon but not the normal-state group; 1 shows
                // everything; 2 to 4 show only the number; 5 hides all, since power uses the fixed
                // slot 35.
                switch (position) {
                    case 0:
                        tvnum.setVisibility(View.VISIBLE);
                        viewnum.setVisibility(View.VISIBLE);
                        tvico.setVisibility(View.VISIBLE);
                        viewicon.setVisibility(View.VISIBLE);
                        tvnormal.setVisibility(View.GONE);
                        rg.setVisibility(View.GONE);

                        break;
                    case 1:
                        tvnum.setVisibility(View.VISIBLE);
                        viewnum.setVisibility(View.VISIBLE);
                        tvico.setVisibility(View.VISIBLE);
                        viewicon.setVisibility(View.VISIBLE);
                        tvnormal.setVisibility(View.VISIBLE);
                        rg.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tvnum.setVisibility(View.VISIBLE);
                        viewnum.setVisibility(View.VISIBLE);
                        tvico.setVisibility(View.GONE);
                        viewicon.setVisibility(View.GONE);
                        tvnormal.setVisibility(View.GONE);
                        rg.setVisibility(View.GONE);
                        break;
                    case 3:
                        tvnum.setVisibility(View.VISIBLE);
                        viewnum.setVisibility(View.VISIBLE);
                        tvico.setVisibility(View.GONE);
                        viewicon.setVisibility(View.GONE);
                        tvnormal.setVisibility(View.GONE);
                        rg.setVisibility(View.GONE);
                        break;
                    case 4:
                        tvnum.setVisibility(View.VISIBLE);
                        viewnum.setVisibility(View.VISIBLE);
                        tvico.setVisibility(View.GONE);
                        viewicon.setVisibility(View.GONE);
                        tvnormal.setVisibility(View.GONE);
                        rg.setVisibility(View.GONE);
                        break;
                    case 5:
                        tvnum.setVisibility(View.GONE);
                        viewnum.setVisibility(View.GONE);
                        tvico.setVisibility(View.GONE);
                        viewicon.setVisibility(View.GONE);
                        tvnormal.setVisibility(View.GONE);
                        rg.setVisibility(View.GONE);
                        break;


                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Relabels the radio buttons only while the category is digital input; the labels are the
        // same on/off strings whatever icon is chosen.
        spnrIcon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {


                if (spnrmain.getSelectedItemPosition() == 1) {
                    rbon.setText(getString(R.string.on));
                    rboff.setText(getString(R.string.off));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ok.setBackgroundResource(R.drawable.button_bg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both positions are read at click time; for categories 2 to 5 the icon position
                // is ignored.
                int slction = spnrmain.getSelectedItemPosition();
                int iconspnridx = spnrIcon.getSelectedItemPosition();
             try {
                    // type starts at -2 and keeps that value only if no case below assigns it.
                    int type=-2,relnum;
                    switch (slction) {
                        case 0:
                            // Maps the output icon position to a stored type code; for example,
                            // icon position 2 stores type 16.
                            switch(iconspnridx){

                                case 0:type=1;break;
                                case 1:type=12;break;
                                case 2:type=16;break;
                                case 3:type=22;break;
                                case 4:type=18;break;
                                case 5:type=20;break;
                                case 6:type=14;break;
                            }
                            // Relay slots are 1-based: the first relay in the list is stored in
                            // slot 1 with status "0".
                            relnum = spnrNum.getSelectedItemPosition() + 1;
                            SetDataInDB(dev.getDevIdx(), edt_name.getText().toString(), "0", type, relnum,0,"", GetNow());

                            break;
                        case 1:
                            // normal becomes 1 only when the "on" radio button is checked.
                            int normal=0;
                            if(rbon.isChecked())
                                normal=1;

                                // Icon positions 0 and 2 choose their type by normal state (for
                                // example, icon 0 gives 1 when normal is 0 and 0 when it is 1);
                                // the other positions give fixed codes.
                                switch(iconspnridx){
                                    case 0:
                                        if(normal==0)
                                            type=1;
                                        else
                                            type=0;
                                        break;
                                    case 1:type=8;break;
                                    case 2:
                                        if(normal==0)
                                            type=26;
                                        else
                                            type=25;

                                        break;
                                    case 3:type=23;break;
                                    case 4:type=4;break;
                                    case 5:type=6;break;
                                    default:type=0;break;
                                }
                            // Input slots start at 11, so the third input (position 2) goes to
                            // slot 13.
                            relnum=spnrNum.getSelectedItemPosition()+11;
                            // The inputs-normal table is keyed by the 0-based list position rather
                            // than the slot number, and the same normal value is also written as
                            // the dash row's status.
                            dbManager.updateInputNormalsTb(dev.getDevIdx(),spnrNum.getSelectedItemPosition(),"inputsnormal",String.valueOf(normal));
                            SetDataInDB(dev.getDevIdx(), edt_name.getText().toString(), String.valueOf(normal), type, relnum,0,"", GetNow());


                            break;
                        case 2:
                            type=4;
                            // Temperature slots start at 21: position 0 gives slot 21 and position
                            // 1 gives 22, each with status "100000".
                            relnum=spnrNum.getSelectedItemPosition()+1+20;
                            SetDataInDB(dev.getDevIdx(), edt_name.getText().toString(), "100000", type, relnum,0,"", GetNow());
                            break;
                        case 3:
                            type=6;

                            // Wetness slots start at 29, so position 0 gives 29.
                            relnum=spnrNum.getSelectedItemPosition()+1+28;
                            SetDataInDB(dev.getDevIdx(), edt_name.getText().toString(), "100000", type, relnum,0,"", GetNow());
                            break;
                        case 4:
                            type=8;

                            // Voltage slots start at 33, matching the 33 and 34 used by the
                            // settings button.
                            relnum=spnrNum.getSelectedItemPosition()+1+32;
                            SetDataInDB(dev.getDevIdx(), edt_name.getText().toString(), "100000", type, relnum,0,"", GetNow());
                            break;
                        case 5:
                            type=10;
                                // Power always uses slot 35, with status "1".
                                relnum=35;
                                SetDataInDB(dev.getDevIdx(), edt_name.getText().toString(), "1", type, relnum,0,"", GetNow());
                            break;

                    }
                    // Popping the back stack removes any settings fragment that was opened before
                    // MainActivity is restarted with the same device and this activity is
                    // finished.
                    getSupportFragmentManager().popBackStack();
                    Intent Main = new Intent(v.getContext(), MainActivity.class);
                    Main.putExtra("Device", dev);
                    startActivity(Main);
                    finish();

                } catch (Exception ex) {
                    Toast.makeText(v.getContext(), ex.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    Intent Main = new Intent(v.getContext(), MainActivity.class);
                    Main.putExtra("Device", dev);
                    startActivity(Main);
                    finish();
                }


            }
        });
        final Button cncl = findViewById(R.id.btn_canceluser);
        // Returns to MainActivity without writing anything.
        cncl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getSupportFragmentManager().popBackStack();
                Intent Main = new Intent(v.getContext(), MainActivity.class);
                Main.putExtra("Device", dev);
                startActivity(Main);
                finish();
            }
        });

        // Uses the same slot numbering as the OK handler. Relays and inputs open in-activity
        // fragments; the other categories go to InputSettingActivity with an extra position code
        // (7 temperature, 8 wetness, 11/12 voltage, 11 power). For voltage, only number positions
        // 0 and 1 are handled.
        btnsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (spnrmain.getSelectedItemPosition()){

                    case 0:
                        selectitem(3,spnrNum.getSelectedItemPosition()+1,0);
                        break;
                    case 1:selectitem(2,spnrNum.getSelectedItemPosition()+11,0);break;
                    case 2:selectitem(10,spnrNum.getSelectedItemPosition()+21,7);break;
                    case 3:selectitem(10,spnrNum.getSelectedItemPosition()+29,8);break;
                    case 4:
                        if(spnrNum.getSelectedItemPosition()==0)
                        selectitem(10,33,11);
                        if(spnrNum.getSelectedItemPosition()==1)
                            selectitem(10,34,12);
                        break;
                    case 5:
                        if(spnrNum.getSelectedItemPosition()==0)
                            selectitem(10,35,11);
                        break;
                }
            }
        });

        // Each received message's text is passed to MakeSnake together with this screen's root
        // view and shown; the sender and name are not used.
        SMSReceiver.bindListener( new SmsListener() {
            @Override
            public void onMessageReceived(String messageText, String sender, String name) {
                MakeSnake ms=new MakeSnake(getBaseContext(),findViewById(R.id.add_dash_activity),messageText);
                ms.ShowSnake();
            }
        });
    }

    /**
     * Mode 2 opens the input-settings fragment and mode 3 the output-settings fragment, both only
     * when the device is in master mode (otherwise a toast is shown). Mode 10 starts
     * InputSettingActivity with the device, position code and slot. Any other mode does nothing.
     */
    private void selectitem(int mode, int RI, int position){
        switch (mode){
            case 2:
               if (dev.isMasterMode()) {
                   try {
                       SettingInputFragment frS;
                       frS = new SettingInputFragment();

                       FragmentManager fms = getSupportFragmentManager();

                       FragmentTransaction fts = fms.beginTransaction();
                       Bundle args = new Bundle();
                       args.putInt("RINumber",RI);
                       args.putString("activity","add_dash_activity");
                       frS.setArguments(args);

                       // Adding the transaction to the back stack lets popBackStack or Back remove
                       // the fragment from add_dash_frg_holder.
                       fts.replace(R.id.add_dash_frg_holder, frS).addToBackStack("settinginfragment");
                       fts.commit();

                   } catch (Exception ex) {
                       Toast.makeText(getBaseContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                   }
               } else {
                   Toast.makeText(getBaseContext(), getString(R.string.noenterforusualuser), Toast.LENGTH_LONG).show();
               }
                break;
            case 10:
                Intent RIsetting = new Intent(this, InputSettingActivity.class);
                RIsetting.putExtra("Device", dev);
                RIsetting.putExtra("position", position);
                RIsetting.putExtra("RINumber", RI);
                startActivity(RIsetting);
                break;
            case 3:
                SettingOutputFragment frS;
                if (dev.isMasterMode()) {
                    frS = new SettingOutputFragment();

                    FragmentManager fms = getSupportFragmentManager();

                    FragmentTransaction fts = fms.beginTransaction();
                    Bundle args = new Bundle();
                    args.putInt("RINumber",RI);
                    args.putString("activity","add_dash_activity");
                    frS.setArguments(args);

                    // Uses the same container as the input fragment, but with its own back-stack
                    // name.
                    fts.replace(R.id.add_dash_frg_holder, frS).addToBackStack("settingoutfragment");
                    fts.commit();
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.noenterforusualuser), Toast.LENGTH_LONG).show();
                }
                break;
        }



    }
    /**
     * Spinner adapter that shows a title and an icon on each row, taking title and icon from the
     * same position in two parallel arrays.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {

        String[] spinnertitles;
        int[] spinnericons;
        int flag;

        public MyCustomAdapter(Context context, int textViewResourceId,
                               String[] objects, int[] iconobjects) {
            super(context, textViewResourceId, objects);
            spinnertitles=objects;
            spinnericons =iconobjects;
        }

        @Override
        public int getCount(){
            // The count comes from the icon array, so the titles array must have at least that
            // many entries, or getCustomView would index past its end.
            return spinnericons.length;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call, without reusing convertView, and uses the same
            // layout for the closed spinner and the drop-down.
            View row = getLayoutInflater().inflate(R.layout.spnr_textview, parent, false);
            TextView label = row.findViewById(R.id.spnrtextview);
            label.setText(spinnertitles[position]);

            ImageView icon = row.findViewById(R.id.spnricon);
            icon.setImageResource(spinnericons[position]);
            return row;

        }
    }

    /**
     * Writes the six columns of the dash row identified by device index and slot as six separate
     * updates, each value as a string; the icon-derived code goes into the "type" column.
     */
    private void SetDataInDB(int deviceidx,String newdashName,String  status, int icnIdx, int relayIdx,int alarmed,String  alarmtxt,String  time){
        dbManager.updateDashTb(deviceidx, relayIdx, "name", newdashName);
        dbManager.updateDashTb(deviceidx, relayIdx, "status", status);
        dbManager.updateDashTb(deviceidx, relayIdx, "time", time);
        dbManager.updateDashTb(deviceidx, relayIdx, "alarmtxt", alarmtxt);
        dbManager.updateDashTb(deviceidx, relayIdx, "alarm", String.valueOf(alarmed));
        dbManager.updateDashTb(deviceidx, relayIdx, "type", String.valueOf(icnIdx));
    }
    /**
     * Combines the Shamsi date from PersianTime with the device clock's hour and minute; at 09:05,
     * hour is "09" and min is "05".
     */
    private String GetNow(){
        String tme=PersianTime.getCurrentShamsidate();
        Calendar.getInstance();
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");

        String formattedTime=sdf.format(new Date());
        String hour=formattedTime.split(":")[0];
        String min=formattedTime.split(":")[1];
        return SetTimeHtml(tme,hour,min);
    }
    private String SetTimeHtml(String date,String hour,String minute){
        // For a date D at 09:05 this returns "<font color=#000000>D<br/>09:05</font>".
        String text = "<font color=#000000>"+date+"<br/>" + hour + ":" + minute+"</font>";
        return text;
    }

    @Override
    public void onBackPressed() {
        // super handles Back first (popping a fragment if one is shown), but MainActivity is then
        // started and this activity finished in every case.
        super.onBackPressed();
        Intent Main = new Intent(this, MainActivity.class);
        Main.putExtra("Device", dev);
        startActivity(Main);
        finish();
    }
}
