/*
 * Carries one timezone id for a request and sends the use-company marker id as a null timeZoneId.
 */
package com.jalnonix.core.api.models.timezone;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TimezoneRequest {

	@JsonProperty("timeZoneId")
	private String timezoneId;

	public TimezoneRequest(String timezoneId) {
		if (timezoneId.equals(Timezone.getUseCompanyTimezone(null).getId())) {
			this.timezoneId = null;
		} else {
			this.timezoneId = timezoneId;
		}
	}

}
