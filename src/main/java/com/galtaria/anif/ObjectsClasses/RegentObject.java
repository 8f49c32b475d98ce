package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for the invite-a-friend data: the user's code, its explanation and an image link.
 */
public class RegentObject {

    private String code;
    private String explain;
    private String img;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
