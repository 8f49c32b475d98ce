package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one city: its numeric id and Persian name.
 */
public class CitiesObject {

    private int id;
    private String faName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFaName() {
        return faName;
    }

    public void setFaName(String faName) {
        this.faName = faName;
    }
}
