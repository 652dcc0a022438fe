/*
 * Holds one id and name pair; SelectRoleActivity lists the names and sends the id.
 */
package com.example.dadashare1.bean;

/**
 * A choice of a list: a role, a budget, a service way and so on.
 */
public class RoleCategory {
    private String id;
    private String name;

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
}
