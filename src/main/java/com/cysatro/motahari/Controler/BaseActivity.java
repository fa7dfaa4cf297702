package com.cysatro.motahari.Controler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

public class BaseActivity extends Activity
{

    private ProgressDialog progressDialog;

    public void openActivity(Context paramContext, Class paramClass)
    {
        startActivity(new Intent(paramContext, paramClass));
    }

    public void showProgress(String  paramString)
    {
        this.progressDialog.setCancelable(false);
        if (!this.progressDialog.isShowing())
            this.progressDialog.show();
        this.progressDialog.setMessage(paramString);
    }


    public void hideProgress()
    {
        if (this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        this.progressDialog = new ProgressDialog(this);

        new Date();
        System.currentTimeMillis();

    }



}
