/*
 * Mutable holder for one member row: the constructor fixes the name, picture id and ID, and every
 * other field stays null until its setter runs or other code in the package assigns it. Getters
 * return exactly the string last stored, with no parsing or checks.
 */
package com.telbeto;

public class RowItem {

    String member_name;
    private String profile_pic_id;
    private String ID;

    private String status;

    /**
     * These package-private fields can be read and written directly by other classes in
     * com.telbeto, bypassing the accessors.
     */
    String DOB;
    String nu_visiter;
    String cname;
    String sname;
    String cityname;
    String age;
    String height;
    String Interst;
    String LastLoginTime;

    private String tem_flag;
    /**
     * name and Start_Time have no accessors here, so they are reached only as package-private
     * fields.
     */
    String name;
    String Start_Time;

    public RowItem(String member_name, String profile_pic_id, String ID) {
        this.member_name = member_name;
        this.profile_pic_id = profile_pic_id;
        this.ID = ID;

    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getProfile_pic_id() {
        return profile_pic_id;
    }

    public void setProfile_pic_id(String profile_pic_id) {
        this.profile_pic_id = profile_pic_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Accessor names are lower-case and do not always match their fields: getcountryname and
     * getstatename return cname and sname.
     */
    public String getdob() {
        return DOB;
    }

    public void setdob(String dob1) {
        this.DOB = dob1;
    }

    public String getnu_visiter() {
        return nu_visiter;
    }

    public void setnu_visiter(String nu_visiter) {
        this.nu_visiter = nu_visiter;
    }

    public String getcountryname() {
        return cname;
    }

    public void setcountryname(String cname1) {
        this.cname = cname1;
    }

    public String getstatename() {
        return sname;
    }

    public void setstatename(String sname1) {
        this.sname = sname1;
    }

    public String getcityname() {
        return cityname;
    }

    public void setcityname(String cityname1) {
        this.cityname = cityname1;
    }

    public String getage() {
        return age;
    }

    public void setage(String age1) {
        this.age = age1;
    }

    public String getheight() {
        return height;
    }

    public void setheight(String height1) {
        this.height = height1;
    }

    public String getInterst() {
        return Interst;
    }

    public void setInterst(String Interst1) {
        this.Interst = Interst1;
    }


    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String LastLoginTime1) {
        this.LastLoginTime = LastLoginTime1;
    }

    public String get_tem_flag() {
        return tem_flag;
    }

    public void set_tem_flag(String tem_flag) {
        this.tem_flag = tem_flag;
    }


}
