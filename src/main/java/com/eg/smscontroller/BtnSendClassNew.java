/*
 * Makes the same state changes as the spinner-based send button, but for a layout with only a
 * label: each method sets the right-hand icon and the text and toggles whether the button view is
 * enabled.
 */
package com.eg.smscontroller;

import android.view.View;
import android.widget.TextView;

public class BtnSendClassNew {
    View view;
    private TextView textview;

    public BtnSendClassNew(View view){
        this.view = view;
        Init();
    }
    /**
     * Only the label is looked up; the wrapped view itself is what gets enabled or disabled.
     */
    private void Init(){
        textview = view.findViewById(R.id.tvsendclass);
    }
    public void SetText(String txt){
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textview.setText(txt);
        view.setEnabled(true);
    }
    public void sending(String txt){
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textview.setText(txt);
        view.setEnabled(false);
    }
    /**
     * The sent state keeps the button disabled; only SetText, finishSending_Error and delivered
     * make it tappable again.
     */
    public void finishSending_Done(String txt){
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_done_24, 0);
        textview.setText(txt);
        view.setEnabled(false);
    }
    public void finishSending_Error(String txt){
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_cancel_24, 0);
        textview.setText(txt);
        view.setEnabled(true);
    }
    public void delivered(String txt){
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_done_all_24, 0);
        textview.setText(txt);
        view.setEnabled(true);
    }
}
