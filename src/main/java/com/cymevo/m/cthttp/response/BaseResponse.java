/*
 * Built by RequestManager.connect after each attempt; fields are set once in the constructor and
 * only read afterwards.
 */
package com.cymevo.m.cthttp.response;

import java.util.List;

/**
 * What came back for one request: the HTTP status, the body as text and the Set-Cookie values.
 */
public class BaseResponse {

    private int httpStatusCode;

    /**
     * Empty, not null, when the connection gave no stream; decoded with the charset from
     * Content-Type, else UTF-8.
     */
    private String responseContent;

    /**
     * Only this answer's Set-Cookie values, empty when it had none.
     */
    private List<String> cookiesList;

    public BaseResponse(int httpStatusCode, String responseContent, List<String> cookiesList) {
        this.httpStatusCode = httpStatusCode;
        this.responseContent = responseContent;
        this.cookiesList = cookiesList;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public List<String> getCookiesList() {
        return cookiesList;
    }
}
