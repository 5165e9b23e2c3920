/*
 * Holds the source of a feed item as read from the service's JSON. The no-argument constructor
 * lets the JSON mapper create an empty instance, and the getters expose the values read-only.
 */
package com.dornetia.tgbot.events.dto;

import java.util.UUID;

public class DocumentSource {
    private UUID id;
    private String name;
    private String logoUrl;
    private SiteSourceType type;

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public SiteSourceType getType() {
        return type;
    }

    public DocumentSource(final UUID id, final String name, final String logoUrl, final SiteSourceType type) {
        this.id = id;
        this.name = name;
        this.logoUrl = logoUrl;
        this.type = type;
    }

    public DocumentSource() {
    }
}
