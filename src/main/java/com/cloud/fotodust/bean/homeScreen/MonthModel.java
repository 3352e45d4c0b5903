/*
 * Serializable month entry whose defaults give a new instance an empty name, month 0, an empty
 * list and both flags false.
 */
package com.cloud.fotodust.bean.homeScreen;

import java.io.Serializable;
import java.util.ArrayList;

public class MonthModel implements Serializable {
    public String month_name = "";
    public int month =0;
    public ArrayList<MonthSpecificModel> monthSpecificModelArrayList = new ArrayList<>();
    public boolean isSelected = false;
    public boolean isEnabled = false;


}
