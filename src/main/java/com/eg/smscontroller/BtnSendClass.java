/*
 * Drives a send button's look through its states: idle, sending, sent, failed and delivered. Each
 * state method shows or hides the spinner, sets the right-hand icon and the label text, and
 * enables or disables the whole wrapped view.
 */
package com.eg.smscontroller;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BtnSendClass {
    View view;
    private ProgressBar progressBar;
    private TextView textview;

    public BtnSendClass(View view){
        this.view = view;
        Init();
    }
    /**
     * Looks up the label and the spinner inside the wrapped view, so that view must already
     * contain both ids before the constructor runs.
     */
    private void Init(){
        textview = view.findViewById(R.id.btnSend_textview);
        progressBar = view.findViewById(R.id.btnSend_progressBar);
    }
    public void SetText(String txt){
        progressBar.setVisibility(View.GONE);
        // Passing 0 for all four sides removes any icon left over from an earlier state.
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textview.setText(txt);
        view.setEnabled(true);
    }
    /**
     * Only this state shows the spinner. The button stays disabled here and after
     * finishSending_Done; SetText, finishSending_Error and delivered enable it again.
     */
    public void sending(String txt){
        progressBar.setVisibility(View.VISIBLE);
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textview.setText(txt);
        view.setEnabled(false);
    }
    public void finishSending_Done(String txt){
        progressBar.setVisibility(View.GONE);
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_done_24, 0);
        textview.setText(txt);
        view.setEnabled(false);
    }
    public void finishSending_Error(String txt){
        progressBar.setVisibility(View.GONE);
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_cancel_24, 0);
        textview.setText(txt);
        view.setEnabled(true);
    }
    public void delivered(String txt){
        progressBar.setVisibility(View.GONE);
        textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_done_all_24, 0);
        textview.setText(txt);
        view.setEnabled(true);
    }
}
