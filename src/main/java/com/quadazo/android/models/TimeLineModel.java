package com.quadazo.android.models;

/**
 * Holds one timeline row: title, unit, book, an OrderStatus and a TimelineIndex. All values are
 * fixed by the constructor, since there are no setters.
 */
public class TimeLineModel {
    private String title;
    private String unit;
    private String book;
    private OrderStatus status;
    private TimelineIndex timelineIndex;

    /**
     * header marks the package title row, which the HEADER status already tells apart.
     */
    public TimeLineModel(String title, String unit, String book, OrderStatus status, TimelineIndex timelineIndex, boolean header) {
        this.title = title;
        this.unit = unit;
        this.book = book;
        this.status = status;
        // The last constructor argument is not stored, so two calls that differ only in it build
        // identical rows.
        this.timelineIndex = timelineIndex;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public String getBook() {
        return book;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public TimelineIndex getTimelineIndex() {
        return timelineIndex;
    }
}
