/*
 * Shows a live dashboard for one SMS-controlled device and sends it commands by text message.
 * onCreate reads the chosen device from the intent into the static SelectedDevice, loads its rows
 * from the local dashboard table into dash_row_list, and hands them to DashBord_Adapter, which
 * draws each row by pin range and writes the icon index it derives back to the table. Relay taps
 * go through a yes/no dialog to TurnOnRelay or TurnOffRelay. These build a password-prefixed
 * command, send it through sendSMS, record time, status and icon, and may start a CountDownTimer
 * that later writes the off state. ReloadDashboard rebuilds everything from the database on
 * resume, on incoming SMS and after alarm or row changes, but only while the foreground flag is
 * set. The drawer list routes through selectitem to setting fragments, a report request, an inbox
 * view filtered to the device's number, or closing the screen.
 */
package com.eg.smscontroller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/***
 * Main Form , Show DashBord of Controller
 * Display Inputs(I) , Outputs(R) , Temps(T) , Wets(W) , AC/DC Power(V(AC/DC)) , mains power(PW)
 ***/
public class MainActivity extends AppCompatActivity {
    Toolbar toolbar;
    DrawerLayout mDrawerLayout;
    String[] titles;
    int[] images;
    FloatingActionButton fabadd;
    /**
     * Name-to-drawable lookup used when a relay icon is switched on or off in ChangeToiconON and
     * ChangeToiconOFF.
     */
    Icon iconobj;
    FloatingActionButton fabback;
    /**
     * Running relay timers keyed by the relay pin as a string; StartCountDownTimer adds and
     * replaces entries and the off branch of ShowDialogSureToggle cancels them, so a manual off is
     * not followed by a second off write from the timer.
     */
    Map<String , CountDownTimer> map=new HashMap<>();
    /**
     * Static so fragments can reach the current device through DeviceObj_InFragmrnts; it is
     * assigned in onCreate and every method here dereferences it without a null check, so the
     * launching intent must carry a "Device" extra.
     */
    static DeviceObject SelectedDevice;
    Map<Integer , BtnSendClassNew> bscmap=new HashMap<>();
    /**
     * Reassigned on every rebuild in NEW_SetOnnewDashbordLayout; ChangetbEnable and the row click
     * scroll act on whatever view it holds at that moment.
     */
    ListView lv_dashbord=null;
    /**
     * Request code matched in onRequestPermissionsResult so only answers to reqPermissions are
     * handled there.
     */
    private final int PERMISSION_REQUEST_CODE = 100;
    /**
     * The checks in permissionstate and requestAppPermissions read exactly indexes 0 to 4 of this
     * array, and index 0 doubles as the preference key for "already asked", so adding or
     * reordering entries needs those checks changed too.
     */
    String[] requiredPermissions = {
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Opened once in onCreate and shared by all reads and writes in this activity and its adapter;
     * deleteDashboard opens a separate manager of its own.
     */
    dbManager_Devs dbManager;
    /**
     * Passed to startActivityForResult when the user is sent to the system app settings screen.
     */
    private static final int REQUEST_PERMISSION_SETTINGS = 101;
    List<String> dashList;
    /**
     * Preference file "permsStatus"; the boolean stored under requiredPermissions[0] records that
     * permissions were requested before, which switches requestAppPermissions to its
     * settings-screen dialog.
     */
    SharedPreferences permissionStatus;
    /**
     * Icon index to drawable id, filled by SetICON_MAP; the integer stored in each dashboard row's
     * "type" column is looked up here when the row is drawn.
     */
    Map<Integer,Integer> iconmap=new HashMap<>();
    DashBord_Adapter dashBord_adapter;
    DashBordAdapter dashadapter;
    /**
     * Rebuilt as a new list on every NEW_FillDashList call; the adapter created right after
     * receives this same list object.
     */
    List<DashbordRow> dash_row_list;
    /**
     * Both receivers are registered on each sendSMS call and unregistered in onPause and
     * onDestroy.
     */
    BroadcastReceiver sendBroadcastReceiver=new SentReceiver();
    BroadcastReceiver deliveryBroadcastReciever=new DeliverReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before anything below, since the title, toasts, database queries and adapter
        // all read SelectedDevice.
        SelectedDevice=(DeviceObject) getIntent().getParcelableExtra("Device");
        mDrawerLayout = findViewById(R.id.maindrawer_layout);
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        TextView tvMaintel =findViewById(R.id.tvmaintel);
        tvMaintel.setText(SelectedDevice.getDevName()+"    ["+ SelectedDevice.getDevTel()+"]");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (SelectedDevice.isMasterMode())
            Toast.makeText(getBaseContext(),R.string.master_enter,Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getBaseContext(),R.string.normal_enter,Toast.LENGTH_SHORT).show();
        iconobj=new Icon();
        // If open throws, the exception is only printed and the screen carries on with the same
        // manager, so later queries are where any failure shows.
        dbManager=new dbManager_Devs(this);
        try {
            dbManager.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        // Only shows a toast when the SIM is not ready; it does not stop the screen from loading.
        simState();
        // Asks for SMS and storage permissions if any of the five are missing; the dashboard still
        // loads while the request is pending.
        permissionstate();
        // Must come before the adapter is attached, because getView looks up every icon in
        // iconmap.
        SetICON_MAP();
        CheckNewSMSes();
        // The list has to be filled before NEW_SetOnnewDashbordLayout builds the adapter over it.
        NEW_FillDashList();
        NEW_SetOnnewDashbordLayout();
        SetNavigation_Toolbar();
        // The add button opens AdddashbordActivity; when the user returns, onResume reloads the
        // rows so a new item appears.
        fabadd = findViewById(R.id.fabmain);
        fabadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowaddDashboardDialog();
            }
        });
        fabback=findViewById(R.id.fabback);
        // Routed through onBackPressed so an open setting fragment is popped before the screen
        // itself is left.
        fabback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Every incoming SMS passed to this listener shows its text in a snackbar and asks for a
        // reload; ReloadDashboard does nothing while the activity is not visible.
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void onMessageReceived(String messageText, String sender, String name) {
                new MakeSnake(getBaseContext(),mDrawerLayout,messageText).ShowSnake();
                ReloadDashboard();
            }
        });
    }

    /** Load Initial Icons
    ***/
    private void SetICON_MAP(){
        // The array position is the icon index saved in the database "type" column, so this order
        // must match the numbering in Icon and the index pairs in ChangeToiconON, ChangeToiconOFF,
        // ChangeToiconNormal and ChangeToicondisNormal; inserting an entry shifts every stored
        // icon.
        final int[] _iconarray=new int[]{
                R.drawable.ic_round_radio_button_green_24,//0
                R.drawable.ic_round_radio_button_checked_24,//1
                R.drawable.outputmainicons,//2
                R.drawable.inputmain,//3
                R.drawable.tempnormal,//4
                R.drawable.tempalarm,//5
                R.drawable.wetnormal,//6
                R.drawable.wetalarm,//7
                R.drawable.voltagenormal,//8
                R.drawable.voltagealarm,//9
                R.drawable.powericon,//10
                R.drawable.onkey,//11
                R.drawable.offkey,//12
                R.drawable.motoron,//13
                R.drawable.motoroff,//14
                R.drawable.fanon,//15
                R.drawable.fanoff,//16
                R.drawable.compon,//17
                R.drawable.compoff,//18
                R.drawable.lampon,//19
                R.drawable.lampoff,//20
                R.drawable.heateron,//21
                R.drawable.heateroff,//22
                R.drawable.waterok,//23
                R.drawable.wateralarm ,//24
                R.drawable.fireon ,//25
                R.drawable.fireoff //26
        };
        for(int ii=0;ii<_iconarray.length;ii++){
            iconmap.put(ii,_iconarray[ii]);
        }
    }
    /**  Fill List of DashBord
     (Connect to DataBase and get details)

    ***/
    private void NEW_FillDashList(){
        // Column positions are fixed by the query: 0 name, 1 icon index, 2 pin, 3 status, 4 alarm
        // flag, 5 alarm text, 6 time.
        Cursor cursor=dbManager.fetchtbdash(SelectedDevice.getDevIdx());
        // A fresh list each call, so the adapter built on the previous call keeps its old list
        // until NEW_SetOnnewDashbordLayout replaces it.
        dash_row_list=new ArrayList<>();
        dash_row_list.clear();
        int _pin;
        String _name;
        String _status;
        String _time;
        int _icon;
        String _alarmtxt;
        int _alarmed;
        // A null or empty cursor leaves dash_row_list empty, which shows an empty dashboard
        // instead of failing.
        if(cursor!=null&&cursor.getCount()>0) {
            int[] pins=new int[cursor.getCount()];
            String[] names=new String[cursor.getCount()];
            String[] alrmtxts=new  String[cursor.getCount()];
            String[] statuses=new String[cursor.getCount()];
            int[] icons=new int[cursor.getCount()];
            String[] times=new String[cursor.getCount()];
            int[] alarmeds=new      int[cursor.getCount()];

            // Counts only rows that were read without an exception; a failing row is not counted,
            // the next good row reuses its slot, and unused slots keep pin 0, which the pin filter
            // below drops.
            int iii=0;
            if (cursor.moveToFirst()) {
                do {
                    try {
                        _name = cursor.getString(0);
                        _icon = cursor.getInt(1);
                        _pin = cursor.getInt(2);
                        _status=cursor.getString(3);
                        _time=cursor.getString(6);
                        _alarmed=cursor.getInt(4);
                        _alarmtxt=cursor.getString(5);
                        names[iii]=_name;
                        icons[iii]=_icon;
                        pins[iii]= _pin;
                        statuses[iii]= _status;
                        times[iii]= _time;
                        alarmeds[iii]=_alarmed;
                        alrmtxts[iii]=_alarmtxt;
                        // An alarm flag of 1 is cleared to 0 in the table as soon as it is read,
                        // while this pass still keeps the 1 in memory; the next reload therefore
                        // sees 0 for that row.
                        if(alarmeds[iii]==1){
                            dbManager.updateDashTb(
                                    SelectedDevice.getDevIdx(),
                                    cursor.getInt(2),
                                    "alarm","0"
                            );
                        }
                        iii++;
                    }catch (Exception ex){
                        Toast.makeText(this,"error:"+ex.toString(),Toast.LENGTH_LONG).show();
                    }
                } while (cursor.moveToNext());
                for(int ii=0;ii< pins.length;ii++){
                    // Icon indexes -2 (written by deleteDashboard) and -1 mark rows that are not
                    // on the dashboard, and pins outside 1 to 35 have no drawing branch in
                    // getView, so all of these are left out; for example, a row with pin 12 and
                    // icon 3 is kept.
                    if(icons[ii]!=-2&&icons[ii]!=-1&&(pins[ii]>=1&& pins[ii]<=35)) {
                        DashbordRow row_data=new DashbordRow(pins[ii],
                            icons[ii],statuses[ii],
                            alarmeds[ii],
                            names[ii],
                            times[ii],
                            alrmtxts[ii]
                            );
                            dash_row_list.add(row_data);
                    }
                }
            }

        }
        // Closed even when it had no rows; the manager still owns the database connection.
        if(cursor!=null) {
            cursor.close();
        }
    }
    /** Attach the dashboard adapter to the list view
  ***/
    private void NEW_SetOnnewDashbordLayout() {
        // Builds a new adapter over the current dash_row_list on every reload, which throws away
        // the old row views and redraws each row.
        try {
            dashBord_adapter=null;
            lv_dashbord=null;
            lv_dashbord=findViewById(R.id.lv_Dashbord);
            dashBord_adapter=new DashBord_Adapter(MainActivity.this,R.layout.newdashboardlayout, dash_row_list);
            lv_dashbord.setAdapter(dashBord_adapter);
        }catch (Exception ex){
            Toast.makeText(this,"\r\n"+ex.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    /** Set up the navigation drawer menu (header, icons and titles)
 ***/
    private void SetNavigation_Toolbar() {
        ListView listView = findViewById(R.id.drawer_listView);
        // Added as a non-selectable header, the first entry of the drawer list; MyAdapter's
        // positions count only the title rows.
        ViewGroup header = (ViewGroup)getLayoutInflater().inflate(R.layout.menu_header, listView, false);
        listView.addHeaderView(header, null, false);
        // Paired by position with the titles from R.array.nav_menu; MyAdapter reads
        // images[position] for each title, so this array must be at least as long as that string
        // array.
        images = new int[]{
                R.drawable.ic_baseline_build_circle_50,
                R.drawable.icon_input,
                R.drawable.icon_outputs,
                R.drawable.ic_baseline_add_circle_outline_24,
                R.drawable.icon_report,
                R.drawable.ic_baseline_sms_50,
                R.drawable.ic_baseline_close_24
        };
        titles = getResources().getStringArray(R.array.nav_menu);
        // Each row click calls selectitem with position + 1, so the first title reaches case 1 and
        // the seventh reaches case 7.
        MyAdapter myAdapter= new MainActivity.MyAdapter(this);
        listView.setAdapter(myAdapter);
    }
    /** check value of input is normal ?
 get normal value of input from database
         _________
    ____|         |________

 ***/
    private boolean IsInputStatusNormal(int inIndex,int rs){
        // Reads the stored normal level of one input; callers pass pin - 11, so input I1 (pin 11)
        // asks for index 0, and rs is the level just reported, 0 or 1.
        Cursor crsr=dbManager.fetchtbinputnormal(SelectedDevice.getDevIdx(),inIndex);
        boolean normal = rs==crsr.getInt(
                crsr.getColumnIndexOrThrow("inputsnormal")
        );
        crsr.close();
        return normal;
    }

    /** toggle a relay (verify user with dialog ,TurnOff /TurnOn relay with using method)
   
***/
    private boolean ShowDialogSureToggle(int toggle,boolean havetmr,int imgidx,int relidx,TextView _tvtime,
                                      TextView _tvtimer,ImageView _imgbtn_icon,String tmr){
        // The message gets a timer notice in front when the relay has a timer, then the on or off
        // question; toggle is 1 to switch on and 0 to switch off.
        String question="";
        if(havetmr){
            question=getString(R.string.tmr_en)+"\r\n";
        }
        if(toggle==0){
            question+=getString(R.string.rel_off);
        }
        else{
            question+=getString(R.string.rel_on);
        }
        final boolean[] res = {false};
        try {
            // The dialog is non-blocking, so the relay change happens later in the positive-button
            // callback and not before this method returns.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AlertDialogCustom));
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Every action taken on yes lives here; the current time from GetNow
                            // is stored with the change and shown under the relay.
                            if(toggle==1){
                                TurnOnRelay(SelectedDevice,imgidx,relidx,_tvtime,_imgbtn_icon,tmr,GetNow());
                            }
                            else if(toggle==0){
                                // A relay with a timer may have a running countdown; cancelling it
                                // before the off command keeps its onFinish from writing the off
                                // state a second time later.
                                if(Integer.valueOf(tmr)>0)
                                    map.get(String.valueOf(relidx)).cancel();
                                TurnOffRelay(SelectedDevice,imgidx,relidx,_tvtime,_imgbtn_icon,GetNow());

                            }
                            dialog.dismiss();

                            break;

                        // No keeps the relay, the database and the icon as they were.
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            builder.setMessage(question).setPositiveButton(getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getString(R.string.no), dialogClickListener).show();
        }catch (Exception ex){
            Toast.makeText(getBaseContext(),ex.toString(),Toast.LENGTH_SHORT).show();
        }
        return res[0];

    }

    /** Turn On Relay
        change icon of relay to on state 
        send SMS for TurnOnRelay 
***/
    private boolean TurnOnRelay(DeviceObject dev ,int imgidx,int relayidx,TextView _tvtime,ImageView _imgbtn_icon,String _tmr,String time){
        // The command is three CRLF-separated lines: admin password, "CMND", and "O<pin>=1"; for
        // relay 3 the last line is "O3=1".
        String code=dev.getDevAdmnPass()+"\r\n"+"CMND"+"\r\n"+"O"+String.valueOf(relayidx)+"=1";
        try {
            // Disables every visible row view and re-enables them after five seconds.
            ChangetbEnable();
            // The SMS goes out before any database write; if sending throws, the catch shows a
            // toast, returns false and the stored state is left unchanged.
            sendSMS(dev,code);
            dbManager.updateDashTb(dev.getDevIdx(),relayidx,"time",time);
            dbManager.updateDashTb(dev.getDevIdx(),relayidx,"status","1");
            // Turns the off icon index into its on partner, for example 14 into 13, updates the
            // image and tag, and the result is what gets stored in "type".
            int imgidx2=ChangeToiconON(imgidx,_imgbtn_icon);
            dbManager.updateDashTb(dev.getDevIdx(),relayidx,"type",String.valueOf(imgidx2));
            _tvtime.setText(Html.fromHtml(GetCommandText(0,time,Color.GREEN,"0")));
            // A timer value of "0" means no timer; any other value is seconds until
            // StartCountDownTimer writes the off state.
            if(!_tmr.equals("0")) {
                StartCountDownTimer(imgidx2,dev.getDevIdx(),relayidx,_tmr,_tvtime,_imgbtn_icon);
            }
            return true;
        }catch (Exception ex){
            Toast.makeText(this,ex.toString(),Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    /** Turn Off Relay
     change iconto off state  
     send SMS for setting Relays to off state 
	***/
    private void TurnOffRelay(DeviceObject dev ,int imgidx,int relayidx,TextView _tvtime,ImageView _imgbtn_icon,String time){
        // Same layout as the on command, ending in "=0"; for relay 3 the last line is "O3=0".
        String code=dev.getDevAdmnPass()+"\r\n"+"CMND"+"\r\n"+"O"+String.valueOf(relayidx)+"=0";
        try {
            ChangetbEnable();
            sendSMS(dev,code);
            dbManager.updateDashTb(dev.getDevIdx(),relayidx,"time",time);
            dbManager.updateDashTb(dev.getDevIdx(),relayidx,"status","0");
            // Maps the on index back to its off partner, for example 13 to 14, and stores that in
            // "type".
            int imgidx2=ChangeToiconOFF(imgidx,_imgbtn_icon);
            dbManager.updateDashTb(dev.getDevIdx(),relayidx,"type",String.valueOf(imgidx2));
            _tvtime.setText(Html.fromHtml(GetCommandText(1,time,Color.RED,"0")));

        }catch (Exception ex){
            // Errors are shown in the row's time text instead of a toast.
            _tvtime.setText(ex.toString());
        }

    }
    /** Switch a relay icon to its on state
***/
    private int ChangeToiconON(int iconidx,ImageView icon){
        // Maps an off index to its on index: 1 to 0, 12 to 11, 14 to 13, 16 to 15, 18 to 17, 20 to
        // 19 and 22 to 21. Any other index is returned unchanged and the image is not touched, but
        // the tag is still set to it.
        int onicon=iconidx;
        switch (iconidx){
            case 1://default
                icon.setImageResource(iconobj.getDrawableId("defalton"));
                onicon=0;
                break;
            case 12://key
                icon.setImageResource(iconobj.getDrawableId("keyon"));
                onicon=11;
                break;
            case 14://motor3f
                icon.setImageResource(iconobj.getDrawableId("motoron"));
                onicon=13;
                break;
            case 16://fan
                icon.setImageResource(iconobj.getDrawableId("fanon"));
                onicon=15;
                break;
            case 18://comp
                icon.setImageResource(iconobj.getDrawableId("compon"));
                onicon=17;
                break;
            case 20://lamp
                icon.setImageResource(iconobj.getDrawableId("lampon"));
                onicon=19;
                break;

            case 22://heater
                icon.setImageResource(iconobj.getDrawableId("heateron"));
                onicon=21;
                break;

        }
        // The tag keeps the current index so the click handler in getView can tell whether the
        // relay is on.
        icon.setTag(onicon);
        return onicon;
    }
    /**Change appropriate index of relay
***/
    private int ChangeToiconOFF(int iconidx,ImageView icon){
        // The inverse of ChangeToiconON: 0 to 1, 11 to 12, 13 to 14, 15 to 16, 17 to 18, 19 to 20
        // and 21 to 22; other indexes pass through unchanged with the tag set.
        int officon=iconidx;
        switch (iconidx){
            case 0://default
                icon.setImageResource(iconobj.getDrawableId("defaltoff"));
                officon=1;
                break;
            case 11://key
                icon.setImageResource(iconobj.getDrawableId("keyoff"));
                officon=12;
                break;
            case 13://motor3f
                icon.setImageResource(iconobj.getDrawableId("motoroff"));
                officon=14;
                break;
            case 15://fan
                icon.setImageResource(iconobj.getDrawableId("fanoff"));
                officon=16;
                break;
            case 17://comp
                icon.setImageResource(iconobj.getDrawableId("compoff"));
                officon=18;
                break;
            case 19://lamp
                icon.setImageResource(iconobj.getDrawableId("lampoff"));
                officon=20;
                break;
            case 21://heater
                icon.setImageResource(iconobj.getDrawableId("heateroff"));
                officon=22;
                break;
        }
        icon.setTag(officon);
        return officon;
    }
    /**
     * Maps a sensor's alarm icon index to its normal partner: 1 to 0, 5 to 4, 7 to 6, 9 to 8, 24
     * to 23 and 26 to 25. It only computes the index; the caller sets the image and stores it, and
     * an index already normal comes back unchanged.
     */
    private int ChangeToiconNormal(int iconidx){
        int onicon=iconidx;
        switch (iconidx){
            case 1://default
                onicon=0;
                break;
            case 5://TEMP
                onicon=4;
                break;
            case 7://WET
                onicon=6;
                break;
            case 9://VOL
                onicon=8;
                break;
            case 24://water
                onicon=23;
                break;
            case 26:
                onicon=25;
                break;

        }
        return onicon;
    }
    /**
     * The reverse of ChangeToiconNormal, normal to alarm: 0 to 1, 4 to 5, 6 to 7, 8 to 9, 23 to 24
     * and 25 to 26; unlisted indexes return as given.
     */
    private int ChangeToicondisNormal(int iconidx){
        int onicon=iconidx;
        switch (iconidx){
            case 0://default
                onicon=1;
                break;
            case 4://TEMP
                onicon=5;
                break;
            case 6://WET
                onicon=7;
                break;
            case 8://VOL
                onicon=9;
                break;
            case 23://water
                onicon=24;
                break;
            case 25:
                onicon=26;
                break;

        }
        return onicon;
    }

    /**
     * Both strings must be in the SetTimeHtml form, "<font color=#000000>" date "<br/>" hour ":"
     * minute "</font>". The method returns the whole minutes left on a timer of Tmr seconds
     * started at _time, and 0 when the time is up, the day differs or anything fails to parse.
     */
    private int CheckTimediference(String _time,String Tmr){
        int diff=0;
        String now=GetNow();
        String date="";
        String hour="";
        String min="";
        String ndate="";
        String nhour="";
        String nmin="";
        try {
            // If either string lacks the markers, no parsing happens and 0 is returned, which
            // callers treat as an expired timer.
            if (_time.contains("<font color=#000000>")&&_time.contains("<br/>")&&now.contains("<font color=#000000>")&&now.contains("<br/>")){
                int begin = _time.indexOf("<font color=#000000>") + "<font color=#000000>".length();
                int end = _time.indexOf("<br/>");
                date=_time.substring(begin, end);

                begin = _time.indexOf("<br/>") + "<br/>".length();
                // The first colon in the string is the hour:minute one, since the leading tag and
                // the date contain none.
                end=_time.indexOf(":");
                hour=_time.substring(begin,end);

                begin=_time.indexOf(":")+1;
                end=_time.indexOf("</font>");
                min=_time.substring(begin,end);

                begin = now.indexOf("<font color=#000000>") + "<font color=#000000>".length();

                end = now.indexOf("<br/>");

                ndate=now.substring(begin, end);

                begin = now.indexOf("<br/>") + "<br/>".length();
                end=now.indexOf(":");
                nhour=now.substring(begin,end);

                begin=now.indexOf(":")+1;
                end=now.indexOf("</font>");
                nmin=now.substring(begin,end);
                // All three slash-separated date parts must match, so only a timer started on the
                // same day can still be running; a timer started before midnight gives 0.
                if(Integer.parseInt(ndate.split("/")[0])==Integer.parseInt(date.split("/")[0])&&
                        Integer.parseInt(ndate.split("/")[1])==Integer.parseInt(date.split("/")[1])
                        &&Integer.parseInt(ndate.split("/")[2])==Integer.parseInt(date.split("/")[2])){

                    try {
                         // Example: started 10:05, now 10:20, Tmr "1800" gives 15 minutes elapsed
                         // against 1800 / 60 = 30, so 15 is returned; at 10:40 elapsed is 35 and 0
                         // is returned. The integer division drops seconds, so Tmr "90" counts as
                         // one minute.
                         diff=(Integer.parseInt(nhour)-Integer.parseInt(hour))*60+Integer.parseInt(nmin)-Integer.parseInt(min);
                            if(diff>=Integer.parseInt(Tmr)/60){
                                diff=0;
                            }
                            else{
                                diff=Integer.parseInt(Tmr)/60-diff;
                            }
                    }catch (Exception ex){
                        diff=0;
                    }
            }
            }
        }catch (Exception ex){
            return diff;
        }
        return diff;
    }
    /** count down timers for timer off relays
***/
    private void StartCountDownTimer(int _imgidx2,int devIdx,int relayIdx,String Tmr,TextView Tvtime,ImageView Imgbtn_Icon ){
        // Tmr is in seconds and must parse as an int. The timer acts only in onFinish, where it
        // writes the off state and the off icon. It is stored under the relay index as a string so
        // the off dialog can cancel it; a later call for the same relay cancels and replaces it.
        CountDownTimer cdtmr=new CountDownTimer(Integer.parseInt(Tmr)*1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                dbManager.updateDashTb(devIdx,relayIdx,"time",GetNow());
                dbManager.updateDashTb(devIdx,relayIdx,"status","0");
                // Uses the on index the timer was started with, so the stored type becomes its off
                // partner even if the icon was changed on screen meanwhile.
                dbManager.updateDashTb(devIdx,relayIdx,"type",String.valueOf(ChangeToiconOFF(_imgidx2,Imgbtn_Icon)));
                Tvtime.setText(Html.fromHtml(GetCommandText(1,GetNow(),Color.RED,"0")));
            }
        }.start();
        CountDownTimer oldtmr=map.put(String.valueOf(relayIdx),cdtmr);
        if (oldtmr!=null)
            oldtmr.cancel();
    }
    /**
     * Pin ranges used across the dashboard: 1–10 relay outputs R1–R10, 11–20 inputs I1–I10, 21–28
     * temperatures T1–T8, 29–32 wet sensors W1–W4, 33 DC voltage, 34 AC voltage, 35 mains power.
     * Together they cover exactly 1 to 35, the same range NEW_FillDashList keeps.
     */
    public boolean isDigitalOutput(int pin){
        return 1<=pin&&pin<=10;
    }

    public boolean isDigitalInput(int pin){
        return  11<=pin&&pin<=20;
    }

    public boolean isTemp(int pin){
        return 21<=pin&&pin<=28;
    }

    public boolean isWet(int pin){
        return 29<=pin&&pin<=32;
    }

    public boolean isDC(int pin){
        return 33==pin;
    }

    public boolean isAC(int pin){
        return 34==pin;
    }

    public boolean isPwr(int pin){
        return 35==pin;
    }

    /** Return Details of Relay Details
***/
    private String Return_RI_Details(DeviceObject dev,int relayidx){
        // Builds the text shown in a row's details area as CRLF-separated lines; an empty result
        // makes getView hide that area. Each branch swallows its exceptions, so a missing database
        // row returns whatever lines were built before it.
        String details="";
        if(relayidx<11){
            try{


                Cursor crsr;

                // Only relays 1 and 2 have scheduled on/off ranges: the shared table holds eight
                // rows, rows 0 to 3 for relay 1 and rows 4 to 7 for relay 2, and each enabled row
                // adds one "start till end" line.
                if(relayidx==1){
                    crsr=dbManager.fetchtboutputsmenu(SelectedDevice.getDevIdx());
                    crsr.moveToFirst();
                    int missin1=crsr.getInt(crsr.getColumnIndexOrThrow("missin1"));

                    // A flag of 1 in the outputs menu adds the line for commands via input 1.
                    if(missin1==1){
                        details += getString(R.string.cmd_via_mis_en) + "\r\n";
                    }
                    crsr = dbManager.fetchtbautoonoffr1r2(SelectedDevice.getDevIdx());
                    for(int i=0;i<4;i++) {
                        crsr.moveToPosition(i);
                        if(  crsr.getInt(crsr.getColumnIndexOrThrow("autoonoffr1r2enable"))==1) {
                            details += getString(R.string.auto_tmr_rnge) + String.valueOf(crsr.getInt(crsr.getColumnIndexOrThrow("autoonoffr1r2starth"))) + ":" +
                                    String.valueOf(crsr.getInt(crsr.getColumnIndexOrThrow("autoonoffr1r2startm"))) + " " + getString(R.string.till) + " " +
                                    String.valueOf(crsr.getInt(crsr.getColumnIndexOrThrow("autoonoffr1r2endh"))) + ":" +
                                    String.valueOf(crsr.getInt(crsr.getColumnIndexOrThrow("autoonoffr1r2endm"))) + getString(R.string.enable) + "\r\n";
                        }

                    }
                }
                else if(relayidx==2){
                    crsr=dbManager.fetchtbautoonoffr1r2(SelectedDevice.getDevIdx());
                    for(int i=4;i<8;i++) {
                        crsr.moveToPosition(i);
                        if(  crsr.getInt(crsr.getColumnIndexOrThrow("autoonoffr1r2enable"))==1) {
                            details += getString(R.string.auto_tmr_rnge) + String.valueOf(crsr.getInt(crsr.getColumnIndexOrThrow("autoonoffr1r2starth"))) + ":" +
                                    String.valueOf(crsr.getInt(crsr.getColumnIndexOrThrow("autoonoffr1r2startm"))) + " " + getString(R.string.till) + " " +
                                    String.valueOf(crsr.getInt(crsr.getColumnIndexOrThrow("autoonoffr1r2endh"))) + ":" +
                                    String.valueOf(crsr.getInt(crsr.getColumnIndexOrThrow("autoonoffr1r2endm"))) + getString(R.string.enable) + "\r\n";                        }
                    }
                }

                // The timer column is one comma-separated list with one entry per relay; for
                // "0,30,0" relay 2 reads "30" and gets a timer line, while "0" adds nothing.
                crsr=dbManager.fetchtbtimers(SelectedDevice.getDevIdx());
                String taot=crsr.getString(crsr.getColumnIndexOrThrow("timeactiveoutputtimer")).split(",")[relayidx-1].trim();
                if(!taot.equals("0")){
                    details += getString(R.string.tmr) + " = " + taot + getString(R.string.sec) + "\r\n";
                }


                // The outputs menu has one row per relay at pin - 1, holding the optional texts
                // sent when the relay turns on or off; blank texts add no line.
                crsr=dbManager.fetchtboutputsmenu(dev.getDevIdx());
                crsr.moveToPosition(relayidx-1);
                String sms=crsr.getString(
                        crsr.getColumnIndexOrThrow("smsrelayon")
                ).trim();
                if(!sms.equals("")){
                    details += getString(R.string.sms) + " " + getString(R.string.rel) + " " + getString(R.string.on) + " = " + sms + "\r\n";
                }
                sms=crsr.getString(
                        crsr.getColumnIndexOrThrow("smsrelayoff")
                ).trim();
                if(!sms.equals("")){
                    details += getString(R.string.sms) + " " + getString(R.string.rel) + " " + getString(R.string.off) + " = " + sms + "\r\n";
                }
            }catch (Exception ex){
            }
        }
        else if(relayidx<21) {
           try {
                Cursor op_crsr = dbManager.fetchtbdeviceoptions(SelectedDevice.getDevIdx(), relayidx);
                // The input-mode screen (SETI) keeps mode and delay on the input number's row,
                // pin - 10; the other input settings are on the pin's own row.
                Cursor mode_crsr = dbManager.fetchtbdeviceoptions(SelectedDevice.getDevIdx(), relayidx - 10);
                int det = mode_crsr.getInt(mode_crsr.getColumnIndexOrThrow("inmode"));
                if (det != 0)
                    details += getString(R.string.mod) + " : " + String.valueOf(det) + "\r\n";
                int det1 = mode_crsr.getInt(mode_crsr.getColumnIndexOrThrow("indelay"));

                if (det1 != 0)
                    details += getString(R.string.alrm_active_delay) + " : " + String.valueOf(det1) +
                            getString(R.string.sec) + "\r\n";
                det1 = op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inrelay"));

                if (det1 != 0)
                    details += getString(R.string.dep__to_rel) + " " + String.valueOf(det1) + "\r\n";
                det1 = op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inauto"));

                if (det1 != 0)
                    details += getString(R.string.auto_off_rel) + " " + getString(R.string.enable) + "\r\n";
                String str = op_crsr.getString(op_crsr.getColumnIndexOrThrow("insmstxt"));

                if (!str.equals(""))
                    details += getString(R.string.wrn_sms) + ": " + str + "\r\n";
                det1 = op_crsr.getInt(op_crsr.getColumnIndexOrThrow("incall"));

                if (det1 != 0)
                    details += getString(R.string.call) + " " + getString(R.string.enable);

            }catch (Exception ex){
            }
        }
        else if(relayidx<29){
            try {
                // A temperature sensor's options sit on two rows, its own pin and pin + 15; for T1
                // (pin 21) those are rows 21 and 36. The second row supplies the dep_rel_to_h
                // line.
                Cursor op_crsr_temp_UP = dbManager.fetchtbdeviceoptions(SelectedDevice.getDevIdx(), relayidx + 15);
                Cursor op_crsr_temp = dbManager.fetchtbdeviceoptions(SelectedDevice.getDevIdx(), relayidx);

                int det = op_crsr_temp.getInt(op_crsr_temp.getColumnIndexOrThrow("inrelay"));

                if (det != 0)
                    details += getString(R.string.dep_rel_to_l) + ": " + String.valueOf(det) + "\r\n";
                det = op_crsr_temp_UP.getInt(op_crsr_temp.getColumnIndexOrThrow("inrelay"));

                if (det != 0)
                    details += getString(R.string.dep_rel_to_h) + ": " + String.valueOf(det) + "\r\n";

                String str = op_crsr_temp.getString(op_crsr_temp.getColumnIndexOrThrow("insmstxt"));

                if (!str.equals(""))
                    details += getString(R.string.wrn_sms) + ": " + str + "\r\n";
                int det1 = op_crsr_temp.getInt(op_crsr_temp.getColumnIndexOrThrow("incall"));

                if (det1 != 0)
                    details += getString(R.string.call) + " " + getString(R.string.enable);

            }catch (Exception ex){
            }
        }
        else if(relayidx<33){
            try{
                // Wet sensors use the same two-row layout; for W1 (pin 29) the rows are 29 and 44.
                Cursor op_crsr_temp_UP = dbManager.fetchtbdeviceoptions(SelectedDevice.getDevIdx(), relayidx + 15);
                Cursor op_crsr_temp = dbManager.fetchtbdeviceoptions(SelectedDevice.getDevIdx(), relayidx);

                int det=op_crsr_temp.getInt(op_crsr_temp.getColumnIndexOrThrow("inrelay"));

                if(det!=0)
                    details+=getString(R.string.dep_rel_to_l) + ": "+String.valueOf(det)+"\r\n";
                det=op_crsr_temp_UP.getInt(op_crsr_temp.getColumnIndexOrThrow("inrelay"));

                if(det!=0)
                    details+=getString(R.string.dep_rel_to_h) + ": "+String.valueOf(det)+"\r\n";
                String str=op_crsr_temp.getString(op_crsr_temp.getColumnIndexOrThrow("insmstxt"));

                if(!str.equals(""))
                    details+=getString(R.string.wrn_sms) + ": "+ str +"\r\n";
                int det1=op_crsr_temp.getInt(op_crsr_temp.getColumnIndexOrThrow("incall"));

                if(det1!=0)
                    details+=getString(R.string.call) + " "+ getString(R.string.enable);
            }catch (Exception ex){
            }
        }
        else if(relayidx==33 || relayidx==34){
            try{
                Cursor op_crsr_temp=dbManager.fetchtbdeviceoptions(SelectedDevice.getDevIdx(),relayidx);
                int det=0;
                if(det!=0)
                    details+=getString(R.string.dep__to_rel) +" "+  String.valueOf(det)+"\r\n";

            }catch (Exception ex){
            }
        }
        else if(relayidx==35){
            // Only this branch checks the cursor for null before reading it.
            Cursor op_crsr=dbManager.fetchtbdeviceoptions(SelectedDevice.getDevIdx(),relayidx);
            if(op_crsr!=null){
                try{
                    int det=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("inrelay"));

                    if(det!=0)
                        details+=getString(R.string.dep__to_rel) + " "+String.valueOf(det)+"\r\n";
                    String str=op_crsr.getString(op_crsr.getColumnIndexOrThrow("insmstxt"));

                    if(!str.equals(""))
                        details+=getString(R.string.wrn_sms) +": "+str+"\r\n";
                    det=op_crsr.getInt(op_crsr.getColumnIndexOrThrow("incall"));

                    if(det!=0)
                        details+=getString(R.string.call) + " "+ getString(R.string.enable);

                }catch (Exception ex){
                }
            }
        }
        return details;
    }
    /** Select item of list
   
***/
    private void selectitem(int position1,int RI,int position  ){
        // The first argument picks the action: 1 to 3 open setting screens, 4 opens the add
        // screen, 5 the report dialog, 6 the inbox, 7 closes the screen, and 10 starts
        // InputSettingActivity. RI is the pin the screen should open on (0 from the drawer), and
        // position is passed on only for case 10.
        switch (position1) {
            case 1:
                // The setting screens are open only in master mode; in normal mode a toast
                // explains why nothing opens.
                if(SelectedDevice.isMasterMode()){
                    try {
                        SettingFragment frS=new SettingFragment();
                        FragmentManager fms=getSupportFragmentManager();
                        FragmentTransaction fts=fms.beginTransaction();
                        // Replacing into mainfrg_holder with a back-stack entry lets onBackPressed
                        // pop it; the list and the add button are hidden so the fragment is not
                        // drawn over the rows.
                        fts.replace(R.id.mainfrg_holder, frS)
                                .addToBackStack("settingfragment");
                        fts.commit();
                        lv_dashbord.setVisibility(View.GONE);
                        fabadd.hide();
                    }catch (Exception ex){
                        Toast.makeText(getBaseContext(),ex.toString(),Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(getBaseContext(),getString(R.string.noenterforusualuser),Toast.LENGTH_LONG).show();
                }
                mDrawerLayout.closeDrawers();
                break;
            case 2:

                if(SelectedDevice.isMasterMode()){
                    SettingInputFragment frS=new SettingInputFragment();
                    FragmentManager fms=getSupportFragmentManager();
                    FragmentTransaction fts=fms.beginTransaction();
                    // The fragment receives the pin as "RINumber" and "main_activity" as its
                    // caller, so it can open on that input or output.
                    Bundle args=new Bundle();
                    args.putInt("RINumber",RI);
                    args.putString("activity","main_activity");
                    frS.setArguments(args);
                    fts.replace(R.id.mainfrg_holder, frS)
                            .addToBackStack("settinginfragment");
                    fts.commit();
                    lv_dashbord.setVisibility(View.GONE);
                    fabadd.hide();
                }
                else{
                    Toast.makeText(getBaseContext(),getString(R.string.noenterforusualuser),Toast.LENGTH_LONG).show();
                }
                mDrawerLayout.closeDrawers();
                break;
            case 3:

                if(SelectedDevice.isMasterMode()){
                    SettingOutputFragment frS=new SettingOutputFragment();
                    FragmentManager fms=getSupportFragmentManager();
                    FragmentTransaction fts=fms.beginTransaction();
                    Bundle args=new Bundle();
                    args.putInt("RINumber",RI);
                    args.putString("activity","main_activity");
                    frS.setArguments(args);
                    fts.replace(R.id.mainfrg_holder, frS)
                            .addToBackStack("settingoutfragment");
                    fts.commit();
                    lv_dashbord.setVisibility(View.GONE);
                    fabadd.hide();
                }
                else{
                    Toast.makeText(getBaseContext(),getString(R.string.noenterforusualuser),Toast.LENGTH_LONG).show();
                }
                mDrawerLayout.closeDrawers();
                break;
            case 4:
                ShowaddDashboardDialog();
                mDrawerLayout.closeDrawers();
                break;
            case 5:
                ShowReportDialog(SelectedDevice);
                mDrawerLayout.closeDrawers();
                break;
            case 6:
                // The inbox dialog lists this device's messages, one entry per list row, newest
                // order as the SMS provider returns them.
                AlertDialog customDialog=new AlertDialog.Builder(this).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.activity_inbox, null);
                customDialog.setView(dialogView);
                // ReadSMSes returns entries separated by the record separator, so each one starts a
                // new list row.
                String[] array=ReadSMSes().split("\u001E");
                ListView _lv=dialogView.findViewById(R.id.listview_inbox);
                ListAdapter listAdapter = new ArrayAdapter<>(getBaseContext(),android.R.layout.simple_list_item_1, array);
                _lv.setAdapter(listAdapter);
                customDialog.show();
                mDrawerLayout.closeDrawers();
                break;
            case 7:
                finish();
                break;
            case 10:
                // Carries the device, the pin and a position number chosen by the row's settings
                // button: 7 for temperature, 8 for wet, 11 for DC and power, 12 for AC.
                Intent RIsetting=new Intent(this, InputSettingActivity.class);
                RIsetting.putExtra("Device",SelectedDevice);
                RIsetting.putExtra("position",position);
                RIsetting.putExtra("RINumber",RI);
                startActivity(RIsetting);
            default:
                break;
        }
    }
    /** find timer for relay     
  ***/
    private String FindTimer(int devidx,int relidx){


        // Only relay outputs, pins below 11, can have a timer; every other pin returns "0". The
        // value is the relay's entry in the comma-separated list, for example "0,45" gives "45"
        // for relay 2; a read error shows a toast and returns "0".
        if(relidx<11){
            Cursor crsr=dbManager.fetchtbtimers(devidx);
            crsr.moveToPosition(0);
            try{
                String rel_tmr=crsr.getString(crsr.getColumnIndexOrThrow("timeactiveoutputtimer")).split(",")[relidx-1].trim();
                crsr.close();
                return rel_tmr;
            }catch (Exception ex){
                Toast.makeText(this,ex.toString(),Toast.LENGTH_SHORT).show();
                return "0";
            }
        }
        else{
            return "0";
        }
    }
    /**
     * Turns a stored input mode from "1" to "4" into its display text; any other value, including
     * "0" and an empty string, reads as disabled.
     */
    private String getInputMode(String modeNum){
        String res="";
        switch(modeNum){
            case "1":
                res=getString(R.string.enable)+"("+getString(R.string.nrml_mod)+")";
                break;
            case "2":
                res=getString(R.string.wrn_mod_h);
                break;
            case "3":
                res=getString(R.string.wrn_mod_l);
                break;
            case "4":
                res=getString(R.string.wrn_mod);
                break;
            default:
                res=getString(R.string.disable);
                break;
        }
        return res;
    }


    /**
     * The on indexes are exactly the results of ChangeToiconON; any other index counts as off, so
     * tapping such an icon asks to switch the relay on.
     */
    private boolean IsRelayON(int imgidx){
        boolean res=false;

        if(imgidx==0||imgidx==11||imgidx==13||imgidx==15||imgidx==17||imgidx==19||imgidx==21){
            res=true;
        }
        return res;
    }


    /** Read SMSes
***/
    private String ReadSMSes(){
        // Each matching message is appended as "<jalali y/m/d> <time>\r\n<body>" and the record
        // separator U+001E, after a leading one. The caller splits on it, since bodies hold commas.
        String smsList = "";
        // Reading this provider needs the READ_SMS permission requested in permissionstate;
        // without it the query throws and the catch shows the message in a toast.
        Uri inboxURI = Uri.parse("content://sms/inbox");
        smsList="\u001E";

        // Get Content Resolver object, which will deal with Content Provider
        ContentResolver cr = getContentResolver();
// Any failure inside, including a short device number, jumps to the catch, and the entries
// collected so far are still returned.
try{
        // Fetch Inbox SMS Message from Built-in Content Provider
        Cursor c = cr.query(inboxURI, null,  null, null, null);

        while (c.moveToNext()) {
            String Number = c.getString(c.getColumnIndexOrThrow("address"));
            String Body = c.getString(c.getColumnIndexOrThrow("body"));
            String date = c.getString(c.getColumnIndexOrThrow("date"));


            // Matches on the last ten digits of both numbers, so the same line written with and
            // without a country prefix is treated as one sender; senders of ten digits or fewer
            // are skipped.
            if(
                    Number.length()>10 &&
                    Number.substring(Number.length()-10).equals(
                            SelectedDevice.getDevTel().substring(
                                    SelectedDevice.getDevTel().length()-10
                            )
                    )

            ){
                Long milliSeconds = Long.parseLong(date);
                // The date column is epoch milliseconds; it is formatted as dd-MM-yyyy HH:mm:ss so
                // the day, month and year can be split out and passed as year, month, day to
                // gregorian_to_jalali, while the clock part is kept as it is.
                DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(milliSeconds);
                String smsDate =formatter.format(calendar.getTime());
                PersianDate pdate=new PersianDate();
                PersianDateFormat pdformater=new PersianDateFormat();
                int[] jalali=pdate.gregorian_to_jalali(Integer.parseInt(smsDate.split(" ")[0].split("-")[2]),
                        Integer.parseInt(smsDate.split(" ")[0].split("-")[1]),
                        Integer.parseInt(smsDate.split(" ")[0].split("-")[0]));
                smsList=smsList+jalali[0] +"/"+ jalali[1] +"/"+ jalali[2] + " " + smsDate.split(" ")[1] +"\r\n"+Body+"\u001E";
            }
        }
        c.close();
}            catch (Exception ex){
    Toast.makeText(getBaseContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
}

        return smsList;
    }
    /** show Reports */
    private void ShowReportDialog(DeviceObject dev){
        // Reuses the fragment_setting_output layout only for its list view, which here holds two
        // report choices.
        AlertDialog customDialog=new AlertDialog.Builder(this).create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fragment_setting_output, null);
        customDialog.setView(dialogView);
        String[] array={getString(R.string.rep_in), getString(R.string.rep_out)};
        ListView lvrep=dialogView.findViewById(R.id.listview);
        lvrep.setBackgroundColor(Color.LTGRAY);
        ListAdapter listAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1, array);
        lvrep.setAdapter(listAdapter);
        lvrep.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    // The first item sends the password line plus "REPI" and the second the
                    // password line plus "REPO"; the dialog closes after each send, and any reply
                    // arrives as a normal incoming SMS.
                    case 0:
                        String Msg=dev.getDevAdmnPass()+"\r\n"+"REPI";
                        sendSMS(dev,Msg);
                        customDialog.dismiss();
                        break;
                    case 1:
                        Msg=dev.getDevAdmnPass()+"\r\n"+"REPO";
                        sendSMS(dev,Msg);
                        customDialog.dismiss();
                        break;
                }
            }
        });

        customDialog.show();

    }

    @Override
    protected void onResume() {
        // The visible flag is set before the reload, since ReloadDashboard skips its work while
        // the flag is false; returning from the add or setting screens therefore shows fresh rows.
        super.onResume();
        ActivityOnForeGround.activityResumed();
        ReloadDashboard();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Clears the visible flag so SMS arriving in the background do not rebuild views that are
        // not shown.
        ActivityOnForeGround.activityPaused();
    }


      /**
       * Public because the SMS listener calls it; while the screen is not visible it returns
       * without doing anything, and the next onResume does the reload.
       */
      public void ReloadDashboard() {
        if(ActivityOnForeGround.activityVisible) {
            CheckNewSMSes();
            NEW_FillDashList();
            NEW_SetOnnewDashbordLayout();
        }
    }
    private void CheckNewSMSes(){
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open setting fragment is closed first; otherwise the device list is started and this
        // screen finishes, so back always lands on the device list.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            Intent dontreturnlogin=new Intent(this,DevicesActivity.class);
            startActivity(dontreturnlogin);
            finish();
        }
    }
    /**
     * Lets fragments reach the device set in onCreate; it returns null if the activity has not
     * been created yet.
     */
    public static DeviceObject DeviceObj_InFragmrnts(){
        return  SelectedDevice;
    }
    /**
     * Writes six columns of one dashboard row with one update call each, so the row is not changed
     * as a single step.
     */
    private void SetDataInDB(int deviceidx,String newdashName,String status,int icnIdx,int relayIdx , int alarmed,String alarmtxt, String time){
        dbManager.updateDashTb(deviceidx,relayIdx,"name",newdashName);
        dbManager.updateDashTb(deviceidx,relayIdx,"status",status);
        dbManager.updateDashTb(deviceidx,relayIdx,"time",time);
        dbManager.updateDashTb(deviceidx,relayIdx,"alarmtxt",alarmtxt);
        dbManager.updateDashTb(deviceidx,relayIdx,"alarm",String.valueOf(alarmed));
        dbManager.updateDashTb(deviceidx,relayIdx,"type",String.valueOf(icnIdx));
    }

    /**
     * Draws one dashboard row per DashbordRow, choosing the layout and texts by pin range. Drawing
     * has side effects: each branch writes the icon index it derives back to the "type" column,
     * and output rows may start timers or write an off state. These effects repeat every time the
     * list redraws a row.
     */
    public class DashBord_Adapter extends ArrayAdapter<DashbordRow> {
        Context context;
        List<DashbordRow> Dashbordlist;
        LayoutInflater inflater;

        public DashBord_Adapter(Context context, int resourceId, List<DashbordRow> Dashbordlist) {
            super(context, resourceId, Dashbordlist);
            this.context = context;
            this.Dashbordlist = Dashbordlist;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // Views are reused through a holder kept in the tag; a new view is inflated and its
            // child views looked up only when the list has none to recycle.
            if (view == null) {
                holder = new DashBord_Adapter.ViewHolder();
                try{
                    view=inflater.inflate(R.layout.newdashboardlayout, null);
                    holder.tvname = view.findViewById(R.id.tvndash_name);
                    holder.tvtime = view.findViewById(R.id.tvndashtime);
                    holder.tvtimer = view.findViewById(R.id.tvndashtimer);
                    holder.tvdetails = view.findViewById(R.id.tvndashdetails);
                    holder.imgicon = view.findViewById(R.id.imgndash_icon);
                    holder.tvname.setTextColor(Color.DKGRAY);
                    holder.tvtimer.setTextColor(Color.DKGRAY);
                    holder.tvtime.setTextColor(Color.DKGRAY);
                    holder.tvdetails.setTextColor(Color.DKGRAY);
                    view.setTag(holder);
                }catch (Exception ex){
                    Toast.makeText(view.getContext(),ex.getMessage().toString(),Toast.LENGTH_LONG).show();
                }
            } else {
                holder = (DashBord_Adapter.ViewHolder)view.getTag();
            }
            // Read once per draw; every branch below works from these values rather than from the
            // database.
            int _relayidx=Dashbordlist.get(position).getPin();
            String _name=Dashbordlist.get(position).getName();
            String _time=Dashbordlist.get(position).getTime();
            String _status=Dashbordlist.get(position).getStatus();
            int _alarmed=Dashbordlist.get(position).getAlarmed();
            String _alarmtxt=Dashbordlist.get(position).getAlarmtxt();
            int _icon=Dashbordlist.get(position).getIcon();
            // Inputs show "I" plus pin - 10, so pin 13 shows "I3"; their icon is not clickable
            // because inputs cannot be switched from here.
            if(isDigitalInput(_relayidx)) {
                holder.tvname.setText(_name + "\r\n(I" + String.valueOf(_relayidx - 10) +")");

                holder.imgicon.setEnabled(false);
                holder.tvtimer.setEnabled(true);
                // Status "0" is the reported level; it is normal when it equals the stored normal
                // level and the alarm flag is not 2. Example: stored normal 0, status "0", flag 0
                // gives green text and the normal icon, while flag 2 gives red text and the alarm
                // text with an error icon.
                if (_status.trim().equals("0")) {
                    if(IsInputStatusNormal(_relayidx-11,0)&&_alarmed!=2){
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(1, _time, Color.GREEN,"0")));
                        int _icon1=ChangeToiconNormal(_icon);
                        holder.imgicon.setImageResource(iconmap.get(_icon1));
                        dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                            holder.tvtimer.setText("");
                            holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                            holder.tvtimer.setVisibility(View.GONE);

                    }
                    else{
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(1, _time, Color.RED,"0")));
                        int _icon1=ChangeToicondisNormal(_icon);
                        holder.imgicon.setImageResource(iconmap.get(_icon1));
                        dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                        if(_alarmed==2){

                                holder.tvtimer.setText(_alarmtxt);
                                holder.tvtimer.setVisibility(View.VISIBLE);
                                holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_baseline_error_24,0);
                            }
                    }

                } else {
                    // Same test for a reported level of 1, shown as "ON" in green when normal and
                    // in red otherwise.
                    if(IsInputStatusNormal(_relayidx-11,1)&&_alarmed!=2) {
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(0, _time, Color.GREEN,"0")));
                        int _icon1 = ChangeToiconNormal(_icon);
                        holder.imgicon.setImageResource(iconmap.get(_icon1));
                        dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                            holder.tvtimer.setText("");
                            holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                            holder.tvtimer.setVisibility(View.GONE);
                    }
                    else{
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(0, _time, Color.RED,"0")));
                        int _icon1=ChangeToicondisNormal(_icon);
                        holder.imgicon.setImageResource(iconmap.get(_icon1));
                        dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                        if (_alarmed == 2) {
                            holder.tvtimer.setText(_alarmtxt);
                            holder.tvtimer.setVisibility(View.VISIBLE);
                            holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_baseline_error_24,0);
                        }

                    }

                }
                // Set after the branches so the alarm text is red in every input case.
                holder.tvtimer.setTextColor(Color.RED);
            }
            else if(isDC(_relayidx)){
                // DC voltage rows show the stored value through mode 3; an alarm flag of 2 turns
                // the value red, picks the alarm icon and shows the alarm text.
                holder.imgicon.setEnabled(false);
                holder.tvtimer.setEnabled(true);
                holder.tvname.setText(_name + "\r\n(V_DC)");
                holder.tvtimer.setTextColor(Color.RED);
                holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_baseline_error_24,0);
                if (_alarmed!= 2) {

                        int _icon1=ChangeToiconNormal(_icon);
                        holder.imgicon.setImageResource(iconmap.get(_icon1));
                        dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(3, _time, Color.GREEN, _status)));
                        holder.tvtimer.setText("");
                        holder.tvtimer.setVisibility(View.GONE);

                } else {
                    int _icon1=ChangeToicondisNormal(_icon);
                    holder.imgicon.setImageResource(iconmap.get(_icon1));
                    dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                    holder.tvtime.setText(Html.fromHtml(GetCommandText(3, _time, Color.RED, _status)));
                        holder.tvtimer.setText(_alarmtxt);
                        holder.tvtimer.setVisibility(View.VISIBLE);
                }

            }
            else if(isAC(_relayidx)){
                // AC voltage uses the same layout as DC with the label V_AC.
                holder.imgicon.setEnabled(false);
                holder.tvtimer.setEnabled(true);
                holder.tvname.setText(_name + "\r\n(V_AC)");
                holder.tvtimer.setTextColor(Color.RED);
                holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_baseline_error_24,0);

                if (_alarmed != 2) {

                    int _icon1=ChangeToiconNormal(_icon);
                    holder.imgicon.setImageResource(iconmap.get(_icon1));
                    dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                    holder.tvtime.setText(Html.fromHtml(GetCommandText(3, _time, Color.GREEN, _status)));
                    holder.tvtimer.setText("");
                    holder.tvtimer.setVisibility(View.GONE);

                } else {
                    int _icon1=ChangeToicondisNormal(_icon);
                    holder.imgicon.setImageResource(iconmap.get(_icon1));
                    dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                    holder.tvtime.setText(Html.fromHtml(GetCommandText(3, _time, Color.RED, _status)));
                    holder.tvtimer.setText(_alarmtxt);
                    holder.tvtimer.setVisibility(View.VISIBLE);
                }
            }
            else if(isTemp(_relayidx)){
                // Temperature rows show "T" plus pin - 20, so pin 21 shows "T1", and display the
                // value like the voltage rows.
                try {
                    holder.imgicon.setEnabled(false);
                    holder.tvtimer.setEnabled(true);

                    holder.tvname.setText(_name + "\r\n(T"+String.valueOf(_relayidx-20)+")");
                    holder.tvtimer.setTextColor(Color.RED);
                    holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_baseline_error_24,0);
                }catch (Exception ex){
                }

                if (_alarmed != 2) {
                    try{
                        int _icon1=ChangeToiconNormal(_icon);
                        holder.imgicon.setImageResource(iconmap.get(_icon1));
                        dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(3, _time, Color.GREEN, _status)));
                        holder.tvtimer.setText("");
                        holder.tvtimer.setVisibility(View.GONE);
                    }catch (Exception ex){
                    }
                } else {
                    int _icon1=ChangeToicondisNormal(_icon);
                    holder.imgicon.setImageResource(iconmap.get(_icon1));
                    dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                    holder.tvtime.setText(Html.fromHtml(GetCommandText(3, _time, Color.RED, _status)));
                    holder.tvtimer.setText(_alarmtxt);
                    holder.tvtimer.setVisibility(View.VISIBLE);

                }
            }
            else if(isWet(_relayidx)){
                // Wet sensor rows show "W" plus pin - 28, so pin 29 shows "W1".
                try {
                    holder.imgicon.setEnabled(false);
                    holder.tvtimer.setEnabled(true);
                    holder.tvname.setText(_name + "\r\n(W"+String.valueOf(_relayidx-28)+")");
                    holder.tvtimer.setTextColor(Color.RED);
                    holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_baseline_error_24,0);
                }catch (Exception ex){
                }

                if (_alarmed != 2) {
                    try{
                        int _icon1=ChangeToiconNormal(_icon);
                        holder.imgicon.setImageResource(iconmap.get(_icon1));
                        dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(3, _time, Color.GREEN, _status)));
                        holder.tvtimer.setText("");
                        holder.tvtimer.setVisibility(View.GONE);
                    }catch (Exception ex){
                    }
                } else {
                    try {
                        int _icon1 = ChangeToicondisNormal(_icon);
                        holder.imgicon.setImageResource(iconmap.get(_icon1));
                        dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(3, _time, Color.RED, _status)));
                        holder.tvtimer.setText(_alarmtxt);
                        holder.tvtimer.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                    }
                }
            }
            else if(isPwr(_relayidx)){
               holder.imgicon.setEnabled(false);
                holder.tvtimer.setEnabled(true);
                holder.tvname.setText(_name + "\r\n(PW)");
                holder.tvtimer.setTextColor(Color.RED);
                holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_baseline_error_24,0);
                // For mains power, status "0" is shown as red OFF with the alarm icon whatever the
                // alarm flag; the flag only decides whether the alarm text is shown.
                if (_status.trim().equals("0")) {
                    holder.tvtime.setText(Html.fromHtml(GetCommandText(1, _time, Color.RED,"0")));
                    int _icon1=ChangeToicondisNormal(_icon);
                    holder.imgicon.setImageResource(iconmap.get(_icon1));
                    dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                    if(_alarmed==2) {

                        holder.tvtimer.setText(_alarmtxt);
                        holder.tvtimer.setVisibility(View.VISIBLE);
                    }
                    else if(_alarmed!=2){
                        holder.tvtimer.setText("");
                        holder.tvtimer.setVisibility(View.GONE);
                    }

                }
                else {
                    // With power present the text is green ON; an alarm flag of 2 still switches
                    // the icon to its alarm partner and shows the alarm text.
                    if(_alarmed!=2) {
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(0, _time, Color.GREEN,"0")));
                        int _icon1 = ChangeToiconNormal(_icon);
                        holder.imgicon.setImageResource(iconmap.get(_icon1));
                        dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                        holder.tvtimer.setText("");
                        holder.tvtimer.setVisibility(View.GONE);
                    }
                    else{
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(0, _time, Color.GREEN,"0")));
                        int _icon1 = ChangeToicondisNormal(_icon);
                        holder.imgicon.setImageResource(iconmap.get(_icon1));
                        dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type", String.valueOf(_icon1));
                        holder.tvtimer.setText(_alarmtxt);
                        holder.tvtimer.setVisibility(View.VISIBLE);
                        holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_baseline_error_24,0);
                    }
                }
            }
            else if(isDigitalOutput(_relayidx)){
                // Output rows show "R" plus the pin; only here is the icon clickable and the timer
                // text disabled as a button.
                holder.tvname.setText(_name + "\r\n(R"+String.valueOf(_relayidx)+")");
                holder.tvtimer.setEnabled(false);
                holder.imgicon.setEnabled(true);

                /* Start  Check timer*/
                Boolean Havetimer=false;
                // A relay has a timer only when its value is a positive decimal without a leading
                // zero, as checked by isIntegerMore0.
                String tmr=FindTimer(SelectedDevice.getDevIdx(),_relayidx);
                if(isIntegerMore0(tmr,10)){
                    Havetimer=true;
                }
                if (Havetimer) {
                    holder.tvtimer.setVisibility(View.VISIBLE);
                    holder.tvtimer.setTextColor(Color.DKGRAY);
                    holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_baseline_access_alarm_24,0);
                    holder.tvtimer.setText(tmr+" s");
                    // A relay that is on with a timer either continues its countdown or is
                    // switched off here. The "isnew" flag in preference file "TIMERSET<pin>"
                    // chooses between them: 0 resumes from the stored start time, anything else
                    // starts the full timer and resets the flag to 0.
                    if (_status.equals("1")) {
                        SharedPreferences prefs = getSharedPreferences("TIMERSET" + String.valueOf(_relayidx), Context.MODE_PRIVATE);
                        int idnewtimer = prefs.getInt("isnew", 0);
                        if (idnewtimer == 0) {
                            // The remaining whole minutes, or 0 when the timer ran out, started on
                            // another day or failed to parse.
                            int dif = CheckTimediference(_time, tmr);
                            // An expired timer writes status "0" and the off icon index, so the
                            // relay is shown as off from now on.
                            if (dif == 0) {
                                dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "status", "0");
                                _icon=ChangeToiconOFF(_icon, holder.imgicon);
                                holder.imgicon.setImageResource(iconmap.get(_icon));
                                dbManager.updateDashTb(SelectedDevice.getDevIdx(), _relayidx, "type",String.valueOf(_icon));
                                holder.tvtime.setText(Html.fromHtml(GetCommandText(1, _time, Color.RED,"0")));
                            } else {
                                holder.tvtime.setText(Html.fromHtml(GetCommandText(0,_time,Color.GREEN,"0")));
                                holder.imgicon.setImageResource(iconmap.get(_icon));
                                // The countdown restarts from the remaining minutes turned back
                                // into seconds; with 1800 s started at 10:05 and a redraw at 10:20
                                // it runs for 900 s.
                                StartCountDownTimer(_icon,SelectedDevice.getDevIdx(),_relayidx,String.valueOf(dif*60),holder.tvtime,holder.imgicon);
                            }
                        } else {
                            holder.tvtime.setText(Html.fromHtml(GetCommandText(0,_time,Color.GREEN,"0")));
                            holder.imgicon.setImageResource(iconmap.get(_icon));
                            StartCountDownTimer(_icon,SelectedDevice.getDevIdx(),_relayidx,tmr,holder.tvtime,holder.imgicon);
                            SharedPreferences.Editor editor = getSharedPreferences("TIMERSET" + String.valueOf(_relayidx), MODE_PRIVATE).edit();
                            editor.putInt("isnew", 0);
                            editor.apply();
                        }
                    }
                    else {
                        // A timed relay whose status is not "1" is drawn with the off icon even if
                        // the stored index was an on index.
                        _icon=ChangeToiconOFF(_icon,holder.imgicon) ;
                        holder.imgicon.setImageResource(iconmap.get(_icon));
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(1,_time,Color.RED,"0")));
                    }
                }
                else{
                    holder.tvtimer.setVisibility(View.GONE);
                    holder.tvtimer.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    holder.tvtimer.setText("");
                    // Without a timer the stored icon index is drawn as it is, and only the text
                    // reflects the status.
                    if(_status.equals("0")){
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(1,_time,Color.RED,"0")));
                        holder.imgicon.setImageResource(iconmap.get(_icon));
                    }
                    else{
                        holder.tvtime.setText(Html.fromHtml(GetCommandText(0,_time,Color.GREEN,"0")));
                        holder.imgicon.setImageResource(iconmap.get(_icon));
                    }
                }
                // The click handler reads this tag to decide whether the tap is an on or an off
                // request.
                holder.imgicon.setTag(_icon);
                /* End  Check timer */
                boolean finalHavetimer = Havetimer;
                // A tap on an on icon asks to switch off, any other icon asks to switch on; the
                // timer flag and value are captured from this draw.
                holder.imgicon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int iconIdx = (int) holder.imgicon.getTag();
                        if (IsRelayON(iconIdx)) {
                            ShowDialogSureToggle(
                                    0,
                                    finalHavetimer,
                                    iconIdx,
                                    _relayidx,
                                    holder.tvtime,
                                    holder.tvtimer,
                                    holder.imgicon,
                                    tmr
                            );
                        } else {
                            ShowDialogSureToggle(
                                    1,
                                    finalHavetimer,
                                    iconIdx,
                                    _relayidx,
                                    holder.tvtime,
                                    holder.tvtimer,
                                    holder.imgicon,
                                    tmr
                            );
                        }
                    }
                });

            }
            else{
                // Returns no view for pins outside every range; rows built by NEW_FillDashList are
                // limited to 1 to 35, which every branch above covers.
                return null;
            }

            // The details area is hidden when Return_RI_Details returns only whitespace.
            holder.tvdetails.setText(Return_RI_Details(SelectedDevice,_relayidx));
            if (holder.tvdetails.getText().toString().trim().equals("")){
                holder.tvdetails.setVisibility(View.GONE);
            }else{
                holder.tvdetails.setVisibility(View.VISIBLE);
            }
            if(!isDigitalOutput(_relayidx)){
                // For every row except outputs, tapping the alarm text asks to clear the alarm;
                // yes writes flag 0 and an empty alarm text, then reloads so the row is redrawn
                // without them.
                holder.tvtimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AlertDialogCustom));
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dbManager.updateDashTb(SelectedDevice.getDevIdx(),_relayidx,"alarm","0");
                                            dbManager.updateDashTb(SelectedDevice.getDevIdx(),_relayidx,"alarmtxt","");
                                            ReloadDashboard();
                                            dialog.dismiss();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            };

                            builder.setMessage(getString(R.string.rmv_wrn)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                                    .setNegativeButton(getString(R.string.no), dialogClickListener).show();
                        }catch (Exception ex){
                            Toast.makeText(view.getContext(),ex.toString(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            Button btnseting=view.findViewById(R.id.btnndashbuild);
            // The settings button sends each pin range to its own screen: outputs to case 3,
            // inputs to case 2, and the sensor and power pins to InputSettingActivity with their
            // position numbers.
            btnseting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isDigitalOutput(_relayidx)){
                        selectitem(3,_relayidx,0);
                    }
                    else if(isDigitalInput(_relayidx)){
                        selectitem(2,_relayidx,0);
                    }
                    else if(isTemp(_relayidx)){
                        selectitem(10,_relayidx,7);
                    }
                    else if(isWet(_relayidx)){
                        selectitem(10,_relayidx,8);
                    }
                    else if(isDC(_relayidx)||isPwr(_relayidx)){
                        selectitem(10,_relayidx,11);
                    }
                    else if(isAC(_relayidx)){
                        selectitem(10,_relayidx,12);
                    }
                }
            });

            Button btndelete=view.findViewById(R.id.btnndashdelete);
            // Delete asks first, then clears the row in the database and reloads; the row
            // disappears because NEW_FillDashList skips icon -2.
            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,R.style.AlertDialogCustom));
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        deleteDashboard(view.getContext(), SelectedDevice.getDevIdx(), _relayidx);
                                        ReloadDashboard();
                                        dialog.dismiss();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        };

                        builder.setMessage(getString(R.string.rmv_itm)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
                    }catch (Exception ex){
                        Toast.makeText(view.getContext(),ex.toString(),Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Relies on the row layout having a LinearLayout root whose second child is the expand
            // arrow and third child the collapsible details frame.
            LinearLayout row = (LinearLayout) view;
            View arrow = row.getChildAt(1);
            View frame = row.getChildAt(2);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row scrolls it to the top of the list over 500 milliseconds.
                    int duration = 500; // ms
                    int offset = 0;
                    lv_dashbord.smoothScrollToPositionFromTop(position, offset, duration);
                }
            });

            // The details frame starts collapsed on each draw, so an opened frame closes again
            // after a reload or when the row view is recycled.
            frame.setVisibility(View.GONE);
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedview) {
                    AppCompatImageView iv= row.findViewById(R.id.imgmainarrow);
                    // The arrow toggles the frame and flips its icon to match.
                    if (frame.getVisibility() == View.VISIBLE) {
                        iv.setImageResource(R.drawable.ic_baseline_arrow_dropblue_down_24);
                        frame.setVisibility(View.GONE);
                    } else {
                        iv.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
                        frame.setVisibility(View.VISIBLE);
                    }

                }
            });

            return view;
        }


        @Override
        public void remove(DashbordRow object) {
            // When the adapter comes from NEW_SetOnnewDashbordLayout both fields hold the same
            // list object; the adapter is then told the data changed so the list redraws.
            Dashbordlist.remove(object);
            dash_row_list.remove(object);
            notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView tvname;
            TextView tvtime;
            TextView tvtimer;
            TextView tvdetails;
            ImageView imgicon;
        }
        /**
         * True only for a non-empty string of digits in the given radix whose first digit is not
         * zero; "30" passes, while "0", "030", "" and "3s" do not.
         */
        public boolean isIntegerMore0(String s, int radix) {
            if(s.isEmpty()) return false;
            for(int i = 0; i < s.length(); i++) {
                if(i == 0 && s.charAt(i) == '0') return false;
                if(Character.digit(s.charAt(i),radix) < 0) return false;
            }
            return true;
        }


        public List<DashbordRow> getDashbordlist() {
            return Dashbordlist;
        }
    }


    /**
     * Clears a row without deleting it: name, time and alarm text become empty, status and alarm
     * 0, and type -2, which NEW_FillDashList filters out. It opens and closes its own database
     * manager, and the done toast appears even when an update failed.
     */
    private void deleteDashboard(Context ctx, int deviceIdx, int _position ){
        dbManager_Devs dbManager=new dbManager_Devs(ctx);
        try {
            dbManager.open();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        try {
            dbManager.updateDashTb(deviceIdx,_position,"name","");
            dbManager.updateDashTb(deviceIdx,_position,"status","0");
            dbManager.updateDashTb(deviceIdx,_position,"time","");
            dbManager.updateDashTb(deviceIdx,_position,"type","-2");
            dbManager.updateDashTb(deviceIdx,_position,"alarm","0");
            dbManager.updateDashTb(deviceIdx,_position,"alarmtxt","" );
        }catch (Exception ex){
            Toast.makeText(ctx,ex.toString(),Toast.LENGTH_SHORT).show();
        }
        Toast.makeText(ctx,getString( R.string.rmv_itm_done), Toast.LENGTH_SHORT).show();
        dbManager.close();
    }
    /**
     * Always reports true; it holds no dialog.
     */
    private boolean ShowAlertToResetSettingofIO(){
        boolean res=true;
        return res;
    }
    /**
     * Resets the stored settings of one pin, chosen by its range.
     */
    private void ResetIODetails(int _devidx,int _ri){

        if(_ri<11){
            dbManager.updateOutputsmenutb(_devidx,_ri-1,"smsrelayon","");
            dbManager.updateOutputsmenutb(_devidx,_ri-1,"smsrelayoff","");
            dbManager.updateOutputsmenutb(_devidx,_ri-1,"missin1","0");
            Cursor cursor=dbManager.fetchtbtimers(_devidx);
            cursor.moveToPosition(0);
            String taot="";
            // Rebuilds the comma-separated timer list with the relay's entry set to "0"; for
            // "10,20,30" and relay 2 the result is "10,0,30".
            String[] taot_array=cursor.getString(
                        cursor.getColumnIndexOrThrow("timeactiveoutputtimer")
                ).split(",");
                for(int i=0;i<taot_array.length;i++){
                    if(i==_ri-1){
                        taot_array[i]="0";
                    }
                    taot+=taot_array[i];
                    if(i!=taot_array.length-1){
                        taot+=",";
                    }
                }
            dbManager.updateTimersTb(_devidx,0,"timeactiveoutputtimer",taot);

            {
                int start = 0;
                if(_ri==2){
                    start=4;
                }
                for (int i = start; i < 4; i++) {
                    dbManager.updateAutoonoffTb(_devidx, i, "autoonoffr1r2enable", "0");
                    dbManager.updateAutoonoffTb(_devidx, i, "autoonoffr1r2starth", "0");
                    dbManager.updateAutoonoffTb(_devidx, i, "autoonoffr1r2startm", "0");
                    dbManager.updateAutoonoffTb(_devidx, i, "autoonoffr1r2endh", "0");
                    dbManager.updateAutoonoffTb(_devidx, i, "autoonoffr1r2endm", "0");
                }
            }
        }
        else if(_ri>=21){
            // Temperature settings are indexed from 0, so T1 (pin 21) is row 0.
            if(_ri<29){
                dbManager.updateTempSensorsTb(_devidx,_ri-21,"tempen","0");
                dbManager.updateTempSensorsTb(_devidx,_ri-21,"temph","0");
                dbManager.updateTempSensorsTb(_devidx,_ri-21,"temphrange","0");
                dbManager.updateTempSensorsTb(_devidx,_ri-21,"temphdelay","0");
                dbManager.updateTempSensorsTb(_devidx,_ri-21,"templ","0");
                dbManager.updateTempSensorsTb(_devidx,_ri-21,"templrange","0");
                dbManager.updateTempSensorsTb(_devidx,_ri-21,"templdelay","0");
            }
            else if(_ri<33){
                dbManager.updateWetSensorsTb(_devidx,_ri,"weten","0");
                dbManager.updateWetSensorsTb(_devidx,_ri,"weth","0");
                dbManager.updateWetSensorsTb(_devidx,_ri,"wethrange","0");
                dbManager.updateWetSensorsTb(_devidx,_ri,"wethdelay","0");
                dbManager.updateWetSensorsTb(_devidx,_ri,"wetl","0");
                dbManager.updateWetSensorsTb(_devidx,_ri,"wetlrange","0");
                dbManager.updateWetSensorsTb(_devidx,_ri,"wetldelay","0");
            }
            else if(_ri<35){
                // DC (pin 33) and AC (pin 34) share the analog table, one column each; its six
                // rows are reset to "0" or "0.0".
                String col="analogdcvoltage";
                if(_ri==34){
                    col="analogacvoltage";
                }
                dbManager.updateAnalogsetingTb(_devidx,0,col,"0");
                dbManager.updateAnalogsetingTb(_devidx,1,col,"0.0");
                dbManager.updateAnalogsetingTb(_devidx,2,col,"0.0");
                dbManager.updateAnalogsetingTb(_devidx,3,col,"0.0");
                dbManager.updateAnalogsetingTb(_devidx,4,col,"0.0");
                dbManager.updateAnalogsetingTb(_devidx,5,col,"0");
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause(); // always call super methods in Activity lifecycle methods
        try {
            // The receivers are registered only by sendSMS, so if nothing was sent
            // unregisterReceiver throws IllegalArgumentException, which is caught and printed.
            unregisterReceiver(sendBroadcastReceiver);
            unregisterReceiver(deliveryBroadcastReciever);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Clears the visible flag already at pause, before onStop, so a reload cannot run while
        // the screen is being left.
        ActivityOnForeGround.activityPaused();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Runs again here in case the receivers were registered after the last pause; a
            // failure is only printed.
            unregisterReceiver(sendBroadcastReceiver);
            unregisterReceiver(deliveryBroadcastReciever);
        }catch (Exception e){
            e.printStackTrace();
        }
        ActivityOnForeGround.activityPaused();

    }

    public void sendSMS(DeviceObject _device,String message) {
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        // Sent and delivery notices come back as broadcasts with the actions SMS_SENT and
        // SMS_DELIVERED, which the two receivers below handle.
        Intent intentSent=new Intent(SENT);
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                intentSent, PendingIntent.FLAG_IMMUTABLE);
        Intent intentDeliverd=new Intent(DELIVERED);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                intentDeliverd, PendingIntent.FLAG_IMMUTABLE);
        //---when the SMS has been sent---
        registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));
        //---when the SMS has been delivered---
        registerReceiver(deliveryBroadcastReciever, new IntentFilter(DELIVERED));
        SmsManager sms = SmsManager.getDefault();
        // Sends to the device's stored number with the default SMS manager; the two pending
        // intents report the sent and delivered results.
        sms.sendTextMessage(_device.getDevTel(), null, message, sentPI, deliveredPI);
    }
    class SentReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turns the send result code into a toast: success shows R.string.wait, the four
            // listed errors name the failure, and any other code shows nothing.
            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    Toast.makeText(context, getString(R.string.wait),
                            Toast.LENGTH_LONG).show();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Toast.makeText(context, getString(R.string.err) + "(Generic failure)",
                            Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    Toast.makeText(context, getString(R.string.err) + "(No service)",
                            Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    Toast.makeText(context, getString(R.string.err) + "(Null PDU)",
                            Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    Toast.makeText(context, getString(R.string.err) + "(Radio off)",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    class DeliverReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a successful delivery is reported; other result codes show nothing.
            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    Toast.makeText(context, getString(R.string.snt),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    private String SetTimeHtml(String date,String hour,String minute){
        // CheckTimediference parses exactly this markup, so changing the tag, the "<br/>" or the
        // colon here stops running timers from being resumed.
        String text="<font color=#000000>"+date+"<br/>"+hour+":"+minute+"</font>";
        return text;
    }
    private String GetNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The date is the Shamsi date from PersianTime and the clock is the device's local HH:mm;
        // seconds are dropped.
        String tme=PersianTime.getCurrentShamsidate();
        Calendar cal = Calendar.getInstance();
        String str=sdf.format(new Date());

        String hour=str.split(":")[0];
        String min=str.split(":")[1];
        return SetTimeHtml(tme,hour,min);
    }
    private String GetCommandText(int mode,String time,int color,String value)//0 on ,1 off , 2 time only , 3 value
    {
        String text="";
        // Only Color.RED gives red; any other color value gives green.
        String clr="#00ff00";
        if(color==Color.RED){
            clr="#ff0000";
        }
        // Mode 0 and 1 put a colored ON or OFF above the time, for example mode 1 in red gives
        // "<font color=#ff0000>OFF</font><br/>" plus the time; mode 2 returns the time alone; mode
        // 3 shows the value, printing nothing for the value "100000"; any other mode returns "".
        switch (mode){
            case 0:
                text="<font color="+clr+">ON</font><br/>"+time;
                break;
            case 1:
                text="<font color="+clr+">OFF</font><br/>"+time;
                break;
            case 2:
                text=time;
                break;
            case 3:
                String val="";
                if(!value.equals("100000"))
                    val=value;
                text="<font color="+clr+">"+val+"</font><br/>"+time;
                break;
        }
        return text;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // menuitem1 opens the navigation drawer from the end side.
        if (item.getItemId() == R.id.menuitem1) {
            try {
                mDrawerLayout.openDrawer(GravityCompat.END);
            }catch (Exception ex){
                Toast.makeText(this,ex.toString(),Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Feeds the drawer with one row per title, showing its icon to the right of the text.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflaer;

        public MyAdapter(Context context) {
            mInflaer = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null) {
                vi = mInflaer.inflate(R.layout.list_item_navigation, null);
            }
            TextView tv = vi.findViewById(R.id.tvdash_detailstatus);
            tv.setText(titles[position]);
            tv.setTextColor(Color.WHITE);
            tv.setCompoundDrawablesWithIntrinsicBounds(0,0,images[position],0);
            vi.setOnClickListener(new View.OnClickListener() {
                // Positions start at 0 while selectitem cases start at 1, hence the + 1.
                public void onClick(View v) {
                    selectitem(position + 1,0,0);
                }
            });
            return vi;
        }
    }
    private void ShowaddDashboardDialog() {
        // Opens the add screen for the current device; onResume reloads the rows when the user
        // comes back.
        Intent AddForm=new Intent(this,AdddashbordActivity.class);
        AddForm.putExtra("Device",SelectedDevice);
        startActivity(AddForm);
    }
    private void ChangetbEnable() {
        // Affects only the rows on screen at call time; after five seconds the CountDownTimer's
        // onFinish enables every row then visible, and onTick does nothing.
        for (int i = 0; i < lv_dashbord.getChildCount(); i++) {
            lv_dashbord.getChildAt(i).setEnabled(false);
        }
        CountDownTimer reenabled=new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                for (int i = 0; i < lv_dashbord.getChildCount(); i++) {
                    lv_dashbord.getChildAt(i).setEnabled(true);
                }
            }
        }.start();
    }
    /**
     * Four lookup tables built on the same numbering as SetICON_MAP: name to drawable, name to
     * index, index to drawable and drawable to index.
     */
    class Icon{
        public Icon(){

        }
        private int getDrawableId(String name){
            switch(name){
                case "defalton":return R.drawable.ic_round_radio_button_green_24;
                case "defaltoff":return R.drawable.ic_round_radio_button_checked_24;
                case "output":return R.drawable.outputmainicons;
                case "input":return R.drawable.inputmain;
                case "tempnormal":return R.drawable.tempnormal;
                case "tempalarm":return R.drawable.tempalarm;
                case "wetnormal":return R.drawable.wetnormal;
                case "wetalarm":return R.drawable.wetalarm;
                case "voltagnormal":return  R.drawable.voltagenormal;
                case "voltagealarm":return  R.drawable.voltagealarm;
                case "power":return  R.drawable.powericon;
                case "keyon":return  R.drawable.onkey;
                case "keyoff":return  R.drawable.offkey;
                case "motoron":return  R.drawable.motoron;
                case "motoroff":return  R.drawable.motoroff;
                case "fanon":return  R.drawable.fanon;
                case "fanoff":return  R.drawable.fanoff;
                case "compon":return  R.drawable.compon;
                case "compoff":return  R.drawable.compoff;
                case "lampon":return  R.drawable.lampon;
                case "lampoff":return  R.drawable.lampoff;
                case "heateron":return  R.drawable.heateron;
                case "heateroff":return  R.drawable.heateroff;
                case "waterlevelnormal":return  R.drawable.waterok;
                case "waterlevelalarm":return  R.drawable.wateralarm;
                case "firenormal":return  R.drawable.fireon;
                case "firealarm":return  R.drawable.fireoff;
            }
            // An unknown name falls back to the index-0 drawable.
            return R.drawable.ic_round_radio_button_green_24;
        }
        private int getDrawableIndexfromname(String name){
            switch(name){
                case "defalton":return 0;
                case "defaltoff":return 1;
                case "output":return 2;
                case "input":return 3;
                case "tempnormal":return 4;
                case "tempalarm":return 5;
                case "wetnormal":return 6;
                case "wetalarm":return 7;
                case "voltagnormal":return 8;
                case "voltagealarm":return 9;
                case "power":return 10;
                case "keyon":return 11;
                case "keyoff":return 12;
                case "motoron":return 13;
                case "motoroff":return 14;
                case "fanon":return 15;
                case "fanoff":return 16;
                case "compon":return 17;
                case "compoff":return 18;
                case "lampon":return 19;
                case "lampoff":return 20;
                case "heateron":return 21;
                case "heateroff":return 22;
                case "waterlevelnormal":return  23;
                case "waterlevelalarm":return  24;
                case "firenormal":return  25;
                case "firealarm":return  26;
            }
            // Unknown names give index 0, the same as "defalton".
            return 0;
        }
        private int getDrawableIdfromindex(int index){
            switch(index){
                case 0:
                    return R.drawable.ic_round_radio_button_green_24 ;
                case 1:
                    return  R.drawable.ic_round_radio_button_checked_24;
                case 2:
                    return  R.drawable.outputmainicons;

                case 3:
                    return  R.drawable.inputmain;
                case 4:
                    return  R.drawable.tempnormal;
                case 5:
                    return  R.drawable.tempalarm;
                case 6:
                    return  R.drawable.wetnormal;
                case 7:
                    return  R.drawable.wetalarm;
                case 8:
                    return  R.drawable.voltagenormal;

                case 9:
                    return  R.drawable.voltagealarm;
                case 10:
                    return  R.drawable.powericon;
                case 11:
                    return  R.drawable.onkey;
                case 12:
                    return  R.drawable.offkey;
                case 13:
                    return  R.drawable.motoron;
                case 14:
                    return  R.drawable.motoroff;
                case 15:
                    return  R.drawable.fanon;

                case 16:
                    return  R.drawable.fanoff;
                case 17:
                    return  R.drawable.compon;
                case 18:
                    return  R.drawable.compoff;
                case 19:
                    return  R.drawable.lampon;
                case 20:
                    return  R.drawable.lampoff;
                case 21:
                    return  R.drawable.heateron;
                case 22:
                    return  R.drawable.heateroff;
                case 23:
                    return R.drawable.waterok;
                case 24:
                    return R.drawable.wateralarm ;
                case 25:
                    return R.drawable.fireon ;
                case 26:
                    return R.drawable.fireoff;

            }
            // An index outside 0 to 26 returns 0, which is not a drawable id.
            return  0;
        }
        private int getDrawableIndexfromId(int id){
            switch(id){
                case R.drawable.ic_round_radio_button_green_24 :
                    return 0;
                case R.drawable.ic_round_radio_button_checked_24:
                    return 1;
                case R.drawable.outputmainicons:
                    return  2;

                case R.drawable.inputmain:
                    return 3;
                case R.drawable.tempnormal:
                    return 4;
                case R.drawable.tempalarm:
                    return 5;
                case R.drawable.wetnormal:
                    return 6 ;
                case R.drawable.wetalarm:
                    return 7;
                case R.drawable.voltagenormal:
                    return 8;

                case R.drawable.voltagealarm:
                    return 9;
                case R.drawable.powericon:
                    return 10;
                case R.drawable.onkey:
                    return 11;
                case R.drawable.offkey:
                    return 12;
                case R.drawable.motoron:
                    return 13;
                case R.drawable.motoroff:
                    return 14;
                case R.drawable.fanon:
                    return  15;

                case R.drawable.fanoff:
                    return 16;
                case R.drawable.compon:
                    return 17;
                case R.drawable.compoff:
                    return 18;
                case R.drawable.lampon:
                    return 19;
                case R.drawable.lampoff:
                    return 20 ;
                case R.drawable.heateron:
                    return 21 ;
                case R.drawable.heateroff:
                    return 22;
                case R.drawable.waterok:
                    return 23;
                case R.drawable.wateralarm :
                    return 24;
                case R.drawable.fireon :
                    return 25 ;
                case R.drawable.fireoff :
                    return 26;

            }
            // An unknown drawable id gives index 0.
            return  0;
        }
    }
    public void simState(){
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only a SIM that is not ready shows a toast, with a text naming its state.
        int SIM_STATE = telephonyManager.getSimState();
        if(SIM_STATE != TelephonyManager.SIM_STATE_READY) {
            String state = "";
            switch (SIM_STATE) {
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    state = "Unknown";
                    break;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    state = "Network locked";
                    break;
                case TelephonyManager.SIM_STATE_ABSENT:
                    state = getString(R.string.invalidsim);
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    //SIM IS PIN LOCKED. USER CAN UNLOCK THIS WITH HIS PIN.
                    state = "Pin required";
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    //SIM IS PUK LOCKED. USER HAS LOST HIS PIN.
                    //HE CAN CALL HIS SERVICE PROVIDER FOR SIM REPLACEMENT AND UNLOCK KEY
                    state = "PUK required";
                    break;
            }
            Toast.makeText(this,state,Toast.LENGTH_SHORT).show();
        }
    }
    private void requestAppPermissions() {
        // Chooses among three paths. If the system wants a rationale for any permission, an
        // explanation dialog is shown before asking. If permissions were asked for before, the
        // user is offered the app's settings screen. Otherwise the system request is made
        // directly.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,requiredPermissions[0])
                || ActivityCompat.shouldShowRequestPermissionRationale(this,requiredPermissions[1])
                || ActivityCompat.shouldShowRequestPermissionRationale(this,requiredPermissions[2])
                || ActivityCompat.shouldShowRequestPermissionRationale(this,requiredPermissions[3])
                || ActivityCompat.shouldShowRequestPermissionRationale(this,requiredPermissions[4])) {
            new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AlertDialogCustom))
                    .setTitle(getString(R.string.req_lcs))
                    .setMessage(getString(R.string.req_acpt_lcs))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reqPermissions();
                        }
                    })
                    .setNegativeButton(getString(R.string.ignr), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
        else if(permissionStatus.getBoolean(requiredPermissions[0],false)) {
            new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this, R.style.AlertDialogCustom))
                    .setTitle(getString(R.string.acpt_lcs))
                    .setMessage(getString(R.string.hlp_lcs))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            //Open the app's details screen in the system settings
                            Intent mIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri packageUri = Uri.fromParts("package", getPackageName(), null);
                            mIntent.setData(packageUri);
                            startActivityForResult(mIntent, REQUEST_PERMISSION_SETTINGS);
                        }
                    })
                    .setNegativeButton(getString(R.string.ignr), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    }).create().show();
        }
        else{
            reqPermissions();
        }

        // Marks permissions as asked after whichever path ran, so the next call goes to the
        // settings-screen dialog unless a rationale is wanted.
        SharedPreferences.Editor shEditor = permissionStatus.edit();
        shEditor.putBoolean(requiredPermissions[0], true);
        shEditor.apply();
    }
    private void reqPermissions() {
        ActivityCompat.requestPermissions(this, requiredPermissions, PERMISSION_REQUEST_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // bret stays true only while every result is granted; one denial breaks out with false,
        // and an empty result array, as on a cancelled request, also gives false.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean bret = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    bret = true;
                }
                else {
                    bret = false;
                    break;
                }
            }

            if (bret) {
                Toast.makeText(this, getString(R.string.lcs_done), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(this, getString(R.string.lcs_ignr), Toast.LENGTH_SHORT).show();
            }

            return;
        }
    }
    private void permissionstate(){
        // Loads the "asked before" preference, then requests permissions if any of the five is
        // missing.
        permissionStatus = getSharedPreferences("permsStatus", MODE_PRIVATE);
        if(ContextCompat.checkSelfPermission(this,requiredPermissions[0])!= PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,requiredPermissions[1])!= PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,requiredPermissions[2])!= PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,requiredPermissions[3])!= PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,requiredPermissions[4])!= PackageManager.PERMISSION_GRANTED
        ){
            requestAppPermissions();
        }
    }

    /**
     * True when the current local time falls strictly inside any enabled range among rows 0 to 3
     * of the auto on/off table, comparing minutes since midnight. Example: 08:00 to 17:30 is 480
     * to 1050, so 12:00 (720) matches and 08:00 itself does not; any read error gives false.
     */
    private boolean CheckAutoTimer(int devidx,int rel){
       boolean intime=false;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar cal = Calendar.getInstance();
        String str=sdf.format(new Date());
        try{
            int nhour=Integer.parseInt(str.split(":")[0]);
            int nmin=Integer.parseInt(str.split(":")[1]);
            Cursor cursor=dbManager.fetchtbautoonoffr1r2(devidx);
            for(int i=0;i<4;i++) {
                cursor.moveToPosition(i);
                if (cursor.getInt(cursor.getColumnIndexOrThrow("autoonoffr1r2enable")) == 1) {
                    int shour = cursor.getInt(cursor.getColumnIndexOrThrow("autoonoffr1r2starth"));
                    int smin =cursor.getInt(cursor.getColumnIndexOrThrow("autoonoffr1r2startm"));
                    int ehour = cursor.getInt(cursor.getColumnIndexOrThrow("autoonoffr1r2endh"));
                    int emin = cursor.getInt(cursor.getColumnIndexOrThrow("autoonoffr1r2endm"));
                    if(shour*60+smin<nhour*60+nmin&&nhour*60+nmin<ehour*60+emin) {
                        intime=true;
                    }
                }

            }
        }catch (Exception ex){

        }

        return intime;
    }

    /**
     * An ArrayAdapter over plain strings that reports the list's size, items and positions as item
     * ids.
     */
    public class DashBordAdapter extends ArrayAdapter<String> {
        private LayoutInflater mInflaer;
        private int resourceLayout;
        private Context mContext;
        private List<String> _items;


        public DashBordAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
            mInflaer = LayoutInflater.from(context);
            this.resourceLayout = resource;
            this.mContext = context;
            this._items = items;
        }

        @Override
        public int getCount() {

            return _items.size();
        }

        @Override
        public String getItem(int position) {

            return _items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

    }
}
