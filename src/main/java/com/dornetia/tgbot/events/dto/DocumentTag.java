package com.dornetia.tgbot.events.dto;

/**
 * Tag of a feed item. Nothing is read from it, so the JSON reader skips its fields.
 */
public class DocumentTag {

    public DocumentTag() {
    }
}
