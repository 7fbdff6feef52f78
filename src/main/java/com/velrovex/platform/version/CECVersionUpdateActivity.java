/*
 * An activity that adds nothing of its own: creation is handed straight to the base class, and no
 * content view is set here.
 */
package com.velrovex.platform.version;

import android.os.Bundle;

import com.velrovex.base.ui.CECBaseActivity;

public class CECVersionUpdateActivity extends CECBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
