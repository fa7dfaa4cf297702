/*
 * Shows a fixed text page in a custom font, with a back button, a text link that opens a website
 * in a browser, and a six-entry side drawer that jumps to the app's other sections. onCreate binds
 * the views, gives them all one typeface and makes this activity the click listener for the three
 * clickable views. It also builds the drawer list. Drawer item clicks come back through
 * selectDrawerItem into navigateTo, which opens the chosen screen and finishes this one. The
 * position numbers it switches on are the order in which onCreate adds the drawer entries.
 */
package com.cysatro.motahari.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatro.motahari.Controler.BaseActivity;
import com.cysatro.motahari.R;
import com.cysatro.motahari.adapter.DrawerAdapter;
import com.cysatro.motahari.model.LabeledValue;

import java.util.ArrayList;
import java.util.List;

public class AboutEmam extends BaseActivity implements View.OnClickListener {
    TextView titleView,text1View,text2View,text3View,text4View,text5View,websiteView;
    Typeface typeface;
    ImageView navigationButton,backButton;

    /** منوی کشویی **/
    private CharSequence activityTitle;
    private CharSequence drawerTitle;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    List drawerItems;
    DrawerAdapter drawerAdapter;

    /**
     * Positions are 0 home, 2 speeches, 3 books, 4 video and 5 about us. Position 1 is this page,
     * so it falls to default and only closes the drawer. Each screen that is opened is followed by
     * finish(), so pressing back from the new screen does not return here.
     */
    private void navigateTo(int position) {
        switch (position) {
            case 0:
                // Home is reached by going back rather than by starting a new screen.
                onBackPressed();
                break;
            case 2:
                // "Speeches"
                openActivity(this, SpeechActivity.class);
                finish();
                break;
            case 3:
                //"Books"
                openActivity(this, CategoryActivity.class);
                finish();
                break;

            case 4:
                //"video"
                openActivity(this, VideoActivity.class);
                finish();
                break;
            case 5:
                //"AboutUs"
                openActivity(this, About_Us.class);
                finish();
                break;
            default:
                break;
        }
        // Runs after every case, including those that have just finished the activity.
        drawerLayout.closeDrawers();
    }

    // Called by the drawer item click listener
    static void selectDrawerItem(AboutEmam activity, int position) {
        // The static package-level entry lets a separate listener class reach the private
        // navigateTo.
        activity.navigateTo(position);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id, and a click on any other id does nothing.
        if(view.getId()==R.id.image_navigation){
            /***  menu **/
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }else if(view.getId()==R.id.back) {
            onBackPressed();
        }else if(view.getId()==R.id.matn_emam6){
            Intent myIntent =new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.publisher.example/"));
            try{
                // If no installed app can handle the view intent, startActivity throws
                // ActivityNotFoundException, and a long toast is shown instead of a crash.
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No application can handle this request."
                        + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_emam);

        /** دستور پُر کردن تکسات ویوها **/
        titleView=(TextView) findViewById(R.id.title);
        text1View=(TextView) findViewById(R.id.matn_emam1);
        text2View=(TextView) findViewById(R.id.matn_emam2);
        text3View=(TextView) findViewById(R.id.matn_emam3);
        text4View=(TextView) findViewById(R.id.matn_emam4);
        text5View=(TextView) findViewById(R.id.matn_emam5);
        websiteView=(TextView) findViewById(R.id.matn_emam6);
        // The font is loaded from the app's assets once and shared by all seven text views.
        typeface = Typeface.createFromAsset(getAssets(),  "Mj_Smooth_Light.ttf");
        navigationButton=(ImageView) findViewById(R.id.image_navigation);
        backButton =(ImageView) findViewById(R.id.back);

        /** دستوراتی برای فونت **/
        titleView.setTypeface(typeface);
        text1View.setTypeface(typeface);
        text2View.setTypeface(typeface);
        text3View.setTypeface(typeface);
        text4View.setTypeface(typeface);
        text5View.setTypeface(typeface);
        websiteView.setTypeface(typeface);

        /** کلیک لیستنرها **/
        navigationButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        websiteView.setOnClickListener(this);

        /** منوی کشویی **/
        drawerItems=new ArrayList<>();
        activityTitle = drawerTitle= getTitle();
        drawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList= (ListView) findViewById(R.id.left_drawer);

        // The order of these adds fixes the positions navigateTo switches on. Inserting or moving
        // an entry means its cases must change with it. All entries reuse one drawable.
        drawerItems.add(new LabeledValue(getResources().getString(R.string.home), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.about_emam), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.Speeches),R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.Books), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.video), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.about_us), R.drawable.ic_drawer));
        drawerAdapter=new DrawerAdapter(this, R.layout.custom_drawer_item,  drawerItems);
        drawerList.setAdapter(drawerAdapter);


        // The listener is handed this activity so it can call selectDrawerItem with the clicked
        // position.
        drawerList.setOnItemClickListener(new AboutItemSelectListener(this));
        drawerToggle = new EmamDrawerToggle(this,this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name);
        // Registering the toggle as the drawer listener lets it follow the drawer's open and close
        // events.
        drawerLayout.setDrawerListener(drawerToggle);


    }

}
