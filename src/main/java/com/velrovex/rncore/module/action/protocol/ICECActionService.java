package com.velrovex.rncore.module.action.protocol;

import android.app.Activity;

import com.velrovex.rncore.module.action.CECStackInfo;

import java.util.List;

/**
 * The page stack and URI navigation that ECActionModule offers to JS; CECActionService implements
 * it over the activity stack.
 */
public interface ICECActionService {

    List<CECStackInfo> getStacks();

    Activity findActivityWithIndex(int index);

    int getLastestStackIndex(String protocolUri);

    int getStackLength();

    Activity getTopActivity();

    void performWithUri(String uri);

    void pop(Integer count, boolean animate);

    void popToTop();

    void replaceWithUri(String uri);
}
