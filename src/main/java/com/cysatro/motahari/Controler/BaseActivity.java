/*
 * Base activity that provides a shared progress dialog and a helper for starting another activity.
 * The dialog is created in onCreate, so showProgress and hideProgress may be called only after
 * super.onCreate has run.
 */
package com.cysatro.motahari.Controler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;


public class BaseActivity extends Activity
{

    private ProgressDialog progressDialog;

    public void openActivity(Context context, Class activityClass)
    {
        startActivity(new Intent(context, activityClass));
    }

    public void showProgress(String  message)
    {
        // The dialog cannot be cancelled by the user and stays up until hideProgress. A repeated
        // call while it is showing only replaces the message.
        this.progressDialog.setCancelable(false);
        if (!this.progressDialog.isShowing())
            this.progressDialog.show();
        this.progressDialog.setMessage(message);
    }


    public void hideProgress()
    {
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        this.progressDialog = new ProgressDialog(this);

    }



}
