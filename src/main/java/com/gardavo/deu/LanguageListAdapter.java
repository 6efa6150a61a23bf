/*
 * Feeds a list view one row per language, showing the language's long name from LanguageUtils and
 * a flag chosen by its code. The adapter holds the caller's list itself, not a copy, and
 * refreshDataSource rewrites that same list in place before notifying the view.
 */
package com.gardavo.deu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LanguageListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ListElement> mDataSource;

    public LanguageListAdapter(Context context, ArrayList<ListElement> items) {
        mDataSource = items;
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the id, so an id follows the row's position rather than its
        // language across refreshes.
        return position;
    }

    /**
     * Each call inflates a new row and ignores convertView, so rows are not reused while
     * scrolling.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item
        View rowView = mInflater.inflate(R.layout.list_item_language, parent, false);

        // Get element from datasource at the corresponding position
        ListElement element = mDataSource.get(position);

        // Get views from row
        TextView langTextView = (TextView) rowView.findViewById(R.id.language);
        ImageView countryFlagImageView = (ImageView) rowView.findViewById(R.id.countryFlag);

        // Replace content with corresponding title, country flag depending on language
        langTextView.setText(element.getLanguageLongName());
        // An unrecognised code such as "ja" gets the English flag, matching the "English" name
        // that getLanguageLongName returns for it.
        countryFlagImageView.setBackgroundResource(getImageID(element.getLanguage()));

        return rowView;
    }

    /**
     * Codes match case-insensitively, so "EN" and "en" both map to R.drawable.en, and a null
     * language throws NullPointerException.
     */
    public int getImageID(String language){
        if (language.equalsIgnoreCase("en")){
            return R.drawable.en;
        } else if (language.equalsIgnoreCase("es")){
            return R.drawable.es;
        } else if (language.equalsIgnoreCase("de")){
            return R.drawable.de;
        } else if (language.equalsIgnoreCase("it")){
            return R.drawable.it;
        } else if (language.equalsIgnoreCase("pt")){
            return R.drawable.pt;
        } else if (language.equalsIgnoreCase("fr")){
            return R.drawable.fr;
        } else if (language.equalsIgnoreCase("ru")){
            return R.drawable.ru;
        } else {
            // The flag in this case can just be en, as
            // GardaVo always uses English if anything is
            // unrecognized
            return R.drawable.en;
        }
    }

    public void refreshDataSource(ArrayList<ListElement> langList){
        // Clearing comes first, and mDataSource is the caller's list. If langList is that same
        // list, it is emptied before addAll runs and the adapter ends with no rows.
        mDataSource.clear();
        mDataSource.addAll(langList);
        this.notifyDataSetChanged();
    }
}
