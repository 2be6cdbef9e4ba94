package com.quadazo.android.models;

/**
 * Holds one named score as a float degree plus an int status; this class gives the status values
 * no meaning of its own.
 */
public class DegreeModel {
    private String name;
    private float degree;
    private int status;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getDegree() {
        return degree;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
