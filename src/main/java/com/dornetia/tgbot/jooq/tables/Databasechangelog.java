package com.dornetia.tgbot.jooq.tables;

import com.dornetia.tgbot.jooq.Public;

import org.jooq.Record;
import org.jooq.Schema;
import org.jooq.TableOptions;
import org.jooq.impl.DSL;
import org.jooq.impl.TableImpl;

/**
 * Liquibase's own change log. The program reads none of its columns.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Databasechangelog extends TableImpl<Record> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.databasechangelog</code>
     */
    public static final Databasechangelog DATABASECHANGELOG = new Databasechangelog();

    /**
     * Create a <code>public.databasechangelog</code> table reference
     */
    public Databasechangelog() {
        super(DSL.name("databasechangelog"), null, null, null, DSL.comment(""), TableOptions.table());
    }

    @Override
    public Schema getSchema() {
        return Public.PUBLIC;
    }
}
