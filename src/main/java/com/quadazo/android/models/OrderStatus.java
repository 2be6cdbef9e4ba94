package com.quadazo.android.models;

/**
 * Status of a level row in the timeline.
 */
public enum OrderStatus {
    HEADER, INACTIVE, ACTIVE, COMPLETED
}
