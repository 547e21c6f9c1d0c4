/*
 * Generic Jackson envelope for API responses, holding totalCount, count and a payload of type T
 * under the data key. The counts are primitives and read 0 when absent, while data stays null.
 * NON_NULL drops a null data field when serializing, and @JsonRootName takes effect only when the
 * mapper has root wrapping enabled.
 */
package com.jalnonix.core.api.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonRootName(value = "data")
public class BaseResponse<T> {

    @JsonProperty(value = "totalCount")
    private long totalCount;

    @JsonProperty(value = "count")
    private long count;

    @JsonProperty(value = "data")
    private T data;

    public BaseResponse() {
    }

    public long getCount() {
        return count;
    }

    public T getData() {
        return data;
    }

    public long getTotalCount() {
        return totalCount;
    }
}
