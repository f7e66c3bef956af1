/*
 * Runs a UDP process and SQL statements through a context on test brokers and checks what reaches
 * the caller: the UDP's exit code, its output as log stream messages, and SQL results as a
 * container. The UDP test uses SQL to change the process on the broker and then fetches the UDP
 * again, so its steps must run in that order. The SQL test covers a query, a rejected statement
 * text and a syntax error.
 */
package com.ca.harvest.jhsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class UdpSqlTest {

    @Test
    public void udpRunsItsProgramWithInputAndArguments() throws Exception {
        JCaHarvest harvest = Broker.login("udp");
        List<String> got = new ArrayList<>();
        JCaHarvestLogStream log = new JCaHarvestLogStream();
        log.addLogStreamListener(got::add);
        harvest.setLog2(log);
        // setUDP selects the process named "UDP" in this context; getUDP then returns it carrying
        // its stored default input.
        JCaContext context = Broker.context(harvest, "Release 1", "Development", "Package 1");
        assertTrue(context.setUDP("UDP"));
        JCaUDP udp = context.getUDP();
        assertEquals("default input", udp.getInput());
        udp.setInput("line one\nline two");
        udp.setAddCmdLineArg("alpha beta");
        assertEquals(0, udp.execute());
        // The program output arrives as the newest log stream message at INFO; its tail shows the
        // added argument text and then the input lines, in that order.
        String output = got.get(got.size() - 1);
        assertEquals(JCaHarvestLogStream.INFO, JCaHarvestLogStream.getSeverityLevel(output));
        assertTrue(output, output.endsWith("args: alpha beta\nline one\nline two"));

        udp.setAddCmdLineArg("; exit 3");
        // execute returns the process exit code, and a nonzero one leaves the last message at
        // ERROR severity.
        assertEquals(3, udp.execute());
        assertEquals(JCaHarvestLogStream.ERROR, JCaHarvestLogStream.getSeverityLevel(harvest.getLastMessage()));

        // A process whose input the user may not change refuses setInput and keeps its input.
        JCaSQL sql = context.getSQL();
        sql.setSQLStatement("UPDATE processes SET allowinput = 0 WHERE name = 'UDP'");
        assertEquals(JCaConst.OK, sql.execute());
        // The JCaUDP is fetched again after the update, and the new one reports
        // getUserCanModifyInput as false.
        assertTrue(context.setUDP("UDP"));
        JCaUDP fixed = context.getUDP();
        assertFalse(fixed.getUserCanModifyInput());
        try {
            fixed.setInput("other");
            fail("setInput changed a fixed input");
        } catch (JCaHarvestException expected) {
            assertEquals("default input", fixed.getInput());
        }
    }

    @Test
    public void sqlQueriesTheBroker() throws Exception {
        JCaHarvest harvest = Broker.login("sql");
        // The package argument is null; the query names its project itself.
        JCaSQL sql = Broker.context(harvest, "Release 1", "Development", null).getSQL();
        // The column alias packagename becomes the container key for the result rows.
        sql.setSQLStatement("SELECT p.name AS packagename FROM packages p JOIN projects e ON e.id = p.project "
                + "WHERE e.name = 'Release 1'");
        assertEquals(JCaConst.OK, sql.execute());
        JCaContainer result = sql.getSQLResult();
        assertArrayEquals(new String[] {"Package 1"}, result.getStringElements("packagename"));

        // A text of two statements is refused whole: neither runs.
        sql.setSQLStatement("UPDATE packages SET priority = 7 WHERE name = 'Package 1'; UPDATE packages SET description = 'x'");
        assertEquals(JCaConst.BAD, sql.execute());
        // Reading priority back as 1 shows the first UPDATE of the refused text did not run.
        sql.setSQLStatement("SELECT priority FROM packages WHERE name = 'Package 1'");
        assertEquals(JCaConst.OK, sql.execute());
        // getInt with no index reads row 0.
        assertEquals(1, sql.getSQLResult().getInt("priority"));

        // A misspelled keyword gives BAD, and the last message starts with "E" and carries the
        // "syntax error" text.
        sql.setSQLStatement("SELEKT name FROM packages");
        assertEquals(JCaConst.BAD, sql.execute());
        assertTrue(harvest.getLastMessage(), harvest.getLastMessage().startsWith("E") && harvest.getLastMessage().contains("syntax error"));
    }
}
