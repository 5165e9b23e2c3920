/*
 * Tests the scheduled feed and the sent-event log by calling the job directly instead of waiting
 * for its timer. Users are created through UserService; the log is pre-filled through
 * SentEventLogService, which makes an item count as already sent. The checks cover what reaches
 * subscribers and what gets logged. They also cover what happens to a subscription when a send
 * fails, either because the API reports the chat blocked or because the API cannot be reached. The
 * log keeps one row per user and event.
 */
package com.dornetia.tgbot.bot;

import com.dornetia.tgbot.BotTestBase;
import com.dornetia.tgbot.events.SentEventLogService;
import com.dornetia.tgbot.user.UserService;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;

class ScheduledFeedTest extends BotTestBase {

    @Autowired
    private ScheduledJobComponent scheduledJobComponent;

    @Autowired
    private UserService userService;

    @Autowired
    private SentEventLogService sentEventLogService;

    private void user(long id, boolean subscribed) {
        userService.registerUser(id, "tester" + id);
        userService.setSubscribed(id, subscribed);
    }

    @Test
    void sendsOnlyUnsentItemsToSubscribers() {
        user(201, true);
        user(202, false);
        // Marks item 1 as already sent to user 201, so the run should skip it.
        sentEventLogService.saveEvents(201, List.of(UUID.fromString(eventId(1))));

        scheduledJobComponent.sendRegularFeeds();

        assertThat(sentTexts(201)).singleElement().asString()
                .startsWith("Свежие новости за сегодня:\n\n")
                .contains("Moscow council vote", "World summit").doesNotContain("Storm over Moscow");
        // After the run, the log covers all three global items, and a second run finds nothing new
        // to send.
        assertThat(loggedEvents(201)).containsExactly(eventId(1), eventId(2), eventId(3));
        assertThat(sentTexts(202)).isEmpty();

        scheduledJobComponent.sendRegularFeeds();
        assertThat(sentTexts(201)).hasSize(1);
    }

    @Test
    void blockedUserIsUnsubscribedOtherFailuresKeepTheSubscription() {
        user(203, true);
        // Makes the API process refuse sends to chat 203.
        botApi("/block/203", "");
        scheduledJobComponent.sendRegularFeeds();
        assertThat(subscribed(203)).isFalse();
        assertThat(loggedEvents(203)).isEmpty();

        user(204, true);
        String apiUrl = bot.getOptions().getBaseUrl();
        // Points the bot at localhost port 1 so the send fails without an API answer; it is
        // restored in finally, since the bot is shared with later tests.
        bot.getOptions().setBaseUrl("http://localhost:1/bot");
        try {
            scheduledJobComponent.sendRegularFeeds();
        } finally {
            bot.getOptions().setBaseUrl(apiUrl);
        }
        assertThat(subscribed(204)).isTrue();
        assertThat(loggedEvents(204)).isEmpty();
    }

    @Test
    void sentEventLogKeepsOneRowPerEventAndTellsWhatIsUnsent() {
        user(205, false);
        List<UUID> ids = List.of(UUID.fromString(eventId(1)), UUID.fromString(eventId(2)));
        sentEventLogService.saveEvents(205, ids);
        sentEventLogService.saveEvents(205, ids);

        assertThat(loggedEvents(205)).containsExactly(eventId(1), eventId(2));
        // Of ids {2, 3}, only 3 is absent from the log {1, 2}, so only 3 is unprocessed.
        assertThat(sentEventLogService.getUnprocessedEvents(205, Set.of(UUID.fromString(eventId(2)), UUID.fromString(eventId(3)))))
                .containsExactly(UUID.fromString(eventId(3)));
    }
}
