/*
 * Data holder for one image slot in an upload flow, with getters and setters for its local URI,
 * remote URL, upload progress, used and replace flags, description and drawable id. It implements
 * DiffItem but returns null for both the item id and the change payload, so any diff logic that
 * uses them receives no identity or payload from this class.
 */
package com.velrovex.platform.uikit.imageupload.bean;

import android.os.Bundle;

import com.velrovex.base.bean.ICECBaseBean;

import diff.DiffItem;

/**
 * 图片信息bean
 */

public class CECImageUploadBean implements DiffItem, ICECBaseBean {

    /**
     * 名称
     */
    private String name = "";
    /**
     * 本地图片路径
     */
    private String imageUri;
    /**
     * 远程上传到oss地址
     */
    private String imageOssUrl = "";
    /**
     * 上传进度
     */
    private int progress = 0;
    /**
     * 是否已经使用
     */
    private boolean isUsed = false;

    /**
     * 是否可以替换图片
     */
    private boolean isReplace = false;

    /**
     * 描述信息
     */
    private String description = "";

    /**
     * Defaults to 0 and is exposed through getDrawable and setDrawable, whose names differ from
     * the field's.
     */
    private int drawableId = 0;

    public CECImageUploadBean() {

    }

    /**
     * Constructor for an image being uploaded: name and description stay empty strings, both flags
     * stay false and drawableId stays 0.
     */
    public CECImageUploadBean(String imageUri, String imageOssUrl, int progress) {
        this.imageUri = imageUri;
        this.imageOssUrl = imageOssUrl;
        this.progress = progress;
    }

    /**
     * Constructor for a description-and-drawable entry: imageUri stays null rather than empty,
     * while imageOssUrl and name stay empty strings.
     */
    public CECImageUploadBean(String description, int drawableId) {
        this.description = description;
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageOssUrl() {
        return imageOssUrl;
    }

    public void setImageOssUrl(String imageOssUrl) {
        this.imageOssUrl = imageOssUrl;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public boolean isReplace() {
        return isReplace;
    }

    public void setReplace(boolean replace) {
        isReplace = replace;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDrawable() {
        return drawableId;
    }

    public void setDrawable(int drawable) {
        this.drawableId = drawable;
    }

    @Override
    public String getItemSameId() {
        // No identity is reported, so items of this type cannot be matched by id during a diff.
        return null;
    }

    @Override
    public Bundle getChangePayload(DiffItem newItem) {
        return null;
    }

    @Override
    public String toString() {
        // Every field is included in the output; an unset imageUri prints as null.
        return "CECImageUploadBean{" +
                "name='" + name + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", imageOssUrl='" + imageOssUrl + '\'' +
                ", progress=" + progress +
                ", isUsed=" + isUsed +
                ", isReplace=" + isReplace +
                ", description='" + description + '\'' +
                ", drawableId=" + drawableId +
                '}';
    }
}
