/*
 * Declares tg_user_id_seq, a non-null bigint sequence in the public schema, leaving start, step
 * and bounds unset.
 */
package com.dornetia.tgbot.jooq;

import org.jooq.Sequence;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

public class Sequences {

    public static final Sequence<Long> TG_USER_ID_SEQ = Internal.createSequence("tg_user_id_seq", Public.PUBLIC, SQLDataType.BIGINT.nullable(false), null, null, null, null, false, null);
}
