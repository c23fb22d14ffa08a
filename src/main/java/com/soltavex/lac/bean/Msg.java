/*
 * Holds summary values for one message type: total, read and unread counts as longs, and the most
 * recent LastMsg. It is Serializable and stores the counts as given; nothing here checks that
 * readCount plus unreadCount equals count.
 */
package com.soltavex.lac.bean;

import java.io.Serializable;

public class Msg implements Serializable{

    private long count;
    /**
     * Serializing a Msg also serializes this LastMsg, which is itself Serializable.
     */
    private LastMsg lastMsg;
    private long readCount;
    private String type;
    private String typeValue;
    private long unreadCount;

    public long getCount() {
        return count;
    }

    public LastMsg getLastMsg() {
        return lastMsg;
    }

    public long getReadCount() {
        return readCount;
    }

    public String getType() {
        return type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setLastMsg(LastMsg lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }
}
