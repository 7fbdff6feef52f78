package com.zalrivik.price.main.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.ReactFragment;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;

import java.util.Map;

/**
 * A main tab that shows one React Native page. The page runs on the application's
 * ReactNativeHost; its name is the component registered by the JS bundle, its arguments are the
 * launch properties (e.g. isLogin) the page starts with.
 */
public class CECReactFragment extends ReactFragment {

    /**
     * Hands the query params of a protocol URI to the page, as the "query" property.
     */
    public void setQueryParams(@Nullable Map params) {
        updateParams(params);
    }

    /**
     * Hands the query params of a protocol URI to the page, as the "query" property. A page already
     * shown gets them through its root view's properties; one not yet created starts with them.
     */
    public void updateParams(@Nullable Map params) {
        if (params == null) {
            return;
        }
        // Values keep their JSON types: a number stays a number, a nested object a bundle.
        Bundle query = Arguments.toBundle(Arguments.makeNativeMap(params));
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        Bundle launchOptions = arguments.getBundle(ARG_LAUNCH_OPTIONS);
        if (launchOptions == null) {
            launchOptions = new Bundle();
        }
        launchOptions.putBundle("query", query);
        arguments.putBundle(ARG_LAUNCH_OPTIONS, launchOptions);
        ReactRootView rootView = getReactDelegate() == null ? null : getReactDelegate().getReactRootView();
        if (rootView != null) {
            rootView.setAppProperties(launchOptions);
        }
    }

    public static class Builder {
        private String name;
        private Bundle arguments;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            return setName(moduleName);
        }

        public Builder setArguments(Bundle arguments) {
            this.arguments = arguments;
            return this;
        }

        public CECReactFragment build() {
            CECReactFragment fragment = new CECReactFragment();
            Bundle args = new Bundle();
            args.putString(ARG_COMPONENT_NAME, name);
            args.putBundle(ARG_LAUNCH_OPTIONS, arguments);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
