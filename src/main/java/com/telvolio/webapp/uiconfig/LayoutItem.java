/*
 * One entry of a bottom tab or left menu group, read from tab_menu.json by Gson through its
 * fields. Only title, url and selected have setters, so icon, selectedIcon, menuIcon and menuUrl
 * come from the JSON alone.
 */
package com.telvolio.webapp.uiconfig;

/**
 * One bottom tab or left menu item. Icons are drawable names or http paths.
 */
public class LayoutItem {
    private String title;
    private String icon;
    private String selectedIcon;
    private String url;
    private String menuIcon;
    private String menuUrl;
    /**
     * false unless the JSON or setSelected sets it.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
