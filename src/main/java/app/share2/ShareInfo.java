/*
 * Serializable description of content to share. Every field starts as the empty string, so a
 * getter returns null only if a setter stored null. Type, title, description, thumbnail and web
 * page link have both getters and setters. The image URL has only a getter, and the video, music
 * and file fields have neither.
 */
package app.share2;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    private String type = "";
    private String description = "";
    private String title = "";
    private String thumbImage = "";
    private String webpageUrl = "";

    /**
     * None of these fields has a setter here, so getImageUrl returns "" on a new instance.
     */
    private String imageUrl = "";
    private String videoUrl = "";
    private String musicUrl = "";

    private String filePath = "";
    private String fileExtension = "";

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
