/*
 * Jackson model of an error's extra block: a developer message, free-form data and a list of
 * per-item errors. Unknown keys are ignored.
 */
package com.jalnonix.core.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiErrorExtra {

    /**
     * The JSON key developerMessage lands in a field named extra, which is read through getExtra.
     */
    @JsonProperty(value = "developerMessage")
    private String extra;

    /**
     * Declared as Object, so its shape follows the JSON; Jackson fills it with maps, lists or
     * scalar values.
     */
    @JsonProperty(value = "data")
    private Object data;

    @JsonProperty(value = "extraErrors")
    private List<ApiErrorExtraErrors> extraErrors;

    public ApiErrorExtra() {

    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<ApiErrorExtraErrors> getExtraErrors() {
        return extraErrors;
    }

    public void setExtraErrors(List<ApiErrorExtraErrors> extraErrors) {
        this.extraErrors = extraErrors;
    }
}
