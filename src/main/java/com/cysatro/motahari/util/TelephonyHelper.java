/*
 * Fetches the system TelephonyManager from a context through getSystemService and casts it to its
 * concrete type.
 */
package com.cysatro.motahari.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyHelper {
	public static TelephonyManager getTelephonyManager(final Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
