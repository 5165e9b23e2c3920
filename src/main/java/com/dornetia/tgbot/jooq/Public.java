/*
 * Describes the public schema to jOOQ. One shared instance, PUBLIC, lists the schema's four tables
 * and its one sequence and points to the default catalog. The instance fields alias the static
 * table singletons, so PUBLIC.TG_USER and Tables.TG_USER are the same object.
 */
package com.dornetia.tgbot.jooq;

import com.dornetia.tgbot.jooq.tables.Databasechangelog;
import com.dornetia.tgbot.jooq.tables.Databasechangeloglock;
import com.dornetia.tgbot.jooq.tables.SentEventLog;
import com.dornetia.tgbot.jooq.tables.TgUser;

import java.util.Arrays;
import java.util.List;

import org.jooq.Catalog;
import org.jooq.Sequence;
import org.jooq.Table;
import org.jooq.impl.SchemaImpl;

public class Public extends SchemaImpl {

    private static final long serialVersionUID = 1L;

    public static final Public PUBLIC = new Public();

    public final Databasechangelog DATABASECHANGELOG = Databasechangelog.DATABASECHANGELOG;

    public final Databasechangeloglock DATABASECHANGELOGLOCK = Databasechangeloglock.DATABASECHANGELOGLOCK;

    public final SentEventLog SENT_EVENT_LOG = SentEventLog.SENT_EVENT_LOG;

    public final TgUser TG_USER = TgUser.TG_USER;

    private Public() {
        // Private, so PUBLIC stays the only instance; the null catalog passed here is covered by
        // the getCatalog override.
        super("public", null);
    }

    @Override
    public Catalog getCatalog() {
        return DefaultCatalog.DEFAULT_CATALOG;
    }

    @Override
    public final List<Sequence<?>> getSequences() {
        return Arrays.asList(
            Sequences.TG_USER_ID_SEQ);
    }

    @Override
    public final List<Table<?>> getTables() {
        return Arrays.asList(
            Databasechangelog.DATABASECHANGELOG,
            Databasechangeloglock.DATABASECHANGELOGLOCK,
            SentEventLog.SENT_EVENT_LOG,
            TgUser.TG_USER);
    }
}
