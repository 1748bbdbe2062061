/*
 * Immutable: the content is fixed at construction, so a sender with new content must post a new
 * event.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * Sticky event holding HTML content for the next web page to show; the page removes it once
 * loaded.
 */
public class StickyContentUrlEvent {

    private String contentUrl;

    public StickyContentUrlEvent(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
