/*
 * Holds the title, cover and badge views of one video cell, plus the adapter that built it.
 */
package com.cysatro.motahari.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class VideoViewHolder {
    final VideoAdapter adapter;
    TextView title;
    ImageView cover;
    ImageView badge;

    public VideoViewHolder(VideoAdapter videoAdapter) {
        adapter = videoAdapter;
    }
}
