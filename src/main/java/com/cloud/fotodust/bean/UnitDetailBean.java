/*
 * Package-private unit record of id, amount and days.
 */
package com.cloud.fotodust.bean;

class UnitDetailBean {
    public int unit_id = 0;
    public String amount = "";
    public String days = "";
}
