/*
 * Request body for creating a virtual-disk folder. A null name is left out when written, but
 * parentId is a primitive, so the one-argument constructor still sends parentId as 0.
 */
package com.jalnonix.core.api.models.virtualdisk;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VirtualDiskCreateFolderRequest {

    @JsonProperty("name")
    private String name;
    @JsonProperty("parentId")
    private long parentId;

    public VirtualDiskCreateFolderRequest(String name) {
        this.name = name;
    }

    public VirtualDiskCreateFolderRequest(String name, long parentId) {
        this.name = name;
        this.parentId = parentId;
    }
}
