/*
 * Runs raw SQL strings through a JdbcTemplate built from the injected DataSource; setDataSource
 * must be called before query or execute, since the template starts out null.
 */
package com.gw.queryapi.db;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class QueryService {
    private JdbcTemplate jdbcTemplate;

    // rows come back as maps whose keys match the column names in any case
    public List<Map> query(String sql) {
        return (List) jdbcTemplate.queryForList(sql);
    }

    public void execute(String sql) {
        jdbcTemplate.execute(sql);
    }

    public void setDataSource(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }
}
