/*
 * Carries the signed-in user's profile through direct getters and setters with no checks. Every
 * value except the id and the telnif flag is a string, the TM balances included. Arithmetic on
 * those needs parsing first, and any string never set reads as null.
 */
package com.galtaria.anif.ObjectsClasses;

/**
 * Plain holder for the signed-in user's profile. Only the user id is numeric; telnif tells whether
 * the user has the telnif service.
 */
public class UserObject {

    /**
     * This is an int, so an id never set reads as 0.
     */
    private int userId;
    private String phoneNumber;
    private String email;
    private String firstName;
    private String lastName;
    private String anifCode;
    private String userName;
    /**
     * A plain string whose date format is not checked.
     */
    private String birthday;
    private String status;
    /**
     * Holds the current TM balance as text, such as "150". allTM is held separately, and nothing
     * here reconciles the two.
     */
    private String TM;
    private String allTM;
    private String image;
    /**
     * The token is held like any other field, so anything that saves or logs the whole object
     * carries it too.
     */
    private String apiToken;
    private String type;
    /**
     * A primitive boolean, so it reads as false when never set rather than as unknown.
     */
    private boolean telnif;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAnifCode() {
        return anifCode;
    }

    public void setAnifCode(String anifCode) {
        this.anifCode = anifCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTM() {
        return TM;
    }

    public void setTM(String TM) {
        this.TM = TM;
    }

    public String getAllTM() {
        return allTM;
    }

    public void setAllTM(String allTM) {
        this.allTM = allTM;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isTelnif() {
        return telnif;
    }

    public void setTelnif(boolean telnif) {
        this.telnif = telnif;
    }
}
