/*
 * Shows a help screen as a list of titled entries, each with a picture that the row's arrow icon
 * expands and collapses. onCreate pairs the helplist string array with a fixed image array into
 * HelpItem objects and hands them to the nested HelpAdapter, which inflates or recycles each row
 * and wires its toggle.
 */
package com.eg.smscontroller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class HelpActivity extends AppCompatActivity {
    String[] titrs;
    int[] images;
    ArrayList<HelpItem> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        titrs=getResources().getStringArray(R.array.helplist);
        images = new int[] {
                R.drawable.h1,
                R.drawable.h2
        };
        list = new ArrayList<HelpItem>();
        // Stops at the shorter of the two arrays, so with two images only the first two titles
        // appear even if the string array holds more.
        for(int i=0;i<titrs.length && i<images.length;i++){
            HelpItem h=new HelpItem(titrs[i],images[i]);
            list.add(h);
        }
         HelpAdapter adapter = new HelpAdapter(this, list);
        ListView lv =findViewById(R.id.lv_help);
        lv.setAdapter(adapter);

    }
    public class HelpAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<HelpItem> hItem;

        public HelpAdapter(Context c, ArrayList<HelpItem> hIt) {
            mContext = c;
            this.hItem =hIt;

        }

        // ---Get the number of items---
        public int getCount() {
            return hItem.size();
        }

        // --- Get the item---
        public Object getItem(int arg0) {
            return hItem.get(arg0);
        }

        // --- Get the item ID ---
        public long getItemId(int arg0) {
            // The position doubles as the id, since entries have no id of their own.
            return arg0;
        }

        // --- Fill a row with the title and its expandable picture ---
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Reuses the row the ListView passes in and inflates a new one only when it is null.
            // attachToRoot is false because the ListView adds the row itself.
            if(view==null)
                view = LayoutInflater.from(mContext).inflate(R.layout.helpitem_layout,viewGroup,false);

            TextView tvtitr = view.findViewById(R.id.help_tv_titr);
            ImageView img_plus = view.findViewById(R.id.help_icon_extend);
            final ImageView img_pdf = view.findViewById(R.id.help_img);

            tvtitr.setText(hItem.get(i).getTitr());
            img_pdf.setImageResource(hItem.get(i).getImage());
            // A recycled row starts collapsed again, whatever its earlier position showed.
            img_pdf.setVisibility(View.GONE);
            img_plus.setImageResource(R.drawable.ic_baseline_arrow_dropblue_down_24);

            // A new listener replaces the old one on every bind, so a recycled row toggles its own
            // picture for the current position. Each click flips between showing the picture with
            // an up arrow and hiding it with a down arrow.
            img_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(img_pdf.getVisibility()==View.GONE){
                        img_pdf.setVisibility(View.VISIBLE);
                        img_plus.setImageResource(R.drawable.ic_baseline_arrow_drop_up_24);
                    }
                    else{
                        img_pdf.setVisibility(View.GONE);
                        img_plus.setImageResource(R.drawable.ic_baseline_arrow_dropblue_down_24);
                    }
                }
            });
            return view;
        }

    }

}
