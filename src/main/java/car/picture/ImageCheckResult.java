/*
 * Serializable result of checking one car image: whether the check succeeded, whether the image
 * shows a nameplate, and the VIN and car model read from it. Only the URL and the used flag can be
 * changed through this class.
 */
package car.picture;

import java.io.Serializable;

public class ImageCheckResult implements Serializable {
    private String url;
    private boolean isNameplate;
    private boolean isSuccess;
    private String vin;
    private String carModel;
    private boolean isUsed;

    public String getCarModel() {
        return carModel;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNameplate() {
        return isNameplate;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
