package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one TM package on sale: id, name, price in toman, discount percent and TM amount.
 */
public class TmPackagesObject {

    private int id;
    private String name;
    private int price;
    private int off;
    private int TM;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getOff() {
        return off;
    }

    public void setOff(int off) {
        this.off = off;
    }

    public int getTM() {
        return TM;
    }

    public void setTM(int TM) {
        this.TM = TM;
    }
}
