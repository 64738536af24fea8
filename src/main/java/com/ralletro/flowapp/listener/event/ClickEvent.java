/*
 * Holds the target string of a click so it can be posted as an event; the target stays mutable
 * after construction.
 */
package com.ralletro.flowapp.listener.event;

public class ClickEvent {
    private String currentTarget;

    public ClickEvent(String currentTarget) {
        this.currentTarget = currentTarget;
    }

    public String getCurrentTarget() {
        return currentTarget;
    }

    public void setCurrentTarget(String currentTarget) {
        this.currentTarget = currentTarget;
    }
}
