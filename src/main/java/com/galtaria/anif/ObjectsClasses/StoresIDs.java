package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for the choices the stores list is fetched with: city, region, filter, sort and
 * category. The stores list keeps one and hands its values to the filter and sort dialogs.
 */
public class StoresIDs {

    private int cityID;
    private int regionID;
    private String filterType;
    private String sortType;
    private String sortBy;
    private int storeCategory;

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public int getRegionID() {
        return regionID;
    }

    public void setRegionID(int regionID) {
        this.regionID = regionID;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public int getStoreCategory() {
        return storeCategory;
    }

    public void setStoreCategory(int storeCategory) {
        this.storeCategory = storeCategory;
    }
}
