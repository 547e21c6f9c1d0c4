/*
 * Mutable request body filled through setters and written by Jackson under the names shown. It has
 * no constructor arguments and no checks, so callers set each field before sending.
 */
package com.jalnonix.core.api.models.product;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Body of a manual stock operation. type is one of Other, Lost, Found, Buy, Sell and
 * ProviderReturn.
 */
public class StockOperationCreate implements Serializable {

    @JsonProperty("productId")
    private long productId;

    /**
     * Free string with no check here; a value outside the listed operation names is passed through
     * as it is.
     */
    @JsonProperty("type")
    private String type;

    /**
     * A double, so fractional stock quantities can be sent.
     */
    @JsonProperty("amount")
    private double amount;

    @JsonProperty("comments")
    private String comments;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
