/*
 * Robolectric tests of the WeChat wrapper, which reports every outcome by calling a callback with
 * an Object array. Calls only reach the SDK after init has been given the application and
 * registerApp has succeeded. Before that, send and share answer with an error message, and
 * registerApp answers with a null error and a false flag. A separate test checks how a file is
 * mapped to a content URI of the share FileProvider.
 */
package app.torrevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.apptype.AppApplication;

/** The WeChat wrapper refuses calls before registration and reports what the SDK answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class InfraWeChatApiTest {

    @Test
    public void requiresRegistrationThenAsksTheSdk() {
        WeChatApi weChat = new WeChatApi();
        List<Object[]> results = new ArrayList<>();
        // Each callback call appends one array, so results.get(n) is the n-th answer in call
        // order.
        weChat.sendAuth("snsapi_userinfo", "s1", results::add);
        weChat.shareToSession(new HashMap<>(), results::add);
        // An error answer is a one-element array holding only the message.
        assertArrayEquals(new Object[]{"registerApp required."}, results.get(0));
        assertArrayEquals(new Object[]{"registerApp required."}, results.get(1));

        // without the application the app id is not registered
        weChat.registerApp("wx0000000000000001", results::add);
        // A success-shaped answer has a null first slot; the second slot is the SDK's flag.
        assertArrayEquals(new Object[]{null, false}, results.get(2));

        // init registers; no WeChat app is installed here, so the SDK sends nothing
        weChat.init(RuntimeEnvironment.getApplication());
        weChat.registerApp("wx0000000000000001", results::add);
        assertArrayEquals(new Object[]{null, true}, results.get(3));
        weChat.sendAuth("snsapi_userinfo", "s1", results::add);
        // Registration succeeded, but with no WeChat app present the SDK's send returns false. The
        // wrapper passes that flag through.
        assertArrayEquals(new Object[]{null, false}, results.get(4));
    }

    @Test
    public void aSharedFileGetsAContentUriOfTheShareProvider() throws Exception {
        File copy = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "quote.png");
        copy.createNewFile();
        // The URI is built from the share provider's authority, the path root "share" and the file
        // name. That mapping only works because the file sits in the external cache directory the
        // provider exposes.
        assertEquals("content://com.zalrivik.price.wechatShare/share/quote.png",
                new WeChatApi().getFileProviderUri(RuntimeEnvironment.getApplication(), copy));
    }

    @Test
    public void aFileThatCannotBeCopiedIsNotShared() {
        WeChatApi weChat = new WeChatApi();
        weChat.init(RuntimeEnvironment.getApplication());
        List<Object[]> results = new ArrayList<>();
        weChat.registerApp("wx0000000000000001", results::add);
        HashMap<String, String> opts = new HashMap<>();
        opts.put("type", "file");
        opts.put("filePath", "file:///sdcard/missing/quote.pdf");
        weChat.shareToSession(opts, results::add);
        // Index 1 holds the share answer; index 0 is registerApp's. The file URI points into a
        // directory that does not exist, so the copy fails and the share is refused.
        assertArrayEquals(new Object[]{"invalid argument."}, results.get(1));
    }
}
