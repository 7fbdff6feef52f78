/*
 * Serializable record of a car's picture history and of the pictures an inquiry asks for.
 * getDemandFlags folds the demand strings into a bit mask, getPictureUrls pairs demands with
 * history entries by position, and getUrlByType looks up one history URL by its resource type. All
 * three read the same two lists and return an empty value when those lists are missing.
 */
package car.picture;

import app.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarPictureRecord implements Serializable {
    private List<HistoryResource> historyPictureResource;
    private List<String> pictureDemands;
    private boolean isOcrPilot;
    private boolean isAccident;
    private String carModel;
    private boolean isDoubleNameplate;

    /**
     * Returns the URL of the first history entry whose type equals the given one, or an empty
     * string when none matches or there is no history.
     */
    public String getUrlByType(String type) {
        if (getHistoryPictureResource() != null && !getHistoryPictureResource().isEmpty()) {
            for (HistoryResource resource : getHistoryPictureResource()) {
                if (HistoryResource.getResourceType(resource).equals(type)) {
                    return HistoryResource.getResourceUrl(resource);
                }
            }
        }
        return "";
    }

    /**
     * Example: the demands NAMEPLATE and TAILSTOCK give 1 | 4 = 5. Repeated or unknown strings add
     * nothing, and null or empty demands give 0.
     */
    public int getDemandFlags() {
        List<String> demands = getPictureDemands();
        int sumFlags = 0;
        if (demands == null || getPictureDemands().isEmpty()) {
            return sumFlags;
        }
        for (String demand : getPictureDemands()) {
            if ("NAMEPLATE".equals(demand)) {
                // 车感铭牌
                sumFlags |= 1;
            } else if ("HEADSTOCK".equals(demand)) {
                // 车头
                sumFlags |= 2;
            } else if ("TAILSTOCK".equals(demand)) {
                // 车尾
                sumFlags |= 4;
            }
        }
        return sumFlags;
    }

    /**
     * Returns one URL per demand, taken from the history entries in the same order but never more
     * than the history holds. Example: three demands and two history entries give the first two
     * URLs. With no demands the list is empty even when history exists, and an exception is logged
     * while the URLs gathered so far are still returned.
     */
    public List<String> getPictureUrls() {
        List<String> pictureUrls = new ArrayList<>();
        if (getHistoryPictureResource() == null || getHistoryPictureResource().size() == 0) {
            return pictureUrls;
        }

        try {
            if (getPictureDemands() != null && getPictureDemands().size() > 0) {
                int length = getPictureDemands().size();
                // 如果demandList的长度比historyPicture的长度大，则使用历史图片集合的固定长度，防止数组超出边界
                if (getPictureDemands().size() > getHistoryPictureResource().size()) {
                    length = getHistoryPictureResource().size();
                }

                for (int i = 0; i < length; i++) {
                    pictureUrls.add(HistoryResource.getResourceUrl(getHistoryPictureResource().get(i)));
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        return pictureUrls;
    }

    public String getCarModel() {
        return carModel;
    }

    public List<HistoryResource> getHistoryPictureResource() {
        return historyPictureResource;
    }

    public List<String> getPictureDemands() {
        return pictureDemands;
    }

    public boolean isAccident() {
        return isAccident;
    }

    /** Whether the car has two nameplates; such an inquiry sends no parts-list pictures. */
    public boolean isDoubleNameplate() {
        return isDoubleNameplate;
    }

    public boolean isOcrPilot() {
        return isOcrPilot;
    }

    public void setPictureDemands(List<String> pictureDemands) {
        this.pictureDemands = pictureDemands;
    }

    /**
     * A stored picture, made of its resource type and URL, read through static accessors that take
     * the instance.
     */
    public static class HistoryResource implements Serializable {
        private String resourceType;
        private String resourceUrl;

        public static String getResourceType(HistoryResource historyResource) {
            return historyResource.resourceType;
        }

        public static String getResourceUrl(HistoryResource historyResource) {
            return historyResource.resourceUrl;
        }
    }
}
