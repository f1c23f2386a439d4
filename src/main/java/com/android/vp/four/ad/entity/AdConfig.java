package com.android.vp.four.ad.entity;

/**
 * One ad id of a placement: its source (only "admob" is requested), type, priority (1 is tried
 * first), the id and its expired_time.
 */
public class AdConfig {
    private String source;
    private String type;
    private int priority;
    private String id;
    private int expired_time;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(int expired_time) {
        this.expired_time = expired_time;
    }
}
