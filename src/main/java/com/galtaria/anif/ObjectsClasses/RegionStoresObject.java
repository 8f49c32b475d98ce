package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one region of a city: its id, its city id (kept as a string) and its name.
 */
public class RegionStoresObject {

    private int id;
    private String cityID;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
