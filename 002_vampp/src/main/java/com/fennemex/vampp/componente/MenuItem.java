/*
 * Builds the menu as a tree: each item keeps its children in the order they are added and a link
 * back to its parent. Each item also carries an expanded flag that can be flipped or set directly.
 */
package com.fennemex.vampp.componente;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the main menu (CustomMenuView): its text, the name of the PrincipalControlador
 * method it runs, its access code and its sub entries.
 */
public class MenuItem {
    private final String name;
    private final String actionMethodName;
    private final String code;
    private final List<MenuItem> children = new ArrayList<>();
    /**
     * Set only by addChild on the parent item; it stays null for a root item.
     */
    private MenuItem parent;
    private boolean expanded;

    public MenuItem(String name, String actionMethodName) {
        // The two-argument form leaves the access code null.
        this(name, actionMethodName, null);
    }

    public MenuItem(String name, String actionMethodName, String code) {
        this.name = name;
        this.actionMethodName = actionMethodName;
        this.code = code;
    }

    public void addChild(MenuItem child) {
        // The parent link is set before the child is appended, so getParent works on any item
        // added this way.
        child.parent = this;
        children.add(child);
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public void toggleExpanded() {
        expanded = !expanded;
    }

    public String getName() {
        return name;
    }

    public String getActionMethodName() {
        return actionMethodName;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the live list, so items added through it skip addChild and keep a null parent.
     */
    public List<MenuItem> getChildren() {
        return children;
    }

    public MenuItem getParent() {
        return parent;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
