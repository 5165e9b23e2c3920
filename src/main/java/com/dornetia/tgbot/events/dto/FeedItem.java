/*
 * Holds one entry of an event feed as read from the service's JSON inside a FeedResponse: title,
 * links, dates and nested source, location, category and tag objects, exposed only through
 * getters. A field absent from the JSON stays null, except bookmark, which is a primitive and
 * falls back to false.
 */
package com.dornetia.tgbot.events.dto;

import java.time.Instant;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;

public class FeedItem {
    private UUID id;
    private UUID eventId;
    private String title;
    /**
     * localDate is a calendar day with no zone or time, while date is an exact instant; both are
     * kept as received and are not converted into each other here.
     */
    private LocalDate localDate;
    private Instant date;
    private String imageUrl;
    private String url;
    private DocumentSource source;
    private DocumentLocation location;
    private DocumentCategory category;
    private List<DocumentTag> tags;
    private boolean bookmark;
    private List<UUID> related;
    /**
     * Boxed, so a missing weight stays null rather than becoming 0.
     */
    private Float eventWeight;

    public UUID getId() {
        return id;
    }

    public UUID getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public LocalDate getLocalDate() {
        return localDate;
    }

    public Instant getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public DocumentSource getSource() {
        return source;
    }

    public DocumentLocation getLocation() {
        return location;
    }

    public DocumentCategory getCategory() {
        return category;
    }

    public List<DocumentTag> getTags() {
        return tags;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public List<UUID> getRelated() {
        return related;
    }

    public Float getEventWeight() {
        return eventWeight;
    }

    public FeedItem(final UUID id, final UUID eventId, final String title, final LocalDate localDate, final Instant date, final String imageUrl, final String url, final DocumentSource source, final DocumentLocation location, final DocumentCategory category, final List<DocumentTag> tags, final boolean bookmark, final List<UUID> related, final Float eventWeight) {
        this.id = id;
        this.eventId = eventId;
        this.title = title;
        this.localDate = localDate;
        this.date = date;
        this.imageUrl = imageUrl;
        this.url = url;
        this.source = source;
        this.location = location;
        this.category = category;
        this.tags = tags;
        this.bookmark = bookmark;
        this.related = related;
        this.eventWeight = eventWeight;
    }

    /**
     * Used when deserializing; fields keep their defaults until the mapper fills them.
     */
    public FeedItem() {
    }
}
