/*
 * Gathers static shortcuts to the generated table singletons so code can use them through a static
 * import, as SentEventLogService does with SENT_EVENT_LOG. Each constant is the same object as the
 * table class's own instance.
 */
package com.dornetia.tgbot.jooq;

import com.dornetia.tgbot.jooq.tables.Databasechangelog;
import com.dornetia.tgbot.jooq.tables.Databasechangeloglock;
import com.dornetia.tgbot.jooq.tables.SentEventLog;
import com.dornetia.tgbot.jooq.tables.TgUser;

public class Tables {

    public static final Databasechangelog DATABASECHANGELOG = Databasechangelog.DATABASECHANGELOG;

    public static final Databasechangeloglock DATABASECHANGELOGLOCK = Databasechangeloglock.DATABASECHANGELOGLOCK;

    public static final SentEventLog SENT_EVENT_LOG = SentEventLog.SENT_EVENT_LOG;

    public static final TgUser TG_USER = TgUser.TG_USER;
}
