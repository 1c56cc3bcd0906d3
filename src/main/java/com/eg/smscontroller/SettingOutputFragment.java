/*
 * Shows a device's output settings as a plain list whose length depends on the RINumber argument,
 * and opens OutputFunctionsActivity with the tapped row's index as the position. Arguments are
 * read in onViewCreated. As in the input-settings fragment, the main_activity marker makes it show
 * MainActivity's fragment holder on creation and restore the dashboard list and floating button in
 * onDetach. onCreateView registers an SMS listener that shows each received message in an
 * indefinite snackbar.
 */
package com.eg.smscontroller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class SettingOutputFragment extends Fragment {

    /**
     * Host marker from the arguments; only main_activity triggers changes to MainActivity's views.
     */
    String activity = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // A listener is registered on every view creation; the container captured here anchors the
        // snackbar.
        SMSReceiver.bindListener(new SmsListener() {
            @Override
            public void onMessageReceived(String messageText, String sender, String name) {
                ShowSnake(container, messageText);
            }

        });
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_setting_output, container, false);
    }
    /**
     * Styled indefinite snackbar; even with the empty OK listener, tapping the action dismisses
     * it.
     */
    public void ShowSnake(View _view, String _txt) {
        Snackbar snackbar = Snackbar.make(_view, _txt, Snackbar.LENGTH_INDEFINITE);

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
        snackbarText.setMaxLines(10);
        snackbarText.setTextColor(Color.LTGRAY);
        snackbar.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Nothing was shown in the host, so there is nothing to restore.
        if (activity.equals(""))  {
            return;
        }

        if (activity.equals("main_activity")) {
            ((MainActivity) getActivity()).ReloadDashboard();
            ListView _lv = getActivity().findViewById(R.id.lv_Dashbord);
            FrameLayout fl = (FrameLayout) getActivity().findViewById(R.id.mainfrg_holder);
            fl.setVisibility(View.GONE);
            FloatingActionButton flb = (FloatingActionButton) getActivity().findViewById(R.id.fabmain);
            flb.show();
            _lv.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Right-to-left for the 'fa' language code, left-to-right otherwise.
     */
    private int SetLDirection()
    {
        if(DevicesActivity.plang.equals("fa"))
            return View.LAYOUT_DIRECTION_RTL;
        else
            return View.LAYOUT_DIRECTION_LTR;
    }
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

        // Arguments must be present; RINumber defaults to 0 and activity to empty.
        Bundle args = getArguments();
        final int RINumber = args.getInt("RINumber", 0);
        activity = args.getString("activity", "");

        if (activity.equals("main_activity")) {
            FrameLayout fl = (FrameLayout) getActivity().findViewById(R.id.mainfrg_holder);
            fl.setVisibility(View.VISIBLE);
        }


        ListView OutputsOption = view.findViewById(R.id.listview);
        OutputsOption.setLayoutDirection(SetLDirection());
        OutputsOption.setTextAlignment(SetTextAlign());
        // The timer and SMS-text rows always come first, so their indexes 0 and 1 never shift.
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.tmr_tme));
        items.add(getString(R.string.sms_txt));

        // The later rows are appended only for some RINumber values: 0 and 1 give four rows, 2
        // gives three, and any other value gives two.
        if(RINumber==0  || RINumber==1 || RINumber==2)
        items.add(getString(R.string.auto_rel_stng));
        if(RINumber==0  || RINumber==1)
        items.add(getString(R.string.cmd_rel1_mis));


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text = view.findViewById(android.R.id.text1);
                // Each row's text is recoloured every time the adapter returns it, including
                // recycled views.
                text.setTextColor(getResources().getColor(R.color.darkblue));
                return view;
            }
        };
        OutputsOption.setAdapter(arrayAdapter);



        OutputsOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent i = new Intent(v.getContext(),OutputFunctionsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DeviceObject _device=MainActivity.DeviceObj_InFragmrnts();

                // The row index is the position code, so what each index means to the target
                // activity depends on the order in which the items were added above.
                i.putExtra("position", position);
                i.putExtra("Device",_device);
                i.putExtra("RINumber",RINumber);
                startActivity(i);

            }
        });


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

}
