/*
 * Global mutable strings shared through static fields; each is null until some code assigns it.
 */
package com.cysatro.motahari.model;

public class PrefKeys {
	
	public static String appId;
	public static String link;
	public static String versionName;

}
