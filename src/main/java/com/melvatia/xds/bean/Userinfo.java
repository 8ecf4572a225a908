/*
 * Holds a user's profile: the ids (id and bindid), username, phone number, image, city, gender,
 * constellation and type. Every value is a plain String kept exactly as set, so codes such as
 * gender or type are never parsed or checked here.
 */
package com.melvatia.xds.bean;

/*************************************************
 * 用户资料信息
 ****************************/
public class Userinfo {
    /**
     * None of the nine fields is given a default, so each starts as null, and a bean that is only
     * partly filled returns null from the getters that were not set.
     */
    private String bindid;
    private String city;
    private String constellation;
    private String gender;
    private String id;
    private String image;
    private String phoneNum;
    private String type;
    private String username;

    public String getBindid() {

        return bindid;
    }

    public String getCity() {

        return city;
    }

    public String getConstellation() {

        return constellation;
    }

    public String getGender() {

        return gender;
    }

    public String getId() {

        return id;
    }

    public String getImage() {

        return image;
    }

    public String getPhoneNum() {

        return phoneNum;
    }

    public String getType() {

        return type;
    }

    public String getUsername() {

        return username;
    }

    public void setBindid(String value) {

        this.bindid = value;
    }

    public void setCity(String value) {

        this.city = value;
    }

    public void setConstellation(String value) {

        this.constellation = value;
    }

    public void setGender(String value) {

        this.gender = value;
    }

    public void setId(String value) {

        this.id = value;
    }

    public void setImage(String value) {

        this.image = value;
    }

    public void setPhoneNum(String value) {

        this.phoneNum = value;
    }

    public void setType(String value) {

        this.type = value;
    }

    public void setUsername(String value) {

        this.username = value;
    }
}
