package com.prinetro.fire233.sdk.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

/**
 * A request body that builds itself as an HTTP entity.
 */
public interface InputBuilder {
    HttpEntity buildEntity() throws UnsupportedEncodingException;

    HttpEntity buildEntity(ArrayList<NameValueObj> localPairs) throws UnsupportedEncodingException;
}
