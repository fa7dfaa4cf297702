/*
 * Adapts a list of NewsItem videos to grid cells that show the title in a font from assets and a
 * cover loaded by Picasso with a placeholder. Every call inflates a fresh cell and ignores
 * convertView. A video counts as downloaded when an MP4 named after its title under EMAM/VIDEO on
 * external storage has exactly the stored size; a match sets the small badge to the play icon.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cysatro.motahari.Activity.VideoActivity;
import com.cysatro.motahari.R;
import com.cysatro.motahari.model.NewsItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    /**
     * Static, so all instances share it and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    Context context;
    List videos = new ArrayList();
    Typeface typeface;
    ProgressBar progressBar;
    TextView percentText;

    public VideoAdapter(VideoActivity context, TextView percentText, ProgressBar progressBar,
                        List videos) {

        this.videos = videos;
        this.context = context;
        this.progressBar = progressBar;
        this.percentText = percentText;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the NewsItem, the same value getItemId gives.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder gets this adapter but is neither stored as a tag nor reused, so the next call
        // builds a new one.
        VideoViewHolder holder = new VideoViewHolder(this);
        convertView = inflater.inflate(R.layout.custom_gridviewvideo, null);

        holder.title = (TextView) convertView.findViewById(R.id.customgridviewvideo_textView);
        holder.cover = (ImageView) convertView.findViewById(R.id.customgridviewvideo_imageViewBig);
        holder.badge = (ImageView) convertView.findViewById(R.id.customgridviewvideo_imageViewSmall);

        typeface = Typeface.createFromAsset(context.getAssets(),"Mj_Smooth_Light.ttf");
        // Unlike books and speeches, the file is named by the title rather than the id, so
        // renaming a video changes which file is checked.
        String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/EMAM/" + "VIDEO/"
                + ((NewsItem) videos.get(position)).getTitle() + ".mp4";
        // Size holds the VIDEOS_SIZE value and must parse as a long. A missing file has length
        // 0.
        File file_mp4 = new File(videoPath);

        holder.title.setTypeface(typeface);
        holder.title.setText(((NewsItem) videos.get(position)).getTitle());
        // A local file with the stored size counts as downloaded
        if (file_mp4.length() == Long.parseLong(((NewsItem) videos.get(position)).getSize())) {
            // Without a match the badge keeps the image set in the layout.
            holder.badge.setImageResource(R.drawable.play);

        }
        // The cover comes from the VIDEO_urlimage column. Unlike the book grid, exceptions here are not
        // caught.
        Picasso.with(context)
                .load(((NewsItem) videos.get(position)).getImageUrl())
                .placeholder(R.drawable.placeholder) //this is optional the image to display while the url image is downloading
                .into(holder.cover);

        return convertView;
    }
}
