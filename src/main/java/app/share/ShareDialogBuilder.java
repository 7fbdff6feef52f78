/*
 * Fluent builder that fills one ShareInfo through chained setters and turns it into a
 * CECWeChatShareDialog. Each setter writes straight into that object, and every build call passes
 * the same ShareInfo instance.
 */
package app.share;

import android.text.TextUtils;

import com.velrovex.ec.wxapi.share.CECWeChatShareDialog;

import app.share2.ShareInfo;

public class ShareDialogBuilder {

    public ShareInfo params;

    public ShareDialogBuilder() {
        this.params = new ShareInfo();
    }

    public CECWeChatShareDialog build(){
        // The channel, set through setChannel, is the only required value; without it build throws
        // IllegalArgumentException.
        if (TextUtils.isEmpty(params.getType())){
            throw new IllegalArgumentException("分享类型不能为空");
        }
        return CECWeChatShareDialog.newInstance(params);
    }

    public ShareDialogBuilder setTitle(String title) {
        params.setTitle(title);
        return this;
    }

    public ShareDialogBuilder setDescription(String description) {
        params.setDescription(description);
        return this;
    }

    public ShareDialogBuilder setImageUrl(String imageUrl) {
        params.setThumbImage(imageUrl);
        return this;
    }

    public ShareDialogBuilder setLink(String link) {
        params.setWebpageUrl(link);
        return this;
    }

    public ShareDialogBuilder setChannel(String channel) {
        params.setType(channel);
        return this;
    }

}
