/*
 * Holds one invoice footer, with an id, a title and a description, for JSON exchange through
 * Jackson. Null fields are left out and properties are written in id, title, description order. A
 * static factory builds a placeholder entry whose id is DEFAULT_NO_FOOTER_VALUE, and Validate
 * rejects a footer whose title or description is null or empty.
 */
package com.jalnonix.core.api.models.invoices.footer;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import com.jalnonix.core.data.ValidationException;
import com.v2msoft.jalnonix.R;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "description"
})
public class InvoiceFooter {

    // Id given to the placeholder entry built by getSelectInvoiceFooterElement, so that callers
    // can tell it apart from a real footer.
    public static final int DEFAULT_NO_FOOTER_VALUE = -1;

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("description")
    private String description;

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    // Builds the placeholder with id -1 and a localized title from string resources. Its
    // description stays null, so NON_NULL leaves it out of any JSON.
    public static InvoiceFooter getSelectInvoiceFooterElement(Context context) {
        InvoiceFooter selectItem = new InvoiceFooter();
        selectItem.setId(DEFAULT_NO_FOOTER_VALUE);
        selectItem.setTitle(context.getString(R.string.Selecciona_un_pie_de_factura));
        return selectItem;
    }

    // Checks the title first, then the description, and throws the same localized message for
    // either. A whitespace-only value passes, because only isEmpty is tested.
    public void Validate(Context context) throws ValidationException {
        if (this.title == null || this.title.isEmpty()) {
            throw new ValidationException(context.getString(R.string.error_debes_rellenar_todos_los_campos));
        }
        if (this.description == null || this.description.isEmpty()) {
            throw new ValidationException(context.getString(R.string.error_debes_rellenar_todos_los_campos));
        }
    }
}
