/*
 * Order token, id, amount and currency strings, each starting empty.
 */
package com.cloud.fotodust.bean;

public class OrderBean {

    public String token = "";
    public String orderId = "";
    public String orderAmount = "";
    public String orderCurrency = "";
}
