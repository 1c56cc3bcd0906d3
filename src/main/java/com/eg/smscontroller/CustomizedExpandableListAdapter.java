/*
 * Feeds an expandable list from two shared collections: a list of group titles and a map from each
 * title to its detail strings. A group position indexes the title list, and the title found there
 * is the key into the map. Group rows and child rows both go through row(), which reuses a
 * recycled view when one is given and then sets its text and color.
 */
package com.eg.smscontroller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the settings groups (titles) and their entries (details) of the settings fragments.
 */
public class CustomizedExpandableListAdapter extends BaseExpandableListAdapter {
    private final Activity context;
    private final List<String> expandableTitleList;
    private final HashMap<String, List<String>> expandableDetailList;

    public CustomizedExpandableListAdapter(Activity context, List<String> expandableTitleList,
                                           HashMap<String, List<String>> expandableDetailList) {
        this.context = context;
        this.expandableTitleList = expandableTitleList;
        this.expandableDetailList = expandableDetailList;
    }

    @Override
    public int getGroupCount() {
        return expandableTitleList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every title must have an entry in the map; for a title with none, get returns null and
        // this call throws.
        return expandableDetailList.get(expandableTitleList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return expandableTitleList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return expandableDetailList.get(expandableTitleList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and shift whenever the lists change, which is why hasStableIds
        // reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    private View row(int layout, String text, View convertView, ViewGroup parent) {
        // A recycled row is kept as it is, and only its text and color are rewritten. A new row is
        // inflated from the given built-in layout, with parent used only for layout params.
        if (convertView == null)
            convertView = context.getLayoutInflater().inflate(layout, parent, false);
        TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(text);
        tv.setTextColor(context.getResources().getColor(R.color.darkblue));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
