/*
 * Serializable plan entry whose list nests PlanDetailBean items; ischeck is a string defaulting to
 * "0", separate from the boolean selected.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanListBean implements Serializable {


    public int plan_id = 0;
    public String plan_name = "";
    public String discount_amount = "";
    public String amount = "";
    public int days = 0;
    public String volume = "";
    public String type = "";
    public String ischeck = "0";
    public boolean selected = false;
    public ArrayList<PlanDetailBean> planDetailBeanArrayList = new ArrayList<>();
}
