/*
 * Carries one customer's profile between the app and the back end and, because it is Serializable,
 * between app components. Most fields have a getter and a setter. password, pushId and bookmarks
 * can only be set, and phone, street, city, carPlate and company are set only through the sign-up
 * setters, so these fields only travel outward. Datas uses the class as a Gson request body and as
 * a result, and Gson leaves null fields out of the PATCH body.
 */
package com.pritalia.datas.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Loyalty customer: body of the sign-up calls and "customer" of a LoginResponse.
 */
public class User implements Serializable {
    /**
     * The text customer id has a setter. The numeric id below has only a getter, so it stays 0
     * unless a deserialized answer supplies it.
     */
    protected String customerId;
    protected long id;
    protected String nickname;
    protected String fullName;
    protected String firstName;
    protected String lastName;
    protected String gender;
    protected String birthDate;
    protected String cityCode;
    protected String email;
    /**
     * This field can only be written: the sign-up bodies set it and this class never reads it
     * back.
     */
    protected String password;
    protected String pushId;
    protected String barCode;
    protected List<String> bookmarks;
    protected boolean optinEmail;
    /**
     * The JSON key is "VIP" in capitals. Renaming the field leaves the wire name unchanged, while
     * changing this annotation would change it.
     */
    @SerializedName("VIP")
    protected boolean vip;
    /**
     * These are two separate Picture values, each set on its own. Both are null until set or
     * deserialized.
     */
    protected Picture originalPicture;
    protected Picture picture;
    protected String phone;
    protected String street;
    protected String city;
    protected String carPlate;
    protected String company;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setBookmarks(List<String> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public boolean isOptinEmail() {
        return optinEmail;
    }

    public boolean isVIP() {
        return vip;
    }

    public Picture getOriginalPicture() {
        return originalPicture;
    }

    public void setOriginalPicture(Picture originalPicture) {
        this.originalPicture = originalPicture;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    // Sign-up form fields
    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setGender(String gender) { this.gender = gender; }
    public void setBirthDate(String birthDate) { this.birthDate = birthDate; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
    public void setOptinEmail(boolean optinEmail) { this.optinEmail = optinEmail; }
    public void setVIP(boolean vip) { this.vip = vip; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setStreet(String street) { this.street = street; }
    public void setCity(String city) { this.city = city; }
    public void setCarPlate(String carPlate) { this.carPlate = carPlate; }
    public void setCompany(String company) { this.company = company; }

    /**
     * Picture must also be Serializable because User is Serializable and holds two Picture fields.
     * Without it, serializing a User that has a picture would throw NotSerializableException.
     */
    public static class Picture implements Serializable {
        protected String url;

        /**
         * The only constructor takes the URL and url has no setter, so a Picture's URL stays fixed
         * within this class once the object is made.
         */
        public Picture(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
