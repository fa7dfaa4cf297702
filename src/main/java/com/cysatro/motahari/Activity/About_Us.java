/*
 * Shows the about page for the app's makers: eleven text views of headings and body text in a
 * custom font, image buttons that open the phone dialer or one of three websites, a back button
 * and a six-entry side drawer. onCreate binds every view, applies the one typeface and makes this
 * activity the click listener for the six image buttons. onClick picks the action by view id.
 * Drawer clicks reach navigateTo through the static selectDrawerItem. navigateTo starts the chosen
 * screen and finishes this one, using positions that match the order in which the drawer entries
 * are added.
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

public class About_Us extends BaseActivity implements View.OnClickListener {
    TextView titleView,aboutTitleView,aboutBodyTitleView,makeView,makeBodyView
    ,permissionView,permissionBodyView,addressView,addressBodyView, faxTelView;
    Typeface typeface;
    ImageView navigationButton,backButton,tellButton,siteButton,partnerLogoButton,developerLogoButton;

    /** منوی کشویی **/
    private CharSequence activityTitle;
    private CharSequence drawerTitle;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    DrawerAdapter drawerAdapter;
    List drawerItems;

    /**
     * Positions are 0 home, 1 about emam, 2 speeches, 3 books and 4 video. Position 5 is this
     * page, so it falls to default and only closes the drawer. Each screen that is opened is
     * followed by finish(), so this page leaves the back stack.
     */
    private void navigateTo(int position) {
        switch (position) {
            case 0:
                // Home is reached by going back rather than by starting a new screen.
                onBackPressed();
                break;
            case 1:
                // "AboutEmam"
                openActivity(this, AboutEmam.class);
                finish();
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
            default:
                break;
        }
        // Runs after every case, even after finish() has been called.
        drawerLayout.closeDrawers();
    }

    // Called by the drawer item click listener
    static void selectDrawerItem(About_Us activity, int position) {
        // The static entry gives the separate drawer listener class access to the private
        // navigateTo.
        activity.navigateTo(position);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id in an if-else chain, and ids not listed do nothing.
        if(view.getId()==R.id.tell){
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so the app needs no call permission.
            Intent tellIntent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:02100000000"));
            try {
                startActivity(tellIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                // This branch shows a short toast through the application context. The web
                // branches below show a long toast through the activity.
                Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
            }
        }
        else if(view.getId()==R.id.site){
            // All three web branches follow the same pattern. A view intent on a fixed address
            // opens a browser, and ActivityNotFoundException is caught when no app can handle it.
            Intent myIntent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.publisher.example/"));
            try{
                startActivity(myIntent);
            }
            catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No application can handle this request."
                        + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        else if(view.getId()==R.id.vaslab_logo){
            // The partner logo opens its own address.
            Intent myIntent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.partner.example"));
            try{            startActivity(myIntent);}
            catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No application can handle this request."
                        + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        else if(view.getId()==R.id.yarimalogo){
            // The developer logo opens its own address.
            Intent myIntent =new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.developer.example"));
            try{            startActivity(myIntent);}
            catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No application can handle this request."
                        + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        else if(view.getId()==R.id.image_navigation){
            // The button closes the drawer if it is open and opens it otherwise.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
        else if(view.getId()==R.id.back) {
            // The back button does the same as the system back key.
            onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below relies on this layout holding the listed ids. A missing id
        // returns null, which the setTypeface or setOnClickListener calls would then dereference.
        setContentView(R.layout.activity_about__us);

        /** دستور پُر کردن تکسات ویوها و ایمیج ویو ها **/
        titleView=(TextView) findViewById(R.id.title);
        // The font is loaded from assets once and shared by every text view on the page.
        typeface = Typeface.createFromAsset(getAssets(),  "Mj_Smooth_Light.ttf");
        tellButton=(ImageView) findViewById(R.id.tell);
        siteButton=(ImageView) findViewById(R.id.site);
        partnerLogoButton =(ImageView) findViewById(R.id.vaslab_logo);
        developerLogoButton =(ImageView) findViewById(R.id.yarimalogo);
        navigationButton=(ImageView) findViewById(R.id.image_navigation);
        backButton =(ImageView) findViewById(R.id.back);
        aboutTitleView=(TextView) findViewById(R.id.titile_aboutus);
        aboutBodyTitleView=(TextView) findViewById(R.id.body_titile_aboutus);
        makeView=(TextView) findViewById(R.id.make_aboutus);
        makeBodyView=(TextView) findViewById(R.id.body_make_aboutus);
        permissionView=(TextView) findViewById(R.id.permission_aboutus);
        permissionBodyView=(TextView) findViewById(R.id.body_permission_aboutus);
        addressView=(TextView) findViewById(R.id.address_aboutus);
        addressBodyView=(TextView) findViewById(R.id.bodey_address_aboutus);
        faxTelView=(TextView)findViewById(R.id.fax_tel);

        /** دستورات فونت **/
        titleView.setTypeface(typeface);
        aboutTitleView.setTypeface(typeface);
        aboutBodyTitleView.setTypeface(typeface);
        makeView.setTypeface(typeface);
        makeBodyView.setTypeface(typeface);
        permissionView.setTypeface(typeface);
        permissionBodyView.setTypeface(typeface);
        addressView.setTypeface(typeface);
        addressBodyView.setTypeface(typeface);
        faxTelView.setTypeface(typeface);

        /** کلیک لیستنر ها **/
        tellButton.setOnClickListener(this);
        siteButton.setOnClickListener(this);
        partnerLogoButton.setOnClickListener(this);
        developerLogoButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        /** منوی کشویی **/
        drawerItems=new ArrayList<>();
        // The activity's title is captured twice, once into each of the two title fields.
        activityTitle = drawerTitle= getTitle();
        drawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList= (ListView) findViewById(R.id.left_drawer);


        // The order of these adds fixes the positions navigateTo switches on. Moving an entry
        // means its case must move too.
        drawerItems.add(new LabeledValue(getResources().getString(R.string.home), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.about_emam), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.Speeches),R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.Books), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.video), R.drawable.ic_drawer));
        drawerItems.add(new LabeledValue(getResources().getString(R.string.about_us), R.drawable.ic_drawer));
        drawerAdapter=new DrawerAdapter(this, R.layout.custom_drawer_item,  drawerItems);
        drawerList.setAdapter(drawerAdapter);


        // The listener is given this activity so that item clicks reach selectDrawerItem.
        drawerList.setOnItemClickListener(new AboutItemClickListener(this));
        drawerToggle = new AboutDrawerToggle(this,this, drawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name);
        // The toggle is registered as the drawer listener so it receives the drawer's open and
        // close events.
        drawerLayout.setDrawerListener(drawerToggle);

    }

}
