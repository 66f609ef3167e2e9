/*
 * Mutable holder for a request's flag, status code, body bytes and exception.
 */
package com.lorvilix.i.network;

/**
 * postRequest 的结果
 */
public class HttpResult {

    public int flag;
    public int statusCode;
    public byte[] body;
    public Exception exception;
}
