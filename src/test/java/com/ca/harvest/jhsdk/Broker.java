package com.ca.harvest.jhsdk;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Test helper: a fresh broker of the stand-in, made from the localhost broker's data. */
public final class Broker {
    private Broker() {
    }

    /** Lays a fresh broker NAME beside localhost in HARVESTHOME and answers its name. */
    public static String fresh(String name) throws Exception {
        // The broker is rebuilt from localhost.sql, and the old NAME.db is removed, so state left
        // by an earlier run never carries over.
        Path home = Paths.get(JCaHarvest.getHarvestHome());
        // REPLACE_EXISTING lets a rerun overwrite the copy made the last time.
        Files.copy(home.resolve("localhost.sql"), home.resolve(name + ".sql"), StandardCopyOption.REPLACE_EXISTING);
        Files.deleteIfExists(home.resolve(name + ".db"));
        return name;
    }

    /** A session logged in as harvest to a fresh broker NAME. */
    public static JCaHarvest login(String name) throws Exception {
        JCaHarvest harvest = new JCaHarvest(fresh(name));
        assertEquals(JCaConst.HARVEST_SESSION_OK, harvest.login("harvest", "harvest"));
        return harvest;
    }

    /** A context of that session with project, state and package selected. */
    public static JCaContext context(JCaHarvest harvest, String project, String state, String pkg) throws Exception {
        JCaContext context = harvest.getContext();
        context.setProject(project);
        context.setState(state);
        // A null package leaves the context with no package selected.
        if (pkg != null) {
            context.setPackage(pkg);
        }
        return context;
    }
}
