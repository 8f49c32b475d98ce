package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for the TM a user has in one store, kept as a string.
 */
public class UserTMsOfStoreObject {

    private String storeName;
    private String TM;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }
}
