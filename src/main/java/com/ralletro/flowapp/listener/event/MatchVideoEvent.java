/*
 * Event carrying a matched video source and its optional format, or else a timeout flag with no
 * source.
 */
package com.ralletro.flowapp.listener.event;

public class MatchVideoEvent {
    private String videoSrc;
    private boolean isTimeout;
    private String format;

    /**
     * Format stays null with this constructor.
     */
    public MatchVideoEvent(String videoSrc) {
        this.videoSrc = videoSrc;
        this.isTimeout = false;
    }

    public MatchVideoEvent(String videoSrc, String format) {
        this.videoSrc = videoSrc;
        this.format = format;
        this.isTimeout = false;
    }

    /**
     * Timeout form leaves both source and format null, so isTimeout is what tells it apart from
     * the other two constructors.
     */
    public MatchVideoEvent(boolean isTimeout) {
        this.videoSrc = null;
        this.isTimeout = isTimeout;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public void setVideoSrc(String videoSrc) {
        this.videoSrc = videoSrc;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public void setTimeout(boolean timeout) {
        isTimeout = timeout;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
