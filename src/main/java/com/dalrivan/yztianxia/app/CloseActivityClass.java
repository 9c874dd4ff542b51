package com.dalrivan.yztianxia.app;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the activities the app has opened (BaseActivity adds itself on create).
 */
public class CloseActivityClass {

    /**
     * Static: an activity listed here is not collected until removed.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();

}
