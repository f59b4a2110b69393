package com.ly.utils;

public class HttpResponse {
    private final int code;
    private final String body;

    // code is the HTTP status, -1 when no reply came
    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
