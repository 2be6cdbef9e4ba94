/*
 * Holds one branch's title, description, address, colour, coordinates, image, opening time and
 * phone numbers, each set through its own setter. The coordinates are boxed Doubles, so they stay
 * null until set, and unboxing an unset one throws a NullPointerException. The phone list is
 * stored by reference, so later changes to it show through getPhone.
 */
package com.quadazo.android.models;

import java.util.List;

public class BranchesModel {
    private String title;
    private String description;
    private String address;
    private String color;
    private Double longitude;
    private Double latitude;
    private String image;
    private String time;
    private List<String> phone;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setPhone(List<String> phone) {
        this.phone = phone;
    }

    public List<String> getPhone() {
        return phone;
    }
}
