package com.cysatro.motahari.Activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class CategoryAdapter extends ArrayAdapter<String> {
    final CategoryActivity activity;

    CategoryAdapter(CategoryActivity paramCategoryActivity, Context paramContext, int paramInt, List paramList) {
        super(paramContext, paramInt, paramList);
        this.activity = paramCategoryActivity;
    }

    public View getDropDownView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        TextView localTextView = (TextView) super.getDropDownView(paramInt, paramView, paramViewGroup);
        localTextView.setTypeface(this.activity.typeface);
        localTextView.setGravity(Gravity.RIGHT);
        localTextView.setTextColor(Color.WHITE);
        return localTextView;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        TextView localTextView = (TextView) super.getView(paramInt, paramView, paramViewGroup);
        localTextView.setTypeface(this.activity.typeface);
        localTextView.setGravity(Gravity.RIGHT);
        localTextView.setTextColor(Color.WHITE);
        return localTextView;
    }
}
