/*
 * Carries one store's profile: its identity, images, hours, flags, delivery and discount numbers,
 * rating, map position, regions and social links. Each field has a direct getter and setter with
 * no checks. The sentinel and 1-means-yes meanings are therefore kept only by the values callers
 * put in.
 */
package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one store. Delivery cost uses sentinels (0 free, -1 no courier); isOpen and
 * the online-order flag are ints where 1 means yes.
 */
public class StoreInfoObject {

    private int storeID;
    private String storeName;
    private String address;
    private String image;
    private String icon;
    private String workingHours;
    /**
     * This is an int rather than a boolean, so under the 1-means-yes rule any other value, 0 or
     * negative included, means not open.
     */
    private int isOpen;
    /**
     * Uses the same 1-means-yes int. Its getter is named isOnlineOrder but returns this int, so
     * callers must compare it with 1; it cannot stand alone as a condition.
     */
    private int onlineOrder;
    /**
     * Mixes a price with two sentinels, 0 for free and -1 for no courier. Code that adds it to a
     * total must handle -1 first, or a 1000 total plus -1 would give 999.
     */
    private int deliveryCost;
    private int maxOff;
    private int memberCount;
    private String messageJoinCRM;
    /**
     * Kept as a double, so a rating such as 4.5 keeps its fraction.
     */
    private double rank;
    /**
     * Latitude and longitude read as 0.0 when never set, which is a real map point and not an
     * absent value.
     */
    private double latitude;
    private double longitude;
    private String features;
    /**
     * The setter stores this array reference and the getter returns the same one, so changing an
     * element through either side changes this store's regions.
     */
    private String[] regions;
    private String telePhoneNumber;
    private String telegram;
    private String telegramBot;
    private String instagram;

    public int getStoreID() {
        return storeID;
    }

    public void setStoreID(int storeID) {
        this.storeID = storeID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int isOnlineOrder() {
        return onlineOrder;
    }

    public void setOnlineOrder(int onlineOrder) {
        this.onlineOrder = onlineOrder;
    }

    public int getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(int deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public int getMaxOff() {
        return maxOff;
    }

    public void setMaxOff(int maxOff) {
        this.maxOff = maxOff;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getMessageJoinCRM() {
        return messageJoinCRM;
    }

    public void setMessageJoinCRM(String messageJoinCRM) {
        this.messageJoinCRM = messageJoinCRM;
    }

    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String[] getRegions() {
        return regions;
    }

    public void setRegions(String[] regions) {
        this.regions = regions;
    }

    public String getTelePhoneNumber() {
        return telePhoneNumber;
    }

    public void setTelePhoneNumber(String telePhoneNumber) {
        this.telePhoneNumber = telePhoneNumber;
    }

    public String getTelegram() {
        return telegram;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public String getTelegramBot() {
        return telegramBot;
    }

    public void setTelegramBot(String telegramBot) {
        this.telegramBot = telegramBot;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }
}
