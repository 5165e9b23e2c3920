/*
 * Keeps a per-user log of sent event ids, so a set of candidate events can be cut down to those
 * the user has not yet received, and the new ones can then be recorded. Each method runs in a
 * Spring transaction on the shared jOOQ context.
 */
package com.dornetia.tgbot.events;

import com.dornetia.tgbot.jooq.tables.records.SentEventLogRecord;

import java.time.Instant;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.dornetia.tgbot.jooq.Tables.SENT_EVENT_LOG;

@Service
public class SentEventLogService {

    @Autowired
    private DSLContext dsl;

    @Transactional
    public Set<UUID> getUnprocessedEvents(long userId, Collection<UUID> ids) {
        var existing = dsl
                .select(SENT_EVENT_LOG.EVENT_ID)
                .from(SENT_EVENT_LOG)
                .where(SENT_EVENT_LOG.TG_USER_ID.eq(userId))
                .and(SENT_EVENT_LOG.EVENT_ID.in(ids))
                .fetchSet(SENT_EVENT_LOG.EVENT_ID);
        // Returns the given ids minus those already logged for this user; duplicates collapse.
        // Example: ids {a, b, c} with only b logged gives {a, c}.
        return ids.stream().filter(id -> !existing.contains(id)).collect(Collectors.toSet());
    }

    @Transactional
    public Set<UUID> getProcessedEvents(long userId) {
        return dsl
                .select(SENT_EVENT_LOG.EVENT_ID)
                .from(SENT_EVENT_LOG)
                .where(SENT_EVENT_LOG.TG_USER_ID.eq(userId))
                .fetchSet(SENT_EVENT_LOG.EVENT_ID);
    }

    @Transactional
    public void saveEvents(long userId, Collection<UUID> ids) {
        // Each row gets its own Instant.now(). onDuplicateKeyIgnore relies on the unique index on
        // (tg_user_id, event_id), so saving a pair that is already logged keeps the first row and
        // its time instead of failing.
        dsl
                .insertInto(SENT_EVENT_LOG, SENT_EVENT_LOG.TG_USER_ID, SENT_EVENT_LOG.EVENT_ID, SENT_EVENT_LOG.SENT_AT)
                .valuesOfRecords(
                        ids
                                .stream()
                                .map(id -> new SentEventLogRecord(userId, id, Instant.now()))
                                .collect(Collectors.toList())
                )
                .onDuplicateKeyIgnore()
                .execute();
    }
}
