/*
 * Serializable plan with the same fields as PlanDetailBean except its nested list, and the element
 * type of that list.
 */
package com.cloud.fotodust.bean;

import java.io.Serializable;

public class PremiumPlan  implements Serializable {
    public int plan_id = 0;
    public String plan_name = "";
    public String plan_amount = "";
    public String plan_volume = "";
    public String plan_days = "";
    public String currency = "";
    public String tax_with = "";
    public String discount_label = "";
    public String discounted_amount = "";
    public boolean selected = false;

}
