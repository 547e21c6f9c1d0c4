/*
 * Jackson-mapped holder for a published build, with unknown JSON fields ignored so that extra
 * server fields do not break parsing.
 */
package com.jalnonix.core.api.models.application;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The latest published build of the app, as returned by apps/Android/{identifier}/check/{code}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationVersion implements Serializable {

    @JsonProperty("identifier")
    private String identifier;

    /**
     * Integer build number; as a primitive it stays 0 when the JSON leaves it out.
     */
    @JsonProperty("versionCode")
    private int versionCode;

    @JsonProperty("versionName")
    private String versionName;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
