package com.quadazo.android.models;

/**
 * A slide at the top of the home page; it holds the same fields as the slides below it.
 */
public class HomepageHeader extends HomepageFooter {
}
