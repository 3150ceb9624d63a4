package com.zennorel.business.view;

/**
 * One point of a {@link TimelineLayout}: the place shown on the row (subtitle wins over title when
 * set), an optional description line under it, and whether the point is still ahead.
 */
public class TimeLineBean {
    String title;
    String subtitle;
    String describe;
    /** Marks a point not yet passed; TimelineLayout labels it when drawn with is_new. */
    boolean unpassed;
    private String name;
    private String address;
    private boolean isEnd;

    public TimeLineBean() {
    }

    public TimeLineBean(String title) {
        this.title = title;
    }

    public TimeLineBean(String title, String describe) {
        this.title = title;
        this.describe = describe;
    }

    public TimeLineBean(String title, boolean unpassed) {
        this.title = title;
        this.unpassed = unpassed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }
}
