/*
 * Lists the analytics targets for which AnalyticsTrackers can build a tracker; APP is the only
 * one.
 */
package com.cysatro.motahari.Controler;

public enum AnalyticsTarget
{
    APP;
}
