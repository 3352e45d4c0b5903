/*
 * Plan id, amount and days with a list of package-private UnitDetailBean entries.
 */
package com.cloud.fotodust.bean;

import java.util.ArrayList;

public class PlanListDetailBean {

    public int id = 0;
    public String amount = "";
    public String days = "";
    public ArrayList<UnitDetailBean> unitDetailArrayList = new ArrayList<>();
}
