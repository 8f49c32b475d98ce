/*
 * Plain data holder for a store's score breakdown: three float shares labelled good, medium and
 * weak, a point count and a rank string. Every field starts at zero or null until its setter is
 * called.
 */
package com.galtaria.anif.ObjectsClasses;

public class StorePercentageObject {
    /**
     * The three shares are stored as given, with no check on their range or that they add up to
     * any total.
     */
    private float good;
    private float medium;
    private float weak;
    private int pointsCount;
    private String rank;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getPointsCount() {
        return pointsCount;
    }

    public void setPointsCount(int pointsCount) {
        this.pointsCount = pointsCount;
    }

    public float getGood() {
        return good;
    }

    public void setGood(float good) {
        this.good = good;
    }

    public float getMedium() {
        return medium;
    }

    public void setMedium(float medium) {
        this.medium = medium;
    }

    public float getWeak() {
        return weak;
    }

    public void setWeak(float weak) {
        this.weak = weak;
    }
}
