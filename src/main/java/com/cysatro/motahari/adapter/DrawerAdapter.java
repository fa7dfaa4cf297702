/*
 * Adapts a list of LabeledValue items to drawer rows, showing each label in a font from assets.
 * Rows are recycled: a new row is inflated only when no convertView is given. Its holder is stored
 * as the view tag, so later calls skip the view lookups.
 */
package com.cysatro.motahari.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysatro.motahari.R;
import com.cysatro.motahari.model.LabeledValue;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter {

    Context context;
    List items;
    int layoutResId;
    Typeface typeface;

    public DrawerAdapter(Context context, int layoutResourceId, List items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawerItemHolder holder = null;

        // The context must be an Activity, since its layout inflater is taken by a cast.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            holder = new DrawerItemHolder();

            convertView = inflater.inflate(layoutResId, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.drawer_itemName);
            // The typeface is loaded only when a row is inflated, and recycled rows reuse the
            // field set then.
            typeface = Typeface.createFromAsset(context.getAssets(), "Mj_Smooth_Light.ttf");
            convertView.setTag(holder);
        } else {
            holder = (DrawerItemHolder) convertView.getTag();
        }

        LabeledValue item = (LabeledValue) items.get(position);

        holder.title.setTypeface(typeface);
        holder.title.setText(item.getLabel());

        return convertView;
    }

}
