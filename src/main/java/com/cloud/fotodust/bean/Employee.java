package com.cloud.fotodust.bean;

import com.microsoft.azure.storage.table.TableServiceEntity;

/**
 * Row of the Azure table "Employee": first and last name and the blob address of the photo. The
 * table client stores and reads each getter/setter pair as a property (FirstName, Lastname,
 * mImagePath) and needs the public no-argument constructor to read rows back.
 */
public class Employee extends TableServiceEntity {

    private String firstName;
    private String lastname;
    private String mImagePath;

    public Employee() {
    }

    public Employee(String partitionKey, String rowKey) {
        super(partitionKey, rowKey);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getmImagePath() {
        return mImagePath;
    }

    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }
}
