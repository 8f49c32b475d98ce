/*
 * Carries one user's telnif record: texts and media links, a countdown with its start values, a
 * start date, a nested student object, a list of saved addresses and the linked store profile.
 * Every field goes through plain getters and setters. The nested objects and the list are held by
 * reference, not copied.
 */
package com.galtaria.anif.ObjectsClasses;

import java.util.List;

/**
 * Plain holder for this user's telnif data: media, texts, countdown, student record, addresses and
 * the linked store. A timer of -1 means no countdown.
 */
public class TelnifObject {

    private int user_id;
    private String media_link;
    private String explain;
    private int store_id;
    private int media_type;
    /**
     * A value of -1 means no countdown, so a countdown should start only when the value is not -1.
     */
    private int timer;
    /**
     * This is set separately from timer, and nothing here keeps the two consistent.
     */
    private int start_timer;
    /**
     * The start date stays a string; parsing it is left to the reader.
     */
    private String date_start;
    private String description;
    private String gif_link;
    private StuObject stu_object;
    /**
     * The setter stores this list reference and the getter returns the same one, so adding to the
     * returned list changes this object. It is null until set.
     */
    private List<AddressObject> address;
    private StoreInfoObject store;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getMedia_link() {
        return media_link;
    }

    public void setMedia_link(String media_link) {
        this.media_link = media_link;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public void setStart_timer(int start_timer) {
        this.start_timer = start_timer;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGif_link() {
        return gif_link;
    }

    public void setGif_link(String gif_link) {
        this.gif_link = gif_link;
    }

    public StuObject getStu_object() {
        return stu_object;
    }

    public void setStu_object(StuObject stu_object) {
        this.stu_object = stu_object;
    }

    public List<AddressObject> getAddress() {
        return address;
    }

    public void setAddress(List<AddressObject> address) {
        this.address = address;
    }

    public StoreInfoObject getStore() {
        return store;
    }

    public void setStore(StoreInfoObject store) {
        this.store = store;
    }
}
