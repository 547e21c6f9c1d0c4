/*
 * Models one entry of a virtual disk listing, a file or a folder, as Jackson reads and writes it.
 * Two string properties, type and dependencyType, are stored as received. Their setters also
 * derive enum views, fileType and dependencyTypeEnum, which drive sorting, the choice of API id
 * and the dependency getter. compareTo puts folders before files and puts the system folder, id
 * -1, ahead of other folders. getApiId and getDownloadUrl turn an entry into the identifier or
 * path used to reach it again.
 */
package com.jalnonix.core.api.models.virtualdisk;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.jalnonix.core.AppConstants;

import java.io.Serializable;

/**
 * Null properties are left out when writing and unknown ones are ignored when reading. Properties
 * missing from the order list, such as dependencyDate, are written after the listed ones.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "filename",
        "extension",
        "parentId",
        "type",
        "size",
        "date",
        "description",
        "code",
        "displayFullFilename",
        "dependencyType",
        "dependencySubType",
        "dependencyNumber",
        "dependencyId",
        "isAeatApproved",
        "sha256Signature",
        "isAeatApprovedOriginal",
        "aeatApprovedFileId",
        "cannotBeModifiedBeforeDate",
        "canBeModified"
})
public class VirtualDiskFile implements Comparable<VirtualDiskFile>, Serializable {


    /** Declared file type, folder or file */
    public enum TYPE {
        /**
         * Constant names are matched case-insensitively against the type string in setType.
         */
        File,
        Folder,
    }

    public enum DEPENDENCY_TYPE {
        /**
         * Each constant is matched case-insensitively by its exact name in setDependencyType, so
         * the names double as the accepted wire values.
         */
        None,
        Invoice,
        Expense,
        DeliveryNote,
        Presupuesto,
        Entity,
        All,
        DocumentCertificationRemovedRelatedDocument
    }

    // Boxed, so null until set; the value -1 marks the system folder checked by isSystemFolder.
    @SuppressWarnings("JavaDoc")
    @JsonProperty("id")
    private Long id;

    @SuppressWarnings("JavaDoc")
    @JsonProperty("filename")
    private String filename;

    @SuppressWarnings("JavaDoc")
    @JsonProperty("extension")
    private String extension;

    @SuppressWarnings("JavaDoc")
    @JsonProperty("parentId")
    private Long parentId;

    // Raw type string; setType keeps it and fileType in step.
    @SuppressWarnings("JavaDoc")
    @JsonProperty("type")
    private String type;

    // Derived from type. It stays null until a recognised type is set, and a later type that
    // matches neither constant leaves the previous value in place.
    private TYPE fileType;

    // Derived from dependencyType with the same rule: an unknown or null string leaves the
    // previous enum value in place.
    private DEPENDENCY_TYPE dependencyTypeEnum;

    public Long getAeatApprovedFileId() {
        return aeatApprovedFileId;
    }

    public void setAeatApprovedFileId(Long aeatApprovedFileId) {
        this.aeatApprovedFileId = aeatApprovedFileId;
    }

    @JsonProperty("aeatApprovedFileId")
    private Long aeatApprovedFileId;


    @SuppressWarnings("JavaDoc")
    @JsonProperty("size")
    private Long size;

    // Kept as a string; compareTo orders files by this text, so a file entry needs it non-null to
    // be sorted.
    @SuppressWarnings("JavaDoc")
    @JsonProperty("date")
    private String date;

    @SuppressWarnings("JavaDoc")
    @JsonProperty("description")
    private String description;

    @SuppressWarnings("JavaDoc")
    @JsonProperty("code")
    private String code;

    @SuppressWarnings("JavaDoc")
    @JsonProperty("displayFullFilename")
    private String displayFullFilename;


    @JsonProperty("dependencyType")
    private String dependencyType;


    @JsonProperty("dependencySubType")
    private String dependencySubType;


    @JsonProperty("dependencyDate")
    private String dependencyDate;


    @JsonProperty("dependencyNumber")
    private String dependencyNumber;


    @JsonProperty("dependencyId")
    private Long dependencyId;

    @JsonProperty("isAeatApproved")
    private Boolean isAeatApproved;

    @JsonProperty("sha256Signature")
    private String sha256Signature;

    @JsonProperty("isAeatApprovedOriginal")
    private Boolean isAeatApprovedOriginal;

    public Boolean getAeatApprovedOriginal() {
        return isAeatApprovedOriginal;
    }

    public void setAeatApprovedOriginal(Boolean aeatApprovedOriginal) {
        isAeatApprovedOriginal = aeatApprovedOriginal;
    }

    public Boolean getAeatApproved() {
        return isAeatApproved;
    }

    public void setAeatApproved(Boolean aeatApproved) {
        isAeatApproved = aeatApproved;
    }

    @JsonProperty("canBeModified")
    private Boolean canBeModified;

    public Boolean getCanBeModified() {
        return canBeModified;
    }

    public void setCanBeModified(Boolean canBeModified) {
        this.canBeModified = canBeModified;
    }

    @JsonProperty("cannotBeModifiedBeforeDate")
    private String cannotBeModifiedBeforeDate;

    public String getCannotBeModifiedBeforeDate() {
        return cannotBeModifiedBeforeDate;
    }

    public void setCannotBeModifiedBeforeDate(String cannotBeModifiedBeforeDate) {
        this.cannotBeModifiedBeforeDate = cannotBeModifiedBeforeDate;
    }

    // Stores the raw string, then maps it ignoring case, e.g. "invoice" or "INVOICE" both give
    // Invoice. No branch clears the enum, so setting "Other" after "Expense" leaves Expense while
    // the string reads "Other".
    public void setDependencyType(String dependencyType) {
        this.dependencyType = dependencyType;
        if ("None".equalsIgnoreCase(dependencyType)) {
            this.dependencyTypeEnum = DEPENDENCY_TYPE.None;
        } else if ("Invoice".equalsIgnoreCase(dependencyType)) {
            this.dependencyTypeEnum = DEPENDENCY_TYPE.Invoice;
        } else if ("Expense".equalsIgnoreCase(dependencyType)) {
            this.dependencyTypeEnum = DEPENDENCY_TYPE.Expense;
        } else if ("DeliveryNote".equalsIgnoreCase(dependencyType)) {
            this.dependencyTypeEnum = DEPENDENCY_TYPE.DeliveryNote;
        } else if ("Presupuesto".equalsIgnoreCase(dependencyType)) {
            this.dependencyTypeEnum = DEPENDENCY_TYPE.Presupuesto;
        } else if ("Entity".equalsIgnoreCase(dependencyType)) {
            this.dependencyTypeEnum = DEPENDENCY_TYPE.Entity;
        } else if ("All".equalsIgnoreCase(dependencyType)) {
            this.dependencyTypeEnum = DEPENDENCY_TYPE.All;
        } else if ("DocumentCertificationRemovedRelatedDocument".equalsIgnoreCase(dependencyType)) {
            this.dependencyTypeEnum = DEPENDENCY_TYPE.DocumentCertificationRemovedRelatedDocument;
        }
    }

    // Returns the derived enum, not the stored string; no getter returns the raw dependencyType
    // text.
    public DEPENDENCY_TYPE getDependencyType() {
        return dependencyTypeEnum;
    }

    public TYPE getFileType() {
        return fileType;
    }

    // Same pattern as setDependencyType: "folder" gives Folder, and any other value keeps the
    // previous fileType.
    public void setType(String type) {
        this.type = type;
        if ("File".equalsIgnoreCase(type)) {
            this.fileType = TYPE.File;
        } else if ("Folder".equalsIgnoreCase(type)) {
            this.fileType = TYPE.Folder;
        }
    }

    // Left out of JSON. The id is the single argument to the endpoint format string, so a null id
    // is rendered as the text null.
    @JsonIgnore
    public String getDownloadUrl() {
        return String.format(AppConstants.EndpointPaths.filePath, id);
    }

    public boolean isSystemFolder() {
        // The null check must come first: id == -1 unboxes the Long and would throw on null.
        return id != null && id == -1;
    }

    // Folders sort before files, and among folders the system folder comes first. Two files are
    // ordered by String.compareTo on their date text, character by character. Two ordinary
    // folders, two system folders and any pair with a null fileType compare as 0, so a stable sort
    // keeps their incoming order.
    @Override
    public int compareTo(VirtualDiskFile vdf) {
        if (fileType == TYPE.Folder && vdf.fileType == TYPE.File)
            return -1;
        if (fileType == TYPE.File && vdf.fileType == TYPE.Folder)
            return 1;
        if (fileType == TYPE.File && vdf.fileType == TYPE.File)
            return date.compareTo(vdf.date);
        if (fileType == TYPE.Folder && vdf.fileType == TYPE.Folder) {
            if (isSystemFolder() && !vdf.isSystemFolder()) {
                return -1;
            } else if (!isSystemFolder() && vdf.isSystemFolder()) {
                return 1;
            }
        }
        return 0;
    }

    // A system folder answers with its code, and any other folder or a file with its id as text,
    // e.g. id 42 gives "42" and a null id gives "null". An entry with no recognised type returns
    // null.
    public String getApiId() {
        TYPE fileType = getFileType();
        if (fileType == TYPE.Folder) {
            return isSystemFolder() ? code : String.valueOf(id);
        }
        if (fileType == TYPE.File) {
            return String.valueOf(id);
        }
        return null;
    }

    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public String getFilename() {
        return filename;
    }


    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getSha256Signature() {
        return sha256Signature;
    }

    public void setSha256Signature(String sha256Signature) {
        this.sha256Signature = sha256Signature;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }


    public Long getParentId() {
        return parentId;
    }


    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }


    public String getType() {
        return type;
    }


    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }


    public String getDate() {
        return date;
    }


    public void setDate(String date) {
        this.date = date;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public String getCode() {
        return code;
    }


    public void setCode(String code) {
        this.code = code;
    }


    public String getDisplayFullFilename() {
        return displayFullFilename;
    }


    public void setDisplayFullFilename(String displayFullFilename) {
        this.displayFullFilename = displayFullFilename;
    }

    public String getDependencyDate() {
        return dependencyDate;
    }

    public void setDependencyDate(String dependencyDate) {
        this.dependencyDate = dependencyDate;
    }

    public String getDependencySubType() {
        return dependencySubType;
    }

    public void setDependencySubType(String dependencySubType) {
        this.dependencySubType = dependencySubType;
    }

    public String getDependencyNumber() {
        return dependencyNumber;
    }

    public void setDependencyNumber(String dependencyNumber) {
        this.dependencyNumber = dependencyNumber;
    }

    public Long getDependencyId() {
        return dependencyId;
    }

    public void setDependencyId(Long dependencyId) {
        this.dependencyId = dependencyId;
    }
}
