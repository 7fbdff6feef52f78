/*
 * Implements the route service as one shared instance that holds no state of its own. The
 * page-stack calls (pop, popToTop, index and size lookups, and fetching an activity by index or
 * from the top) pass straight to ActivityStack. Navigation passes to SchemeDispatcher, with a flag
 * choosing between push and replace. getStacks builds a fresh snapshot from the activity list of
 * AppApplication, reading module name and protocol URI from each CECBaseActivity. pop and popToTop
 * catch every exception and only log it, so callers never see a failed pop.
 */
package com.velrovex.base.route.action;

import app.route.SchemeDispatcher;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.log.Logger;

import cec.stack.StackInfo;

import com.velrovex.base.ui.CECBaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CECActionService implements ICECActionService {


    /**
     * The instance is built when InstanceHolder is first loaded, and each call returns that same
     * object.
     */
    public static CECActionService getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 回退
     *
     * @param targetIndex 目标页面栈下标，可为空
     */
    @Override
    public void pop(Integer targetIndex, boolean isPop) {
        try {
            // Any exception from the stack is logged at debug level and dropped; the caller gets
            // no signal that nothing was finished.
            ActivityStack.finishRecent(targetIndex, isPop);
        } catch (Exception e) {
            Logger.debug(e + ">>>>pop");
        }
    }

    /**
     * 返回到页面栈底
     */
    @Override
    public void popToTop() {
        try {
            ActivityStack.finishAll();
        } catch (Exception e) {
            Logger.debug(e + ">>>>popToTop");
        }
    }


    /**
     * 通过路由模式，push到新页面
     *
     * @param pageUri 目标页面URI
     */
    @Override
    public void performWithUri(String pageUri) {
        // The false flag is the only difference from replaceWithUri, which passes true.
        SchemeDispatcher.dispatchScheme(pageUri, false);
    }

    /**
     * 通过路由模式，replace掉当前页面
     *
     * @param pageUri 目标页面URI
     */
    @Override
    public void replaceWithUri(String pageUri) {
        SchemeDispatcher.dispatchScheme(pageUri, true);
    }

    /**
     * 获取目标页面在页面栈中index
     */
    @Override
    public int getLastestStackIndex(String pageUri) {
        return ActivityStack.indexOfProtocolUri(pageUri);
    }

    /**
     * 获得当前页面栈长
     */
    @Override
    public int getStackLength() {
        return ActivityStack.size();
    }

    /**
     * 获得当前页面栈
     */
    @Override
    public List<StackInfo> getStacks() {
        List<StackInfo> stacks = new ArrayList<>();
        LinkedList<Activity> activities = AppApplication.getActivities();
        int length = activities.size();
        for (int i = 0; i < length; i++) {
            // These defaults stay in place for activities that do not extend CECBaseActivity.
            String protocolUri = Uri.EMPTY.toString();
            String moduleName = Uri.EMPTY.toString();
            try {
                Activity activity = activities.get(i);
                // Foreign activities still get an entry with default strings, so each StackInfo
                // index matches the activity's position in the list.
                if (!(activity instanceof CECBaseActivity)) {
                    stacks.add(new StackInfo(moduleName, i, protocolUri));
                } else {
                    CECBaseActivity baseActivity = (CECBaseActivity) activity;
                    moduleName = baseActivity.getModuleName();
                    protocolUri = baseActivity.getProtocolUri();
                    stacks.add(new StackInfo(moduleName, i, protocolUri));
                }
            } catch (IndexOutOfBoundsException e) {
                // If the list shrinks during the loop, the loop stops and returns the entries
                // already collected instead of failing.
                break;
            }
        }
        return stacks;
    }

    /**
     * 通过下标拿到页面
     */
    @Override
    public Activity findActivityWithIndex(int index) {
        return ActivityStack.getActivity(index);
    }

    /**
     * 拿到最上层界面
     */
    @Override
    public Activity getTopActivity() {
        return ActivityStack.getTopActivity();
    }

    /**
     * Nothing needs setting up, because all state lives in ActivityStack and AppApplication.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * The constructor is private, so InstanceHolder.INSTANCE is the only instance.
     */
    private CECActionService() {
    }

    public static class InstanceHolder {
        public static final CECActionService INSTANCE = new CECActionService();

        public static CECActionService get() {
            return INSTANCE;
        }
    }

}
