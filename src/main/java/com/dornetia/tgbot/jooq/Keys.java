/*
 * Declares the table keys jOOQ knows: primary keys on databasechangeloglock.id and tg_user.id, and
 * a foreign key from sent_event_log.tg_user_id to tg_user.id.
 */
package com.dornetia.tgbot.jooq;

import com.dornetia.tgbot.jooq.tables.Databasechangeloglock;
import com.dornetia.tgbot.jooq.tables.SentEventLog;
import com.dornetia.tgbot.jooq.tables.TgUser;
import com.dornetia.tgbot.jooq.tables.records.DatabasechangeloglockRecord;
import com.dornetia.tgbot.jooq.tables.records.SentEventLogRecord;
import com.dornetia.tgbot.jooq.tables.records.TgUserRecord;

import org.jooq.ForeignKey;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

public class Keys {

    public static final UniqueKey<DatabasechangeloglockRecord> DATABASECHANGELOGLOCK_PKEY = Internal.createUniqueKey(Databasechangeloglock.DATABASECHANGELOGLOCK, DSL.name("databasechangeloglock_pkey"), new TableField[] { Databasechangeloglock.DATABASECHANGELOGLOCK.ID }, true);

    public static final UniqueKey<TgUserRecord> TG_USER_PK = Internal.createUniqueKey(TgUser.TG_USER, DSL.name("tg_user_pk"), new TableField[] { TgUser.TG_USER.ID }, true);

    /**
     * The foreign key reads TG_USER_PK during static initialization, so it must stay declared
     * below that field or it would see null. It also means a log row can only be written for a
     * user id that already exists in tg_user.
     */
    public static final ForeignKey<SentEventLogRecord, TgUserRecord> SENT_EVENT_LOG__SENT_EVENT_LOG_TG_USER_ID_FK = Internal.createForeignKey(SentEventLog.SENT_EVENT_LOG, DSL.name("sent_event_log_tg_user_id_fk"), new TableField[] { SentEventLog.SENT_EVENT_LOG.TG_USER_ID }, Keys.TG_USER_PK, new TableField[] { TgUser.TG_USER.ID }, true);
}
