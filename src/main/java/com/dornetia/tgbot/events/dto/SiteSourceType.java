/*
 * Source kinds, matched to JSON values by constant name when deserialized.
 */
package com.dornetia.tgbot.events.dto;

public enum SiteSourceType {
    KNOWLEDGE,
    NEWS, YOUTUBE, TELEGRAM
}
