/*
 * Carries one store comment as four strings. Each setter stores its value as given and each getter
 * returns it, with nothing parsed or checked.
 */
package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one comment on a store: date, writer and text.
 */
public class CommentObject {

    /**
     * The date is kept as text rather than a date type, so any formatting or ordering is left to
     * whoever reads it.
     */
    private String date;
    private String fullName;
    private String cmUserID;
    private String cmText;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setCmUserID(String cmUserID) {
        this.cmUserID = cmUserID;
    }

    public String getCmText() {
        return cmText;
    }

    public void setCmText(String cmText) {
        this.cmText = cmText;
    }
}
