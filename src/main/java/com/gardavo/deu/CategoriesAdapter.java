package com.gardavo.deu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Feeds the category spinner, each row showing a category's name.
 */
public class CategoriesAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<CategoryInfo> mDataSource;

    public CategoriesAdapter(Context context, ArrayList<CategoryInfo> items) {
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
        rowView.setText(mDataSource.get(position).getName());
        return rowView;
    }

    public void refreshDataSource(ArrayList<CategoryInfo> categories){
        mDataSource.clear();
        mDataSource.addAll(categories);
        this.notifyDataSetChanged();
    }
}
