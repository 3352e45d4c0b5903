/*
 * Amount, discount and currency strings with a list of TaxValueListBean lines that starts empty.
 */
package com.cloud.fotodust.bean;

import java.util.ArrayList;

public class TaxValueBean {

    public String total_amount = "";
    public String discounted_amount = "";
    public String discount_title = "";
    public String currency = "";
    public String main_amount = "";
    public ArrayList<TaxValueListBean> taxValueListBeans = new ArrayList<>();
}
