package com.prinetro.fire233.sdk.model;

/**
 * One extra form field for InputBuilder.buildEntity.
 */
public class NameValueObj {
    public String name;
    public String value;
}
