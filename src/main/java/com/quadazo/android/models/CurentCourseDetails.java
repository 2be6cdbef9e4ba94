package com.quadazo.android.models;

/**
 * Holds the student's current course: an id, a level, a package, and the session and remaining
 * quantities. Every field is a String, counts included, so callers must parse the quantities
 * before doing arithmetic. Requests keeps one instance in a static field for the screens to share.
 */
public class CurentCourseDetails {
    private String id;
    private String remainingQty;
    private String level;
    private String sessionQty;
    private String curentCourseDetailsPackage;

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public void setRemainingQty(String remainingQty) {
        this.remainingQty = remainingQty;
    }

    public String getRemainingQty() {
        return remainingQty;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public void setSessionQty(String sessionQty) {
        this.sessionQty = sessionQty;
    }

    public String getSessionQty() {
        return sessionQty;
    }

    public void setCurentCourseDetailsPackage(String curentCourseDetailsPackage) {
        this.curentCourseDetailsPackage = curentCourseDetailsPackage;
    }

    public String getCurentCourseDetailsPackage() {
        return curentCourseDetailsPackage;
    }
}
