/*
 * Builds and shows a styled Snackbar that stays until it is dismissed. The constructor only stores
 * the context, anchor view and text; ShowSnake creates the bar, recolours it and shows it.
 */
package com.eg.smscontroller;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

public class MakeSnake {
    Context _ctx;
    View _view;
    String _txt;

    public MakeSnake(Context ctx,View view,String txt) {
        _ctx=ctx;
        _view=view;
        _txt=txt;
    }

    public void ShowSnake() {

        // LENGTH_INDEFINITE keeps the bar on screen until the user acts on it. The empty listener
        // is still needed, because tapping an action dismisses the bar.
        Snackbar snackbar = Snackbar.make(_view, _txt, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.color.darkblue);
        Button snakebtn= snackbarView.findViewById(R.id.snackbar_action);
        TextView snackbarText = snackbarView.findViewById(R.id.snackbar_text);

        snakebtn.setBackgroundResource(R.drawable.dash_bg);
        snakebtn.setTextColor(_ctx.getResources().getColor(R.color.white));
        snakebtn.setTextSize(16);

        // Allows up to ten lines so long texts are shown in full rather than cut short.
        snackbarText.setMaxLines(10);
        snackbarText.setTextColor(_ctx.getResources().getColor(R.color.lightergrey));

        snackbar.show();
    }
}
