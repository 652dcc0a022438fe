/*
 * Holds one record's five text fields exactly as received, with plain getters and setters and no
 * conversion.
 */
package com.example.dadashare1.bean;

/**
 * One points or profit record.
 */
public class MyRank {
    private String name;
    private String name1;
    /**
     * earn and date stay strings; nothing here parses them as numbers or dates.
     */
    private String earn;
    private String kehu;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getKehu() {
        return kehu;
    }

    public void setKehu(String kehu) {
        this.kehu = kehu;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
