package com.jalnonix.core.data;

/**
 * A mutable text slot that a method can fill in for its caller, e.g. a validation message.
 */
public class TextHolder {
    public String text;
}
