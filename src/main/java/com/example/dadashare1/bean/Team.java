/*
 * Holds one row of text values plus an int index, with a getter and a setter for each and no
 * checks.
 */
package com.example.dadashare1.bean;

/**
 * One member row of the partner's team table, or one order of a member; index is the column
 * the table is sorted by.
 */
public class Team {
    private String id;
    private String name;
    /**
     * num, price and earnings are kept as text, so any sort by them needs to parse them first.
     */
    private String num;
    private String price;
    private String earnings;
    /**
     * The only numeric field; it is stored and returned without checks.
     */
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEarnings() {
        return earnings;
    }

    public void setEarnings(String earnings) {
        this.earnings = earnings;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
