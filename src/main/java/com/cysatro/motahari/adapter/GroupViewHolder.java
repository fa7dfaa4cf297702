/*
 * Caches the title and status image of one SpeechAdapter row.
 */
package com.cysatro.motahari.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class GroupViewHolder {

    public TextView title;
    public ImageView image;

}
