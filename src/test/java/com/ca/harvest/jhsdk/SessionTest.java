/*
 * Exercises a Harvest session against test brokers: logging in, reading project and user lists,
 * the return codes of each failed login, and the three routes by which session messages leave the
 * object (a log stream listener, a credentials callback and a log file). Each test gets its broker
 * from Broker, either already logged in or as a name it then logs in to itself. The last two tests
 * depend on the log folder under getHarvestHome; the final one moves that folder away and back,
 * and detaches its root handler in a finally block.
 */
package com.ca.harvest.jhsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.harvest.jhsdk.hutils.JCaAttrKey;
import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;
import com.ca.harvest.jhsdk.logger.JCaLogger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

public class SessionTest {

    @Test
    public void loginListsAndLogout() throws Exception {
        // Broker.login hands back a harvest already logged in to a broker named by the argument,
        // as the next assertion checks.
        JCaHarvest harvest = Broker.login("session");
        assertEquals("session", harvest.getBrokerName());
        // The full list keeps the broker's order, and the active and inactive lists split it: "Old
        // Release" is the one inactive project, so it shows in the full and inactive lists but not
        // the active one.
        JCaContainer projects = harvest.getProjectList();
        assertArrayEquals(new String[] {"Release 1", "Release 2", "Old Release"},
                projects.getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        assertArrayEquals(new String[] {"Release 1", "Release 2"},
                harvest.getActiveProjectList().getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        assertArrayEquals(new String[] {"Old Release"},
                harvest.getInactiveProjectList().getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        // getString with index 0 reads the first row of the user list.
        assertEquals("harvest", harvest.getUserList().getString(JCaAttrKey.CA_ATTRKEY_NAME, 0));
        harvest.logout();
        // After logout getContext must throw, and the failure must leave a last message starting
        // with "E", the error prefix these tests rely on.
        try {
            harvest.getContext();
            fail("a context without a login");
        } catch (JCaHarvestException expected) {
            assertTrue(harvest.getLastMessage().startsWith("E"));
        }
    }

    @Test
    public void loginCodes() throws Exception {
        String broker = Broker.fresh("codes");
        JCaHarvest harvest = new JCaHarvest(broker);
        // A wrong password and an unknown user both give HARVEST_BAD_LOGIN, so the code does not
        // tell the caller which part was wrong.
        assertEquals(JCaConst.HARVEST_BAD_LOGIN, harvest.login("harvest", "wrong"));
        assertEquals(JCaConst.HARVEST_BAD_LOGIN, harvest.login("nobody", "harvest"));
        assertEquals(JCaConst.HARVEST_USER_LOCKOUT, harvest.login("locked", "locked"));
        assertEquals(JCaConst.HARVEST_PW_EXPIRED, harvest.login("expired", "expired"));
        // changePassword works on the session whose login reported an expired password, and the
        // new password then logs in with HARVEST_SESSION_OK.
        assertEquals(JCaConst.OK, harvest.changePassword("renewed"));
        assertEquals(JCaConst.HARVEST_SESSION_OK, harvest.login("expired", "renewed"));
        // An unknown broker name gives HARVEST_BAD_SESSION both at login and from setBroker on an
        // existing object.
        assertEquals(JCaConst.HARVEST_BAD_SESSION, new JCaHarvest("nowhere").login("harvest", "harvest"));
        assertEquals(JCaConst.HARVEST_BAD_SESSION, harvest.setBroker("nowhere"));
        assertEquals("localhost", new JCaHarvest().getBrokerName());
    }

    @Test
    public void logStreamGetsMessagesAtTheirSeverity() throws Exception {
        JCaHarvest harvest = new JCaHarvest(Broker.fresh("logs"));
        List<String> got = new ArrayList<>();
        JCaHarvestLogStream log = new JCaHarvestLogStream();
        log.addLogStreamListener(got::add);
        // setLog2 comes before the logins, so both login messages reach the listener.
        harvest.setLog2(log);
        assertEquals(JCaConst.HARVEST_BAD_LOGIN, harvest.login("harvest", "wrong"));
        assertEquals(JCaConst.HARVEST_SESSION_OK, harvest.login("harvest", "harvest"));
        // One message per attempt: getSeverityLevel reads the level from the message text, ERROR
        // for the failure and INFO for the success.
        assertEquals(2, got.size());
        assertEquals(JCaHarvestLogStream.ERROR, JCaHarvestLogStream.getSeverityLevel(got.get(0)));
        assertEquals(JCaHarvestLogStream.INFO, JCaHarvestLogStream.getSeverityLevel(got.get(1)));
        // The stream receives the same string the harvest keeps as its last message.
        assertEquals(harvest.getLastMessage(), got.get(1));
    }

    @Test
    public void loginExecuteCallsCredentialsListenerOnlyOnFailure() throws Exception {
        String broker = Broker.fresh("execute");
        List<Integer> codes = new ArrayList<>();
        JCaLoginExecute execute = new JCaLoginExecute();
        // The listener records only the result code; the last check shows it fired once, for the
        // failed attempt, and not for the success.
        execute.addCredentialsListener((h, code, message, user) -> codes.add(code));
        JCaHarvest harvest = new JCaHarvest();
        // execute.login takes the broker name, so a harvest built for the default broker ends up
        // on the fresh broker, as the final assertion confirms.
        execute.login(harvest, broker, "harvest", "wrong");
        assertEquals(JCaConst.HARVEST_BAD_LOGIN, execute.getResult());
        assertTrue(execute.getMessage().startsWith("E"));
        execute.login(harvest, broker, "harvest", "harvest");
        assertEquals(JCaConst.HARVEST_SESSION_OK, execute.getResult());
        assertEquals(List.of(JCaConst.HARVEST_BAD_LOGIN), codes);
        assertEquals(broker, harvest.getBrokerName());
    }

    @Test
    public void loggerWritesTheLoginMessage() throws Exception {
        // The JCaLogger is built before the login so its file, log/jhsdk.log.0 under the Harvest
        // home, holds the broker-specific login line.
        new JCaLogger();
        JCaHarvest harvest = new JCaHarvest(Broker.fresh("logger"));
        assertEquals(JCaConst.HARVEST_SESSION_OK, harvest.login("harvest", "harvest"));
        String logged = new String(Files.readAllBytes(Paths.get(JCaHarvest.getHarvestHome(), "log", "jhsdk.log.0")));
        assertTrue(logged, logged.contains("User harvest logged in to broker logger."));
        assertFalse(harvest.getLastMessage().isEmpty());
    }

    @Test
    public void loggerWithoutItsFolderReportsTheErrorOnTheConsole() throws Exception {
        Path log = Paths.get(JCaHarvest.getHarvestHome(), "log"), away = log.resolveSibling("log.away");
        List<Level> got = new ArrayList<>();
        // This handler on the root logger keeps the level of each record it is given.
        Handler console = new Handler() {
            public void publish(LogRecord r) { got.add(r.getLevel()); }
            public void flush() { }
            public void close() { }
        };
        Logger.getLogger("").addHandler(console);
        // With the folder moved, the JCaLogger constructor must not throw (there is no catch) and
        // must report the problem as a SEVERE record through the root logger.
        Files.move(log, away);
        try {
            new JCaLogger();
        } finally {
            Files.move(away, log);
            Logger.getLogger("").removeHandler(console);
            JCaLogger.getLogger().setUseParentHandlers(false);
        }
        assertTrue(got.toString(), got.contains(Level.SEVERE));
    }
}
