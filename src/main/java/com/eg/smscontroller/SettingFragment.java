/*
 * Shows a device's settings as an expandable list and turns each tapped entry into either an SMS
 * command sent to the device's phone number or a launch of SettingFunctionsActivity. getData
 * builds the group titles and child labels from string resources. onViewCreated feeds them to the
 * adapter, and its click listeners map a label to a numeric position code. Codes 5 and 11–16 are
 * sent as SMS text made of the admin password and a command word. sendSMS registers the two inner
 * receivers so they can report send and delivery results. onDetach unregisters them and restores
 * the host activity's dashboard views.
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
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SettingFragment extends Fragment {

    /**
     * List widget found in onViewCreated; its adapter and click listeners are set up there.
     */
    ExpandableListView expandableListViewExample;
    ExpandableListAdapter expandableListAdapter;

    /**
     * Group titles in the same order as the keys of the map from getData; groupPosition from a
     * click indexes this list.
     */
    List<String> expandableTitleList;
    /**
     * Maps each group title to its child labels; the click listener reads the tapped label here to
     * choose a position code.
     */
    HashMap<String, List<String>> expandableDetailList;
    /**
     * Created once per fragment and reused by every sendSMS call, so onDetach can unregister the
     * same instance.
     */
    BroadcastReceiver sendBroadcastReceiver = new SentReceiver();
    BroadcastReceiver deliveryBroadcastReciever = new DeliverReceiver();

    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * Persian ("fa") gives right-to-left layout; any other value of DevicesActivity.plang gives
     * left-to-right.
     */
    private int SetLDirection() {//to define layout direction

        if (DevicesActivity.plang.equals("fa")) {
            return View.LAYOUT_DIRECTION_RTL;
        } else {
            return View.LAYOUT_DIRECTION_LTR;
        }
    }

    /**
     * Persian centres the text; any other language aligns it to the text end.
     */
    private int SetTextAlign() {//to define text alignment

        if (DevicesActivity.plang.equals("fa")) {
            return View.TEXT_ALIGNMENT_CENTER;
        } else {
            return View.TEXT_ALIGNMENT_TEXT_END;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Every SMS that SMSReceiver passes on while this listener is bound shows up as a snackbar
        // over the fragment's container; the sender and name arguments are not used.
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void onMessageReceived(String messageText, String sender, String name) {
                ShowSnake(container, messageText);
            }
        });
        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    /**
     * The snackbar has no timeout, so it stays up until its OK action is tapped. Its text may wrap
     * to ten lines so that a long reply SMS can be read in full.
     */
    public void ShowSnake(View _view, String _txt) {
        Snackbar snackbar = Snackbar
                .make(_view, _txt, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.color.darkblue);
        Button snakebtn = snackbarView.findViewById(R.id.snackbar_action);
        TextView snackbarText = snackbarView.findViewById(R.id.snackbar_text);
        snakebtn.setBackgroundResource(R.drawable.dash_bg);
        snakebtn.setTextColor(Color.WHITE);
        snakebtn.setTextSize(16);
        snackbarText.setMaxLines(10);
        snackbarText.setTextColor(Color.LTGRAY);
        snackbar.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is shown inside this holder in the activity; onDetach hides it again.
        FrameLayout frm = getActivity().findViewById(R.id.mainfrg_holder);
        frm.setVisibility(View.VISIBLE);

        FloatingActionButton fab = getActivity().findViewById(R.id.fabmain);
        fab.setVisibility(View.VISIBLE);

        expandableListViewExample = view.findViewById(R.id.exlistview);
        // The constructor stores the context in a static field that getData reads, so the object
        // must be built before getData is called.
        ExpandableListDataItems dataList = new ExpandableListDataItems(getActivity().getBaseContext());
        expandableDetailList = dataList.getData();
        // Because getData returns a LinkedHashMap, the titles keep their insertion order:
        // passwords, SIM card, users, reports, other settings, reset.
        expandableTitleList = new ArrayList<String>(expandableDetailList.keySet());
        expandableListAdapter = new CustomizedExpandableListAdapter(getActivity(), expandableTitleList, expandableDetailList);
        expandableListViewExample.setAdapter(expandableListAdapter);
        // Passing null removes the expand arrow that ExpandableListView draws by default.
        expandableListViewExample.setGroupIndicator(null); //hide the default indicator

        expandableListViewExample.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                int position = 0;
                // The label is looked up as it appears on screen, so each case lists the Persian
                // and the English resource text. "Expansion", "SMS Delivery" and "Beep" are added
                // as fixed English strings in getData, so they have only one case each.
                String _position = expandableDetailList.get(expandableTitleList.get(groupPosition)).get(childPosition);
                switch (_position) {
                    case "تغییر رمز عبور عادی":
                    case "Change Normal password":
                        position = 1;
                        break;
                    case "تغییر رمز عبور مدیریتی":
                    case "Change Master password":
                        position = 2;
                        break;
                    case "ثبت و ویرایش شماره تماس کاربران":
                    case "User numbers":
                        position = 3;
                        break;
                    case "ثبت و ویرایش شماره تماس SMS سنتر":
                    case "SMS Center number":
                        position = 4;
                        break;
                    case "گزارش شماره های ثبت شده":
                    case "Contacts report":
                        position = 5;
                        break;
                    case "فعالسازی چک کردن شماره تلفن":
                    case "Checking contact":
                        position = 6;
                        break;
                    case "اختصاصی کردن شماره تماس کاربران برای هر ورودی":
                    case "Customize users contact numbers for each input":
                        position = 7;
                        break;
                    case "فعالسازی ارسال Delivery به کاربران":
                    case "Enable delivery service":
                        position = 8;
                        break;
                    case "شارژ سیم کارت":
                    case "Charge SIMcard":
                        position = 9;
                        break;
                    case "گزارش شارژ":
                    case "Charge report":
                        position = 10;
                        break;
                    case "تغییر زبان سیم کارت":
                    case "SIMcard language":
                        // The SIM card language entry maps to 23, not 11; codes 11–16 belong to
                        // the report entries below.
                        position = 23;
                        break;
                    case "ورودی دیجیتال":
                    case "Digital Input":
                        position = 11;
                        break;
                    case "ورودی آنالوگ":
                    case "Analog input":
                        position = 12;
                        break;
                    case "سنسورهای دماورطوبت":
                    case "Temperature and humidity inputs":
                        position = 13;
                        break;
                    case "تایمر":
                    case "Timer":
                        position = 14;
                        break;
                    case "زمان کار رله های ۱و۲ ":
                    case "Relays 1 and 2 work times":
                        position = 15;
                        break;
                    case "تنظیمات عمومی":
                    case "General settings":
                        position = 16;
                        break;
                    case "Expansion":
                        position = 17;
                        break;
                    case "SMS Delivery":
                        position = 18;
                        break;
                    case "Beep":
                        position = 19;
                        break;
                    case "بازگشت به تنظیمات اولیه":
                    case "Reset":
                        position = 20;
                        break;
                    case "تنظیمات ارسال آلارم":
                    case "Alarm setting":
                        position = 21;
                        break;
                    case "ورودی برق(POWER)":
                    case "Power input":
                        position = 22;
                        break;

                }
                DeviceObject _device = MainActivity.DeviceObj_InFragmrnts();
                // Codes 11–16 ask for confirmation and then send a report request, for example 13
                // sends the admin password followed by "RTSS". Code 5 sends the REPT request at
                // once. Every other code opens SettingFunctionsActivity, including 0 for a label
                // that matches no case.
                switch (position) {
                    case 11:case 12:case 13:case 14:case 15:case 16:
                        othersettingAlert(_device, position);
                        break;
                    case 5:
                        GetReportRegisteredNums(_device);
                        break;
                    default:
                        // With CLEAR_TOP, an existing SettingFunctionsActivity instance in the
                        // task is brought forward and the activities above it are closed.
                        Intent functions = new Intent(v.getContext(), SettingFunctionsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        functions.putExtra("position", position);
                        functions.putExtra("Device", _device);
                        startActivity(functions);
                        break;
                }

                // Returning false does not consume the click, so the list keeps its default
                // handling.
                return false;
            }
        });

        expandableListViewExample.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                //a group without children opens its setting directly
                if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {

                    int position = 0;
                    // A group title that is not the reset text leaves position at 0 and still
                    // starts the activity.
                    String _position = expandableTitleList.get(groupPosition);
                    switch (_position) {
                        case "بازگشت به تنظیمات اولیه":
                        case "Reset":
                            position = 20;
                            break;
                    }

                    Intent functions = new Intent(v.getContext(), SettingFunctionsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DeviceObject _device = MainActivity.DeviceObj_InFragmrnts();
                    functions.putExtra("position", position);
                    functions.putExtra("Device", _device);
                    startActivity(functions);
                    // Returning false here lets the list run its default expand or collapse on the
                    // group.
                    return false;
                }
                return false;
            }
        });

        expandableListViewExample.setLayoutDirection(SetLDirection());
        expandableListViewExample.setTextAlignment(SetTextAlign());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Throws when nothing was sent, so neither receiver was registered.
            getActivity().unregisterReceiver(sendBroadcastReceiver);
            getActivity().unregisterReceiver(deliveryBroadcastReciever);
        } catch (Exception e) {
        }
        // Reverses onViewCreated: hides the fragment holder and brings back the dashboard list and
        // the floating button.
        FrameLayout frm = getActivity().findViewById(R.id.mainfrg_holder);
        frm.setVisibility(View.GONE);

        ListView lv = getActivity().findViewById(R.id.lv_Dashbord);
        lv.setVisibility(View.VISIBLE);
        FloatingActionButton flb = getActivity().findViewById(R.id.fabmain);
        flb.show();
    }

    /**
     * Builds the menu content from string resources of the context given to the constructor.
     */
    private static class ExpandableListDataItems {
        public static Context _ctx;

        public ExpandableListDataItems(Context ctx) {
            this._ctx = ctx;
        }

        /**
         * Returns six groups in a fixed order. The reset group's list is empty, which the group
         * click listener uses to open reset without expanding. The labels here must match the
         * cases in onChildClick exactly, or the click falls back to position 0.
         */
        private static LinkedHashMap<String, List<String>> getData() {
            LinkedHashMap<String, List<String>> expandableDetailList = new LinkedHashMap<String, List<String>>();

            List<String> pass = new ArrayList<String>();
            pass.add(_ctx.getString(R.string.change) + " " + _ctx.getString(R.string.nrml_pass));
            pass.add(_ctx.getString(R.string.change) + " " + _ctx.getString(R.string.mstr_pass));

            List<String> calls = new ArrayList<String>();
            calls.add(_ctx.getString(R.string.usr_call_ttl));
            calls.add(_ctx.getString(R.string.sms_ctr_ttl));
            calls.add(_ctx.getString(R.string.call_rep_ttl));
            calls.add(_ctx.getString(R.string.call_chk_ttl));
            calls.add(_ctx.getString(R.string.call_in_ttl));
            calls.add(_ctx.getString(R.string.dlvry_ttl));

            List<String> simcard = new ArrayList<String>();
            simcard.add(_ctx.getString(R.string.chrg_rep_ttl));
            simcard.add(_ctx.getString(R.string.chrg_sim_ttl));
            simcard.add(_ctx.getString(R.string.chng_lng_ttl));

            List<String> getsetting = new ArrayList<String>();
            getsetting.add(_ctx.getString(R.string.digi_in));
            getsetting.add(_ctx.getString(R.string.anlg_in));
            getsetting.add(_ctx.getString(R.string.th_snsr));
            getsetting.add(_ctx.getString(R.string.tmr));
            getsetting.add(_ctx.getString(R.string.rel_12_tme));
            getsetting.add(_ctx.getString(R.string.gnrl_stng));

            List<String> othersetting = new ArrayList<String>();
            othersetting.add("Beep");
            othersetting.add("Expansion");
            othersetting.add("SMS Delivery");
            othersetting.add(_ctx.getString(R.string.pwr_in));
            othersetting.add(_ctx.getString(R.string.alrm_stng));

            List<String> reset = new ArrayList<String>();

            expandableDetailList.put(_ctx.getString(R.string.pas), pass);
            expandableDetailList.put(_ctx.getString(R.string.sim), simcard);
            expandableDetailList.put(_ctx.getString(R.string.usrs), calls);
            expandableDetailList.put(_ctx.getString(R.string.rep_stng), getsetting);
            expandableDetailList.put(_ctx.getString(R.string.othr_stng), othersetting);
            expandableDetailList.put(_ctx.getString(R.string.rst), reset);
            return expandableDetailList;
        }
    }

    /**
     * The SMS is sent only when the user confirms; "no" just closes the dialog. Exceptions from
     * sendSMS are not caught here, unlike in GetReportRegisteredNums.
     */
    private void othersettingAlert(final DeviceObject dev, final int code) {

        new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom))
                .setMessage(getString(R.string.sure))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The done toast appears as soon as sendSMS returns. The actual send and
                        // delivery results arrive later through SentReceiver and DeliverReceiver.
                        sendSMS(dev, DefineMsg(dev, code));
                        Toast.makeText(getActivity(), getString(R.string.done),
                                Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Asks the device for its registered contact numbers. Any exception from reading the device,
     * registering the receivers or sending shows the error toast instead of the done toast.
     */
    private void GetReportRegisteredNums(DeviceObject _dev) {
        try {
            // The device reads the first line as the admin password and the second as the command,
            // separated by CRLF.
            String Msg = _dev.getDevAdmnPass() + "\r\nREPT";
            sendSMS(_dev, Msg);
            Toast.makeText(getActivity(), getString(R.string.done), Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.err),
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void sendSMS(DeviceObject _dev, String message) {

        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";

        // Both PendingIntents use request code 0, but their actions differ ("SMS_SENT" and
        // "SMS_DELIVERED"), so they are two separate broadcasts.
        PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0,
                new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity(), 0,
                new Intent(DELIVERED), PendingIntent.FLAG_IMMUTABLE);
        // The sent and delivered intents only reach SentReceiver and DeliverReceiver while those
        // receivers are registered for these actions; onDetach unregisters them.
        getActivity().registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));
        getActivity().registerReceiver(deliveryBroadcastReciever, new IntentFilter(DELIVERED));
        // Sends the message as one text SMS to the device's stored number with the default SMS
        // service centre, since that argument is null.
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(_dev.getDevTel(), null, message, sentPI, deliveredPI);
    }

    /**
     * Turns a report code 11–16 into its command word and places it on a second line after the
     * admin password. othersettingAlert is only reached with these six codes, so each call maps to
     * a command.
     */
    private String DefineMsg(DeviceObject dev, int Setingcode) {

        String code = "";
        switch (Setingcode) {
            case 11:
                code = "RDIS";
                break;
            case 12:
                code = "RVIS";
                break;
            case 13:
                code = "RTSS";
                break;
            case 14:
                code = "RTIS";
                break;
            case 15:
                code = "RWTS";
                break;
            case 16:
                code = "ROTS";
                break;
        }

        String msg = dev.getDevAdmnPass() + "\r\n" + code;

        return msg;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the options menu, so the fragment is shown without menu
        // actions.
        menu.clear();
    }

    /**
     * Reports the result of the sent broadcast as a toast; result codes not listed here show
     * nothing.
     */
    class SentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getResultCode returns the code the SMS service attached when it fired sentPI.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Toast.makeText(context, getString(R.string.snt), Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    Toast.makeText(context, "Generic failure", Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    Toast.makeText(context, "No service", Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    Toast.makeText(context, "Null PDU", Toast.LENGTH_SHORT).show();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    Toast.makeText(context, "Radio off", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Reports the result of the delivery broadcast. It toasts through getActivity(), so the
     * receiver depends on the fragment still being attached.
     */
    class DeliverReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Toast.makeText(getActivity(), getString(R.string.done), Toast.LENGTH_SHORT).show();
                    break;
                case Activity.RESULT_CANCELED:
                    Toast.makeText(getActivity(), getString(R.string.not_dlvrd), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

}
