package com.quadazo.android.models;

import java.util.List;

/**
 * Pairs a month number with a list of Schedule entries, each of which also carries its own month
 * field.
 */
public class CourseDetailModel {
    private int month;
    private List<Schedule> schedules;

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    public void setSchedules(List<Schedule> schedules) {
        this.schedules = schedules;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }
}
