/*
 * Holds the feature details nested under a Module's "feature" key. It is read-only after
 * deserialisation, because Jackson fills the annotated private fields and no setters exist.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ModuleFeature implements Serializable {

    @JsonProperty("id")
    private int id;

    @JsonProperty("featureName")
    private String featureName;

    @JsonProperty("featureType")
    private String featureType;

    @JsonProperty("featureNameToDisplay")
    private String featureNameToDisplay;

    public String getFeatureName() {
        return featureName;
    }

    public String getFeatureType() {
        return featureType;
    }

    public int getId() {
        return id;
    }

    public String getFeatureNameToDisplay() {
        return featureNameToDisplay;
    }
}
