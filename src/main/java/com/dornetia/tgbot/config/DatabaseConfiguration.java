/*
 * Wires the database layer: settings bound from configuration build a Hikari connection pool, a
 * Spring transaction manager runs on that pool, and jOOQ gets a configuration whose connections
 * come through a transaction-aware proxy of the same pool. The class is a proxied configuration,
 * so each internal call to dataSource() returns the one shared bean rather than a new pool.
 */
package com.dornetia.tgbot.config;

import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DataSourceConnectionProvider;
import org.jooq.impl.DefaultConfiguration;
import org.jooq.impl.DefaultDSLContext;
import org.jooq.tools.jdbc.JDBCUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.TransactionAwareDataSourceProxy;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;

@Configuration
public class DatabaseConfiguration {
    @Bean
    @ConfigurationProperties("database")
    public DataSourceProperties dataSourceProperties() {
        return new DataSourceProperties();
    }

    @Bean
    @ConfigurationProperties("database.hikari")
    public DataSource dataSource() {
        // Properties under database.hikari are applied to the HikariDataSource after it is built
        // from the database.* settings.
        return dataSourceProperties().initializeDataSourceBuilder().type(HikariDataSource.class).build();
    }

    @Bean
    @Autowired
    public DataSourceTransactionManager transactionManager(final DataSource datasource) {
        return new DataSourceTransactionManager(datasource);
    }

    @Bean
    public org.jooq.Configuration dslConfiguration() {
        DefaultConfiguration jooqConfiguration = new DefaultConfiguration();
        jooqConfiguration.setSQLDialect(getDialect(dataSource()));
        // The proxy gives jOOQ the connection bound to the current Spring transaction, so queries
        // in @Transactional methods commit or roll back with it.
        jooqConfiguration.set(new DataSourceConnectionProvider(new TransactionAwareDataSourceProxy(dataSource())));
        return jooqConfiguration;
    }

    @Bean
    public DSLContext dslContext() {
        return new DefaultDSLContext(dslConfiguration());
    }

    /**
     * Picks the jOOQ dialect from the JDBC URL read through connection metadata; a null source or
     * a metadata failure falls back to DEFAULT.
     */
    private static SQLDialect getDialect(final DataSource dataSource) {
        if (dataSource == null) return SQLDialect.DEFAULT;

        try {
            String url = JdbcUtils.extractDatabaseMetaData(dataSource, "getURL");
            return JDBCUtils.dialect(url);
        } catch (MetaDataAccessException e) {
            e.printStackTrace();
        }

        return SQLDialect.DEFAULT;
    }
}
