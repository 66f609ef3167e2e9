/*
 * Plain holder for an HTTP status code and the raw response body.
 */
package com.lorvilix.util.network;

public class SendResult {

    public int code;
    public byte[] body;
}
