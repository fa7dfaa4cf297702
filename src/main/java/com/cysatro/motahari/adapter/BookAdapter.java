/*
 * Feeds a grid of books, one ContentItem per position. Each call inflates a new cell, sets the
 * title in a font from assets, loads the cover with Picasso, and draws reading progress from the
 * item's read page and page count. A book counts as downloaded when a PDF named after its id under
 * EMAM/PDF on external storage has exactly the stored byte size; a match switches the small badge
 * to the read icon.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cysatro.motahari.Activity.CategoryActivity;
import com.cysatro.motahari.R;
import com.cysatro.motahari.callback.ResultCallback;
import com.cysatro.motahari.model.ContentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseAdapter {

    /**
     * Static, so all BookAdapter instances share one inflater, and each constructor overwrites it
     * with one from its own context.
     */
    private static LayoutInflater inflater = null;
    Context context;
    List books = new ArrayList();
    Typeface typeface;
    ProgressBar progressBar;
    TextView percentText;
    ResultCallback helper;

    public BookAdapter(CategoryActivity context, ResultCallback helper, TextView percentText,
                       ProgressBar progressBar, List books) {
        this.books = books;
        this.context = context;
        this.progressBar = progressBar;
        this.percentText = percentText;
        this.helper = helper;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ContentItem, so getItem and getItemId give the same
        // number.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        // A new cell is inflated on every call and convertView is ignored, so each cell starts
        // from layout defaults. The badge keeps its layout image unless the size check matches,
        // and the percentage stays visible unless the book is unread.
        BookViewHolder holder = new BookViewHolder();
        convertView = inflater.inflate(R.layout.custom_gridviewbooks, null);

        holder.title = (TextView) convertView.findViewById(R.id.customgridview_textView);
        holder.cover = (ImageView) convertView.findViewById(R.id.customgridview_imageViewBig);
        holder.badge = (ImageView) convertView.findViewById(R.id.customgridview_imageViewSmall);
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar_customgridviewbooks);
        holder.percentText = (TextView) convertView.findViewById(R.id.darsad_readbook);

        // The font file is loaded from assets again on each getView call and kept in the shared
        // typeface field.
        typeface = Typeface.createFromAsset(context.getAssets(), "Mj_Smooth_Light.ttf");
        String pdfPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/EMAM/" + "PDF/" + ((ContentItem) books.get(position)).getId() + ".pdf";
        // Size holds the BOOKS_SIZE value and must parse as a long. A missing file has length
        // 0.
        File file_pdf = new File(pdfPath);

        ViewGroup.MarginLayoutParams mLayoutParams = new ViewGroup.MarginLayoutParams(
                holder.percentText.getLayoutParams());
        mLayoutParams.setMargins(0, 0, 0, 0);
        new RelativeLayout.LayoutParams(mLayoutParams);

        holder.title.setTypeface(typeface);
        holder.title.setText(((ContentItem) books.get(position)).getTitle());
        // A local file with the stored size counts as downloaded
        if (file_pdf.length() == Long.parseLong(((ContentItem) books.get(position)).getSize())) {
            holder.badge.setImageResource(R.drawable.read);
        }

        // Exceptions from setting up the Picasso request are printed and swallowed, so the cell is
        // still returned with whatever cover the layout gives.
        try {
            Picasso.with(context).load(((ContentItem) books.get(position))
                    .getImageUrl()).placeholder(R.drawable.placeholder).into(holder.cover);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stretches the bar vertically five times to make it thicker.
        holder.progressBar.setScaleY(5f);
        // The bar runs from 0 to the page count, with the last page read as progress.
        holder.progressBar.setMax(((ContentItem) books.get(position)).getPages());
        holder.progressBar.setProgress(((ContentItem) books.get(position)).getReadPage());

        // If pages is 0 while readPage is not, the float division gives infinity, which the int
        // cast turns into Integer.MAX_VALUE.
        if (((ContentItem) books.get(position)).getReadPage() != 0) {
            // The float cast avoids integer division. Page 45 of 180 pages gives 25.0, shown as
            // "25%"; int division would give 0.
            float pecent = ((float) ((ContentItem) books.get(position)).getReadPage()
                    / ((ContentItem) books.get(position)).getPages()) * 100;
            holder.percentText.setText(String.valueOf((int) pecent) + "%");
        } else {
            // Unread books (page 0) hide the percentage but still show the empty bar.
            holder.percentText.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
