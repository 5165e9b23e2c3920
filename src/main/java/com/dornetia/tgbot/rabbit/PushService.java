/*
 * Handles news messages from the RabbitMQ queue push-news-queue, which the listener declares, and
 * pushes each qualifying item to subscribed Telegram users. A message arrives as a map of named
 * values. Items published more than an hour ago, or with an event weight that is missing or 30 or
 * less, are dropped. For each subscribed user, the item is sent only if the log service reports
 * the event as unprocessed for that user, and after a successful send the event id is saved for
 * that user.
 */
package com.dornetia.tgbot.rabbit;

import com.dornetia.tgbot.bot.TelegramBotComponent;
import com.dornetia.tgbot.events.SentEventLogService;
import com.dornetia.tgbot.user.UserService;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.telegram.telegrambots.meta.exceptions.TelegramApiException;
import org.telegram.telegrambots.meta.exceptions.TelegramApiRequestException;

@Component
public class PushService {

    @Autowired
    private UserService userService;

    @Autowired
    private SentEventLogService sentEventLogService;

    @Autowired
    private TelegramBotComponent telegramBotComponent;


    @RabbitListener(queuesToDeclare = @Queue("push-news-queue"))
    public void listen(Map<String, Object> entry) {

        // The casts assume the message converter delivers UUID, Double and Instant objects for
        // these keys; a value of another type throws ClassCastException.
        UUID documentId = (UUID) entry.get("documentId");
        UUID eventId = (UUID) entry.get("eventId");

        final Double eventWeight = (Double) entry.get("eventWeight");

        Instant publishedAt = (Instant) entry.get("publishedAt");
        // publishedAt must be present, since it is dereferenced here. An item published at 10:00
        // is dropped from 11:00:01 on, because 11:00 is then before now; at exactly 11:00 it is
        // kept.
        if (publishedAt.plus(1, ChronoUnit.HOURS).isBefore(Instant.now())) {
            return;
        }
        // A weight of exactly 30.0 is dropped and 30.5 is kept.
        if (eventWeight == null || eventWeight <= 30) {
            return;
        }

        System.out.println(entry.get("title") + " " + eventWeight + " eventId: " + eventId + "  documentId: " + documentId);
        System.out.println("");

        List<Long> subscribedIds = userService.getSubscribedUsers();
        subscribedIds.forEach(userId -> {
            // Asks with a one-element set, so a non-empty result means this event is still
            // unprocessed for this user.
            Set<UUID> unprocessedIds = sentEventLogService.getUnprocessedEvents(userId, Collections.singleton(eventId));
            if (!unprocessedIds.isEmpty()) {
                try {
                    telegramBotComponent.printDocument(
                            documentId,
                            (String) entry.get("title"),
                            (String) entry.get("url"),
                            (String) entry.get("image"),
                            (String) entry.get("intro"),
                            userId);
                    // Saved only after printDocument returns without throwing, so a failed send
                    // leaves no log entry for this user.
                    sentEventLogService.saveEvents(userId, Collections.singleton(eventId));
                } catch (TelegramApiRequestException e) {
                    // The Bot API returns 403 when the user has blocked the bot, so this user is
                    // unsubscribed. Other API errors, such as a rate limit, are printed.
                    if (e.getErrorCode() == 403) {
                        userService.setSubscribed(userId, false);
                    } else {
                        e.printStackTrace();
                    }
                } catch (TelegramApiException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
