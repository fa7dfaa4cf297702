/*
 * Adapter over a list of strings that restyles each row the base ArrayAdapter builds. The closed
 * view and every drop-down row get the owning CategoryActivity's typeface, right gravity and white
 * text.
 */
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

    CategoryAdapter(CategoryActivity activity, Context context, int resource, List items) {
        super(context, resource, items);
        this.activity = activity;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the resource given to the constructor inflates a TextView. The base
        // class may reuse convertView, so the styling is applied again on every call.
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        // The typeface is read from the activity on each call, so it must be set before any rows
        // are drawn.
        textView.setTypeface(this.activity.typeface);
        textView.setGravity(Gravity.RIGHT);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTypeface(this.activity.typeface);
        textView.setGravity(Gravity.RIGHT);
        textView.setTextColor(Color.WHITE);
        return textView;
    }
}
