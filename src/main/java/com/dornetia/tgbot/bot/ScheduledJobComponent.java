/*
 * Three times a day, sends the newest global feed to each subscribed user, leaving out items
 * already logged as sent to that user. The global list is fetched once, and each user's copy is
 * filtered against that user's sent-event log. After a successful send, the sent IDs are written
 * back so the next run skips them. A 403 reply from Telegram turns the user's subscription off.
 */
package com.dornetia.tgbot.bot;

import com.dornetia.tgbot.events.EventResponderComponent;
import com.dornetia.tgbot.events.SentEventLogService;
import com.dornetia.tgbot.events.dto.FeedItem;
import com.dornetia.tgbot.user.UserService;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.telegram.telegrambots.meta.exceptions.TelegramApiException;
import org.telegram.telegrambots.meta.exceptions.TelegramApiRequestException;

@Component
public class ScheduledJobComponent {

    private final Logger logger = LoggerFactory.getLogger(ScheduledJobComponent.class);

    @Autowired
    private UserService userService;

    @Autowired
    private SentEventLogService sentEventLogService;

    @Autowired
    private EventResponderComponent eventResponderService;

    @Autowired
    private TelegramBotComponent telegramBotComponent;

    /**
     * Spring cron fields are second, minute, hour, day, month and weekday, so this runs at 05:00,
     * 11:00 and 18:00 each day in the server's default zone.
     */
    @Scheduled(cron = "0 0 5,11,18 * * *")
    public void sendRegularFeeds() {
        List<Long> subscribedIds = userService.getSubscribedUsers();
        logger.info("Sending regular feed to {} users...", subscribedIds.size());
        // Fetched once before the loop, so every user is filtered against the same 25 items.
        List<FeedItem> events = eventResponderService.getGlobalEvents(25).getItems();
        subscribedIds.forEach(userId -> {
            Set<UUID> processedIds = sentEventLogService.getProcessedEvents(userId);
            List<FeedItem> newEvents =
                    events.stream().filter(event -> !processedIds.contains(event.getEventId())).collect(Collectors.toList());
            // A user who has already been sent all 25 items gets no message at all.
            if (!newEvents.isEmpty()) {
                try {
                    telegramBotComponent.printFeed(newEvents, "Свежие новости за сегодня:", userId, true, true);
                    // Saved only after printFeed returns; if the send throws, the items stay
                    // unlogged and are offered again on the next run.
                    sentEventLogService.saveEvents(userId, newEvents.stream().map(FeedItem::getEventId).collect(Collectors.toList()));
                } catch (TelegramApiRequestException e) {
                    // 403: the user has blocked the bot
                    if (e.getErrorCode() == 403) {
                        userService.setSubscribed(userId, false);
                    }
                    // Errors other than 403 leave the subscription on, so the user is tried again
                    // next run.
                    logger.error("Regular feed failure", e);
                } catch (TelegramApiException e) {
                    logger.error("Regular feed failure", e);
                }
            }
        });
    }

}
