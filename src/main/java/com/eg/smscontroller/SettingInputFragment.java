/*
 * Shows a device's input settings as an expandable list and opens InputSettingActivity with a
 * numeric position code for the chosen row. onViewCreated reads the RINumber and activity
 * arguments, builds the groups through ExpandableListDataItems.getData, and wires group and child
 * clicks. Groups with no children launch directly, while the analog rows launch from the child
 * level. When the activity argument is main_activity, the fragment shows MainActivity's fragment
 * holder on creation and restores the dashboard list and floating button in onDetach; each
 * onCreateView also registers an SMS listener that shows incoming text in a snackbar.
 */
package com.eg.smscontroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SettingInputFragment extends Fragment {
    ExpandableListView expandableListViewExample;
    ExpandableListAdapter expandableListAdapter;
    /**
     * Group titles in the same order as the map's keys; group positions from click callbacks index
     * into this list.
     */
    List<String> expandableTitleList;
    /**
     * Declared as HashMap but filled with the LinkedHashMap from getData, whose insertion order
     * keeps titles and groups aligned.
     */
    HashMap<String, List<String>> expandableDetailList;

    /**
     * Builds the group-to-children map from string resources. The constructor stores the Context
     * in a static field that the static getData reads, so an instance must be created before
     * getData runs or _ctx is still null.
     */
    private static class ExpandableListDataItems {
        public  static Context _ctx;
        public ExpandableListDataItems(Context ctx)
        {
            _ctx=ctx;
        }

        /**
         * Four groups are added for any ri and six more only when ri is 0, so ri 0 yields ten
         * groups and ri 1 yields four. Only the voltage-input group has children (five entries),
         * so child rows exist only when ri is 0.
         */
        private static LinkedHashMap<String, List<String>> getData(int ri) {
            LinkedHashMap<String, List<String>> expandableDetailList = new LinkedHashMap<String, List<String>>();

            List<String> analog = new ArrayList<String>();
            analog.add(_ctx.getString(R.string.dc_stng));
            analog.add(_ctx.getString(R.string.ac_stng));
            analog.add(_ctx.getString(R.string.dc_calibr));
            analog.add(_ctx.getString(R.string.ac_calibr));
            analog.add(_ctx.getString(R.string.pwr_calibr));
            List<String> digital = new ArrayList<String>();

            List<String> defrel = new ArrayList<String>();
            List<String> warnsms = new ArrayList<String>();
            List<String> calluser = new ArrayList<String>();
            List<String> repduration = new ArrayList<String>();
            List<String> warnduration = new ArrayList<String>();
            List<String> tempsensor = new ArrayList<String>();
            List<String> wetsensor = new ArrayList<String>();
            List<String> delayfirstalrm = new ArrayList<String>();


            // Insertion order here sets the order in which groups are displayed.
            expandableDetailList.put(_ctx.getString(R.string.enbl_digi_ins), digital);
            expandableDetailList.put(_ctx.getString(R.string.dep_rel_to_in), defrel);
            expandableDetailList.put(_ctx.getString(R.string.wrn_in_stim), warnsms);
            expandableDetailList.put(_ctx.getString(R.string.call_usr_via_in_stim), calluser);

            if (ri == 0)
                expandableDetailList.put(_ctx.getString(R.string.rep_sms_priod), repduration);

            if (ri == 0)
                expandableDetailList.put(_ctx.getString(R.string.wrn_sms_priod), warnduration);
            if (ri == 0)
                expandableDetailList.put(_ctx.getString(R.string.volt_in), analog);
            if (ri == 0)
                expandableDetailList.put(_ctx.getString(R.string.tmp_snsr), tempsensor);
            if (ri == 0)
                expandableDetailList.put(_ctx.getString(R.string.wet_snsr), wetsensor);
            if (ri == 0)
                expandableDetailList.put(_ctx.getString(R.string.first_alrm_delay_stng), delayfirstalrm);

            return expandableDetailList;
        }
    }

    /**
     * Host marker taken from the arguments; only main_activity makes onViewCreated and onDetach
     * change MainActivity's views, and any other value leaves them alone.
     */
    String activity = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // A listener is registered on each view creation; the captured container is the view the
        // snackbar attaches to.
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void onMessageReceived(String messageText, String sender, String name) {
                ShowSnake(container, messageText);
            }

        });

        // Needed so that onCreateOptionsMenu is called and can clear the host's menu items.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }


    /**
     * Indefinite snackbar styled with the app colours; it stays on screen until the user taps OK.
     */
    public void ShowSnake(View _view, String _txt) {
        Snackbar snackbar = Snackbar.make(_view, _txt, Snackbar.LENGTH_INDEFINITE);

        // The listener body is empty; a Snackbar dismisses itself when its action is clicked.
        snackbar.setAction("OK", new View.OnClickListener() {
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
        // Allows up to ten lines so that a long SMS body is not cut short.
        snackbarText.setMaxLines(10);
        snackbarText.setTextColor(Color.LTGRAY);
        snackbar.show();
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // An empty marker means onViewCreated changed no host views, so there is nothing to
        // restore.
        if (activity.equals("")) {
            return;
        }

        // Undoes onViewCreated: reloads the dashboard, hides the fragment holder and makes the
        // dashboard list and floating button visible again.
        if (activity.equals("main_activity")) {
            ((MainActivity) getActivity()).ReloadDashboard();
            FrameLayout fl = (FrameLayout) getActivity().findViewById(R.id.mainfrg_holder);
            fl.setVisibility(View.GONE);
            ListView _lv = getActivity().findViewById(R.id.lv_Dashbord);
            FloatingActionButton flb = (FloatingActionButton) getActivity().findViewById(R.id.fabmain);
            flb.show();
            _lv.setVisibility(View.VISIBLE);
        }

    }
    public void onResume()
    {
        super.onResume();

    }
    public void onPause()
    {
        super.onPause();
    }

    /**
     * The 'fa' language code gives right-to-left layout; any other code gives left-to-right.
     */
    private int SetLDirection()
    {
        if(DevicesActivity.plang.equals("fa"))
            return View.LAYOUT_DIRECTION_RTL;
        else
            return View.LAYOUT_DIRECTION_LTR;
    }
    /**
     * The 'fa' language code centres the text; other languages align it to the text end.
     */
    private int SetTextAlign()
    {
        if(DevicesActivity.plang.equals("fa"))
            return View.TEXT_ALIGNMENT_CENTER;
        else
            return View.TEXT_ALIGNMENT_TEXT_END;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be set before the fragment is shown. A missing RINumber defaults to 0 and
        // a missing activity to empty.
        Bundle args = getArguments();
        final int RINumber = args.getInt("RINumber", 0);

        activity = args.getString("activity", "");

        if (activity.equals("main_activity")) {
            FrameLayout fl = (FrameLayout) getActivity().findViewById(R.id.mainfrg_holder);
            fl.setVisibility(View.VISIBLE);

        }

        expandableListViewExample = view.findViewById(R.id.exlistview);
        // Creating the instance stores the base context that the static getData needs.
        ExpandableListDataItems expandableListDataItems=new ExpandableListDataItems(getActivity().getBaseContext());
        expandableDetailList=expandableListDataItems.getData(RINumber);

        // Titles come from the map's keys, so index n in this list matches the n-th map entry and
        // the n-th group.
        expandableTitleList = new ArrayList<String>(expandableDetailList.keySet());
        expandableListAdapter = new CustomizedExpandableListAdapter(this.getActivity(), expandableTitleList, expandableDetailList);
        expandableListViewExample.setAdapter(expandableListAdapter);
        // Passing null removes the default expand arrow.
        expandableListViewExample.setGroupIndicator(null);


        expandableListViewExample.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // Codes 11 to 15 select the analog screens, and a label matching no case leaves 0.
                // Matching is on the displayed text, so each case lists the English label and a
                // second literal for the other language.
                int _position=0;
                switch (expandableDetailList.get(expandableTitleList.get(groupPosition)).get(childPosition)) {
                    case "DC setting":
                    case "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0648\u0631\u0648\u062f\u06cc DC":
                        _position=11;
                        break;
                    case "AC setting":
                    case "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0648\u0631\u0648\u062f\u06cc AC":
                        _position=12;
                        break;
                    case "DC calibration":
                    case "\u06a9\u0627\u0644\u06cc\u0628\u0631\u0647 \u06a9\u0631\u062f\u0646 \u0627\u0646\u062f\u0627\u0632\u0647 \u0648\u0644\u062a\u0627\u0698 DC":
                        _position=13;
                        break;
                    case "AC calibration":
                    case "\u06a9\u0627\u0644\u06cc\u0628\u0631\u0647 \u06a9\u0631\u062f\u0646 \u0627\u0646\u062f\u0627\u0632\u0647 \u0648\u0644\u062a\u0627\u0698 AC":
                        _position=14;
                        break;
                    case "Power calibration":
                    case "\u06a9\u0627\u0644\u06cc\u0628\u0631\u0647 \u06a9\u0631\u062f\u0646 \u0627\u0646\u062f\u0627\u0632\u0647 \u0648\u0644\u062a\u0627\u0698 POWER":
                        _position=15;
                        break;

                }

                Intent i = new Intent(v.getContext(),InputSettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("position", _position);
                i.putExtra("Device",MainActivity.DeviceObj_InFragmrnts());
                // Child rows exist only when RINumber is 0, so the literal 0 equals the fragment's
                // RINumber here.
                i.putExtra("RINumber", 0);
                startActivity(i);
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        expandableListViewExample.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Only groups without children open a settings screen directly
                if (parent.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {
                    // Group codes run from 1 to 10 in the order of the cases below; a title that
                    // matches none of them is sent as 0.
                    int _position=0;
                    switch (expandableTitleList.get(groupPosition)) {
                        case "Enable digital inputs":
                        case "\u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0648\u0631\u0648\u062f\u06cc \u0647\u0627\u06cc \u062f\u06cc\u062c\u06cc\u062a\u0627\u0644":
                            _position=1;
                            break;
                        case "Bind Relay to input":
                        case "\u0648\u0627\u0628\u0633\u062a\u06af\u06cc \u0639\u0645\u0644\u06a9\u0631\u062f \u0631\u0644\u0647 \u0628\u0647 \u0648\u0631\u0648\u062f\u06cc":
                            _position=2;
                            break;
                        case "Warning SMS when input stimulation":
                        case "\u0627\u0633 \u0627\u0645 \u0627\u0633 \u0647\u0634\u062f\u0627\u0631 \u0647\u0646\u06af\u0627\u0645 \u062a\u062d\u0631\u06cc\u06a9 \u0648\u0631\u0648\u062f\u06cc":
                            _position=3;
                            break;
                        case "Call user when input stimulation":
                        case "\u062a\u0645\u0627\u0633 \u0628\u0627 \u06a9\u0627\u0631\u0628\u0631 \u0647\u0646\u06af\u0627\u0645 \u062a\u062d\u0631\u06cc\u06a9 \u0648\u0631\u0648\u062f\u06cc":
                            _position=4;
                            break;
                        case "Period of report SMS of input":
                        case "\u062f\u0648\u0631\u0647 \u0632\u0645\u0627\u0646\u06cc \u0627\u0631\u0633\u0627\u0644 SMS \u06af\u0632\u0627\u0631\u0634":
                            _position=5;
                            break;
                        case "Period of warn SMS of input":
                        case "\u062f\u0648\u0631\u0647 \u0632\u0645\u0627\u0646\u06cc \u0627\u0631\u0633\u0627\u0644 SMS \u0647\u0634\u062f\u0627\u0631":
                            _position=6;
                            break;
                        case "Temperatur sensor":
                        case "\u0633\u0646\u0633\u0648\u0631 \u062f\u0645\u0627":
                            _position=7;
                            break;
                        case "Humidity sensor":
                        case "\u0633\u0646\u0633\u0648\u0631 \u0631\u0637\u0648\u0628\u062a":
                            _position=8;
                            break;
                        case "First alarm delay":
                        case "\u062a\u0646\u0638\u06cc\u0645 \u0632\u0645\u0627\u0646 \u062a\u0627\u062e\u06cc\u0631 \u0628\u0631\u0627\u06cc \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0648\u0644\u06cc\u0646 \u0622\u0644\u0627\u0631\u0645":
                            _position=9;
                            break;
                        case "Activation input1 duration":
                        case "\u0632\u0645\u0627\u0646 \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0648\u0631\u0648\u062f\u06cc 1":
                            _position=10;
                            break;
                    }

                    // CLEAR_TOP reuses an InputSettingActivity already in the task and closes the
                    // activities above it.
                    Intent i = new Intent(v.getContext(),InputSettingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    DeviceObject _device=MainActivity.DeviceObj_InFragmrnts();

                    i.putExtra("position", _position);
                    i.putExtra("Device",_device);
                    i.putExtra("RINumber",RINumber);
                    startActivity(i);

                }
                // Returning false keeps the list's default expand and collapse handling for groups
                // that have children.
                return false;
            }
        });
        expandableListViewExample.setLayoutDirection(SetLDirection());
        expandableListViewExample.setTextAlignment(SetTextAlign());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes any items the host activity added to the menu while this fragment is
        // shown.
        menu.clear();
    }

}
