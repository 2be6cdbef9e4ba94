package com.quadazo.android.models;

/**
 * Place of a row in the timeline; FIRST and LAST override the marker's line ends.
 */
public enum TimelineIndex {
    FIRST, NORMAL, LAST
}
