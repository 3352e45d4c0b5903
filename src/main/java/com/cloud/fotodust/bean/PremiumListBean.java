/*
 * Premium list row holding name, plan, price, date and the skim price and date, all set by the
 * constructor; selected starts false and is set separately.
 */
package com.cloud.fotodust.bean;

public class PremiumListBean {

    public String permium_Name = "";
    public String permium_plan = "";
    public String price = "";
    public String permium_date = "";
    public String skim_price = "";
    public String skim_date = "";
    public boolean selected = false;

    public PremiumListBean(String permium_Name, String permium_plan, String price, String permium_date, String skim_price, String skim_date) {
        this.permium_Name = permium_Name;
        this.permium_plan = permium_plan;
        this.price = price;
        this.permium_date = permium_date;
        this.skim_price = skim_price;
        this.skim_date = skim_date;
    }
}
