/*
 * Keeps a single shared list of activities that screens register and unregister, so exitSystem can
 * finish them all and then kill the app's own process.
 */
package com.calrivel.yuanbao.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，用于退出程序
 */
public class ActivityUtil {

    private static ActivityUtil instance;
    /**
     * Insertion order is kept, and adding the same activity twice stores it twice.
     */
    private List<Activity> activities = new ArrayList<>();

    public static ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exitSystem() {
        // A copy is iterated, so the list can change while the activities finish, for example
        // through removeActivity, without breaking the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        // The process is killed right after finish is requested, so the app exits in one step.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
