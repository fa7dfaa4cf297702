/*
 * Forwards a list item click to CategoryActivity.onDrawerItemSelected, passing only the clicked
 * position; the view and row id are ignored.
 */
package com.cysatro.motahari.Activity;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryActivity activity;

    CategoryItemClickListener(CategoryActivity paramCategoryActivity) {
        this.activity = paramCategoryActivity;
    }

    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.activity.onDrawerItemSelected(paramInt);
    }
}
