/*
 * Shared constants for the add-card flow: string keys for intent extras, plus distinct request
 * codes 100 and 101 that tell the parent-bank and child-bank pick results apart.
 */
package com.ralvano.app.common;

public class IntentParams {

    public static String AddCARD_CHOSEED_SEARCH = "search";
    public static String AddCARD_CHOSE_CHILDREN = "child";
    public static String AddCARD_CHOSE_PARENT = "parent";
    public static String AddCARD_BRANCH = "branch";
    public static String AddCARD_PARENT_BANK_CODE = "parent_bank_code";
    public static int AddCARD_GET_PARENT_BANK_REQUESTCODE = 100;
    public static int AddCARD_GET_CHILDREN_BANK_REQUESTCODE = 101;
}
