/*
 * Adds a direct update-check method to the methods inherited from ICTProvider.
 */
package com.zalrivik.price.main.splash.export;

import androidx.fragment.app.FragmentActivity;

import com.velrovex.route.face.ICTProvider;

interface ICECVersionComparatorProvider extends ICTProvider {

    void checkUpdate(FragmentActivity fragmentActivity, boolean showDialog);
}
