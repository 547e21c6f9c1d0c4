/*
 * Contract for types that can supply an attachment URL.
 */
package com.jalnonix.core.api.models;

public interface Attachable {

    String getAttachUrl();
}
