package com.quadazo.android.models;

/**
 * Holds one top slide of the magazine: id, title, description, colour, category title, publish_at,
 * video URL, video flag and image. Only id, title, category title, publish_at and image can be
 * read back through getters. publish_at is stored as the string it was given, and isVideo is false
 * until set.
 */
public class MagazineHeader {
    private Double id;
    private String title;
    private String description;
    private String color;
    private String categoryTitle;
    private String publish_at;
    private String videoUrl;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setPublish_at(String publish_at) {
        this.publish_at = publish_at;
    }

    public String getPublish_at() {
        return publish_at;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
