package com.pelredor.app.android.carservice.bean;

import java.io.Serializable;

/**
 * One delivery address. Serializable, so it can be put into a Bundle or Intent. addressId is numeric
 * text and isDefault is "1" for the default address, "0" otherwise; pname/cname/aname are the
 * province, city and area names and aid the area id.
 */
public class AddressBean implements Serializable {
    private String addressId;
    private String name;
    private String phone;
    private String pname;
    private String cname;
    private String aname;
    private String aid;
    private String address;
    private String isDefault;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
