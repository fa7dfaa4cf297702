/*
 * Dialog button handler that stops an in-progress download in CategoryActivity. It cancels the
 * task with interruption, deletes the PDF file, clears the task reference, hides the download
 * layout and saves the selected item back through bookStore.
 */
package com.cysatro.motahari.Activity;

import android.content.DialogInterface;
import android.view.View;

import com.cysatro.motahari.model.ContentItem;

class CategoryCancelListener implements DialogInterface.OnClickListener {
    final CategoryActivity activity;

    CategoryCancelListener(CategoryActivity paramCategoryActivity) {
        this.activity = paramCategoryActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // When no download task is running, the handler does nothing, so repeated clicks act only
        // once.
        if (this.activity.downloadTask != null) {
            this.activity.downloadTask.cancel(true);
            this.activity.deletePdfFile();
            this.activity.downloadTask = null;
            this.activity.downloadLayout.setVisibility(View.GONE);
            ((ContentItem) this.activity.items.get(this.activity.selectedIndex)).setCheckDownloaded("true");
            this.activity.bookStore.updateBook((ContentItem) this.activity.items.get(this.activity.selectedIndex));
        }
    }
}
