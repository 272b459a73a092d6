/*
 * Stand-in for the unserved Getui push SDK's com.igexin.sdk.message.GTTransmitMessage: a
 * pass-through message with its payload bytes.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
