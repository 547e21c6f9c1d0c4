/*
 * Models a timezone choice read from JSON as an id plus a display name. findById looks an id up in
 * a list. getUseCompanyTimezone builds a marker entry meaning "use the company's timezone", and
 * TimezoneRequest turns that marker's id into a null request value.
 */
package com.jalnonix.core.api.models.timezone;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.v2msoft.jalnonix.R;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Timezone implements Serializable {

	@JsonProperty("displayName")
	private String displayName;
	@JsonProperty("id")
	private String id;

	/**
	 * Scans the list in order and returns the first entry whose id equals the given one; a null
	 * list or no match gives null.
	 */
	public static Timezone findById(List<Timezone> timezones, String id) {
		if (timezones == null) {
			return null;
		}
		for (Timezone current : timezones) {
			if (current.getId().equals(id)) {
				return current;
			}
		}
		return null;
	}

	/**
	 * The display name stays null when context is null, as in TimezoneRequest, which needs only
	 * the marker id.
	 */
	public static Timezone getUseCompanyTimezone(Context context) {
		Timezone useCompany = new Timezone();
		useCompany.setId("default-company-timezone");
		if (context != null) {
			useCompany.setDisplayName(context.getString(R.string.ZonaHoraria_defecto_empresa));
		}
		return useCompany;
	}

	/**
	 * Two timezones match when their ids are equal or both null and their display names are equal;
	 * a null argument gives false.
	 */
	public boolean equals(Timezone timezone) {
		if (timezone == null) {
			return false;
		}
		String otherId = timezone.getId();
		return (otherId == null ? this.id == null : otherId.equals(this.id)) && (timezone.getDisplayName().equals(this.displayName));
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getId() {
		return this.id;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public void setId(final String id) {
		this.id = id;
	}
}
