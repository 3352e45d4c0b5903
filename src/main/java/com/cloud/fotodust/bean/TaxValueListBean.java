/*
 * Tax type, name and value strings, each starting empty.
 */
package com.cloud.fotodust.bean;

public class TaxValueListBean {

    public String tax_type = "";
    public String tax_name = "";
    public String tax_value = "";
    public String value = "";
}
