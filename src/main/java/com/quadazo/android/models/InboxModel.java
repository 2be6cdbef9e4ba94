package com.quadazo.android.models;

/**
 * Holds one inbox message's id, title, date, read flag and image. The date is kept as the string
 * it was set with and is never parsed, and isRead is false until setIsRead is called.
 */
public class InboxModel {
    private String id;
    private String title;
    private String date;
    private boolean isRead;
    private String image;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
