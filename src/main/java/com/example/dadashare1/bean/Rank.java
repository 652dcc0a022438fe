/*
 * Holds one row of a ranking list for RankAdapter and RankAdapter1 as a Serializable bean. The
 * String fields are shown as text in the rows, and the int index picks which column RankAdapter1
 * highlights.
 */
package com.example.dadashare1.bean;

import java.io.Serializable;

public class Rank implements Serializable {
    private String rank;
    private String head;
    private String name;
    private String personNum;
    private String teamNum;
    private String leiji_integral;
    private String total_integral;
    /**
     * teamNumber is shown only by adapters built with index 0, while teamNum and total_integral
     * are shown only by adapters built with any other index, so a Rank need only fill the set its
     * adapter uses.
     */
    private String teamNumber;
    /**
     * Read by RankAdapter1: 2 to 4 pick a column in either layout, and 5 picks one only in the
     * non-zero layout; left unset it is 0, which highlights nothing.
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

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public String getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(String teamNum) {
        this.teamNum = teamNum;
    }

    public String getLeiji_integral() {
        return leiji_integral;
    }

    public void setLeiji_integral(String leiji_integral) {
        this.leiji_integral = leiji_integral;
    }

    public String getTotal_integral() {
        return total_integral;
    }

    public void setTotal_integral(String total_integral) {
        this.total_integral = total_integral;
    }

    public String getTeamNumber() {
        return teamNumber;
    }

    public void setTeamNumber(String teamNumber) {
        this.teamNumber = teamNumber;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "Rank{" +
                "rank='" + rank + '\'' +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", personNum='" + personNum + '\'' +
                ", teamNum='" + teamNum + '\'' +
                ", leiji_integral='" + leiji_integral + '\'' +
                ", total_integral='" + total_integral + '\'' +
                ", teamNumber='" + teamNumber + '\'' +
                ", index=" + index +
                '}';
    }
}
