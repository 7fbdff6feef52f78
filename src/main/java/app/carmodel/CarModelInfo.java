/*
 * Wraps a list of CarModelNode trees, where each node is a name/value pair with optional child
 * nodes that implements DiffItem.
 */
package app.carmodel;

import android.os.Bundle;

import androidx.annotation.Nullable;

import diff.DiffItem;

import java.io.Serializable;
import java.util.List;

public class CarModelInfo implements Serializable {

    private List<CarModelNode> carModelInfo;

    public List<CarModelNode> getCarModelInfo() {
        return carModelInfo;
    }

    public static class CarModelNode implements DiffItem {

        private List<CarModelNode> children;
        private String name;
        private String value;

        public List<CarModelNode> getChildren() {
            return children;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * Always returns null, so a node supplies no change payload to the diff logic.
         */
        @Override
        public Bundle getChangePayload(DiffItem newItem) {
            return null;
        }

        /**
         * Always returns null, so a node offers no identity id for DiffItem matching.
         */
        @Nullable
        @Override
        public String getItemSameId() {
            return null;
        }
    }
}
