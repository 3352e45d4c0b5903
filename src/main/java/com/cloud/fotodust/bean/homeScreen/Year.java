package com.cloud.fotodust.bean.homeScreen;

/**
 * One row of the year picker: the year text and whether it is the chosen one.
 */
public class Year {

    private String year;
    private boolean selected;

    public Year(String year, boolean selected) {
        this.year = year;
        this.selected = selected;
    }

    public String getYear() {
        return year;
    }
}
