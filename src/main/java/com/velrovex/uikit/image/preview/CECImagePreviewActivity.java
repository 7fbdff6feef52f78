/*
 * Declares an Activity whose creation only runs the platform's default onCreate and sets no
 * layout.
 */
package com.velrovex.uikit.image.preview;

import android.app.Activity;
import android.os.Bundle;

public class CECImagePreviewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
