/*
 * Record type for rows of the Liquibase lock table, updatable through its id key.
 */
package com.dornetia.tgbot.jooq.tables.records;

import com.dornetia.tgbot.jooq.tables.Databasechangeloglock;

import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class DatabasechangeloglockRecord extends UpdatableRecordImpl<DatabasechangeloglockRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Create a detached DatabasechangeloglockRecord
     */
    public DatabasechangeloglockRecord() {
        // Binds the record to the table singleton, so its fields resolve to that table's ID
        // column.
        super(Databasechangeloglock.DATABASECHANGELOGLOCK);
    }
}
