/*
 * Wraps the item list of a feed reply; items stays null when the reply has none.
 */
package com.dornetia.tgbot.events.dto;

import java.util.List;

public class FeedResponse {
    private List<FeedItem> items;

    public List<FeedItem> getItems() {
        return items;
    }

    public FeedResponse(final List<FeedItem> items) {
        this.items = items;
    }

    public FeedResponse() {
    }
}
