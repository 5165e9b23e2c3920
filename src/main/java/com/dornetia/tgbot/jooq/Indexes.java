/*
 * Declares the unique index on sent_event_log over (tg_user_id, event_id), which lets each user
 * and event pair appear at most once.
 */
package com.dornetia.tgbot.jooq;

import com.dornetia.tgbot.jooq.tables.SentEventLog;

import org.jooq.Index;
import org.jooq.OrderField;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

public class Indexes {

    public static final Index SENT_EVENT_LOG_IDX = Internal.createIndex(DSL.name("sent_event_log_idx"), SentEventLog.SENT_EVENT_LOG, new OrderField[] { SentEventLog.SENT_EVENT_LOG.TG_USER_ID, SentEventLog.SENT_EVENT_LOG.EVENT_ID }, true);
}
