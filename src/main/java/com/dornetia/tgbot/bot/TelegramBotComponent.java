/*
 * Runs a long-polling Telegram bot that answers chat commands and inline queries with news feeds
 * from the events service. On startup, init points the bot options at the configured API URL and
 * registers the bot. After that, onUpdateReceived is called for each update. Messages register
 * unknown senders and are then routed by command prefix or exact text. Inline queries become a
 * list of article results. printFeed, printDocument and print build SendMessage requests; the
 * first two use HTML parse mode and escape item text, and printFeed passes send failures to its
 * caller, which the scheduled job catches.
 */
package com.dornetia.tgbot.bot;

import com.dornetia.tgbot.events.EventResponderComponent;
import com.dornetia.tgbot.events.SentEventLogService;
import com.dornetia.tgbot.events.dto.DocumentLocation;
import com.dornetia.tgbot.events.dto.FeedItem;
import com.dornetia.tgbot.events.dto.FeedResponse;
import com.dornetia.tgbot.user.UserService;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.jooq.tools.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.util.HtmlUtils;
import org.telegram.telegrambots.bots.TelegramLongPollingBot;
import org.telegram.telegrambots.meta.TelegramBotsApi;
import org.telegram.telegrambots.meta.api.methods.AnswerInlineQuery;
import org.telegram.telegrambots.meta.api.methods.send.SendMessage;
import org.telegram.telegrambots.meta.api.objects.Update;
import org.telegram.telegrambots.meta.api.objects.inlinequery.inputmessagecontent.InputTextMessageContent;
import org.telegram.telegrambots.meta.api.objects.inlinequery.result.InlineQueryResult;
import org.telegram.telegrambots.meta.api.objects.inlinequery.result.InlineQueryResultArticle;
import org.telegram.telegrambots.meta.exceptions.TelegramApiException;
import org.telegram.telegrambots.updatesreceivers.DefaultBotSession;

@Component
public class TelegramBotComponent extends TelegramLongPollingBot {

    private final Logger logger = LoggerFactory.getLogger(TelegramBotComponent.class);

    private static final String BOT_TOKEN = "YOUR_BOT_TOKEN";

    /**
     * Day.month.year hour:minute, rendered in the JVM's default time zone; used only for the dates
     * shown in inline results.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneId.systemDefault());
    /**
     * The world location has this ID in the events service but is written as "world" in commands,
     * so "/loc_world" maps back to -3.
     */
    private final static int WORLD_LOCATION_ID = -3;
    private final static String WORLD_LOCATION_ID_REPLACEMENT = "world";

    @Autowired
    private UserService userService;

    @Autowired
    private EventResponderComponent eventsService;

    @Autowired
    private ScheduledJobComponent scheduledJobComponent;

    @Autowired
    private SentEventLogService sentEventLogService;

    @Value("${telegram.api-url}")
    private String apiUrl;

    /**
     * Spring calls this after injecting apiUrl; the base URL is set before registerBot so the
     * polling session is created with it.
     */
    @PostConstruct
    public void init() throws TelegramApiException {
        getOptions().setBaseUrl(apiUrl);
        TelegramBotsApi telegramBotsApi = new TelegramBotsApi(DefaultBotSession.class);
        telegramBotsApi.registerBot(this);
    }

    @Override
    public String getBotUsername() {
        return "ExampleNewsBot";
    }

    @Override
    public String getBotToken() {
        return BOT_TOKEN;
    }

