/*
 * Describes one media item of an inquiry, such as audio, text or a parts picture, with playback
 * and download state. Identity is its URL alone: equals and hashCode both use only url.
 */
package app.inquiry.bean;

import app.file2.FileHelper;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

public class InquiryMedia implements Serializable {
    private String content;
    //在线音频播放时长
    @SerializedName("description")
    private String audioLength;
    private String url;

    private boolean isFail;
    private boolean isPlaying;
    private int downloadStatus;

    private String mediaType;
    private String itemNum;

    //region 本地字段
    public boolean isCached() {
        // True only when FileHelper maps the URL to a non-null file that exists on disk.
        File fileCache = FileHelper.getFile(url);
        return null != fileCache && fileCache.exists();
    }

    //endregion

    //region 覆写常用方法

    /**
     * 同一个文件，只保留一个元素
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InquiryMedia that = (InquiryMedia) o;
        // Two items with the same URL, or both with a null URL, are equal even if content, state
        // or media type differ.
        return Objects.equals(url, that.url);
    }

    //endregion

    //region 属性


    public String getAudioLength() {
        return audioLength;
    }

    public String getContent() {
        return content;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFail() {
        return isFail;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public int hashCode() {
        // Hashes only url, matching equals, so hash-based sets keep one item per URL.
        return Objects.hash(url);
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    //endregion
}
