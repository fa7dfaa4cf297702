package com.cysatro.motahari.model;

/**
 * These keys are static and not initialised here, so each reads null until some code assigns it.
 */
public class PrefKeys {
	
	public static String userKey;
	public static String tokenKey;
	public static String localeKey;

}
