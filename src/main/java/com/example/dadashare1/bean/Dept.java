/*
 * Holds one member of the team tree with its display data, its links to its parent and children,
 * and its display state. NodeHelper, in the same package, fills children and sets parent and level
 * through the package-private setters; NodeTreeAdapter reads isVisible and toggles expand.
 */
package com.example.dadashare1.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the team tree: a member (id) under the member who invited them (pId), with what the
 * row shows. NodeHelper links the nodes and sets their levels.
 */
public class Dept {
    private final int id;
    private final int pId;
    private final String head;
    private final String name;
    private final String profit;
    private final String joinTime;
    /**
     * null for a root, which isVisible treats as shown.
     */
    private Dept parent;
    /**
     * getChildren returns this list itself, so NodeHelper clears and adds to this same list.
     */
    private final List<Dept> children = new ArrayList<>();
    private int level;
    /**
     * Starts true, so a freshly sorted tree shows every node.
     */
    private boolean expand = true;

    public Dept(int id, int pId, String head, String name, String profit, String joinTime) {
        this.id = id;
        this.pId = pId;
        this.head = head;
        this.name = name;
        this.profit = profit;
        this.joinTime = joinTime;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public String getProfit() {
        return profit;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public Dept getParent() {
        return parent;
    }

    void setParent(Dept parent) {
        this.parent = parent;
    }

    public List<Dept> getChildren() {
        return children;
    }

    public int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /** Shown when every ancestor is expanded. */
    public boolean isVisible() {
        // Walks up to the root, so a node under a collapsed grandparent stays hidden even when its
        // own parent is expanded.
        return parent == null || (parent.isExpand() && parent.isVisible());
    }

    @Override
    public String toString() {
        return "Dept{id=" + id + ", pId=" + pId + ", name='" + name + "'}";
    }
}
