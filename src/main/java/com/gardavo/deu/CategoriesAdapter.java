package com.gardavo.deu;

import android.content.Context;

import java.util.ArrayList;

/**
 * Feeds the category spinner, each row showing a category's name.
 */
public class CategoriesAdapter extends TextRowAdapter<CategoryInfo> {

    /**
     * The given list is kept, not copied, so refreshDataSource also changes the caller's list.
     */
    public CategoriesAdapter(Context context, ArrayList<CategoryInfo> items) {
        super(context, items);
    }

    @Override
    protected String getRowText(CategoryInfo category) {
        return category.getName();
    }
}
