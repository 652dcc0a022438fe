/*
 * Links team nodes by id and pId and flattens them depth first, setting each node's level.
 */
package com.example.dadashare1.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the team tree's nodes for a list: each node is linked to its parent (the node whose id
 * is its pId) and followed by its children, depth first; a node without a parent in the list is a
 * root.
 */
public class NodeHelper {

    /**
     * Clears old links first, so the same nodes can be sorted again. Linking compares every pair
     * of nodes. A node whose pId is its own id stays a root, and nodes whose parents form a cycle
     * are reached from no root and are left out.
     */
    public static List<Dept> sortNodes(List<Dept> nodes) {
        for (Dept node : nodes) {
            node.getChildren().clear();
            node.setParent(null);
        }
        for (Dept node : nodes) {
            for (Dept other : nodes) {
                if (other != node && other.getpId() == node.getId()) {
                    other.setParent(node);
                    node.getChildren().add(other);
                }
            }
        }
        List<Dept> sorted = new ArrayList<>();
        for (Dept node : nodes) {
            if (node.getParent() == null) {
                addNode(sorted, node, 0);
            }
        }
        return sorted;
    }

    /**
     * Level comes from depth: roots are 0, their children 1, and so on.
     */
    private static void addNode(List<Dept> sorted, Dept node, int level) {
        node.setLevel(level);
        sorted.add(node);
        for (Dept child : node.getChildren()) {
            addNode(sorted, child, level + 1);
        }
    }
}
