/*
 * Holds one row of sent_event_log in memory as three values at positions 0, 1 and 2, in the column
 * order of the SentEventLog table. The named getters and setters read and write those positions by
 * index. The Record3 component and value methods all go through the named ones, so each column's
 * index appears only in its getter and setter. Both constructors bind the record to the static
 * SENT_EVENT_LOG table.
 */
package com.dornetia.tgbot.jooq.tables.records;

import com.dornetia.tgbot.jooq.tables.SentEventLog;

import java.time.Instant;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.Record3;
import org.jooq.Row3;
import org.jooq.impl.TableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class SentEventLogRecord extends TableRecordImpl<SentEventLogRecord> implements Record3<Long, UUID, Instant> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>public.sent_event_log.tg_user_id</code>.
     */
    public void setTgUserId(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>public.sent_event_log.tg_user_id</code>.
     */
    public Long getTgUserId() {
        // The cast depends on position 0 being the tg_user_id column; reordering the table's
        // fields would break each getter here.
        return (Long) get(0);
    }

    /**
     * Setter for <code>public.sent_event_log.event_id</code>.
     */
    public void setEventId(UUID value) {
        set(1, value);
    }

    /**
     * Getter for <code>public.sent_event_log.event_id</code>.
     */
    public UUID getEventId() {
        return (UUID) get(1);
    }

    /**
     * Setter for <code>public.sent_event_log.sent_at</code>.
     */
    public void setSentAt(Instant value) {
        set(2, value);
    }

    /**
     * Getter for <code>public.sent_event_log.sent_at</code>.
     */
    public Instant getSentAt() {
        return (Instant) get(2);
    }

    // -------------------------------------------------------------------------
    // Record3 type implementation
    // -------------------------------------------------------------------------

    @Override
    public Row3<Long, UUID, Instant> fieldsRow() {
        return (Row3) super.fieldsRow();
    }

    @Override
    public Row3<Long, UUID, Instant> valuesRow() {
        return (Row3) super.valuesRow();
    }

    @Override
    public Field<Long> field1() {
        // Returns the column of the static, unaliased SENT_EVENT_LOG table.
        return SentEventLog.SENT_EVENT_LOG.TG_USER_ID;
    }

    @Override
    public Field<UUID> field2() {
        return SentEventLog.SENT_EVENT_LOG.EVENT_ID;
    }

    @Override
    public Field<Instant> field3() {
        return SentEventLog.SENT_EVENT_LOG.SENT_AT;
    }

    @Override
    public Long component1() {
        return getTgUserId();
    }

    @Override
    public UUID component2() {
        return getEventId();
    }

    @Override
    public Instant component3() {
        return getSentAt();
    }

    @Override
    public Long value1() {
        return getTgUserId();
    }

    @Override
    public UUID value2() {
        return getEventId();
    }

    @Override
    public Instant value3() {
        return getSentAt();
    }

    // Writes through setTgUserId and returns this record so calls can be chained.
    @Override
    public SentEventLogRecord value1(Long value) {
        setTgUserId(value);
        return this;
    }

    @Override
    public SentEventLogRecord value2(UUID value) {
        setEventId(value);
        return this;
    }

    @Override
    public SentEventLogRecord value3(Instant value) {
        setSentAt(value);
        return this;
    }

    @Override
    public SentEventLogRecord values(Long value1, UUID value2, Instant value3) {
        // Sets the three values in column order through the single-value setters; for example
        // values(42L, id, now) stores 42 at position 0, id at 1 and now at 2.
        value1(value1);
        value2(value2);
        value3(value3);
        return this;
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached SentEventLogRecord
     */
    public SentEventLogRecord() {
        super(SentEventLog.SENT_EVENT_LOG);
    }

    /**
     * Create a detached, initialised SentEventLogRecord
     */
    public SentEventLogRecord(Long tgUserId, UUID eventId, Instant sentAt) {
        // The superclass call must come first; it binds the record to the table's three fields
        // before the setters write to them by index.
        super(SentEventLog.SENT_EVENT_LOG);

        setTgUserId(tgUserId);
        setEventId(eventId);
        setSentAt(sentAt);
    }
}
