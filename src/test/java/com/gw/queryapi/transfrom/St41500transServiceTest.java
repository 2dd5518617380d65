/*
 * Integration tests for St41500transService.dataTrans: each test seeds ST41500_main with tree rows
 * and code rows, runs the service, and checks what it writes to gw_trans_st41500. One Spring
 * context from applicationContext.xml supplies the service and the DataSource for the whole class.
 */
package com.gw.queryapi.transfrom;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

// Runs against the MariaDB that .ci/run starts; empties gw.ST41500_main before each test.
public class St41500transServiceTest {
    private static ClassPathXmlApplicationContext context;
    private static St41500transService service;
    private static JdbcTemplate jdbc;

    @BeforeClass
    public static void start() {
        context = new ClassPathXmlApplicationContext("applicationContext.xml");
        service = (St41500transService) context.getBean("st41500transService");
        jdbc = new JdbcTemplate(context.getBean(DataSource.class));
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    @Before
    public void empty() {
        // Only the source table is cleared; dataTrans rebuilds the output table.
        jdbc.update("DELETE FROM ST41500_main");
    }

    private void row(String c6, String c8, String co, int c10) {
        jdbc.update("INSERT INTO ST41500_main (c6, c8, co, c10) VALUES (?, ?, ?, ?)", c6, c8, co, c10);
    }

    private List<String> written() {
        // Joins each output row as node|nodeName|code and sorts on that string, so comparisons
        // ignore insertion order.
        return jdbc.queryForList("SELECT CONCAT_WS('|', node, nodeName, code) FROM gw_trans_st41500 ORDER BY 1", String.class);
    }

    @Test
    public void rebuildsTableFromTreeAndCodeRows() {
        // Tree rows have an empty co; the node written is the last dash segment of c6, so A-01
        // gives 01.
        row("A-01", "Top's", "", 1);
        row("A-01-02", "Sub", "", 1);
        row("B", "Bee", "", 1);
        row("A-01-02-x.stk", "", "X1", 1);
        row("A-01-y.stk", "", "Y1", 1);
        row("A-01-z.stk", "", "Y1", 1);
        // Dropped: c10 is 0 here, and the next row lacks the .stk suffix.
        row("A-01-w.stk", "", "W1", 0);
        row("A-01-v.txt", "", "V1", 1);
        row("B1.stk", "", "B1", 1);
        // A code under A-01-02 also counts for its ancestor A-01, Y1 appears once though two rows
        // carry it, and B1.stk falls under B.
        List<String> expected = Arrays.asList("01|Top's|X1", "01|Top's|Y1", "02|Sub|X1", "B|Bee|B1");

        service.dataTrans();
        assertEquals(expected, written());
        // A second run must give the same rows, not duplicates.
        service.dataTrans();
        assertEquals(expected, written());
    }

    @Test
    public void writesEveryRowWhenABatchPassesAThousand() {
        row("N-1", "Big", "", 1);
        row("M-2", "Small", "", 1);
        List<Object[]> codes = new ArrayList<>();
        for (int i = 0; i < 1001; i++) {
            codes.add(new Object[] {"N-1-" + i + ".stk", "C" + i});
        }
        jdbc.batchUpdate("INSERT INTO ST41500_main (c6, c8, co, c10) VALUES (?, '', ?, 1)", codes);
        row("M-2-0.stk", "", "M0", 1);

        service.dataTrans();
        // All 1001 codes of node 1 must land, and node 2 is still written.
        assertEquals(Integer.valueOf(1001), jdbc.queryForObject("SELECT COUNT(*) FROM gw_trans_st41500 WHERE node = '1'", Integer.class));
        assertEquals(Arrays.asList("2|Small|M0"), jdbc.queryForList("SELECT CONCAT_WS('|', node, nodeName, code) FROM gw_trans_st41500 WHERE node = '2'", String.class));
    }
}
