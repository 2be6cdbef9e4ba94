package com.quadazo.android.models;

/**
 * Holds one class session: date, time, teacher, class number and status, all as strings, plus an
 * int month. The date and time are stored as given and never parsed here, and the status strings
 * are not checked against any set of values.
 */
public class Schedule {
    private String date;
    private int month;
    private String time;
    private String teacher;
    private String classNumber;
    private String status;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setClassNumber(String classNumber) {
        this.classNumber = classNumber;
    }

    public String getClassNumber() {
        return classNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
