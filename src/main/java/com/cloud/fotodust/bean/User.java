package com.cloud.fotodust.bean;

import com.microsoft.azure.storage.table.TableServiceEntity;

/**
 * Row of the Azure table "Employee" written by the getting-started task, with the properties
 * First_name and Last_name. The public no-argument constructor lets the table client read rows
 * back.
 */
public class User extends TableServiceEntity {

    private String first_name;
    private String last_name;

    public User() {
    }

    public User(String partitionKey, String rowKey) {
        super(partitionKey, rowKey);
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }
}
