/*
 * Fetches event feeds from a remote HTTP service and returns them as FeedResponse objects. Each
 * public method sends one GET with a fresh RestTemplate, attaches the header built by
 * createHttpEntity(), and fills the URI template's placeholders from its arguments in order. Every
 * request asks for page 0 with pageSize set to totalEvents, so at most that many items come back.
 * The methods share no state and can be called in any order.
 */
package com.dornetia.tgbot.events;

import com.dornetia.tgbot.events.dto.FeedResponse;

import java.time.LocalDate;
import java.time.ZoneId;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class EventResponderComponent {

    /**
     * Sent as the value of the DEV_IX header on every request.
     */
    private static final String BOT_HEADER = "TGBOT";
    private static final String SERVICE_BASE = "http://feed.eventservice.example";

    public FeedResponse getSearch(String query, int totalEvents) {
        RestTemplate restTemplate = new RestTemplate();

        // Template variables are expanded by position, so totalEvents fills {total} and query
        // fills {query}. Expansion URI-encodes the query text, so spaces or ampersands in it stay
        // inside one parameter. With RestTemplate's default error handling a 4xx or 5xx status
        // throws instead of returning, and an empty body gives null.
        ResponseEntity<FeedResponse> response = restTemplate.exchange(
                SERVICE_BASE + "/api/v4/search?page=0&pageSize={total}&query={query}",
                HttpMethod.GET,
                createHttpEntity(),
                FeedResponse.class,
                totalEvents,
                query
        );

        return response.getBody();
    }

    public FeedResponse getGlobalEvents(int totalEvents) {
        RestTemplate restTemplate = new RestTemplate();

        ResponseEntity<FeedResponse> response = restTemplate.exchange(
                SERVICE_BASE + "/api/v4/feed/global?page=0&pageSize={total}&minSize=2.5",
                HttpMethod.GET,
                createHttpEntity(),
                FeedResponse.class,
                totalEvents
        );

        return response.getBody();
    }

    public FeedResponse getTomorrowEvents(int totalEvents) {
        RestTemplate restTemplate = new RestTemplate();

        // Tomorrow is computed in the Moscow zone rather than the server's default zone, so the
        // date turns over at that zone's midnight. The LocalDate is expanded through its toString,
        // which gives the ISO year-month-day form.
        LocalDate date = LocalDate.now(ZoneId.of("Europe/Moscow")).plusDays(1);

        ResponseEntity<FeedResponse> response = restTemplate.exchange(
                SERVICE_BASE + "/api/v4/feed/global?page=0&pageSize={total}&date={date}",
                HttpMethod.GET,
                createHttpEntity(),
                FeedResponse.class,
                totalEvents,
                date
        );

        return response.getBody();
    }

    public FeedResponse getYesterdayEvents(int totalEvents) {
        RestTemplate restTemplate = new RestTemplate();

        // Same date rule as getTomorrowEvents, one day back instead of forward.
        LocalDate date = LocalDate.now(ZoneId.of("Europe/Moscow")).minusDays(1);

        ResponseEntity<FeedResponse> response = restTemplate.exchange(
                SERVICE_BASE + "/api/v4/feed/global?page=0&pageSize={total}&date={date}",
                HttpMethod.GET,
                createHttpEntity(),
                FeedResponse.class,
                totalEvents,
                date
        );

        return response.getBody();
    }

    public FeedResponse getLocationEvents(long locationId, int totalEvents) {
        RestTemplate restTemplate = new RestTemplate();

        // The id goes into the location parameter of the search path, in place of the text query
        // that getSearch sends.
        ResponseEntity<FeedResponse> response = restTemplate.exchange(
                SERVICE_BASE + "/api/v4/search?page=0&pageSize={total}&location={locationId}",
                HttpMethod.GET,
                createHttpEntity(),
                FeedResponse.class,
                totalEvents,
                locationId
        );

        return response.getBody();
    }

    public FeedResponse getCategoryEvents(long categoryId, int totalEvents) {
        RestTemplate restTemplate = new RestTemplate();

        ResponseEntity<FeedResponse> response = restTemplate.exchange(
                SERVICE_BASE + "/api/v4/search?page=0&pageSize={total}&category={categoryId}",
                HttpMethod.GET,
                createHttpEntity(),
                FeedResponse.class,
                totalEvents,
                categoryId
        );

        return response.getBody();
    }

    private HttpEntity<?> createHttpEntity() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("DEV_IX", BOT_HEADER);
        return new HttpEntity<>(headers);
    }
}
