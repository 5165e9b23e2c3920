/*
 * Describes the public.sent_event_log table for jOOQ queries: three non-null columns holding a
 * user id, an event id and a send time, one index, and a foreign key from tg_user_id to the
 * tg_user table. The static SENT_EVENT_LOG instance is the plain table. as() wraps the current
 * instance as an aliased copy, while rename() builds a fresh unaliased table under the new name.
 * tgUser() turns the foreign key into a join path to TgUser and keeps it for reuse.
 */
package com.dornetia.tgbot.jooq.tables;

import com.dornetia.tgbot.jooq.Indexes;
import com.dornetia.tgbot.jooq.Keys;
import com.dornetia.tgbot.jooq.Public;
import com.dornetia.tgbot.jooq.tables.records.SentEventLogRecord;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Index;
import org.jooq.Name;
import org.jooq.Row3;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class SentEventLog extends TableImpl<SentEventLogRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.sent_event_log</code>
     */
    public static final SentEventLog SENT_EVENT_LOG = new SentEventLog();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<SentEventLogRecord> getRecordType() {
        return SentEventLogRecord.class;
    }

    /**
     * The column <code>public.sent_event_log.tg_user_id</code>.
     */
    public final TableField<SentEventLogRecord, Long> TG_USER_ID = createField(DSL.name("tg_user_id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>public.sent_event_log.event_id</code>.
     */
    public final TableField<SentEventLogRecord, UUID> EVENT_ID = createField(DSL.name("event_id"), SQLDataType.UUID.nullable(false), this, "");

    /**
     * The column <code>public.sent_event_log.sent_at</code>.
     */
    public final TableField<SentEventLogRecord, Instant> SENT_AT = createField(DSL.name("sent_at"), SQLDataType.INSTANT.nullable(false), this, "");

    private SentEventLog(Name alias, Table<SentEventLogRecord> aliased) {
        this(alias, aliased, null);
    }

    // All other constructors end here. The schema argument is null, so the schema comes from the
    // getSchema override. A null aliased table makes this a base table, while a non-null one makes
    // it an alias of that table.
    private SentEventLog(Name alias, Table<SentEventLogRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>public.sent_event_log</code> table reference
     */
    public SentEventLog(String alias) {
        this(DSL.name(alias), SENT_EVENT_LOG);
    }

    /**
     * Create an aliased <code>public.sent_event_log</code> table reference
     */
    public SentEventLog(Name alias) {
        this(alias, SENT_EVENT_LOG);
    }

    /**
     * Create a <code>public.sent_event_log</code> table reference
     */
    public SentEventLog() {
        this(DSL.name("sent_event_log"), null);
    }

    // Builds this table as the referenced end of a join path from the child table along the given
    // foreign key, with SENT_EVENT_LOG as the table being referred to.
    public <O extends org.jooq.Record> SentEventLog(Table<O> child, ForeignKey<O, SentEventLogRecord> key) {
        super(child, key, SENT_EVENT_LOG);
    }

    @Override
    public Schema getSchema() {
        return Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.<Index>asList(Indexes.SENT_EVENT_LOG_IDX);
    }

    @Override
    public List<ForeignKey<SentEventLogRecord, ?>> getReferences() {
        return Arrays.<ForeignKey<SentEventLogRecord, ?>>asList(Keys.SENT_EVENT_LOG__SENT_EVENT_LOG_TG_USER_ID_FK);
    }

    // Cached join path for tgUser(); being transient, it is not serialized and is rebuilt on the
    // first call after deserialization.
    private transient TgUser _tgUser;

    public TgUser tgUser() {
        if (_tgUser == null)
            _tgUser = new TgUser(this, Keys.SENT_EVENT_LOG__SENT_EVENT_LOG_TG_USER_ID_FK);

        return _tgUser;
    }

    @Override
    public SentEventLog as(String alias) {
        // Aliases this instance, which may already be an alias, rather than the static reference
        // table.
        return new SentEventLog(DSL.name(alias), this);
    }

    @Override
    public SentEventLog as(Name alias) {
        return new SentEventLog(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public SentEventLog rename(String name) {
        // Passing null for the aliased table gives a base table under the new name, not an alias
        // of the current one.
        return new SentEventLog(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public SentEventLog rename(Name name) {
        return new SentEventLog(name, null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Long, UUID, Instant> fieldsRow() {
        // The cast holds because the three columns are declared in the order Long, UUID, Instant.
        return (Row3) super.fieldsRow();
    }
}
