package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for the point this user already gave a store: its id and the score, kept as a string.
 */
public class CommentPointObject {

    private int pointID;
    private String pointScore;

    public int getPointID() {
        return pointID;
    }

    public void setPointID(int pointID) {
        this.pointID = pointID;
    }

    public String getPointScore() {
        return pointScore;
    }

    public void setPointScore(String pointScore) {
        this.pointScore = pointScore;
    }
}
