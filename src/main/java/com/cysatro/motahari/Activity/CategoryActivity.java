/*
 * Shows the local book library as a grid that a category spinner and a search box narrow down,
 * with a side drawer leading to the other screens. Tapping a book opens PdfReaderActivity when its
 * PDF already sits under EMAM/PDF on external storage at the expected size; otherwise a
 * DownloadPdfTask fetches it, and onSuccess or onFailure, the ResultCallback methods, end the
 * download by clearing downloadTask. A non-null downloadTask marks a download in progress and
 * changes how taps, back presses and drawer moves behave. The items list mirrors what the grid
 * shows, while categoryItems keeps the current category for search to filter and restore.
 */
package com.cysatro.motahari.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysatro.motahari.Controler.BaseActivity;
import com.cysatro.motahari.R;
import com.cysatro.motahari.adapter.BookAdapter;
import com.cysatro.motahari.adapter.DrawerAdapter;
import com.cysatro.motahari.callback.ResultCallback;
import com.cysatro.motahari.database.DatabaseHelper;
import com.cysatro.motahari.model.ContentItem;
import com.cysatro.motahari.model.LabeledValue;
import com.cysatro.motahari.task.DownloadPdfTask;
import com.cysatro.motahari.util.NetworkUtils;
import com.cysatro.motahari.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener, ResultCallback {
    /**
     * Local database that supplies both the book lists and the category names for the spinner.
     */
    DatabaseHelper bookStore;
    TextView titleView;
    Typeface typeface;
    ImageView backButton;
    Spinner categorySpinner;
    ProgressBar progressBar;
    TextView percentText;
    ImageView cancelButton;
    ImageView navigationButton;
    /**
     * Books the grid currently shows; click positions from the grid index into this list, so the
     * code resets it whenever it swaps the grid adapter.
     */
    List items;
    /**
     * Grid position of the last tapped book, set in onItemClick before selectBook and
     * deletePdfFile read it.
     */
    int selectedIndex;

    /**
     * Read from the KEY_CATEGORYID extra and only forwarded to PdfReaderActivity; the grid itself
     * starts on all books.
     */
    int categoryId;

    /**
     * Non-null while a PDF download runs: set in onItemClick, cleared in onSuccess and onFailure;
     * taps, back presses, drawer moves and deletePdfFile branch on it.
     */
    DownloadPdfTask downloadTask ;
    View downloadLayout;
    TextView downloadBodyText;
    GridView gridView;
    DrawerAdapter drawerAdapter;
    List drawerItems;
    /**
     * Set by any query text change and cleared in onBackPressed; tells back handling and
     * onItemSelected to collapse the search view first.
     */
    boolean searchActive;
    /**
     * Matches from the latest non-empty query; onBackPressed reads it to decide what to restore.
     */
    List filteredItems;
    /**
     * Unfiltered books of the current spinner choice; searches filter this list and an empty query
     * restores it.
     */
    List categoryItems;
    int position;
    /**
     * Title, file path, URLs and id of the book being downloaded, filled by selectBook and
     * forwarded to the reader by onSuccess.
     */
    String bookTitle;
    String pdfPath;
    String pdfUrl;
    String downloadedFlag;
    int bookId;
    /**
     * Set when the user leaves through the drawer during a download; onSuccess then skips opening
     * the reader.
     */
    boolean pdfDownloaded = false;
    /**
     * True while a single category or kept search results show, so the next back press returns to
     * all books instead of leaving.
     */
    boolean categoryFiltered = false;
    private SearchView searchView;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence originalTitle;
    private CharSequence currentTitle;

    /**
     * Row indexes follow the order the drawer rows are added in onCreate; row 3, the books row,
     * has no case and only closes the drawer. Row 0 goes through onBackPressed, so a running
     * download or an active filter is handled there rather than by leaving.
     */
    void onDrawerItemSelected(int index) {
        switch(index) {
            case 0:
                this.onBackPressed();
                break;
            case 1:
                // Flagging an ongoing download stops its later onSuccess from opening the reader
                // after this screen has been finished.
                if(downloadTask!=null) {
                    pdfDownloaded = true;
                }
                this.openActivity(this, AboutEmam.class);
                this.finish();
                break;
            case 2:
                this.openActivity(this, SpeechActivity.class);
                if(downloadTask!=null) {
                    pdfDownloaded = true;
                }
                this.finish();
                break;
            case 4:
                if(downloadTask!=null) {
                    pdfDownloaded = true;
                }
                this.openActivity(this, VideoActivity.class);
                this.finish();
                break;
            case 5:
                if(downloadTask!=null) {
                    pdfDownloaded = true;
                }
                this.openActivity(this, About_Us.class);
                this.finish();
        }

        this.drawerLayout.closeDrawers();
    }

    /**
     * Rebuilds filteredItems from categoryItems by substring match on titles; when nothing
     * matches, the whole category is shown again instead of an empty grid. For example, a query
     * matching two of ten books shows those two and makes them the new items, while a query
     * matching none leaves all ten.
     */
    private void filterBooks(String query) {
        this.filteredItems = new ArrayList();
        // Persian yeh and kaf are compared as their Arabic forms
        String normalizedQuery = query.replace("\u06cc", "\u064a").replace("\u06a9", "\u0643");
        Iterator iterator = this.categoryItems.iterator();

        while(iterator.hasNext()) {
            ContentItem item = (ContentItem)iterator.next();
            // Both the title and the query are normalized, so a title stored with either letter
            // form matches either spelling.
            if(item.getTitle().replace("\u06cc", "\u064a").replace("\u06a9", "\u0643").contains(normalizedQuery)) {
                this.filteredItems.add(item);
            }
        }

        if(this.filteredItems.size() != 0) {
            this.gridView.setAdapter(new BookAdapter(this, this, this.percentText, this.progressBar, this.filteredItems));
            this.items = this.filteredItems;
        } else {
            this.gridView.setAdapter(new BookAdapter(this, this, this.percentText, this.progressBar, this.categoryItems));
            this.items = this.categoryItems;
        }
    }

    /**
     * While a download runs the file is named after the bookId saved by selectBook; otherwise
     * after the book at selectedIndex in items. Any exception is printed and ignored, and
     * File.delete just returns false for a missing file.
     */
    void deletePdfFile() {
        try {
            File file;
            if(downloadTask!= null)
                file = new File(Environment.getExternalStorageDirectory() + "/EMAM/PDF", this.bookId + ".pdf");
            else
                file = new File(Environment.getExternalStorageDirectory() + "/EMAM/PDF", ((ContentItem)this.items.get(this.selectedIndex)).getId() + ".pdf");
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ordered so deletePdfFile still sees downloadTask set and removes the partial file named
     * after bookId; only then is the task cleared so new taps can start a download.
     */
    @Override
    public void onFailure(int requestCode, int statusCode) {
        this.hideProgress();
        this.deletePdfFile();
        this.downloadLayout.setVisibility(View.GONE);
        this.downloadTask =null;
        ToastHelper.showToast(this, this.getResources().getString(R.string.server_error));
    }

    /**
     * A requestCode of 1 only shows the no-internet message; any other result opens the downloaded
     * book with the details saved by selectBook, unless the user already left through the drawer.
     */
    @Override
    public void onSuccess(int requestCode, Object result, int itemPosition) {
        this.hideProgress();
        this.downloadLayout.setVisibility(View.GONE);
        if(requestCode == 1) {
            ToastHelper.showToast(this, this.getResources().getString(R.string.not_internert));
        } else if(!pdfDownloaded) {
            if(downloadTask!=null) {
                this.items = this.bookStore.getBooksByCategory(0);
            }
            Intent intent = new Intent(this, PdfReaderActivity.class);
            intent.putExtra("key_titile", this.bookTitle);
            intent.putExtra("key_pdfurl", this.pdfUrl);
            intent.putExtra("key_pdfdownloaded", pdfDownloaded);
            intent.putExtra("key_position", itemPosition);
            intent.putExtra("key_category_id", this.categoryId);
            intent.putExtra("key_book_id", this.bookId);
            this.startActivity(intent);
            this.finish();

        }
        // Cleared last because the check above still needs the running task.
        this.downloadTask=null;
    }

    /**
     * Must run after selectedIndex is set; onItemClick passes items, so every field describes the
     * tapped book.
     */
    public void selectBook(List books) {
        this.pdfPath = Environment.getExternalStorageDirectory() + "/EMAM/PDF/" + ((ContentItem)this.items.get(this.selectedIndex)).getId() + ".pdf";
        this.bookTitle = ((ContentItem)books.get(this.selectedIndex)).getTitle();
        this.pdfUrl = ((ContentItem)books.get(this.selectedIndex)).getImageUrl();
        this.downloadedFlag = ((ContentItem)books.get(this.selectedIndex)).getPdfUrl();
        this.bookId = ((ContentItem)books.get(this.selectedIndex)).getId();
    }

    /**
     * Only builds and shows the yes/no dialog; the answers are handled by CategoryCancelListener
     * and CategoryNoopDialogListener.
     */
    public void showCancelDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("آیا می خواهید دانلود متوقف شود؟");
        builder.setPositiveButton("بله", new CategoryCancelListener(this));
        builder.setNegativeButton("خیر", new CategoryNoopDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Back is handled in priority order: a running download asks to cancel, then an active search
     * is closed, then a category filter is reset to all books, and only then does the activity
     * close. For example, with a category chosen and no search, one back shows all books and a
     * second back leaves.
     */
    @Override
    public void onBackPressed() {
        if(downloadTask!= null) {
            this.showCancelDownloadDialog();
            if(this.searchActive) {
                // The first setIconified(true) clears any query text and the second collapses the
                // view; clearing the text fires onQueryTextChange, which sets searchActive again,
                // so it is reset only afterwards.
                this.searchView.setIconified(true);
                this.searchView.setIconified(true);
                // During a download the search results stay on screen and are marked as a filter,
                // so a later back returns to all books.
                if(this.filteredItems != null && this.filteredItems.size() != 0) {
                    this.items = this.filteredItems;
                    this.gridView.setAdapter(new BookAdapter(this, this, this.percentText, this.progressBar, this.items));
                    this.categoryFiltered = true;
                }
                this.searchActive = false;
            }

        } else if(this.searchActive) {
            this.searchView.setIconified(true);
            this.searchView.setIconified(true);
            this.searchActive = false;
            if(this.filteredItems != null && this.filteredItems.size() != 0) {
                // Only reloads when search results were showing; with no matches the grid already
                // shows categoryItems.
                this.items = this.bookStore.getBooksByCategory(0);
                this.gridView.setAdapter(new BookAdapter(this, this, this.percentText, this.progressBar, this.items));
            }

            // Returning the spinner to its first entry fires onItemSelected when the selection
            // changes, which reloads all books.
            this.categorySpinner.setSelection(0);
        } else if(this.categoryFiltered) {
            this.items = this.bookStore.getBooksByCategory(0);
            this.gridView.setAdapter(new BookAdapter(this, this, this.percentText, this.progressBar, this.items));
            this.categoryFiltered = false;
            this.searchView.setIconified(true);
            this.searchView.setIconified(true);
            this.categorySpinner.setSelection(0);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        // The cancel icon only acts while a download runs.
        if(view.getId() == R.id.imagecancel_layoutdownload) {
            if(downloadTask!= null) {
                this.showCancelDownloadDialog();
            }
        } else if(view.getId() == R.id.back) {
            this.onBackPressed();
        } else if(view.getId() == R.id.image_navigation) {
            if(this.drawerLayout.isDrawerOpen(Gravity.START)) {
                this.drawerLayout.closeDrawer(Gravity.START);
            } else {
                this.drawerLayout.openDrawer(Gravity.START);
            }
        }

    }

    /**
     * Brings the title back; returning false keeps the SearchView's own close behavior.
     */
    @Override
    public boolean onClose() {
        this.titleView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Starts on all books (category 0) whatever the extra says and uses that list as
     * categoryItems. The drawer gets six rows whose order defines the indexes in
     * onDrawerItemSelected, and the spinner gets a leading entry for all books followed by each
     * category name in getCategories order.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_category);
        this.position = this.getIntent().getIntExtra("key_position", 0);
        this.typeface = Typeface.createFromAsset(this.getAssets(), "Mj_Smooth_Light.ttf");
        this.titleView = (TextView)this.findViewById(R.id.title);
        this.backButton = (ImageView)this.findViewById(R.id.back);
        this.titleView.setTypeface(this.typeface);
        this.bookStore = new DatabaseHelper(this);
        this.categorySpinner = (Spinner)this.findViewById(R.id.spinner);
        this.items = new ArrayList();
        this.categoryId = this.getIntent().getIntExtra("KEY_CATEGORYID", 0);
        this.items = this.bookStore.getBooksByCategory(0);
        this.categoryItems = this.items;
        this.downloadLayout = this.findViewById(R.id.layout_download);
        this.downloadBodyText = (TextView)this.findViewById(R.id.body_layoutdownload);
        this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar_layoutdownload);
        this.cancelButton = (ImageView)this.findViewById(R.id.imagecancel_layoutdownload);
        this.percentText = (TextView)this.findViewById(R.id.darsad_layoutdownload);
        this.gridView = (GridView)this.findViewById(R.id.gridView_activitybooks);
        this.searchView = (SearchView)this.findViewById(R.id.searchView);
        this.navigationButton = (ImageView)this.findViewById(R.id.image_navigation);
        this.drawerItems = new ArrayList();
        this.currentTitle = this.originalTitle = this.getTitle();
        this.drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        this.drawerList = (ListView)this.findViewById(R.id.left_drawer);
        this.drawerItems.add(new LabeledValue(this.getResources().getString(R.string.home), R.drawable.ic_drawer));
        this.drawerItems.add(new LabeledValue(this.getResources().getString(R.string.about_emam), R.drawable.ic_drawer));
        this.drawerItems.add(new LabeledValue(this.getResources().getString(R.string.Speeches), R.drawable.ic_drawer));
        this.drawerItems.add(new LabeledValue(this.getResources().getString(R.string.Books), R.drawable.ic_drawer));
        this.drawerItems.add(new LabeledValue(this.getResources().getString(R.string.video), R.drawable.ic_drawer));
        this.drawerItems.add(new LabeledValue(this.getResources().getString(R.string.about_us), R.drawable.ic_drawer));
        this.drawerAdapter = new DrawerAdapter(this, R.layout.custom_drawer_item, this.drawerItems);
        this.drawerList.setAdapter(this.drawerAdapter);
        this.drawerList.setOnItemClickListener(new CategoryItemClickListener(this));
        this.drawerToggle = new CategoryDrawerToggle(this, this, this.drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name);
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        // The leading entry is matched by its text in onItemSelected; every later spinner index i
        // maps to getCategories().get(i - 1), so spinner index 2 is the second category.
        ArrayList categoryNames = new ArrayList();
        categoryNames.add("همه");
        Iterator iterator = this.bookStore.getCategories().iterator();

        while(iterator.hasNext()) {
            ContentItem category = (ContentItem)iterator.next();
            categoryNames.add(category.getCategoryName());
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(this, this, R.layout.my_spinner_style, categoryNames);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.categorySpinner.setAdapter(categoryAdapter);
        this.categorySpinner.setOnItemSelectedListener(this);
        this.backButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.titleView.setTypeface(this.typeface);
        this.navigationButton.setOnClickListener(this);
        // With no books the grid gets no adapter and only a toast is shown.
        if(this.items.size() != 0) {
            BookAdapter bookAdapter = new BookAdapter(this, this, this.percentText, this.progressBar, this.items);
            bookAdapter.notifyDataSetChanged();
            this.gridView.setAdapter(bookAdapter);
        } else {
            ToastHelper.showToast(this, this.getResources().getString(R.string.no_item));
        }

        this.gridView.setOnItemClickListener(this);
        this.searchView.setOnSearchClickListener(new CategoryHintDismissListener(this));
        this.searchView.setIconifiedByDefault(true);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setOnCloseListener(this);
        this.searchView.setOnClickListener(this);
        // The SearchView's inner text field, plate and search button have no public ids, so they
        // are looked up by framework name with getIdentifier and restyled.
        int identifier = this.searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchText = (TextView)this.searchView.findViewById(identifier);
        searchText.setTypeface(this.typeface);
        searchText.setHintTextColor(Color.WHITE);
        searchText.setHint("جستجو");
        int plateIdentifier = this.searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        this.searchView.findViewById(plateIdentifier).setBackgroundColor(Color.WHITE);
        identifier = this.getResources().getIdentifier("android:id/search_button", null, null);
        ImageView searchButton = (ImageView)this.searchView.findViewById(identifier);
        searchButton.setImageResource(R.drawable.search);
    }

    /**
     * Decides in order: a running download only shows a toast; an existing file whose length
     * equals the book's size opens the reader; an existing file of another length is deleted; a
     * missing file starts a download when the book is flagged "true" and the network is up;
     * anything else reports no internet.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        // Files are named by book id, so book 17 is EMAM/PDF/17.pdf under external storage.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EMAM/PDF/" + ((ContentItem)this.items.get(index)).getId() + ".pdf";
        File file = new File(path);
        // Set before any branch so deletePdfFile and selectBook address the tapped book.
        this.selectedIndex = index;
        if(downloadTask!= null) {
            ToastHelper.showToast(this, this.getResources().getString(R.string.Downloading));
        } else if(file.exists()) {
            // getSize must hold a decimal byte count, since Long.parseLong throws on anything
            // else. A 1048576-byte file against a size of "1048576" opens; 500000 bytes against it
            // counts as incomplete.
            if(file.length() == Long.parseLong(((ContentItem)this.items.get(this.selectedIndex)).getSize())) {
                if(downloadTask!= null) {
                    pdfDownloaded = true;
                }
                Intent intent = new Intent(this, PdfReaderActivity.class);
                intent.putExtra("key_titile", ((ContentItem)this.items.get(index)).getTitle());
                intent.putExtra("key_pdfurl", ((ContentItem)this.items.get(index)).getImageUrl());
                intent.putExtra("key_pdfdownloaded", ((ContentItem)this.items.get(index)).getPdfUrl());
                intent.putExtra("key_position", index);
                intent.putExtra("key_category_id", this.categoryId);
                intent.putExtra("key_book_id", ((ContentItem)this.items.get(index)).getId());
                this.startActivity(intent);
                this.finish();
            } else {
                // Nothing opens on this tap; with the file gone, the next tap starts a fresh
                // download.
                this.deletePdfFile();
            }
        } else if(((ContentItem)this.items.get(index)).getCheckDownloaded().equals("true") && NetworkUtils.isNetworkAvailable(this) && downloadTask== null) {
            this.downloadLayout.setVisibility(View.VISIBLE);
            this.downloadBodyText.setTypeface(this.typeface);
            this.downloadBodyText.setText(((ContentItem)this.items.get(this.selectedIndex)).getTitle());
            this.percentText.setText("0%");
            // From here downloadTask is non-null, so deletePdfFile uses bookId; selectBook fills
            // the book fields before startDownload begins the transfer.
            this.downloadTask = new DownloadPdfTask(this, this, this.progressBar, this.percentText, (ContentItem)this.items.get(index), index);
            this.selectBook(this.items);
            this.downloadTask.startDownload(((ContentItem)this.items.get(index)).getPdfUrl());
        } else {
            ToastHelper.showToast(this, this.getResources().getString(R.string.not_internert));
        }

    }

    /**
     * A search in progress is collapsed first; the first entry loads all books, and any other
     * index loads that category's books through getCategories().get(index - 1).
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int index, long id) {
        String selection = parent.getItemAtPosition(index).toString();
        if(this.searchActive) {
            this.searchView.setIconified(true);
            this.searchView.setIconified(true);
            this.searchView.clearFocus();
            this.searchView.setOnCloseListener(this);
        }

        if(selection.equals("همه")) {
            this.items = this.bookStore.getBooksByCategory(0);
            this.categoryItems = this.items;
            this.gridView.setAdapter(new BookAdapter(this, this, this.percentText, this.progressBar, this.items));
        } else {
            this.items = this.bookStore.getBooksByCategory(((ContentItem)this.bookStore.getCategories().get(index - 1)).getCategoryId());
            this.categoryItems = this.items;
            this.gridView.setAdapter(new BookAdapter(this, this, this.percentText, this.progressBar, this.bookStore.getBooksByCategory(((ContentItem)this.bookStore.getCategories().get(index - 1)).getCategoryId())));
            // Marked so back returns to all books before leaving.
            this.categoryFiltered = true;
        }

    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * Every change, including clearing the field, marks search as active; empty text restores
     * categoryItems and any other text filters it. Returning false leaves default handling to the
     * SearchView.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        this.searchActive = true;
        if(!query.isEmpty()) {
            this.filterBooks(query);
        } else {
            this.items = this.categoryItems;
            this.gridView.setAdapter(new BookAdapter(this, this, this.percentText, this.progressBar, this.items));
        }
        return  false;
    }

    /**
     * Returning false lets the SearchView take its default submit action; filtering already
     * happened as the text changed.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }



}
