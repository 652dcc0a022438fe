/*
 * Holds one coupon as the server sends it, with a getter and a setter for each field and no
 * checks.
 */
package com.example.dadashare1.bean;

/**
 * A coupon (代金券): its id, amount, the order price it needs, expiry text and the price of the order it is chosen for.
 */
public class Coupons {
    /**
     * Every value, amount and prices included, is kept as text; nothing here parses or compares
     * them, so callers must convert them.
     */
    private String id;
    private String figure;
    private String condition;
    private String limittime;
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFigure() {
        return figure;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getLimittime() {
        return limittime;
    }

    public void setLimittime(String limittime) {
        this.limittime = limittime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
