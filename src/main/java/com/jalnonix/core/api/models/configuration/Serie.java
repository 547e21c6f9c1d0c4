/*
 * Numbering series for documents, read from JSON, with a mask, a SerieTypes type, and active and
 * default flags. Static helpers build a placeholder series and pick a series from a list by
 * default flag or by id.
 */
package com.jalnonix.core.api.models.configuration;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.v2msoft.jalnonix.R;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Serie {

	public enum SerieTypes {
		Normal, Rectifying, Any
	}

	@JsonProperty("id")
	private long id;

	@JsonProperty("name")
	private String name;

	@JsonProperty("mask")
	private String mask;

	@JsonProperty("type")
	private SerieTypes type;

	@JsonProperty("isActive")
	private boolean isActive;

	@JsonProperty("isDefault")
	private boolean isDefault;
	
	public Serie() {
		
	}

	public Serie(long id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Returns a new series with id -1 and a localised name read through the given Context.
	 */
	public static Serie getWithoutSerie(Context context) {
		return new Serie(-1l, context.getString(R.string.Accounting_Sin_serie));
	}
	
	/**
	 * Returns the first default series, in list order, whose type equals the filter, whose own
	 * type is Any, or whose type is null when the filter is Any. Example: with filter Normal, a
	 * default series of type Any matches but a default series with null type does not; no match
	 * gives null.
	 */
	public static Serie searchDefaultSerieInCollection(List<Serie> series, SerieTypes filterSeriesType) {
        for (Serie serie : series) {
            if ((serie.getType() == filterSeriesType
					|| serie.type == SerieTypes.Any
					|| (filterSeriesType == SerieTypes.Any && serie.getType() == null))
                    && serie.isDefault()) {
                return serie;
            }
        }
		return null;
	}

    public static Serie searchSerieByIdInCollection(List<Serie> series, Long serieId) {
        // A null id returns null before the loop; otherwise the boxed id is unboxed for each
        // comparison.
        if (serieId == null) {
            return null;
        }
        for (Serie serie : series) {
            if (serie.getId() == serieId) {
                return serie;
            }
        }
        return null;
    }

    public long getId() {
		return id;
	}

	public String getMask() {
		return mask;
	}

	public String getName() {
		return name;
	}

	public SerieTypes getType() {
		return type;
	}
	
	public boolean isActive() {
		return isActive;
	}

	public boolean isDefault() {
		return isDefault;		
	}

    public boolean isNormal() {
        return type == SerieTypes.Normal;
    }

    public boolean isRectifying() {
        return type == SerieTypes.Rectifying;
    }
	
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

	public void setId(long id) {
		this.id = id;
	}
	
	public void setMask(String mask) {
		this.mask = mask;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setType(SerieTypes type) {
		this.type = type;
	}

    @Override
    public String toString() {
        // A series named A with no mask prints as "A (null)".
        return name+" ("+mask+")";
    }
}
