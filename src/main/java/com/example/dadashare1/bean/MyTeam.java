/*
 * Holds one member of a team list as a Serializable bean: user_id, head, name, ID, joinTime,
 * kname, name1, earn, publishTime and xiaji. All fields are Strings read and written through plain
 * getters and setters, so a value such as earn stays text, and any sum or comparison needs it
 * parsed first.
 */
package com.example.dadashare1.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, the derived one changes with any added or removed field, so
 * an older serialized MyTeam fails to deserialize after such a change.
 */
public class MyTeam implements Serializable {

    /**
     * user_id : 用户ID
     * head : 用户头像
     * name : 用户名
     * ID : 拓展通ID
     * joinTime : 加入时间
     * kname : 渠道商名称
     * name1 : 渠道商姓名
     * earn : 收益
     * publishTime : 上次发布时间
     * xiaji : 下级
     */

    private String user_id;
    private String head;
    private String name;
    /**
     * The field keeps the upper-case name ID, so its accessors are getID and setID, not getId and
     * setId.
     */
    private String ID;
    private String joinTime;
    private String kname;
    private String name1;
    private String earn;
    private String publishTime;
    private String xiaji;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getKname() {
        return kname;
    }

    public void setKname(String kname) {
        this.kname = kname;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getEarn() {
        return earn;
    }

    public void setEarn(String earn) {
        this.earn = earn;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getXiaji() {
        return xiaji;
    }

    public void setXiaji(String xiaji) {
        this.xiaji = xiaji;
    }

    @Override
    public String toString() {
        // Every field prints quoted in declaration order, so a member with only a name set prints
        // the rest as 'null'.
        return "MyTeam{" +
                "user_id='" + user_id + '\'' +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", ID='" + ID + '\'' +
                ", joinTime='" + joinTime + '\'' +
                ", kname='" + kname + '\'' +
                ", name1='" + name1 + '\'' +
                ", earn='" + earn + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", xiaji='" + xiaji + '\'' +
                '}';
    }
}
