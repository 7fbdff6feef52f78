/*
 * Serializable media entry made of a media type, a type id and a URL, filled by the constructor;
 * only the type id has a setter.
 */
package car.picture;

import java.io.Serializable;

public class MediaItem implements Serializable {

    public MediaItem(String mediaType, String typeId, String url) {
        this.mediaType = mediaType;
        this.typeId = typeId;
        this.url = url;
    }

    public MediaItem() {
    }

    private String mediaType;
    private String typeId;
    private String url;

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
