/*
 * Singleton action service that passes stack queries and pops to CECActivityStackHelper and sends
 * URIs through CECActionHelper.parse. performWithUri opens a page normally, and replaceWithUri
 * sets the replace flag. getStacks takes a snapshot of the activity stack as a list of
 * CECStackInfo.
 */
package com.velrovex.rncore.module.action;

import android.app.Activity;
import android.net.Uri;

import com.velrovex.rncore.common.CECActivityStackHelper;
import com.velrovex.rncore.common.IECReactActivityDelegateProvider;
import com.velrovex.rncore.module.action.protocol.ICECActionService;

import java.util.ArrayList;
import java.util.List;

public class CECActionService implements ICECActionService {

    /**
     * The instance is created once, lazily, the first time getInstance touches this holder class.
     */
    public static class InstanceHolder {
        private static final CECActionService ACTION_SERVICE = new CECActionService();

        private InstanceHolder() {
        }
    }

    private CECActionService() {
    }

    @Override
    public List<CECStackInfo> getStacks() {
        List<CECStackInfo> data = new ArrayList<>();
        // The length is read once; if getActivity throws IndexOutOfBoundsException, the loop ends
        // and the entries gathered so far are returned.
        int length = CECActivityStackHelper.getStackLength();
        for (int i = 0; i < length; i++) {
            String protocol = Uri.EMPTY.toString();
            String moduleName = Uri.EMPTY.toString();

            try {
                Activity activity = CECActivityStackHelper.getActivity(i);

                // Activities that are not React hosts, and null entries, still get an entry with
                // empty name and protocol, so each entry's index matches its stack position.
                if (!(activity instanceof IECReactActivityDelegateProvider)) {
                    data.add(new CECStackInfo(moduleName, i, protocol));
                    continue;
                }

                IECReactActivityDelegateProvider element = (IECReactActivityDelegateProvider) activity;
                moduleName = element.getModuleName();
                protocol = element.getProtocolUri();

                data.add(new CECStackInfo(moduleName, i, protocol));
            } catch (IndexOutOfBoundsException e) {
                break;
            }
        }
        return data;
    }

    public static CECActionService getInstance() {
        return InstanceHolder.ACTION_SERVICE;
    }

    @Override
    public Activity findActivityWithIndex(int index) {
        return CECActivityStackHelper.getActivity(index);
    }

    @Override
    public int getLastestStackIndex(String protocolUri) {
        return CECActivityStackHelper.lastIndexOf(protocolUri);
    }

    @Override
    public int getStackLength() {
        return CECActivityStackHelper.getStackLength();
    }

    @Override
    public Activity getTopActivity() {
        return CECActivityStackHelper.getTopActivity();
    }

    @Override
    public void performWithUri(String uri) {
        CECActionHelper.parse(uri, false);
    }

    /**
     * Any exception from popping is printed and swallowed, so the caller gets no sign of failure.
     */
    @Override
    public void pop(Integer count, boolean animate) {
        try {
            CECActivityStackHelper.popCount(count, animate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void popToTop() {
        try {
            CECActivityStackHelper.popToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void replaceWithUri(String uri) {
        CECActionHelper.parse(uri, true);
    }
}
