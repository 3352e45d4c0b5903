/*
 * Serializable month grouping that holds a month name, the list of MonthImage entries shown under
 * it and selected/enable flags; the list reference is stored as passed.
 */
package com.cloud.fotodust.bean.homeScreen;

import java.io.Serializable;
import java.util.List;

public class MonthView implements Serializable {
    public int id;
    public String monthName;
    public List<MonthImage> monthImageList;
    public boolean selected;
    public boolean enable;

    public MonthView(int id, String monthName, List<MonthImage> monthImageList, boolean selected, boolean enable) {
        this.id = id;
        this.monthName = monthName;
        this.monthImageList = monthImageList;
        this.selected = selected;
        this.enable = enable;
    }

    /**
     * Takes no id, so id stays 0 unless assigned later.
     */
    public MonthView(String monthName, List<MonthImage> monthImageList, boolean selected, boolean enable) {
        this.monthName = monthName;
        this.monthImageList = monthImageList;
        this.selected = selected;
        this.enable = enable;
    }
}
