/*
 * Immutable holder for the title of one bottom tab, set once in the constructor.
 */
package com.ralletro.flowapp.model.entity;

/**
 * 底部标签
 */
public class TabEntity {
    private String tabTitle;

    public TabEntity(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getTabTitle() {
        return tabTitle;
    }
}
