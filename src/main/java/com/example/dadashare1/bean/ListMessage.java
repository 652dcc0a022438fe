/*
 * Carries one listed message as a Serializable bean: the poster's head and name, release_time, a
 * village name and location, floor_space, decorate_type, liangfang_date and a number. Each of its
 * ten fields is a String set and read through plain getters and setters with no checks, so null
 * and empty values pass through unchanged.
 */
package com.example.dadashare1.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one derived from the class shape changes
 * whenever a field is added or removed, and instances serialized before such a change can no
 * longer be read back.
 */
public class ListMessage implements Serializable {

    /**
     * msg_id : 1
     * head : 用户头像
     * name : 用户姓名
     * release_time : 发布时间
     * village_name : 小区名
     * floor_space : 楼层空间/临街地址（店铺）
     * decorate_type : 裝修类型
     * village_location : 小区地址
     * liangfang_date : 量房时间
     * number : 量房编号
     */

    private String msg_id;
    private String head;
    private String name;
    private String release_time;
    private String village_name;
    private String floor_space;
    private String decorate_type;
    private String village_location;
    private String liangfang_date;
    /**
     * number is kept as a String, so leading zeros or letters in it survive exactly as given.
     */
    private String number;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public String getFloor_space() {
        return floor_space;
    }

    public void setFloor_space(String floor_space) {
        this.floor_space = floor_space;
    }

    public String getDecorate_type() {
        return decorate_type;
    }

    public void setDecorate_type(String decorate_type) {
        this.decorate_type = decorate_type;
    }

    public String getVillage_location() {
        return village_location;
    }

    public void setVillage_location(String village_location) {
        this.village_location = village_location;
    }

    public String getLiangfang_date() {
        return liangfang_date;
    }

    public void setLiangfang_date(String liangfang_date) {
        this.liangfang_date = liangfang_date;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
    @Override
    public String toString() {
        // Fields print in declaration order, with release_time right after name, which differs
        // from the order of the getters above; each value is quoted, so a null shows as 'null'.
        return "ListMessage{" +
                "msg_id='" + msg_id + '\'' +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", release_time='" + release_time + '\'' +
                ", village_name='" + village_name + '\'' +
                ", floor_space='" + floor_space + '\'' +
                ", decorate_type='" + decorate_type + '\'' +
                ", village_location='" + village_location + '\'' +
                ", liangfang_date='" + liangfang_date + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
