/*
 * Static helpers over the activity list kept by CECRNApplicationManager: they measure it, look
 * activities up by class or by React Native protocol address, and finish one or more of them.
 * Index 0 is treated as the root and the last element as the top. A null or empty list yields 0,
 * -1, null, an empty list or no action. Methods that finish several activities collect them first
 * and finish them afterwards, so the list is not being iterated while activities are finished.
 */
package com.velrovex.rncore.common;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.velrovex.rncore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * activity stack helper
 */
public class CECActivityStackHelper {

    private CECActivityStackHelper() {

    }
    /**
     * Read once when the class loads; it is the same list object the manager returns, so later
     * changes to that list are visible here.
     */
    private static LinkedList<Activity> activityStack=CECRNApplicationManager.getInstance().getActivityStack();

    /**
     * 获取栈容量大小
     * @return 返回栈容量
     */
    public static int getStackLength() {
        if(activityStack==null || activityStack.isEmpty()) {
            return 0;
        }
        return activityStack.size();
    }

    /**
     * 弹出到根视图
     */
    public static void popToTop( ) {
        if(activityStack==null || activityStack.isEmpty()) {
            return;
        }
        List<Activity> activities=new ArrayList<>();
        // Starting at 1 keeps the root: with four activities, indices 1, 2 and 3 are finished.
        for (int i=1;i<activityStack.size();i++){
            activities.add( activityStack.get(i));
        }
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * 移出指定索引处的 activity
     * @param times 要移出的 activity 索引
     * @param animate 是否显示退出动画
     */
    public static void pop(int times, boolean animate) {
        if(activityStack==null || activityStack.isEmpty()) {
            return;
        }
        try {
            // The index wraps by the list size: with three activities, times 4 selects index 1.
            Activity activity = activityStack.get(times % activityStack.size());
            if (activity != null) {
                activity.finish();
                if (animate) {
                    // Sets rncore_anim_no as the enter animation and the platform slide_out_right
                    // as the exit animation for this finish.
                    activity.overridePendingTransition(R.anim.rncore_anim_no, android.R.anim.slide_out_right);
                }
            }
        }catch (Exception e){
            Log.e("cass",e.getMessage());
        }
    }

    /**
     * 从栈顶开始移出多个 activity
     * @param times 移出次数
     * @param animate 是否显示退出动画
     */
    public static void popCount(int times, boolean animate) {
        if(times<=0) {
            return;
        }
        try {
            int stackLength = getStackLength();
            List<Activity> activities=new ArrayList<>();
            // Walks down from the top: with five activities and times 2 it takes indices 4 and 3;
            // if times exceeds the count the loop stops once the index would drop below 0, and a
            // null list gives length 0 so nothing is taken.
            for (int i=0;i<times;i++) {
                int index=stackLength-i-1;
                if(index<0){
                   break;
                }
                activities.add(activityStack.get(index % activityStack.size()));
            }
            for (Activity activity : activities){
                if (activity != null) {
                    activity.finish();
                    if (animate) {
                        activity.overridePendingTransition(R.anim.rncore_anim_no, android.R.anim.slide_out_right);
                    }
                }
            }
        }catch (Exception e){
            Log.e("cass",e.getMessage());
        }
    }

    /**
     * 获取栈中属于指定类的所有 activity
     */
    public static List<Activity> getActivityByClass(Class moduleName){
        if (activityStack==null || activityStack.isEmpty()) {
            return Collections.emptyList();
        }  if(moduleName==null || TextUtils.isEmpty(moduleName.getCanonicalName())) {
            return Collections.emptyList();
        }
        List<Activity> activities=new ArrayList<>();
        Activity activity;
        int count=activityStack.size();
        for (int i=0;i<count;i++){
            activity=activityStack.get(i);
            if(activity==null){
                continue;
            }
            // Canonical names must be equal, so subclasses of the requested class are not
            // included.
            if(TextUtils.equals(moduleName.getCanonicalName(),activity.getClass().getCanonicalName())) {
                activities.add(activity);
            }
        }
        // The result here is a new list, while the guard cases return the immutable empty list.
        return activities;
    }

    /**
     * 获取指定类的索引位置
     */
    public static int indexOf(Class cls) {
        if(activityStack == null || activityStack.isEmpty()) {
            return -1;
        }
        // Classes without a canonical name, such as anonymous ones, return -1.
        if(TextUtils.isEmpty(cls.getCanonicalName())) {
            return -1;
        }
        // Scans from the root, so the lowest matching index wins.
        for(int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if(activity != null &&  activity.getClass().getCanonicalName() != null
                    && activity.getClass().getCanonicalName().equals(cls.getCanonicalName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取指定类的索引位置(从后往前)
     */
    public static int lastIndexOf(Class cls) {
        if(activityStack == null || activityStack.isEmpty()) {
            return -1;
        }
        if(TextUtils.isEmpty(cls.getCanonicalName())) {
            return -1;
        }
        // Scans from the top, so the most recent matching entry, the highest index, wins.
        for(int i = activityStack.size() - 1; i >= 0 ; i--) {
            Activity activity = activityStack.get(i);
            if(activity != null &&  activity.getClass().getCanonicalName() != null
                    && activity.getClass().getCanonicalName().equals(cls.getCanonicalName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取指定 rn 协议地址(忽略查询参数)的索引位置(从后往前)
     */
    public static int lastIndexOf(String rnUrl) {
        if(TextUtils.isEmpty(rnUrl)) {
            return -1;
        }
        Uri location = Uri.parse(rnUrl);
        if(location == null) {
            return -1;
        }
        if(!TextUtils.isEmpty(location.getEncodedQuery())) {
            rnUrl = rnUrl.replace("?" + location.getEncodedQuery(), "");
        }
        if(TextUtils.isEmpty(rnUrl)) {
            return -1;
        }
        if(activityStack == null || activityStack.isEmpty()) {
            return -1;
        }
        for(int i = activityStack.size() - 1; i >= 0 ; i--) {
            Activity activity = activityStack.get(i);
            if(activity == null) {
                continue;
            }
            // Only activities implementing IECReactActivityDelegateProvider are compared; their
            // protocol address is stripped of its query the same way before an exact string
            // comparison.
            if(activity instanceof IECReactActivityDelegateProvider) {
                IECReactActivityDelegateProvider delegateProvider = (IECReactActivityDelegateProvider) activity;
                String iProtocolUrl = delegateProvider.getProtocolUri();
                if(TextUtils.isEmpty(iProtocolUrl)) {
                    continue;
                }
                Uri rnBusinessLocation = Uri.parse(iProtocolUrl);
                if(rnBusinessLocation == null) {
                    continue;
                }
                if(!TextUtils.isEmpty(rnBusinessLocation.getEncodedQuery())) {
                    iProtocolUrl = iProtocolUrl.replace("?" + rnBusinessLocation.getEncodedQuery(), "");
                }
                if(rnUrl.equals(iProtocolUrl)) {
                    return i;
                }

            }
        }
        return -1;
    }

    /**
     * 获取栈顶 activity
     */
    public static Activity getTopActivity() {
        if(activityStack==null || activityStack.isEmpty()) {
            return null;
        }
        return activityStack.getLast();
    }

    /**
     * 按索引获取 activity
     */
    public static Activity getActivity(int index) {
        if(activityStack==null || activityStack.isEmpty()) {
            return null;
        }
        // Wraps the index by size: with three activities, index 5 returns the activity at 2.
        return activityStack.get(index%activityStack.size());
    }

}
