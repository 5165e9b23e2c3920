package com.dornetia.tgbot.events.dto;

/**
 * Category of a feed item. The no-argument constructor lets a JSON reader create it before filling
 * the fields.
 */
public class DocumentCategory {
    private String name;

    public String getName() {
        return name;
    }

    public DocumentCategory(final String name) {
        this.name = name;
    }

    public DocumentCategory() {
    }
}
