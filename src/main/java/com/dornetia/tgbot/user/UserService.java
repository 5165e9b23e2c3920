/*
 * Reads and updates tg_user rows through the jOOQ DSLContext; the class-level @Transactional runs
 * each public method in a Spring transaction.
 */
package com.dornetia.tgbot.user;

import com.dornetia.tgbot.jooq.Tables;
import com.dornetia.tgbot.jooq.tables.records.TgUserRecord;

import java.util.List;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserService {


    @Autowired
    private DSLContext dsl;

    public boolean userExists(long userId) {
        return dsl.fetchCount(Tables.TG_USER, Tables.TG_USER.ID.eq(userId)) > 0;
    }

    /**
     * The boolean column is the whole condition, so rows with subscribed false or NULL are left
     * out.
     */
    public List<Long> getSubscribedUsers() {
        return dsl
                .select(Tables.TG_USER.ID)
                .from(Tables.TG_USER)
                .where(Tables.TG_USER.SUBSCRIBED)
                .fetch(Tables.TG_USER.ID);
    }

    /**
     * An id with no row updates nothing and raises no error.
     */
    public void setSubscribed(long userId, boolean subscribed) {
        dsl.update(Tables.TG_USER)
                .set(Tables.TG_USER.SUBSCRIBED, subscribed)
                .where(Tables.TG_USER.ID.eq(userId))
                .execute();
    }

    /**
     * New users start unsubscribed; nothing here checks userExists first.
     */
    public void registerUser(long userId, String userName) {
        dsl.insertInto(Tables.TG_USER)
                .set(new TgUserRecord(userId, userName, false))
                .execute();
    }
}
