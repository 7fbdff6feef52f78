/*
 * Serializable wrapper for a list of car options, each with a name, an image URI and a short
 * description. Only getters are declared, and every field starts null.
 */
package com.velrovex.inquiry.share.renriLix.bean;

import java.io.Serializable;
import java.util.List;

public class CarOptionsBean implements Serializable {

    private List<CarOption> options;

    public List<CarOption> getOptions() {
        return options;
    }

    public static class CarOption implements Serializable{

        private String name;
        private String descriptionImageUri;
        private String briefDescription;

        public String getName() {
            return name;
        }


        public String getDescriptionImageUri() {
            return descriptionImageUri;
        }

        public String getBriefDescription() {
            return briefDescription;
        }
    }

}
