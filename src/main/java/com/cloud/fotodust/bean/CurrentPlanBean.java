/*
 * Plan fields, defaulting to zero or empty strings so none start null.
 */
package com.cloud.fotodust.bean;

public class CurrentPlanBean {

    public int plan_id=0;
    public String plan_name="";
    public String amount="";
    public int days=0;
    public String volume="";
    public String expiry_date="";
}
