/*
 * Holds one entry of a full ranking as a Serializable bean with a rank, a head image reference, a
 * name, personal and team resource counts and earnings, a total, and an int index. Every field
 * except index is a String, so values are stored and returned exactly as given, with no parsing or
 * checks.
 */
package com.example.dadashare1.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or removing a field makes deserializing instances written before the change fail.
 */
public class AllRank implements Serializable {

    /**
     * rank : 1
     * head : 1111
     * name : 张三
     * personRes : 100
     * teamRes : 543
     * personEarn : 154
     * teamEarn : 8649
     * totalEarn : 111111
     */

    private String rank;
    private String head;
    private String name;
    private String personRes;
    private String teamRes;
    private String personEarn;
    private String teamEarn;
    private String totalEarn;
    /**
     * Because index is an int, an AllRank whose index is never set reports 0, while String fields
     * that are never set stay null.
     */
    private int index;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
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

    public String getPersonRes() {
        return personRes;
    }

    public void setPersonRes(String personRes) {
        this.personRes = personRes;
    }

    public String getTeamRes() {
        return teamRes;
    }

    public void setTeamRes(String teamRes) {
        this.teamRes = teamRes;
    }

    public String getPersonEarn() {
        return personEarn;
    }

    public void setPersonEarn(String personEarn) {
        this.personEarn = personEarn;
    }

    public String getTeamEarn() {
        return teamEarn;
    }

    public void setTeamEarn(String teamEarn) {
        this.teamEarn = teamEarn;
    }

    public String getTotalEarn() {
        return totalEarn;
    }

    public void setTotalEarn(String totalEarn) {
        this.totalEarn = totalEarn;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    @Override
    public String toString() {
        // Strings are printed in single quotes and index without them, so rank "1" and an unset
        // index print as rank='1' and index=0, and null fields print as 'null'.
        return "AllRank{" +
                "rank='" + rank + '\'' +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", personRes='" + personRes + '\'' +
                ", teamRes='" + teamRes + '\'' +
                ", personEarn='" + personEarn + '\'' +
                ", teamEarn='" + teamEarn + '\'' +
                ", totalEarn='" + totalEarn + '\'' +
                ", index=" + index +
                '}';
    }
}
