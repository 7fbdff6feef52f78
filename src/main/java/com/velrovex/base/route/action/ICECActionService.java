package com.velrovex.base.route.action;

import android.app.Activity;

import cec.stack.StackInfo;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * 协议路由接口。
 */
public interface ICECActionService extends IProvider {

    /**
     * 目前支持
     * scheme为 hqdprice
     * route路由scheme为 hqdprice://route/home?key1=value1&key2=value2... 格式，
     * route协议从native跳到rn协议为 hqdprice://route/rn/moduleName?key1=value1&key2=value2... 格式；
     * route协议从native跳到h5协议为 hqdprice://route/h5?title=xxx&url=xxx 格式；
     * route协议从rn跳到到native协议为 hqdprice://route/native/moduleName?key1=value1&key2=value2... 格式；
     * event协议为 hqdprice://event/logout 格式
     */
    public static final String H5_PATH_PREFIX = "h5";//原生端跳转H5链接路由前缀
    public static final String NATIVE_PATH_PREFIX = "native";//RN端跳转原生路由前缀
    /**
     * Host for page routing; EVENT_HOST uses the same scheme for event URIs.
     */
    public static final String ROUTER_HOST = "route";
    public static final String SCHEME = "hqdprice";
    public static final String RN_PATH_PREFIX = "rn";
    /**
     * Query key for the page title on an h5 route.
     */
    public static final String H5_QUERY_TITLE = "title";
    /**
     * Query key for the target link on an h5 route.
     */
    public static final String H5_QUERY_URL = "url";
    public static final String EVENT_HOST = "event";
    /**
     * Module paths used for the home page.
     */
    public static final String HOME_PATH = "mainPage/Tabs";
    public static final String HOME_PATH_GARAGE = "mainPage/Tabs2";
    public static final String NAV_HIDE = "nav_hide";


    /**
     * 页面栈回退
     *
     * @param targetIndex 目标页面栈下标，可为空
     */
    void pop(Integer targetIndex, boolean isPop);

    /**
     * 返回到页面栈底
     */
    void popToTop();

    /**
     * 通过路由模式，push到新页面
     *
     * @param pageUri 目标页面URI
     */
    void performWithUri(String pageUri);

    /**
     * 通过路由模式，replace掉当前页面
     *
     * @param pageUri 目标页面URI
     */
    void replaceWithUri(String pageUri);

    /**
     * 获取目标页面在页面栈中index
     */
    int getLastestStackIndex(String pageUri);

    /**
     * 获得当前页面栈长
     */
    int getStackLength();

    /**
     * 获得当前页面栈
     */
    List<StackInfo> getStacks();

    /**
     * 通过下标拿到界面栈 对应的页面
     */
    Activity findActivityWithIndex(int index);

    /***
     * 返回当前显示页面栈，栈顶页面
     */
    Activity getTopActivity();

}
