package com.cloud.fotodust.bean;

import com.microsoft.azure.storage.table.TableServiceEntity;

/**
 * Detail row of a user in the Azure tables, with the properties Email and PhoneNumber. The public
 * no-argument constructor lets the table client read rows back.
 */
public class UserEntity extends TableServiceEntity {

    private String email;
    private String phoneNumber;

    public UserEntity() {
    }

    public UserEntity(String partitionKey, String rowKey, String email, String phoneNumber) {
        super(partitionKey, rowKey);
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
