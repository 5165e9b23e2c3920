package com.dornetia.tgbot.jooq.tables.records;

import com.dornetia.tgbot.jooq.tables.TgUser;

import org.jooq.impl.UpdatableRecordImpl;

/**
 * Updatable, since tg_user has the primary key tg_user_pk.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class TgUserRecord extends UpdatableRecordImpl<TgUserRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>public.tg_user.id</code>.
     */
    public void setId(Long value) {
        set(0, value);
    }

    /**
     * Setter for <code>public.tg_user.user_name</code>.
     */
    public void setUserName(String value) {
        set(1, value);
    }

    /**
     * Setter for <code>public.tg_user.subscribed</code>.
     */
    public void setSubscribed(Boolean value) {
        set(2, value);
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached TgUserRecord
     */
    public TgUserRecord() {
        super(TgUser.TG_USER);
    }

    /**
     * Create a detached, initialised TgUserRecord
     */
    public TgUserRecord(Long id, String userName, Boolean subscribed) {
        super(TgUser.TG_USER);

        setId(id);
        setUserName(userName);
        setSubscribed(subscribed);
    }
}
