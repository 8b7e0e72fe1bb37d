/*
 * Holds a received byte buffer, the count of valid bytes in it, and those bytes decoded to text
 * with the platform default charset.
 */
package com.galbemex.syoa.activity.pay.print.bt;

public class BtMsgReadEvent {
    public String message;
    public byte[] buffer;
    public int bytes;

    public BtMsgReadEvent(int bytes, byte[] buffer) {
        this.buffer = buffer;
        this.bytes = bytes;
        this.message = new String(buffer, 0, bytes);
    }
}
