package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one region of a city: its id, its city id (kept as a string) and its name.
 */
public class RegionStoresObject {

    private int id;
    private String cityID;
    private String storeName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
