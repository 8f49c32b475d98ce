package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one menu category of a store, shown as a tab title.
 */
public class StoreCategoryObject {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
