/*
 * Carries one menu product: its name, text, image, prices, discount, stock count and TM value.
 * Fields go through plain getters and setters with no conversion, so the price strings must be
 * parsed before any sum.
 */
package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one product of a store menu. Prices and the discount percent are kept as
 * strings; a count of -1 means no stock limit.
 */
public class StoreProductListObject {

    private int productID;
    private String foodName;
    private String foodExplain;
    private String foodOriginalPrice;
    private String foodOffPrice;
    /**
     * The discount percent is a string, so a value such as "20" must be parsed before use. Nothing
     * here ties it to the two prices.
     */
    private String offPercent;
    private String productImage;
    private String isActive;
    /**
     * Holds the stock left, where -1 is the no-limit sentinel. Code must test for -1 before a
     * check like count > 0, or an unlimited product would look sold out.
     */
    private int count;
    /**
     * This is an int, unlike the string prices, so it can be summed without parsing.
     */
    private int tm;
    private String storeFoodCounter;

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getFoodExplain() {
        return foodExplain;
    }

    public void setFoodExplain(String foodExplain) {
        this.foodExplain = foodExplain;
    }

    public String getFoodOriginalPrice() {
        return foodOriginalPrice;
    }

    public void setFoodOriginalPrice(String foodOriginalPrice) {
        this.foodOriginalPrice = foodOriginalPrice;
    }

    public String getFoodOffPrice() {
        return foodOffPrice;
    }

    public void setFoodOffPrice(String foodOffPrice) {
        this.foodOffPrice = foodOffPrice;
    }

    public String getOffPercent() {
        return offPercent;
    }

    public void setOffPercent(String offPercent) {
        this.offPercent = offPercent;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTm() {
        return tm;
    }

    public void setTm(int tm) {
        this.tm = tm;
    }

    public void setStoreFoodCounter(String storeFoodCounter) {
        this.storeFoodCounter = storeFoodCounter;
    }
}
