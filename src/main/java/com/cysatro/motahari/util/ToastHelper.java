/*
 * Shows a long toast built from custom_toastlayout, with the message placed in its body text view.
 * The layout is inflated with no parent, so the layout params of its root element are ignored.
 */
package com.cysatro.motahari.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatro.motahari.R;

public class ToastHelper {

	public static void showToast(Activity activity,String msg) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toastlayout,
		                               null);

		TextView textView = (TextView) layout.findViewById(R.id.body);
		textView.setText(msg);

		Toast toast = new Toast(activity);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
