package com.dornetia.tgbot.events.dto;

/**
 * Location of a feed item. The world location has id -3. The no-argument constructor lets a JSON
 * reader create it before filling the fields.
 */
public class DocumentLocation {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DocumentLocation(final int id, final String name) {
        this.id = id;
        this.name = name;
    }

    public DocumentLocation() {
    }
}
