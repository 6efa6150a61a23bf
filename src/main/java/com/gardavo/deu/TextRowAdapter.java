/*
 * Base for spinner adapters over a list of items: a subclass picks each row's text, and this class
 * inflates the platform dropdown row to show it. The list passed in is kept and changed in place
 * by refreshDataSource.
 */
package com.gardavo.deu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Feeds a spinner whose rows each show one text of an item, in LanguageListAdapter's manner.
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<T> mDataSource;

    protected TextRowAdapter(Context context, ArrayList<T> items) {
        mDataSource = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** The text that the item's row shows. */
    protected abstract String getRowText(T item);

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
        // Position ids stay the same when a refresh swaps items; AppInfoListAdapter overrides this
        // with ids that follow the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        TextView rowView = (TextView) mInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        rowView.setText(getRowText(mDataSource.get(position)));
        return rowView;
    }

    public void refreshDataSource(ArrayList<T> items){
        // The caller's original list is cleared and refilled too, being the same object, so
        // passing that very list here would leave it empty.
        mDataSource.clear();
        mDataSource.addAll(items);
        this.notifyDataSetChanged();
    }
}
