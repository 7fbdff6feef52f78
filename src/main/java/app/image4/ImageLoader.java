package app.image4;

import android.app.Application;
import android.net.Uri;

import com.velrovex.base.util.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import jp.c_2;

import nq.e_2;

import okhttp3.OkHttpClient;

import yq.b_2;

public class ImageLoader {

    /**
     * 初始化
     */
    public static void init(Application application, OkHttpClient client) {
        if (application == null) {
            return;
        }
        if (c_2.c()) {
            return;
        }
        c_2.d(application, kq.a_2.a(application, client)
                .G(oo.c_2.m(application).m())
                .F(true)
                .E());
    }

    /**
     * 加载网络图片
     *
     * @param width    单位 dp
     * @param height   单位 dp
     */
    public static void loadImage(SimpleDraweeView simpleDraweeView, String url, int width, int height) {
        // A null or empty url leaves the view's current image unchanged, and no request is built.
        if (url == null || "".equals(url)) {
            return;
        }
        if (simpleDraweeView == null) {
            return;
        }
        // width and height are in dp and are converted to pixels with the view's own context
        // before the request is built.
        int widthPx = (int) DensityUtil.dipToPx(simpleDraweeView.getContext(), width);
        int heightPx = (int) DensityUtil.dipToPx(simpleDraweeView.getContext(), height);
        // A size that converts to 0 px, for example 0 dp, falls back to 100 px, so the request
        // never carries a zero dimension.
        if (widthPx == 0) {
            widthPx = 100;
        }
        if (heightPx == 0) {
            heightPx = 100;
        }

        b_2 imageRequest = yq.c_2.t(Uri.parse(url)).E(new e_2(widthPx, heightPx)).a();
        simpleDraweeView.setController(((jp.e_2) c_2.g()
                .B(imageRequest)
                .b(simpleDraweeView.getController()))
                .A(new op.c_2<>())
                .a());
    }
}
