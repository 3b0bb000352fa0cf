/*
 * Binds a list of Group objects to an expandable list. Counts and items are read straight from
 * that list on every call. Group rows, from group_row, show the group's name. Child rows, from
 * child_row, show a Child's image resource and two texts. Recycled views are reused, so each
 * get*View call sets every widget it shows.
 */
package com.dalverix.dalverix_15.driverapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.dalverix_15.driverapp.R;
import com.dalverix.dalverix_15.driverapp.Utils.Child;
import com.dalverix.dalverix_15.driverapp.Utils.Group;

import java.util.ArrayList;

/**
 * Trip history: one group row per trip date, and under it one row per Child with its icon, label
 * and value.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Held by reference rather than copied, so changes the caller makes to this list are what the
     * adapter reads next.
     */
    private ArrayList<Group> groups;

    public ExpandListAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions. With hasStableIds returning true, inserting or reordering groups
        // gives a different group the same id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with the parent's layout params but not attached, since the list
            // view attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.group_row, parent, false);
        }
        TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
        groupName.setText(((Group) getGroup(groupPosition)).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child_row, parent, false);
        }
        Child child = (Child) getChild(groupPosition, childPosition);
        ImageView childImage = (ImageView) convertView.findViewById(R.id.child_image);
        TextView childName = (TextView) convertView.findViewById(R.id.child_name);
        TextView childName2 = (TextView) convertView.findViewById(R.id.child_name2);
        // getImage must be a drawable resource id, since setImageResource reads it as one.
        childImage.setImageResource(child.getImage());
        childName.setText(child.getName());
        childName2.setText(child.getName2());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
