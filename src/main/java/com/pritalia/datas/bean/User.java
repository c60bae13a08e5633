package com.pritalia.datas.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Loyalty customer: body of the sign-up calls and "customer" of a LoginResponse.
 */
public class User implements Serializable {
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
    protected String password;
    protected String pushId;
    protected String barCode;
    protected List<String> bookmarks;
    protected boolean optinEmail;
    @SerializedName("VIP")
    protected boolean vip;
    protected Picture originalPicture;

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

    public static class Picture implements Serializable {
        protected String url;

        public String getUrl() {
            return url;
        }
    }
}