    /**
     * Only messages and inline queries are handled; other update kinds are ignored. In message
     * handling, any Throwable is logged and the chat gets a generic error reply, while inline
     * failures are only logged.
     */
    @Override
    public void onUpdateReceived(Update update) {
        if (update.hasMessage()) {
            var from = update.getMessage().getFrom();
            var chatId = update.getMessage().getChatId();
            var userId = from.getId();
            logger.info("Message from {}: {}", from, update.getMessage().getText());
            try {
                // Registration happens before any command parsing, so any message, even unknown
                // text, registers the sender.
                boolean exists = userService.userExists(userId);
                if (!exists) {
                    userService.registerUser(userId, from.getUserName());
                }
                // A photo, sticker or service message has no text, and like unknown text gets no reply.
                String message = Objects.requireNonNullElse(update.getMessage().getText(), "");
                // strip the bot mention from commands sent in group chats
                if (message.contains("@")) {
                    // For example, "/today@SomeBot" becomes "/today"; any text containing "@" is
                    // cut at its first "@".
                    message = message.substring(0, message.indexOf("@"));
                }
                // Prefix commands are checked before the exact-match switch because their argument
                // is part of the command text.
                if (message.startsWith("/loc_")) {
                    var locPart = message.replace("/loc_", "");
                    // "/loc_world" gives -3 and "/loc_42" gives 42; a non-numeric suffix throws
                    // NumberFormatException, which the outer catch turns into the error reply.
                    var locationId = locPart.equals(WORLD_LOCATION_ID_REPLACEMENT) ? WORLD_LOCATION_ID : Long.parseLong(locPart);
                    FeedResponse events = eventsService.getLocationEvents(locationId, 15);
                    // A location feed prints only each item's category.
                    printFeed(events.getItems(), "", chatId, false, true);
                    return;
                }
                if (message.startsWith("/cat_")) {
                    long categoryId = Long.parseLong(message.replace("/cat_", ""));
                    FeedResponse events = eventsService.getCategoryEvents(categoryId, 15);
                    // A category feed prints only each item's location.
                    printFeed(events.getItems(), "", chatId, true, false);
                    return;
                }
                // Matches exact text only; "/start" and any unmatched text get no reply.
                switch (message) {
                    case "/today" -> {
                        print("Собираем новости за сегодня...", chatId);
                        FeedResponse events = eventsService.getGlobalEvents(15);
                        try {
                            printFeed(events.getItems(), "", chatId, true, true);
                            // Only /today logs its items as sent, so the scheduled feed will not
                            // repeat them. The log is written only if printFeed did not throw.
                            sentEventLogService.saveEvents(userId, events.getItems()
                                                                         .stream()
                                                                         .map(FeedItem::getEventId)
                                                                         .collect(Collectors.toList()));
                        } catch (TelegramApiException e) {
                            // Send failures here are caught locally, so they never reach the outer
                            // catch and the user gets no error reply.
                            e.printStackTrace();
                        }
                    }
                    case "/tomorrow" -> {
                        print("Собираем новости на завтра...", chatId);
                        FeedResponse events = eventsService.getTomorrowEvents(15);
                        try {
                            printFeed(events.getItems(), "", chatId, true, true);
                        } catch (TelegramApiException e) {
                            e.printStackTrace();
                        }
                    }
                    case "/yesterday" -> {
                        print("Собираем новости за вчера...", chatId);
                        FeedResponse events = eventsService.getYesterdayEvents(15);
                        try {
                            printFeed(events.getItems(), "", chatId, true, true);
                        } catch (TelegramApiException e) {
                            e.printStackTrace();
                        }
                    }
                    case "/subscribe" -> {
                        userService.setSubscribed(from.getId(), true);
                        print("Вы успешно подписались на обновления!", chatId);
                    }
                    case "/unsubscribe" -> {
                        userService.setSubscribed(from.getId(), false);
                        print("Вы успешно отписались от обновлений!", chatId);
                    }
                    case "/start" -> {
                    }
                }
            } catch (Throwable e) {
                logger.error("Failure", e);
                print("Произошла ошибка при обработке команды :(", chatId);
            }
        } else if (update.hasInlineQuery()) {
            try {
                String queryId = update.getInlineQuery().getId();
                // Trimmed only to test for blank input. A blank query lists 20 global events; any
                // other query searches with 25.
                var query = update.getInlineQuery().getQuery().trim();
                var events = StringUtils.isBlank(query) ? eventsService.getGlobalEvents(
                        20) : eventsService.getSearch(update.getInlineQuery().getQuery(), 25);
                // An empty result is still answered, with an empty list.
                if (events.getItems().size() > 0) {
                    List<InlineQueryResult> inlineResultItems = events.getItems().stream().map(event -> {
                        var formattedDate = formatter.format(event.getDate());
                        // This HTML text is the message posted when the user picks the result;
                        // location and title are escaped because the parse mode is HTML.
                        var content = new InputTextMessageContent("""
                                %s - %s
                                <a href="https://web.newsreader.example/read/%s">%s</a>"""
                                .formatted(formattedDate, escape(event.getLocation().getName()), event.getId(), escape(event.getTitle())),
                                "HTML", false, Collections.emptyList());
                        // The event ID serves as the inline result ID, so each result in one
                        // answer has a distinct ID as long as event IDs differ.
                        var result = new InlineQueryResultArticle(event.getId().toString(),
                                event.getTitle(),
                                content);
                        // The description is plain text, so it is not escaped.
                        result.setDescription("%s - %s".formatted(formattedDate, event.getLocation().getName()));
                        result.setHideUrl(true);
                        result.setThumbHeight(16);
                        result.setThumbWidth(16);
                        result.setUrl("https://web.newsreader.example/read/" + event.getId());
                        result.setThumbUrl(event.getImageUrl());
                        return result;
                    }).collect(Collectors.toList());
                    execute(new AnswerInlineQuery(queryId, inlineResultItems));
                } else {
                    execute(new AnswerInlineQuery(queryId, Collections.emptyList()));
                }
            } catch (Throwable e) {
                logger.error("Failure", e);
            }
        }
    }

