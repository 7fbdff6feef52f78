/*
 * Checks the QR-only scan mode with a picture from the gallery instead of the camera. A helper
 * writes a real QR picture with ZXing, and the test taps the gallery button and answers the pick
 * request with that file. It then waits for the screen to decode the code and open the detail
 * page, whose route and tagNo are read back from the protocol URI of the started intent. The page
 * stack and router are initialised first, because the screen opens that page through them.
 */
package com.velrovex.core.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrovex.react.common.CECReactCommonActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.activity.ActivityStack;
import app.apptype.AppApplication;
import app.bootstrap.AppBootstrap;
import app.color.IdResources;
import app.network.InfraWait;

/**
 * The older VIN / QR scan screen in its QR-only mode (scanType 2): a picture picked from the
 * gallery holding a warranty label code ("APL...") opens that label's detail page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CameraMediaScanScanTest {

    /** A picture holding a QR code of the given text, written by ZXing's encoder. */
    static File qrPicture(Context context, String text) throws Exception {
        // Encodes the text into a 200 by 200 matrix of modules; ZXing may size the matrix up if
        // the content needs more room.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Each set module becomes a black pixel and each clear one a white pixel, which
                // gives the decoder full contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The file name is fixed, so each call overwrites the previous picture.
        File file = new File(context.getCacheDir(), "label.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality of 100, so the modules keep their exact
            // edges.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void aPickedLabelCodeOpensTheLabelDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityStack.activities = AppApplication.getActivities();
        AppBootstrap.initialize(app, false);
        // Opened with the scan type the RN scan module passes (2: QR codes only).
        Intent intent = new Intent(app, CECScanActivity.class).putExtra("scanType", 2);
        CECScanActivity scan = Robolectric.buildActivity(CECScanActivity.class, intent).setup().get();
        // Moves the main looper's clock on by 150 ms, so that work the screen posts with a delay
        // has run before the button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        scan.findViewById(IdResources.btnGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A start for result is also recorded as a plain start; taking it off this queue makes the
        // wait below see only the page opened after decoding.
        shadowOf(scan).getNextStartedActivity();
        File picture = qrPicture(app, "APL202611");
        // Answers the pick request as a gallery would, with the file's URI as the result's data.
        shadowOf(scan).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // A one-slot array lets the lambda keep the intent it takes, because
        // getNextStartedActivity removes it from the queue.
        Intent[] started = new Intent[1];
        InfraWait.until(() -> (started[0] = shadowOf(scan).getNextStartedActivity()) != null);
        assertEquals(CECReactCommonActivity.class.getName(), started[0].getComponent().getClassName());
        Uri page = Uri.parse(started[0].getStringExtra("protocolUri"));
        assertEquals("WarrantyLabelDetail", page.getLastPathSegment());
        // The decoded text travels unchanged as tagNo in the JSON query of the detail page.
        assertEquals("APL202611",
                JsonParser.parseString(page.getQueryParameter("query")).getAsJsonObject().get("tagNo").getAsString());
    }
}
