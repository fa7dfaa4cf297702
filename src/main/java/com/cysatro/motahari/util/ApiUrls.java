/*
 * Endpoint addresses held in static fields. contentUrl and newUrl are built from baseUrl when the
 * class loads, so reassigning baseUrl later leaves them unchanged.
 */
package com.cysatro.motahari.util;

public class ApiUrls {

	public static String baseUrl = "http://media.example/WebServices/";
	public static String contentUrl = baseUrl + "getContent";
	public static String newUrl = baseUrl + "getNewUrl";
	public static String appInfoUrl = "http://service.example/panel/mobile/getApp";
	public static String appsUrl = "http://service.example/panel/apps/";
}
