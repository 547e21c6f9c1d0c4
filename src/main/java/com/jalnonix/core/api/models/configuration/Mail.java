/*
 * Mail sending settings from JSON: sender address and name, provider name, a default reply-to
 * value and a flag for hiding the reply-to and copy fields. Plain getters and setters with no
 * logic of their own.
 */
package com.jalnonix.core.api.models.configuration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Null strings are omitted when written; the hide flag is always written because it is a primitive
 * boolean.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Mail {

	@JsonProperty("fromEmail")
	private String fromEmail;

	@JsonProperty("fromName")
	private String fromName;

	@JsonProperty("mailProvider")
	private String mailProvider;

	@JsonProperty("defaultValueReplyTo")
	private String defaultValueReplyTo;

	@JsonProperty("shouldHideReplyToAndCopyField")
	private boolean shouldHideReplyToAndCopyField;

	public String getDefaultValueReplyTo() {
		return defaultValueReplyTo;
	}

	public String getFromEmail() {
		return fromEmail;
	}

	public String getFromName() {
		return fromName;
	}

	public String getMailProvider() {
		return mailProvider;
	}

	/**
	 * Uses a get prefix for a boolean, so this getter and the setter below share the property name
	 * shouldHideReplyToAndCopyField.
	 */
	public boolean getShouldHideReplyToAndCopyField() {
		return shouldHideReplyToAndCopyField;
	}

	public void setDefaultValueReplyTo(String defaultValueReplyTo) {
		this.defaultValueReplyTo = defaultValueReplyTo;
	}

	public void setFromEmail(String fromEmail) {
		this.fromEmail = fromEmail;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setMailProvider(String mailProvider) {
		this.mailProvider = mailProvider;
	}

	public void setShouldHideReplyToAndCopyField(boolean shouldHideReplyToAndCopyField) {
		this.shouldHideReplyToAndCopyField = shouldHideReplyToAndCopyField;
	}
}
