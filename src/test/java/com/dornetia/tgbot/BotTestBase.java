/*
 * Test base that starts two Python helper processes on free ports when the class loads. It points
 * the program's Bot API URL at one of them and its database at a local PostgreSQL test database,
 * and it empties the user and sent-log tables before each test. The read-back helpers check what
 * the bot did: calls() fetches the recorded Bot API calls from /sent, and sentTexts() narrows them
 * to sendMessage texts for one chat. subscribed() and loggedEvents() query the tables through
 * jOOQ, and waitFor() covers asynchronous paths such as polling and queue listeners.
 */
package com.dornetia.tgbot;

import com.dornetia.tgbot.bot.TelegramBotComponent;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jooq.DSLContext;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.telegram.telegrambots.meta.api.objects.Update;

import static com.dornetia.tgbot.jooq.Tables.SENT_EVENT_LOG;
import static com.dornetia.tgbot.jooq.Tables.TG_USER;

/**
 * Runs the whole program on the database tgbot_test, with the Bot API and the event feed served
 * by the stand-ins in stubs/. Every test class shares one Spring context and one pair of
 * stand-ins.
 */
@SpringBootTest
public abstract class BotTestBase {

    protected static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Declared before BOT_API because static fields initialise in textual order, and
     * startStandIns() dates the feed items from TODAY; with the order swapped, TODAY.plusDays
     * would run on null.
     */
    protected static final LocalDate TODAY = LocalDate.now(ZoneId.of("Europe/Moscow"));
    /**
     * Evaluated once per JVM when the class loads, so every subclass shares the same two processes
     * and ports.
     */
    protected static final String BOT_API = startStandIns();

    @Autowired
    protected DSLContext dsl;

    @Autowired
    protected TelegramBotComponent bot;

    /**
     * The feed: ids end in the item number, location 1 or world (-3), category 10 or 20; item 4
     * weighs too little for the global feed. Item 3's title needs escaping in HTML.
     */
    private static String startStandIns() {
        try {
            // Item ids differ only in their last digit, e.g. n = 3 gives ...-000000000003, so n
            // must stay between 0 and 9 to keep a valid UUID.
            String items = "[" + String.join(",",
                    item(1, "Storm over Moscow", 1, 10, TODAY, 5),
                    item(2, "Moscow council vote", 1, 20, TODAY.plusDays(1), 3),
                    item(3, "World summit <G20> & more", -3, 20, TODAY.minusDays(1), 4),
                    item(4, "Quiet day", 1, 10, TODAY, 1)) + "]";
            // The JSON goes to a temp file, and its path is the feed script's first argument.
            Path file = Files.createTempFile("feed-items", ".json");
            Files.writeString(file, items);
            int feedPort = freePort(), apiPort = freePort();
            start(feedPort, "stubs/feed_service.py", file.toString(), String.valueOf(feedPort));
            start(apiPort, "stubs/telegram_api.py", String.valueOf(apiPort));
            // Sets the JVM-wide HTTP proxy to the feed process, so plain-http requests from
            // clients that use the default proxy settings reach it. This is set at class load,
            // before the Spring context starts.
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(feedPort));
            return "http://localhost:" + apiPort;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Titles are inserted without JSON escaping, so they must hold no quotes or backslashes. The
     * weight prints as a double, e.g. 5 becomes 5.0, and location -3 yields the name Loc-3.
     */
    private static String item(int n, String title, int location, int category, LocalDate day, double weight) {
        return """
                {"id": "00000000-0000-0000-0000-00000000000%d", "eventId": "%s", "title": "%s", "localDate": "%s",
                 "date": "%sT09:00:00Z", "imageUrl": "https://img.example/%d", "eventWeight": %s,
                 "location": {"id": %d, "name": "Loc%d"}, "category": {"id": %d, "name": "Cat%d"}}"""
                .formatted(n, eventId(n), title, day, day, n, weight, location, location, category, category);
    }

    private static void start(int port, String script, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of("python3", script));
        command.addAll(List.of(args));
        // Output and errors of each script go to target/<script name>.log, e.g.
        // target/feed_service.py.log.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File("target", script.replace("stubs/", "") + ".log")).start();
        // Kills the process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls the port every 100 ms, at most 100 times (about 10 s), and returns at the first
        // accepted connection.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    private static int freePort() throws IOException {
        // Binding port 0 makes the OS choose a free port; the socket closes on return, so the
        // script can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        // The API path gets "/bot" appended; Spring reads these values before it builds the
        // context.
        registry.add("telegram.api-url", () -> BOT_API + "/bot");
        registry.add("database.url", () -> "jdbc:postgresql://localhost:5432/tgbot_test");
    }

