package com.quadazo.android.models;

/**
 * Holds one news item for the lists: a Double id, title, date string, colour, category_title,
 * video flag and image. The id is boxed and stays null until setId runs, and isVideo is false
 * until set. The category getter keeps the underscore in its name: getCategory_title.
 */
public class NewsModel {
    private Double id;
    private String title;
    private String date;
    private String color;
    private String category_title;
    private boolean isVideo;
    private String image;

    public void setId(Double id) {
        this.id = id;
    }

    public Double getId() {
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

    public void setColor(String color) {
        this.color = color;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
