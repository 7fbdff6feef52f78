/*
 * Carries one serializable boolean flag, false by default, through a plain getter and setter.
 */
package app.inquiry.model;

import java.io.Serializable;

/**
 * 服务特性标识
 */
public class FeatureFlag implements Serializable {
    private boolean isFeature;

    public boolean isFeature() {
        return isFeature;
    }

    public void setFeature(boolean feature) {
        isFeature = feature;
    }

}
