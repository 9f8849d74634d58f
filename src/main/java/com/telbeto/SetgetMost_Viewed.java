/*
 * Mutable record of one profile entry's strings (picture, name, birth date, location names, age,
 * height, interests, visit count, login and start times, and a flag) with one getter/setter pair
 * per field. No value is parsed, checked or converted: each getter returns the last string set, or
 * null if none was.
 */
package com.telbeto;

public class SetgetMost_Viewed {
    /**
     * Every field is package-private, so classes in com.telbeto can also read and write them
     * directly; photo itself is reached through getpic and setpic.
     */
    String photo;
    String DOB;
    String nu_visiter;
    /**
     * cname and sname back getcountryname and getstatename.
     */
    String cname;
    String sname;
    String cityname;
    String age;
    String height;
    String Interst;
    String ID;
    String LastLoginTime;
    String Start_Time;
    /**
     * Stored as any string; no fixed set of values is enforced here.
     */
    String tem_flag;
    String name;
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
    public String getpic() {
        return photo;
    }

    public void setpic(String photo) {
        this.photo = photo;
    }
    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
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

    public String getStart_Time() {
        return Start_Time;
    }

    public void setStart_Time(String Start_Time) {
        this.Start_Time = Start_Time;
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
