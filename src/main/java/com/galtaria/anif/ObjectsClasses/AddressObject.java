package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for one saved address of the user: its id (kept as a string), owner, nickname and text.
 */
public class AddressObject {

    private String id;
    private int user_id;
    private String nickName;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
