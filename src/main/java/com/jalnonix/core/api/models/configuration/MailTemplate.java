/*
 * Mail template from JSON with a title, subject, body, recipients string, default flag and the
 * document kind it applies to, given by the nested enum. A no-argument constructor serves
 * deserialization and a full constructor builds a template in code, with a getter and setter for
 * every field.
 */
package com.jalnonix.core.api.models.configuration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MailTemplate {

    /**
     * Under Jackson's default enum handling the JSON value must match a constant name exactly,
     * such as "DeliveryNote"; any other string fails deserialization.
     */
    public enum ALLDEPENDENCYTYPES {
        Invoice,
        Estimate,
        DeliveryNote;
    }

    @JsonProperty("id")
    private long id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("subject")
    private String subject;

    @JsonProperty("body")
    private String body;

    @JsonProperty("recipients")
    private String recipients;

    @JsonProperty("isDefault")
    private boolean isDefault;

    @JsonProperty("dependencyType")
    private ALLDEPENDENCYTYPES dependencyType;

    /**
     * Leaves id at 0, isDefault false and the other fields null until setters or Jackson fill
     * them.
     */
    public MailTemplate() {
    }

    public MailTemplate(long id, String title, String subject, String body, String recipients, boolean isDefault, ALLDEPENDENCYTYPES dependencyType) {
        this.id = id;
        this.title = title;
        this.subject = subject;
        this.body = body;
        this.recipients = recipients;
        this.isDefault = isDefault;
        this.dependencyType = dependencyType;
    }

    public String getBody() {
        return body;
    }

    public ALLDEPENDENCYTYPES getDependencyType() {
        return dependencyType;
    }

    public long getId() {
        return id;
    }

    /**
     * getIsDefault and setIsDefault keep the is-prefix in the property name, matching the
     * "isDefault" JSON key.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public String getRecipients() {
        return this.recipients;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDependencyType(ALLDEPENDENCYTYPES dependencyType) {
        this.dependencyType = dependencyType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
