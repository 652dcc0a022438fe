/*
 * Holds the profile fields of a WeChat sign-in as strings with getters and setters.
 */
package com.example.dadashare1.bean;

/**
 * The WeChat profile of the user who signs in.
 */
public class User {
    private String open_id;
    private String nickname;
    private String head_pic;
    private String unionid;

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * Prints all four fields, open_id and unionid included, so logging a User logs those ids too.
     */
    @Override
    public String toString() {
        return "User{open_id='" + open_id + "', nickname='" + nickname + "', head_pic='" + head_pic
                + "', unionid='" + unionid + "'}";
    }
}
