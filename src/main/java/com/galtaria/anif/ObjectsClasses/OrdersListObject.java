/*
 * Carries one past order as twelve string fields, each with a plain getter and setter. Nothing is
 * converted or checked on set, so amounts such as the total and the delivery cost stay text and
 * must be parsed before any arithmetic.
 */
package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one order in the user's order history. Every field is kept as the string the
 * server sent; the step is matched as a string ("1" to "5").
 */
public class OrdersListObject {

    private String orderId;
    private String date;
    private String storeName;
    private String storeIconURL;
    private String totalCost;
    /**
     * Held as a string such as "3", so a match must use string equality: an int 3 or a padded "03"
     * would not equal any of "1" to "5".
     */
    private String step;
    /**
     * Kept apart from step, so the two agree only if both setters are called with matching values.
     */
    private String stepExplain;
    private String deliveryAddress;
    private String deliveryAddressName;
    private String deliveryStatus;
    /**
     * Text like totalCost, so "0" stays the string "0" and is not turned into a number here.
     */
    private String deliveryCost;
    /**
     * Kept as a string, so a leading zero or a plus sign survives where a numeric type would drop
     * it.
     */
    private String supportPhone;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreIconURL() {
        return storeIconURL;
    }

    public void setStoreIconURL(String storeIconURL) {
        this.storeIconURL = storeIconURL;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getStepExplain() {
        return stepExplain;
    }

    public void setStepExplain(String stepExplain) {
        this.stepExplain = stepExplain;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryAddressName() {
        return deliveryAddressName;
    }

    public void setDeliveryAddressName(String deliveryAddressName) {
        this.deliveryAddressName = deliveryAddressName;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(String deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public String getSupportPhone() {
        return supportPhone;
    }

    public void setSupportPhone(String supportPhone) {
        this.supportPhone = supportPhone;
    }
}
