package com.jalnonix.core.api.models.configuration;

import c.c.a.a.p;
import c.c.a.a.r;
import c.c.a.a.w;

/**
 * Plain holder: string fields are null until set, and the hide flag is false.
 */
@r(r.a_2.NON_NULL)
@p(ignoreUnknown = true)
public class Mail {

	@w("fromEmail")
	private String fromEmail;

	@w("fromName")
	private String fromName;

	@w("mailProvider")
	private String mailProvider;

	@w("defaultValueReplyTo")
	private String defaultValueReplyTo;

	@w("shouldHideReplyToAndCopyField")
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
	 * Named with "get" rather than "is", unlike the boolean getters in sibling classes.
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
