/*
 * Drives chat commands and inline queries through the bot and checks the recorded Bot API calls
 * and table rows. Most tests call onUpdateReceived directly, so the replies are recorded before
 * the assertions run. The first test instead posts updates to the API process and waits, covering
 * the polling path. The checks follow the feed built in BotTestBase: item 4 weighs too little for
 * global and inline results, and item 3's title comes back HTML-escaped in message text. They also
 * show that a location feed keeps item 4, and that /today sends nothing to subscribe the user.
 */
package com.dornetia.tgbot.bot;

import com.dornetia.tgbot.BotTestBase;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.telegram.telegrambots.meta.api.objects.Update;

import static org.assertj.core.api.Assertions.assertThat;

class ChatCommandsTest extends BotTestBase {

    @Test
    void subscribeAndUnsubscribeThroughPolling() throws Exception {
        // The update reaches the bot only when it polls, so the test waits for the reply before
        // asserting.
        botApi("/updates", messageJson(101, 101, "/subscribe"));
        waitFor(() -> sentTexts(101).size() == 1);
        assertThat(sentTexts(101)).containsExactly("Вы успешно подписались на обновления!");
        assertThat(subscribed(101)).isTrue();

        botApi("/updates", messageJson(101, 101, "/unsubscribe"));
        waitFor(() -> sentTexts(101).size() == 2);
        assertThat(sentTexts(101).get(1)).isEqualTo("Вы успешно отписались от обновлений!");
        assertThat(subscribed(101)).isFalse();
    }

    @Test
    void todaySendsGlobalFeedAndLogsIt() throws Exception {
        bot.onUpdateReceived(message(102, 102, "/today"));

        List<String> texts = sentTexts(102);
        // A progress notice comes first, then the feed itself.
        assertThat(texts).hasSize(2);
        assertThat(texts.get(0)).isEqualTo("Собираем новости за сегодня...");
        // Items 1 to 3 appear with item 3 escaped, and item 4 (weight 1) is left out.
        assertThat(texts.get(1)).contains("Loc1 - Cat10\n<a href=\"https://web.newsreader.example/read/00000000-0000-0000-0000-000000000001\">📰 Storm over Moscow</a>",
                "Moscow council vote", "📰 World summit &lt;G20&gt; &amp; more</a>").doesNotContain("Quiet day");
        // Each item sent is logged for the user who asked, and the command does not subscribe
        // them.
        assertThat(loggedEvents(102)).containsExactly(eventId(1), eventId(2), eventId(3));
        assertThat(subscribed(102)).isFalse();
    }

    @Test
    void tomorrowAndYesterdayTakeTheirDay() throws Exception {
        bot.onUpdateReceived(message(103, 103, "/tomorrow"));
        bot.onUpdateReceived(message(103, 103, "/yesterday"));

        List<String> texts = sentTexts(103);
        // Each command sends a notice and a feed, so texts 1 and 3 are the feeds: tomorrow holds
        // only item 2 and yesterday only item 3.
        assertThat(texts).hasSize(4);
        assertThat(texts.get(1)).contains("Moscow council vote").doesNotContain("Storm", "World summit");
        assertThat(texts.get(3)).contains("World summit").doesNotContain("Storm", "Moscow council vote");
    }

    @Test
    void locationFeeds() throws Exception {
        bot.onUpdateReceived(message(104, 104, "/loc_1"));
        bot.onUpdateReceived(message(104, 104, "/loc_world"));

        List<String> texts = sentTexts(104);
        // Location commands send one message each with no notice; loc_1 includes item 4 despite
        // its weight, and loc_world maps to location -3.
        assertThat(texts).hasSize(2);
        assertThat(texts.get(0)).contains("Storm over Moscow", "Moscow council vote", "Quiet day").doesNotContain("World summit");
        assertThat(texts.get(1)).contains("Cat20", "World summit").doesNotContain("Moscow");
    }

    @Test
    void categoryFeed() throws Exception {
        bot.onUpdateReceived(message(105, 105, "/cat_20"));

        assertThat(sentTexts(105)).singleElement().asString()
                .contains("Moscow council vote", "World summit").doesNotContain("Storm", "Quiet day");
    }

    @Test
    void groupMentionStartAndBadSuffix() throws Exception {
        // A group chat with the bot name after the command: replies go to chat -106, while the log
        // is keyed by user 106.
        bot.onUpdateReceived(message(106, -106, "/today@ExampleNewsBot"));
        assertThat(sentTexts(-106)).hasSize(2);
        assertThat(loggedEvents(106)).hasSize(3);

        bot.onUpdateReceived(message(107, 107, "/start"));
        bot.onUpdateReceived(message(107, 107, "hello"));
        Update sticker = message(107, 107, "");
        // The JSON helper always writes a text, so it is cleared afterwards to model a message
        // without text.
        sticker.getMessage().setText(null);
        bot.onUpdateReceived(sticker);
        assertThat(sentTexts(107)).isEmpty();
        assertThat(subscribed(107)).isFalse();

        bot.onUpdateReceived(message(107, 107, "/cat_abc"));
        // A non-numeric category suffix yields the error reply instead of a feed.
        assertThat(sentTexts(107)).containsExactly("Произошла ошибка при обработке команды :(");
    }

    @Test
    void inlineQueries() throws Exception {
        // A blank query, one that matches one title, and one that matches nothing.
        for (String[] query : new String[][] { { "q-blank", " " }, { "q-storm", "storm" }, { "q-none", "nothing" } }) {
            bot.onUpdateReceived(JSON.readValue("""
                    {"inline_query": {"id": "%s", "query": "%s", "offset": "",
                     "from": {"id": 108, "is_bot": false, "first_name": "Tester"}}}""".formatted(query[0], query[1]), Update.class));
        }

        assertThat(results("q-blank")).extracting(result -> result.get("title").asText())
                .containsExactly("Storm over Moscow", "Moscow council vote", "World summit <G20> & more");
        assertThat(results("q-blank").get(2).get("input_message_content").get("message_text").asText())
                .endsWith(">World summit &lt;G20&gt; &amp; more</a>");
        JsonNode storm = results("q-storm").get(0);
        assertThat(results("q-storm")).hasSize(1);
        assertThat(storm.get("type").asText()).isEqualTo("article");
        assertThat(storm.get("input_message_content").get("message_text").asText()).contains("Loc1", "Storm over Moscow");
        assertThat(results("q-none")).isEmpty();
    }

    private static List<JsonNode> results(String queryId) {
        List<JsonNode> calls = calls("answerInlineQuery", "inline_query_id", queryId);
        // Each query id must get exactly one answer.
        assertThat(calls).hasSize(1);
        return JSON.convertValue(calls.get(0).get("results"), JSON.getTypeFactory().constructCollectionType(List.class, JsonNode.class));
    }
}
