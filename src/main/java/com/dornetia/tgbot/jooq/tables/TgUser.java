/*
 * Describes the public.tg_user table for jOOQ queries: a non-null id, a non-null user name of up
 * to 256 characters, and a subscribed flag that, unlike the other columns, allows NULL, with
 * TG_USER_PK as its primary key and only unique key. The static TG_USER instance is the plain
 * table. as() wraps the current instance as an aliased copy, while rename() builds an unaliased
 * table under the new name. A condition on the subscribed column alone matches only rows where it
 * is true, so NULL counts as not subscribed.
 */
package com.dornetia.tgbot.jooq.tables;

import com.dornetia.tgbot.jooq.Keys;
import com.dornetia.tgbot.jooq.Public;
import com.dornetia.tgbot.jooq.tables.records.TgUserRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Name;
import org.jooq.Row3;
import org.jooq.Schema;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class TgUser extends TableImpl<TgUserRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.tg_user</code>
     */
    public static final TgUser TG_USER = new TgUser();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<TgUserRecord> getRecordType() {
        return TgUserRecord.class;
    }

    /**
     * The column <code>public.tg_user.id</code>.
     */
    public final TableField<TgUserRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false), this, "");

    /**
     * The column <code>public.tg_user.user_name</code>.
     */
    public final TableField<TgUserRecord, String> USER_NAME = createField(DSL.name("user_name"), SQLDataType.VARCHAR(256).nullable(false), this, "");

    /**
     * The column <code>public.tg_user.subscribed</code>.
     */
    public final TableField<TgUserRecord, Boolean> SUBSCRIBED = createField(DSL.name("subscribed"), SQLDataType.BOOLEAN, this, "");

    private TgUser(Name alias, Table<TgUserRecord> aliased) {
        this(alias, aliased, null);
    }

    // The null schema argument leaves the schema to the getSchema override; a null aliased table
    // means a base table rather than an alias.
    private TgUser(Name alias, Table<TgUserRecord> aliased, Field<?>[] parameters) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table());
    }

    /**
     * Create an aliased <code>public.tg_user</code> table reference
     */
    public TgUser(String alias) {
        this(DSL.name(alias), TG_USER);
    }

    /**
     * Create an aliased <code>public.tg_user</code> table reference
     */
    public TgUser(Name alias) {
        this(alias, TG_USER);
    }

    /**
     * Create a <code>public.tg_user</code> table reference
     */
    public TgUser() {
        this(DSL.name("tg_user"), null);
    }

    // Builds this table as the referenced end of a join path from the child table along the given
    // foreign key; SentEventLog.tgUser() creates its path this way.
    public <O extends org.jooq.Record> TgUser(Table<O> child, ForeignKey<O, TgUserRecord> key) {
        super(child, key, TG_USER);
    }

    @Override
    public Schema getSchema() {
        return Public.PUBLIC;
    }

    @Override
    public UniqueKey<TgUserRecord> getPrimaryKey() {
        return Keys.TG_USER_PK;
    }

    @Override
    public List<UniqueKey<TgUserRecord>> getKeys() {
        return Arrays.<UniqueKey<TgUserRecord>>asList(Keys.TG_USER_PK);
    }

    @Override
    public TgUser as(String alias) {
        return new TgUser(DSL.name(alias), this);
    }

    @Override
    public TgUser as(Name alias) {
        return new TgUser(alias, this);
    }

    /**
     * Rename this table
     */
    @Override
    public TgUser rename(String name) {
        // Passing null for the aliased table gives a new base table under this name, not an alias
        // of the current instance.
        return new TgUser(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public TgUser rename(Name name) {
        return new TgUser(name, null);
    }

    // -------------------------------------------------------------------------
    // Row3 type methods
    // -------------------------------------------------------------------------

    @Override
    public Row3<Long, String, Boolean> fieldsRow() {
        // The cast holds because the columns are declared in the order Long, String, Boolean.
        return (Row3) super.fieldsRow();
    }
}
