/*
 * Groups the views of one book grid cell that BookAdapter.getView looks up and fills.
 */
package com.cysatro.motahari.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BookViewHolder {
    TextView title;
    ImageView badge;
    ImageView cover;
    ProgressBar progressBar;
    TextView percentText;
}
