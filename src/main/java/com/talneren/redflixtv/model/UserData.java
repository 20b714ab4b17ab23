package com.talneren.redflixtv.model;

/**
 * A cast member: star id as name, shown name as email, page as password, photo as avatar.
 */
public class UserData {

    private String name;
    private String email;
    private String password;
    private String avatar;

    public void setName(String name) {
        this.name = name;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
