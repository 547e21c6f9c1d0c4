/*
 * A Jackson-bound user account holding profile, contact, locale and rights data. Unknown JSON keys
 * are ignored, and null strings are dropped on output. The boolean and long fields are primitives,
 * so a missing key reads as false or 0, and those fields are always written. Keys left out of the
 * property order list are written after the listed ones.
 */
package com.jalnonix.core.api.models.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "email",
    "name",
    "surname",
    "displayName",
    "birthDate",
    "gender",
    "disablePromotionalMail"
})
public class User implements Serializable {
    @JsonProperty("birthDate")
    private String birthDate;

    // As a primitive, this is false when the JSON omits the key.
    @JsonProperty("canCreateCompanies")
    private boolean canCreateCompanies;

    @JsonProperty("displayName")
    private String displayName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("gender")
    private String gender;

    // The flag is bound through the field annotation, and isHasAdminRights and setHasAdminRights
    // read and write the same field.
    @JsonProperty("hasAdminRights")
    private boolean hasAdminRights;

    @JsonProperty("hasManagerRights")
    private boolean hasManagerRights;

    // A primitive long, so a user read without an "id" key has id 0.
    @JsonProperty("id")
    private long id;
    @JsonProperty("name")
    private String name;

    @JsonProperty("phone")
    private String phone;

    @JsonProperty("surname")
    private String surname;

    // The JSON key is "timeZone" while the Java name is timezone, and this field annotation maps
    // one to the other.
    @JsonProperty("timeZone")
    private String timezone;

    @JsonProperty("uiCulture")
    private String uiCulture;

    // The annotation lets Jackson use this method as the accessor even though its name has no get
    // or is prefix. getCanCreateCompanies returns the same field for bean-style callers.
    @JsonProperty("canCreateCompanies")
    public boolean canCreateCompanies() {
        return canCreateCompanies;
    }

    @JsonProperty("birthDate")
    public String getBirthDate() {
        return birthDate;
    }

    public boolean getCanCreateCompanies() {
        return canCreateCompanies;
    }

    @JsonProperty("displayName")
    public String getDisplayName() {
        return displayName;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("gender")
    public String getGender() {
        return gender;
    }

    @JsonProperty("id")
    public long getId() {
        return id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("surname")
    public String getSurname() {
        return surname;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUiCulture() {
        return uiCulture;
    }

    public boolean isHasAdminRights() {
        return hasAdminRights;
    }

    public boolean isHasManagerRights() {
        return hasManagerRights;
    }

    @JsonProperty("birthDate")
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCanCreateCompanies(boolean canCreateCompanies) {
        this.canCreateCompanies = canCreateCompanies;
    }

    @JsonProperty("displayName")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("gender")
    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasAdminRights(boolean hasAdminRights) {
        this.hasAdminRights = hasAdminRights;
    }

    public void setHasManagerRights(boolean hasManagerRights) {
        this.hasManagerRights = hasManagerRights;
    }

    @JsonProperty("id")
    public void setId(long id) {
        this.id = id;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("surname")
    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUiCulture(String uiCulture) {
        this.uiCulture = uiCulture;
    }
}
