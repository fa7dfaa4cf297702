/*
 * Adapts a list of SpeechItem objects to list rows showing the title in a font from assets and a
 * status icon. Rows are recycled through a GroupViewHolder kept as the view tag. Each row looks
 * for an MP3 named after the speech id under EMAM/SPEECH on external storage. When its length
 * equals the stored size the icon shows listened, otherwise download.
 */
package com.cysatro.motahari.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.motahari.R;
import com.cysatro.motahari.model.SpeechItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpeechAdapter extends BaseAdapter {

    /**
     * Static, so all instances share it and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    Object[] items = null;
    int position = 0;
    Context context;
    Typeface typeface;
    private List speeches = new ArrayList();

    public SpeechAdapter(Context context, List speeches) {
        this.speeches = speeches;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Builds the expected local path from the item's id, for example id 12 gives the external
     * storage root followed by /EMAM/SPEECH/12.mp3.
     */
    private String getSpeechPath(int position) {
        return Environment.getExternalStorageDirectory() + "/EMAM/" +
                "SPEECH/" + ((SpeechItem) speeches.get(position)).getId() + ".mp3";

    }

    @Override
    public int getCount() {
        return speeches.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the SpeechItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_group, null);
            holder = new GroupViewHolder();
            // The font is loaded only when a new row is inflated, and recycled rows use the field
            // set then.
            typeface = Typeface.createFromAsset(context.getAssets(), "Mj_Smooth_Light.ttf");
            holder.title = (TextView) convertView.findViewById(R.id.list_group_textview);
            holder.image = (ImageView) convertView.findViewById(R.id.list_group_image);
            convertView.setTag(holder);
        } else holder = (GroupViewHolder) convertView.getTag();

        // File.length() is 0 for a missing file. Size holds the stored size and must parse
        // as a long, or this row throws.
        final File file_mp3 = new File(getSpeechPath(position));

        holder.title.setTypeface(typeface);
        holder.title.setText(((SpeechItem) speeches.get(position)).getTitle());

        // A local file with the stored size counts as downloaded
        if (file_mp3.length() == Long.parseLong(((SpeechItem) speeches.get(position)).getSize())) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.statuslistened);

        } else {
            // Only the drawable changes here, not the visibility, so a recycled row keeps whatever
            // visibility the image had before.
            holder.image.setImageResource(R.drawable.statusdownload);
        }

        return convertView;

    }
}
