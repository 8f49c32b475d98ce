/*
 * Plain data holder for one student record, with getters and setters only and no checks. Apart
 * from the int Id, every value is kept as a String, including the dates and the reference ids, so
 * any parsing or comparison falls to the callers.
 */
package com.galtaria.anif.ObjectsClasses;

public class StuObject {

    /**
     * Capitalised field name, so setId below assigns it without a this prefix; the lowercase
     * parameter cannot shadow it.
     */
    private int Id;
    private String full_name;
    private String stu_id;
    /**
     * Roommates are kept as a single string, not a list, so any splitting into names is left to
     * the reader.
     */
    private String roommates;
    /**
     * Stored as raw text; nothing here checks its format or compares it to the current date.
     */
    private String expire_date;


    /**
     * Like the other ids below, kept as an unparsed string, so it compares by text and not by
     * number.
     */
    private String fk;
    private String address_id;
    private String user_id;
    private String address;
    private String active_service;
    private String startup_id;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getStartup_id() {
        return startup_id;
    }

    public void setStartup_id(String startup_id) {
        this.startup_id = startup_id;
    }

    public String getActive_service() {
        return active_service;
    }

    public void setActive_service(String active_service) {
        this.active_service = active_service;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getStu_id() {
        return stu_id;
    }

    public void setStu_id(String stu_id) {
        this.stu_id = stu_id;
    }

    public String getRoommates() {
        return roommates;
    }

    public void setRoommates(String roommates) {
        this.roommates = roommates;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getFk() {
        return fk;
    }

    public void setFk(String fk) {
        this.fk = fk;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }
}
