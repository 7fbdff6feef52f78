/*
 * Wraps the WeChat Open SDK for a caller that passes string option maps and gets results back
 * through callbacks, usually as an error string or null followed by a value. One shared instance
 * holds the IWXAPI that registerApp creates. init supplies the Application and triggers that
 * registration. Sharing runs from shareToSession, shareTimeline or shareFavorite into
 * shareWithThumbnail, which may load a thumbnail through Fresco, then into shareContent, which
 * builds a media object from the "type" option and passes it to sendMessage. handleIntent hands
 * incoming WeChat intents to the keyed and global event handlers, which live in static collections
 * shared by every instance.
 */
package app.torrevik;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velrovex.base.util.ImageUtils;
import com.velrovex.base.util.IoUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class WeChatApi {
    /**
     * The first argument is an error message or null, and any later arguments are results; several
     * error paths pass only the message.
     */
    public interface ResultCallback {
        void invoke(Object... args);
    }

    /**
     * Receives null whenever loading or decoding fails, so implementations must handle a null
     * bitmap.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap val);
    }

    /**
     * Receives null when the options lack an image or the image cannot be resolved or loaded.
     */
    public interface MediaObjectCallback {
        void onMediaObject(WXMediaMessage.IMediaObject val);
    }

    /**
     * instance is created when this holder class is initialized, and it is a public non-final
     * field, so getInstance returns whatever it currently holds.
     */
    public static class SingletonHolder {
        public static WeChatApi instance = new WeChatApi();

        public static WeChatApi getInstance() {
            return instance;
        }
    }

    public WeChatApi() {

    }

    public static WeChatApi getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Stays null until registerApp creates it; nothing shown resets it, so once set, later
     * registerApp calls return early.
     */
    public IWXAPI api = null;

    /**
     * Static, so it is shared by every WeChatApi instance; an ArrayList keeps duplicates, so a
     * handler added twice receives each intent twice, and remove drops only one occurrence.
     */
    public static ArrayList<IWXAPIEventHandler> globalHandlers = new ArrayList<>();
    /**
     * Static and keyed, so adding under an existing key replaces the earlier handler instead of
     * adding a second one.
     */
    public static Map<String, IWXAPIEventHandler> handlersByKey = new HashMap<>();
    public Application application;
    public String appId;

    public void addGlobalHandler(IWXAPIEventHandler handler) {
        globalHandlers.add(handler);
    }

    public void removeGlobalHandler(IWXAPIEventHandler handler) {
        globalHandlers.remove(handler);
    }

    public void addHandler(String key, IWXAPIEventHandler handler) {
        handlersByKey.put(key, handler);
    }

    /**
     * Removing a key that is not present leaves the map unchanged.
     */
    public void removeHandlerByKey(String key) {
        if (handlersByKey.containsKey(key))
            handlersByKey.remove(key);
    }

    /**
     * WeChat support level at or above which, on Android 11 or later, file and image shares pass a
     * FileProvider content URI instead of a plain path; public and mutable.
     */
    public int minFileApiLevel = 0x27000D00;

    /**
     * False until registerApp has created api.
     */
    public boolean isFileUriSupported() {
        if (api == null) return false;
        int apiLevel = api.getWXAppSupportAPI();
        return apiLevel >= minFileApiLevel;
    }

    /**
     * VERSION_CODES.R is API level 30, Android 11.
     */
    public boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Replies with the error string alone when unregistered, otherwise with (null, level).
     */
    public void getSupportApiLevel(ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        int apiLevel = api.getWXAppSupportAPI();
        callback.invoke(null, apiLevel);
    }

    /**
     * The authority is the app's package name plus ".wechatShare", so for package com.example it
     * is com.example.wechatShare; FileProvider throws unless a provider with that authority is
     * declared. Read permission is granted to the WeChat package so it can open the URI. Returns
     * null for a null or missing file.
     */
    public String getFileProviderUri(Context context, File file) {
        if (file == null || !file.exists()) return null;
        Uri uri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".wechatShare",
                file);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    public static Uri getResourceUri(Context context, String resourceId) {
        if (resourceId == null || resourceId.isEmpty()) return null;
        // Turns a name into drawable-resource form, so "Share-Icon" is looked up as "share_icon".
        String name = resourceId.toLowerCase().replace("-", "_");

        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, which becomes a null result that
        // callers treat as "no image".
        if (id == 0) return null;

        // Builds a URI with scheme "res" and the numeric id as its path, which loadThumbnail then
        // fetches.
        return new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(id))
                .build();
    }

    /**
     * When api already exists this reports true and ignores the new appId. Without an application
     * (init not yet called) it reports false and leaves api null. Otherwise it stores appId for
     * pay and reports the SDK's registerApp result; the true passed to createWXAPI enables the
     * SDK's signature check.
     */
    public void registerApp(String appId, ResultCallback callback) {
        if (api != null) {
            callback.invoke(null, true);
            return;
        }
        if (application == null) {
            callback.invoke(null, false);
            return;
        }
        this.appId = appId;
        api = WXAPIFactory.createWXAPI(application, appId, true);
        callback.invoke(null, api.registerApp(appId));
    }

    /**
     * The reported boolean only says whether the request was handed to WeChat; the auth response
     * arrives later through handleIntent and the registered handlers.
     */
    public void sendAuth(String scope, String state, ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        callback.invoke(null, api.sendReq(req));
    }

    /**
     * Fetches a decoded image through Fresco and calls back exactly once with a bitmap or null:
     * null on a null result, on pipeline failure, or on an exception while building the request.
     * CallerThreadExecutor runs the subscriber on whichever thread delivers the result, so the
     * callback thread is not fixed.
     */
    public final void loadThumbnail(Uri uri, ResizeOptions targetSize, final BitmapCallback callback) {
        try {
            BaseBitmapDataSubscriber datasourceSubscriber = new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap == null) {
                        callback.onBitmap(null);
                        return;
                    }
                    // Fresco releases the bitmap it passes in once onNewResultImpl returns, so a
                    // mutable copy is handed on and stays valid for the caller.
                    Bitmap bmp = bitmap.copy(bitmap.getConfig(), true);
                    callback.onBitmap(bmp);
                }

                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    callback.onBitmap(null);
                }
            };

            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
            // A null targetSize requests the image at its decoded size with no resize.
            if (targetSize != null) {
                requestBuilder.setResizeOptions(targetSize);
            }
            ImageRequest imageRequest = requestBuilder.build();
            Fresco.getImagePipeline()
                    .fetchDecodedImage(imageRequest, null)
                    .subscribe(datasourceSubscriber, CallerThreadExecutor.getInstance());
        } catch (Exception ex) {
            callback.onBitmap(null);
        }
    }

    /**
     * Makes no registerApp check of its own, so every caller checks api first. Only option keys
     * that are present are copied onto the message; absent keys keep the SDK defaults. scene
     * selects session, timeline or favorite, and a random UUID gives each request its own
     * transaction id.
     */
    public void sendMessage(int scene, Map<String, String> opts, Bitmap bitmap, WXMediaMessage.IMediaObject mediaObject, ResultCallback callback) {
        if (opts == null) {
            callback.invoke("invalid argument.");
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;

        if (bitmap != null) {
            msg.setThumbImage(bitmap);
        }

        if (opts.containsKey("title")) {
            msg.title = opts.get("title");
        }

        if (opts.containsKey("description")) {
            msg.description = opts.get("description");
        }

        if (opts.containsKey("mediaTagName")) {
            msg.mediaTagName = opts.get("mediaTagName");
        }

        if (opts.containsKey("messageAction")) {
            msg.messageAction = opts.get("messageAction");
        }

        if (opts.containsKey("messageExt")) {
            msg.messageExt = opts.get("messageExt");
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        req.transaction = UUID.randomUUID().toString();

        callback.invoke(null, api.sendReq(req));
    }

    public final WXVideoObject buildVideoObject(Map<String, String> opts) {
        // A null map or a missing required key returns null, and shareContent turns that null into
        // "invalid argument.". A key that is present but mapped to null still builds an object.
        if (opts == null) return null;
        if (!opts.containsKey("videoUrl")) return null;

        WXVideoObject object = new WXVideoObject();
        object.videoUrl = opts.get("videoUrl");
        return object;
    }

    public final WXWebpageObject buildWebpageObject(Map<String, String> opts) {
        if (opts == null) return null;
        // extInfo is optional and copied only when present.
        if (!opts.containsKey("webpageUrl")) return null;

        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = opts.get("webpageUrl");

        if (opts.containsKey("extInfo")) {
            object.extInfo = opts.get("extInfo");
        }

        return object;
    }

    public final WXTextObject buildTextObject(Map<String, String> opts) {
        if (opts == null) return null;
        // The text body comes from the "description" key, which sendMessage also copies into the
        // message description.
        if (!opts.containsKey("description")) return null;

        WXTextObject object = new WXTextObject();
        object.text = opts.get("description");
        return object;
    }

    public final WXMusicObject buildMusicObject(Map<String, String> opts) {
        if (opts == null) return null;
        if (!opts.containsKey("musicUrl")) return null;

        WXMusicObject object = new WXMusicObject();
        object.musicUrl = opts.get("musicUrl");
        return object;
    }

    public final WXMiniProgramObject buildMiniProgramObject(Map<String, String> opts) {
        if (opts == null) return null;
        // Both path and userName must be present as keys, or no object is built.
        if (!opts.containsKey("path") || !opts.containsKey("userName")) return null;

        WXMiniProgramObject object = new WXMiniProgramObject();
        object.path = opts.get("path");
        object.userName = opts.get("userName");
        // The fallback URL applies both when the key is absent and when it maps to null.
        object.webpageUrl = opts.get("webpageUrl") == null ? "https://www.shop.example" : opts.get("webpageUrl");
        String withTicket = opts.get("withShareTicket");
        // Only the exact, case-sensitive string "Y" enables share tickets; "y" or "true" leave it
        // false.
        object.withShareTicket = withTicket != null && withTicket.equals("Y");
        // Any value other than "1" or "2", including null, maps to 0, so "3" gives 0.
        String typeString = opts.get("programType");

        // 0: release, 1: test, 2: preview
        if (typeString == null) {
            object.miniprogramType = 0;
        } else if ("2".equals(typeString)) {
            object.miniprogramType = 2;
        } else if ("1".equals(typeString)) {
            object.miniprogramType = 1;
        } else {
            object.miniprogramType = 0;
        }
        return object;
    }

    /**
     * Resolves a local file path into a WXFileObject, returning null for an empty path or when
     * copyToCache returns null.
     */
    public final WXFileObject buildFileObject(Map<String, String> opts) {
        if (opts == null) return null;
        if (!opts.containsKey("filePath")) return null;
        String filePath = opts.get("filePath");
        if (TextUtils.isEmpty(filePath)) return null;

        if (filePath.toLowerCase().startsWith("file://")) {
            filePath = filePath.substring("file://".length());
        }
        String path = app.file.FileUtils.copyToCache(filePath);
        if (path == null) return null;
        WXFileObject object = new WXFileObject();
        // A content URI is used only when WeChat's support level is high enough and the device
        // runs Android 11 or later; otherwise WeChat gets the plain path from copyToCache.
        if (this.isFileUriSupported() && isAndroid11OrLater()) {
            object.filePath = getFileProviderUri(application.getApplicationContext(), new File(path));
        } else {
            object.filePath = path;
        }
        return object;
    }

    /**
     * A URL with a scheme, such as an https or file address, is loaded as given; a schemeless
     * string such as "logo" is treated as a drawable name. A parse exception or a failed lookup
     * yields a null callback. The image loads at full size because it is the shared content
     * itself, not a thumbnail.
     */
    public final void loadImageObject(String url, final MediaObjectCallback callback) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
            if (uri.getScheme() == null) {
                uri = getResourceUri(application, url);
            }
        } catch (Exception ex) {
            uri = null;
        }
        if (uri == null) {
            callback.onMediaObject(null);
            return;
        }

        loadThumbnail(uri, null, new WeChatApi.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap val) {
                if (val == null) {
                    callback.onMediaObject(null);
                } else {
                    callback.onMediaObject(new WXImageObject(val));
                }
            }
        });
    }

    public final void buildImageObject(Map<String, String> opts, final MediaObjectCallback callback) {
        if (opts == null) {
            callback.onMediaObject(null);
            return;
        }
        // Both the imageUrl and imageResource share types read the "imageUrl" key; a resource name
        // differs only in having no scheme.
        if (!opts.containsKey("imageUrl")) {
            callback.onMediaObject(null);
            return;
        }

        String imageUrl = opts.get("imageUrl");
        loadImageObject(imageUrl, callback);
    }

    /**
     * Chooses the media object by the "type" option, with bitmap as the optional thumbnail.
     * Synchronous types fall through to one shared null check before sendMessage. The two
     * image-loading types finish in a callback, and imageFile builds and sends inline. An
     * unrecognised type leaves mediaObject null and reports "invalid argument.".
     */
    public final void shareContent(int scene, final Map<String, String> opts, final Bitmap bitmap, final ResultCallback callback) {
        if (opts == null) {
            callback.invoke("invalid argument.");
            return;
        }
        if (!opts.containsKey("type")) {
            callback.invoke("invalid argument.");
            return;
        }

        String type = opts.get("type");
        if (TextUtils.isEmpty(type)) {
            callback.invoke("invalid argument.");
            return;
        }

        WXMediaMessage.IMediaObject mediaObject = null;

        if ("news".equals(type)) {
            mediaObject = buildWebpageObject(opts);
        } else if ("text".equals(type)) {
            mediaObject = buildTextObject(opts);
        } else if ("imageUrl".equals(type)) {
            buildImageObject(opts, new MediaObjectCallback() {
                @Override
                public void onMediaObject(WXMediaMessage.IMediaObject val) {
                    if (val == null)
                        callback.invoke("invalid argument.");
                    else
                        sendMessage(scene, opts, bitmap, val, callback);
                }
            });
            // This return is required because sending happens in the callback; falling through
            // would reach the null check and also report "invalid argument.".
            return;
        } else if ("imageResource".equals(type)) {
            buildImageObject(opts, new MediaObjectCallback() {
                @Override
                public void onMediaObject(WXMediaMessage.IMediaObject val) {
                    if (val == null)
                        callback.invoke("invalid argument.");
                    else
                        sendMessage(scene, opts, bitmap, val, callback);
                }
            });
            return;
        } else if ("imageFile".equals(type)) {
            if (!opts.containsKey("imageUrl")) {
                callback.invoke("invalid argument.");
                return;
            }
            String imageUrl = opts.get("imageUrl");
            if (TextUtils.isEmpty(imageUrl)) {
                callback.invoke("invalid argument.");
                return;
            }

            if (imageUrl.toLowerCase().startsWith("file://")) {
                imageUrl = imageUrl.substring("file://".length());
            }
            String imagePath = app.file.FileUtils.copyToCache(imageUrl);
            // A file that cannot be decoded as an image is reported as "invalid argument." before
            // anything is sent.
            Bitmap decoded = ImageUtils.decodeSampledBitmap(imagePath);
            if (decoded == null) {
                callback.invoke("invalid argument.");
                return;
            }

            WXImageObject imageObject = new WXImageObject();
            // Follows the same content-URI-versus-path rule as buildFileObject.
            if (this.isFileUriSupported() && isAndroid11OrLater()) {
                imageObject.imagePath = getFileProviderUri(application.getApplicationContext(), new File(imagePath));
            } else {
                imageObject.imagePath = imagePath;
            }
            // Stretched to exactly 100x100 whatever the aspect ratio. res can be decoded itself when
            // decoded is already that size, so decoded is recycled only after sendMessage has used res.
            Bitmap res = Bitmap.createScaledBitmap(decoded, 100, 100, true);
            sendMessage(scene, opts, res, imageObject, callback);
            decoded.recycle();
            return;
        } else if ("video".equals(type)) {
            mediaObject = buildVideoObject(opts);
        } else if ("audio".equals(type)) {
            mediaObject = buildMusicObject(opts);
        } else if ("file".equals(type)) {
            mediaObject = buildFileObject(opts);
        } else if ("miniProgram".equals(type)) {
            mediaObject = buildMiniProgramObject(opts);
        }
        // Also reached when a builder returned null because a required option was missing.
        if (mediaObject == null) {
            callback.invoke("invalid argument.");
            return;
        }
        sendMessage(scene, opts, bitmap, mediaObject, callback);
    }

    /**
     * Resolves the optional thumbImage the same way loadImageObject resolves image URLs. If it is
     * missing or unresolvable, the share proceeds with no thumbnail instead of failing. A failed
     * thumbnail load also proceeds, because loadThumbnail passes null and shareContent accepts a
     * null bitmap.
     */
    public final void shareWithThumbnail(final int scene, final Map<String, String> opts, final ResultCallback callback) {
        if (opts == null) {
            callback.invoke("invalid argument.");
            return;
        }

        Uri uri = null;
        try {
            if (opts.containsKey("thumbImage")) {
                String thumbImage = opts.get("thumbImage");
                uri = Uri.parse(thumbImage);
                if (uri.getScheme() == null) {
                    uri = getResourceUri(application, thumbImage);
                }
            }
        } catch (Exception ex) {
            // keeps the last successfully assigned uri
        }

        if (uri == null) {
            shareContent(scene, opts, null, callback);
        } else {
            // Mini-program thumbnails are loaded unresized; every other type asks Fresco to resize
            // to 100x100.
            ResizeOptions targetSize = "miniProgram".equals(opts.get("type")) ? null : new ResizeOptions(100, 100);
            loadThumbnail(uri, targetSize, new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap val) {
                    shareContent(scene, opts, val, callback);
                }
            });
        }
    }

    /**
     * Loads the thumbnail from the thumbImage option, while shareSession takes a ready bitmap and
     * skips that loading.
     */
    public void shareToSession(Map<String, String> opts, ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        shareWithThumbnail(SendMessageToWX.Req.WXSceneSession, opts, callback);
    }

    public void shareSession(Map<String, String> opts, Bitmap bitmap, ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        shareContent(SendMessageToWX.Req.WXSceneSession, opts, bitmap, callback);
    }

    public void shareTimeline(Map<String, String> opts, ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        shareWithThumbnail(SendMessageToWX.Req.WXSceneTimeline, opts, callback);
    }

    public void shareFavorite(Map<String, String> opts, ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        shareWithThumbnail(SendMessageToWX.Req.WXSceneFavorite, opts, callback);
    }

    /**
     * Reads the whole file into memory and sends its bytes, always to the chat session scene. The
     * errors say, in Chinese, that the file cannot be found, or that it is empty and sharing
     * failed.
     */
    public void shareFile(String title, File file, ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        if (!file.exists()) {
            callback.invoke("无法找到需要分享的文件！");
            return;
        }
        byte[] data = IoUtils.readBytes(file);
        if (data == null || data.length == 0) {
            callback.invoke("文件大小为0，分享失败！");
            return;
        }
        WXFileObject fileObj = new WXFileObject(data);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObj;
        msg.title = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.transaction = UUID.randomUUID().toString();
        callback.invoke(null, api.sendReq(req));
    }

    public void shareImage(Bitmap bitmap, ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        // An empty option map means the message carries no title or description, and the null
        // leaves it without a thumbnail.
        sendMessage(SendMessageToWX.Req.WXSceneSession, new HashMap<String, String>(), null, new WXImageObject(bitmap), callback);

    }

    /**
     * Offers the same intent to every keyed handler first, in HashMap order, then to every global
     * handler in insertion order. Nothing happens while api is null.
     */
    public void handleIntent(Intent intent) {
        if (api != null && handlersByKey != null && !handlersByKey.isEmpty()) {
            for (IWXAPIEventHandler handler : handlersByKey.values()) {
                api.handleIntent(intent, handler);
            }
        }

        if (api != null && globalHandlers != null && !globalHandlers.isEmpty()) {
            for (IWXAPIEventHandler handler : globalHandlers) {
                api.handleIntent(intent, handler);
            }
        }
    }

    /**
     * The callback gets a single argument: null when sendReq accepts the request, otherwise an
     * error string. The payment outcome itself arrives later through handleIntent. appId is the
     * one stored by registerApp.
     */
    public void pay(Map<String, String> opts, WeChatApi.ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        // Below this support level a short toast says, in Chinese, that WeChat Pay is unsupported
        // and WeChat should be installed or upgraded; the method returns without calling callback.
        if (api.getWXAppSupportAPI() < 570425345) {
            Toast.makeText(application, "不支持微信支付，请安装或升级微信版本", Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();

        if (opts.containsKey("partnerId")) {
            req.partnerId = opts.get("partnerId");
        }
        if (opts.containsKey("prepayId")) {
            req.prepayId = opts.get("prepayId");
        }
        if (opts.containsKey("nonceStr")) {
            req.nonceStr = opts.get("nonceStr");
        }
        if (opts.containsKey("timeStamp")) {
            req.timeStamp = opts.get("timeStamp");
        }
        if (opts.containsKey("sign")) {
            req.sign = opts.get("sign");
        }
        if (opts.containsKey("package")) {
            req.packageValue = opts.get("package");
        }
        if (opts.containsKey("extData")) {
            req.extData = opts.get("extData");
        }

        req.appId = appId;
        boolean ok = api.sendReq(req);
        callback.invoke(ok ? null : "WeChat API invoke returns false.");
    }

    public void openApp(WeChatApi.ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        callback.invoke(null, api.openWXApp());
    }

    public void launchMiniProgram(String path, String username, String type, ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Only "2" selects type 2; "0", "1", any other value, null or empty all give 0, unlike
        // buildMiniProgramObject, which maps "1" to 1.
        if (!TextUtils.isEmpty(type)) {

            if (type.equals("0")) {
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
            } else if (type.equals("2")) {
                req.miniprogramType = 2;
            } else {
                req.miniprogramType = 0;
            }
        } else {
            req.miniprogramType = 0;
        }
        //请求微信打开小程序
        boolean ok = api.sendReq(req);
        callback.invoke(null, ok);
    }

    public void checkAppInstalled(WeChatApi.ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        callback.invoke(null, api.isWXAppInstalled());
    }

    public void checkApiSupport(WeChatApi.ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        // Reports true only when WeChat's support level reaches this fixed threshold.
        callback.invoke(null, api.getWXAppSupportAPI() >= 553713665);
    }

    /**
     * @param xcxPath               小程序路径
     */
    public void launchFixedMiniProgram(String xcxPath, ResultCallback callback) {
        if (api == null) {
            callback.invoke("registerApp required.");
            return;
        }
        // The mini-program id and type 0 are fixed here; only the path comes from the caller.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = xcxPath;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        //请求微信打开小程序
        boolean ok = api.sendReq(req);
        callback.invoke(null, ok);
    }

    /**
     * <p>
     * 初始化
     */
    public void init(Application application) {
        // application must be set before registerApp, which reports false without it. The
        // registration result is ignored.
        this.application = application;
        // Because registerApp returns early once api exists, this fixed app id stays in use even
        // if registerApp is later called with a different one.
        registerApp("YOUR_WECHAT_APP_ID", new ResultCallback() {
            @Override
            public void invoke(Object... args) {

            }
        });
    }


}
