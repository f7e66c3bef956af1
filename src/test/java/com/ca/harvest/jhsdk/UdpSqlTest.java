package com.ca.harvest.jhsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ca.harvest.jhsdk.hutils.JCaContainer;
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
        JCaContext context = Broker.context(harvest, "Release 1", "Development", "Package 1");
        assertTrue(context.setUDP("UDP"));
        JCaUDP udp = context.getUDP();
        assertEquals("default input", udp.getInput());
        udp.setInput("line one\nline two");
        udp.setAddCmdLineArg("alpha beta");
        assertEquals(0, udp.execute());
        String output = got.get(got.size() - 1);
        assertEquals(JCaHarvestLogStream.INFO, JCaHarvestLogStream.getSeverityLevel(output));
        assertTrue(output, output.endsWith("args: alpha beta\nline one\nline two"));

        udp.setAddCmdLineArg("; exit 3");
        assertEquals(3, udp.execute());
        assertEquals(JCaHarvestLogStream.ERROR, JCaHarvestLogStream.getSeverityLevel(harvest.getLastMessage()));
    }

    @Test
    public void sqlQueriesTheBroker() throws Exception {
        JCaHarvest harvest = Broker.login("sql");
        JCaSQL sql = Broker.context(harvest, "Release 1", "Development", null).getSQL();
        sql.setSQLStatement("SELECT p.name AS packagename FROM packages p JOIN projects e ON e.id = p.project "
                + "WHERE e.name = 'Release 1'");
        assertEquals(JCaConst.OK, sql.execute());
        JCaContainer result = sql.getSQLResult();
        assertArrayEquals(new String[] {"Package 1"}, result.getStringElements("packagename"));

        sql.setSQLStatement("SELEKT name FROM packages");
        assertEquals(JCaConst.BAD, sql.execute());
        assertTrue(harvest.getLastMessage(), harvest.getLastMessage().startsWith("E") && harvest.getLastMessage().contains("syntax error"));
    }
}