    /**
     * Sends a bold linked title followed by the intro, with web page preview on. Send errors are
     * passed to the caller.
     */
    public void printDocument(UUID documentId, String title, String url, String image, String intro, Long chatId) throws TelegramApiException {
        var message = new SendMessage();
        message.setChatId(chatId.toString());
        message.setParseMode("HTML");
        message.enableWebPagePreview();
        message.setText("""
                                            <b><a href="https://web.newsreader.example/read/%s">%s</a></b>
                                            
                                            %s""".formatted(documentId, escape(title), escape(intro)));
        execute(message);
    }

    /**
     * Each item takes two lines, "location - category" (each only if its flag is set) and then the
     * linked title, and items are separated by a blank line. A non-blank title is put on top,
     * followed by a blank line.
     */
    public void printFeed(List<FeedItem> feedItems, String title, Long chatId, boolean printLocation, boolean printCategory) throws TelegramApiException {
        // The first line of each item joins the enabled parts with " - ": both flags give "Berlin
        // - Sport", one flag gives just that name, and neither flag gives an empty line. A
        // disabled part becomes null and is filtered out before joining.
        var text = feedItems.stream().map(event -> """
                %s
                <a href="https://web.newsreader.example/read/%s">📰 %s</a>
                """.formatted(
                Stream.of(printLocation ? escape(event.getLocation().getName()) : null,
                          printCategory ? escape(event.getCategory().getName()) : null)
                      .filter(Objects::nonNull).collect(Collectors.joining(" - ")),
                event.getId(),
                escape(event.getTitle())
        )).collect(Collectors.joining("\n"));
        // The title is inserted unescaped, so it is read as HTML. With no items and a blank title,
        // the text is empty.
        if (!StringUtils.isBlank(title)) {
            text = title + "\n\n" + text;
        }
        var message = new SendMessage();
        message.setChatId(chatId.toString());
        message.setParseMode("HTML");
        message.disableWebPagePreview();
        message.setText(text);
        execute(message);
    }

    private String printLocationId(DocumentLocation location) {
        if (location.getId() == WORLD_LOCATION_ID) {
            return WORLD_LOCATION_ID_REPLACEMENT;
        }
        return Integer.toString(location.getId());
    }

    /**
     * Escapes text put into an HTML message. Null is written as "null", as formatted() writes it.
     */
    private static String escape(String text) {
        return HtmlUtils.htmlEscape(String.valueOf(text), "UTF-8");
    }

    /**
     * Plain text with no parse mode, so nothing needs escaping. Send errors are logged, not
     * thrown, so callers, including the outer error handler in onUpdateReceived, carry on.
     */
    private void print(String text, Long chatId) {
        var message = new SendMessage();
        message.setChatId(chatId.toString());
        message.setText(text);
        try {
            execute(message);
        } catch (TelegramApiException e) {
            logger.error("Failure", e);
        }
    }

}
