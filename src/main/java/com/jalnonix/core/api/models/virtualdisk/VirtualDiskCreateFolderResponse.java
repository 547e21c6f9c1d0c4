/*
 * Receives the server's reply after a folder is created: Jackson reads the top-level "data" object
 * into the nested DataBean, and unknown keys at either level are skipped rather than failing the
 * read. Callers read the new folder's fields through the getters, and the setters allow the same
 * shape to be filled in code.
 */
package com.jalnonix.core.api.models.virtualdisk;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VirtualDiskCreateFolderResponse {

    /**
     * Null when the reply has no "data" key or carries JSON null there.
     */
    @JsonProperty("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Carries one created entry as plain values, with no derived enum fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        /**
         * Primitive int: under Jackson's defaults an absent or JSON null id reads as 0, and a
         * number beyond int range fails the whole read.
         */
        @JsonProperty("id")
        private int id;
        @JsonProperty("filename")
        private String filename;
        /**
         * Typed as Object so whatever JSON arrives is kept: null, a String, a boxed number, a Map
         * or a List. Readers must check the runtime type.
         */
        @JsonProperty("extension")
        private Object extension;
        @JsonProperty("parentId")
        private Object parentId;
        @JsonProperty("type")
        private String type;
        /**
         * Same primitive rules as id: missing means 0.
         */
        @JsonProperty("size")
        private int size;
        /**
         * Kept as the raw string from the server; no date parsing happens here.
         */
        @JsonProperty("date")
        private String date;
        @JsonProperty("description")
        private Object description;
        @JsonProperty("code")
        private Object code;
        @JsonProperty("displayFullFilename")
        private String displayFullFilename;
        @JsonProperty("dependencyType")
        private String dependencyType;
        @JsonProperty("dependencySubType")
        private Object dependencySubType;
        @JsonProperty("dependencyNumber")
        private Object dependencyNumber;
        /**
         * Also primitive, so a missing dependency reads as 0 rather than null.
         */
        @JsonProperty("dependencyId")
        private int dependencyId;

        /**
         * Returns the stored value as deserialized, e.g. a JSON 5 comes back as an Integer and a
         * JSON "5" as a String.
         */
        public Object getCode() {
            return code;
        }

        public String getDate() {
            return date;
        }

        public int getDependencyId() {
            return dependencyId;
        }

        public Object getDependencyNumber() {
            return dependencyNumber;
        }

        public Object getDependencySubType() {
            return dependencySubType;
        }

        public String getDependencyType() {
            return dependencyType;
        }

        public Object getDescription() {
            return description;
        }

        public String getDisplayFullFilename() {
            return displayFullFilename;
        }

        public Object getExtension() {
            return extension;
        }

        public String getFilename() {
            return filename;
        }

        public int getId() {
            return id;
        }

        public Object getParentId() {
            return parentId;
        }

        public int getSize() {
            return size;
        }

        public String getType() {
            return type;
        }

        public void setCode(Object code) {
            this.code = code;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDependencyId(int dependencyId) {
            this.dependencyId = dependencyId;
        }

        public void setDependencyNumber(Object dependencyNumber) {
            this.dependencyNumber = dependencyNumber;
        }

        public void setDependencySubType(Object dependencySubType) {
            this.dependencySubType = dependencySubType;
        }

        public void setDependencyType(String dependencyType) {
            this.dependencyType = dependencyType;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public void setDisplayFullFilename(String displayFullFilename) {
            this.displayFullFilename = displayFullFilename;
        }

        public void setExtension(Object extension) {
            this.extension = extension;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setParentId(Object parentId) {
            this.parentId = parentId;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
