package com.gardavo.deu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Feeds the app spinner, each row showing the app's label in the device language.
 */
public class AppInfoListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<AppInfo> mDataSource;

    public AppInfoListAdapter(Context context, ArrayList<AppInfo> items) {
        mDataSource = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView rowView = (TextView) mInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        rowView.setText(mDataSource.get(position).getLabel());
        return rowView;
    }

    public void refreshDataSource(ArrayList<AppInfo> apps){
        mDataSource.clear();
        mDataSource.addAll(apps);
        this.notifyDataSetChanged();
    }
}
