/*
 * Tests the queue path for pushes. publish() sends a map with the same keys and value types that
 * the news back end uses, through RabbitTemplate on the default exchange to push-news-queue, where
 * the bot's listener picks it up. The first test checks the message format, and that a repeated
 * event id reaches a subscriber once and is logged. The second checks which pushes are dropped by
 * weight and age, and that a blocked chat loses its subscription. A rate-limit answer is printed
 * to standard error with its code, and the subscription stays.
 */
package com.dornetia.tgbot.rabbit;

import com.dornetia.tgbot.BotTestBase;
import com.dornetia.tgbot.user.UserService;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Captures standard error, where the 429 failure is expected to appear.
 */
@ExtendWith(OutputCaptureExtension.class)
class PushServiceTest extends BotTestBase {

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private UserService userService;

    /**
     * Publishes as the news back end does: a Java-serialized HashMap.
     */
    private void publish(UUID eventId, String title, double weight, long ageMinutes) {
        var entry = new HashMap<String, Object>();
        entry.put("documentId", UUID.randomUUID());
        entry.put("eventId", eventId);
        entry.put("eventWeight", weight);
        // Age is given in minutes before now; the second test uses 5, 59 and 61.
        entry.put("publishedAt", Instant.now().minus(ageMinutes, ChronoUnit.MINUTES));
        entry.put("title", title);
        entry.put("url", "https://news.example/" + title);
        entry.put("image", "https://img.example/" + title);
        entry.put("intro", "Intro of " + title);
        // With the default exchange, the routing key names the queue directly.
        rabbitTemplate.convertAndSend("push-news-queue", entry);
    }

    private void subscriber(long id) {
        userService.registerUser(id, "tester" + id);
        userService.setSubscribed(id, true);
    }

    @Test
    void pushReachesSubscriberOnceAndIsLogged() throws Exception {
        subscriber(301);
        UUID eventId = UUID.randomUUID();
        publish(eventId, "Breaking & more", 45, 5);
        publish(eventId, "Breaking & more", 45, 5);
        // The marker gives a second message to wait for, so after it arrives the test can check
        // that the duplicate added none.
        publish(UUID.randomUUID(), "Marker", 45, 5);
        waitFor(() -> sentTexts(301).size() == 2);

        assertThat(sentTexts(301)).hasSize(2);
        assertThat(sentTexts(301).get(0)).matches(
                "<b><a href=\"https://web.newsreader.example/read/[-0-9a-f]{36}\">Breaking &amp; more</a></b>\n\nIntro of Breaking &amp; more");
        // The event id and the marker's, one row each.
        assertThat(loggedEvents(301)).contains(eventId.toString()).hasSize(2);
    }

    @Test
    void lightOrOldPushesAreDroppedBlockedUserIsUnsubscribedOtherErrorsArePrinted(CapturedOutput output) throws Exception {
        subscriber(302);
        subscriber(303);
        subscriber(304);
        botApi("/block/303", "");
        // The API process answers sends to chat 304 with code 429.
        botApi("/block/304?code=429", "");
        publish(UUID.randomUUID(), "Light", 30, 5);
        publish(UUID.randomUUID(), "Old", 45, 61);
        // Expected outcomes: weight 30 is dropped as light, age 61 min is dropped as old, and
        // weight 30.5 at 59 min is delivered.
        publish(UUID.randomUUID(), "Fresh", 30.5, 59);
        // Waits until the delivery, the unsubscription and the printed error have all happened,
        // since the listener runs asynchronously.
        waitFor(() -> !sentTexts(302).isEmpty() && !subscribed(303) && output.getErr().contains("[429]"));

        assertThat(sentTexts(302)).singleElement().asString().contains("Fresh");
        assertThat(subscribed(303)).isFalse();
        assertThat(loggedEvents(303)).isEmpty();
        assertThat(output.getErr()).contains("[429] Too Many Requests");
        // Unlike a block, the 429 error keeps the subscription and logs nothing.
        assertThat(subscribed(304)).isTrue();
        assertThat(loggedEvents(304)).isEmpty();
    }
}
