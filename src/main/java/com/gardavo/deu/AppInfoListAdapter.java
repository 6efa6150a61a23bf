package com.gardavo.deu;

import android.content.Context;

import java.util.ArrayList;

/**
 * Feeds the app spinner, each row showing the app's label in the device language.
 */
public class AppInfoListAdapter extends TextRowAdapter<AppInfo> {

    /**
     * The list is kept, not copied, by TextRowAdapter, so refreshDataSource empties and refills
     * the caller's list.
     */
    public AppInfoListAdapter(Context context, ArrayList<AppInfo> items) {
        super(context, items);
    }

    @Override
    protected String getRowText(AppInfo app) {
        return app.getLabel();
    }

    /** Ids follow the app, so the spinner tells when a refresh puts another one in its place. */
    @Override
    public long getItemId(int position) {
        // The id is the hash of the app name, so two names with equal hashes share an id.
        return ((AppInfo) getItem(position)).getAppName().hashCode();
    }
}