    @BeforeEach
    void clearTables() {
        // The context and database are shared across test classes, so each test starts with both
        // tables empty.
        dsl.deleteFrom(SENT_EVENT_LOG).execute();
        dsl.deleteFrom(TG_USER).execute();
    }

    protected static String eventId(int n) {
        // Same single-digit rule as the item ids; n = 2 gives ...-0001-000000000002.
        return "00000000-0000-0000-0001-00000000000" + n;
    }

    protected static Update message(long userId, long chatId, String text) throws IOException {
        return JSON.readValue(messageJson(userId, chatId, text), Update.class);
    }

    /**
     * The user id fills both from.id and the username, e.g. 101 gives tester101. The chat id is
     * separate, so a group chat such as -106 can be used. Text is inserted unescaped.
     */
    protected static String messageJson(long userId, long chatId, String text) {
        return """
                {"message": {"message_id": 1, "date": 0, "chat": {"id": %d, "type": "private"},
                 "from": {"id": %d, "is_bot": false, "first_name": "Tester", "username": "tester%d"}, "text": "%s"}}"""
                .formatted(chatId, userId, userId, text);
    }

    /**
     * Calls to the Bot API stand-in, or posts to it when a body is given.
     */
    protected static JsonNode botApi(String path, String body) {
        try {
            var request = HttpRequest.newBuilder(URI.create(BOT_API + path));
            var response = HttpClient.newHttpClient().send(
                    body == null ? request.build() : request.POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                    HttpResponse.BodyHandlers.ofString());
            return JSON.readTree(response.body());
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The params of each call of this method (any case) that the bot made to the chat or query.
     */
    protected static List<JsonNode> calls(String method, String key, String value) {
        List<JsonNode> found = new ArrayList<>();
        botApi("/sent", null).forEach(call -> {
            // Each recorded call holds "method" and "params". path() yields an empty text for an
            // absent key, so a call lacking the key never matches a nonempty value.
            if (call.get("method").asText().equalsIgnoreCase(method) && value.equals(call.get("params").path(key).asText())) {
                found.add(call.get("params"));
            }
        });
        return found;
    }

    protected static List<String> sentTexts(long chatId) {
        List<String> texts = new ArrayList<>();
        // The chat id is compared as text, e.g. -106 matches "-106".
        calls("sendMessage", "chat_id", String.valueOf(chatId)).forEach(params -> texts.add(params.get("text").asText()));
        return texts;
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after about 10 s; the assertions that follow decide whether the test
        // fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    protected Boolean subscribed(long userId) {
        // Yields null when no row exists for the user.
        return dsl.select(TG_USER.SUBSCRIBED).from(TG_USER).where(TG_USER.ID.eq(userId)).fetchOne(TG_USER.SUBSCRIBED);
    }

    protected List<String> loggedEvents(long userId) {
        // Sorted by event id, so containsExactly can check the ids in order.
        return dsl.select(SENT_EVENT_LOG.EVENT_ID).from(SENT_EVENT_LOG).where(SENT_EVENT_LOG.TG_USER_ID.eq(userId))
                  .orderBy(SENT_EVENT_LOG.EVENT_ID).fetch(record -> record.value1().toString());
    }
}
