package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one product line of the cart. Gson writes the cart with these six field names
 * and SharedPrefOrders reads the same keys back, so the names must stay as they are.
 */
public class OrdersObject {

    private int productID;
    private int foodTM;
    private String foodOriginalPrice;
    private String foodOffPrice;
    private String foodName;
    private int count;

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getFoodTM() {
        return foodTM;
    }

    public void setFoodTM(int foodTM) {
        this.foodTM = foodTM;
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

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
