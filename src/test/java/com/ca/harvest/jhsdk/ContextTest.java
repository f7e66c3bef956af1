/*
 * Checks how a context resolves project, state, package, view path and process selections, given
 * by name or by id, against the seed data of one broker named ctx. The session logs in once for
 * the class, and each test builds its own context through Broker.context or harvest.getContext. A
 * failed setter returns false or throws, and the earlier selection stays in force. Lists and
 * lookups that need an unset selection, or that name nothing known, throw JCaHarvestException, and
 * the session's last message then starts with E.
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
import org.junit.BeforeClass;
import org.junit.Test;

public class ContextTest {
    private static JCaHarvest harvest;

    @BeforeClass
    public static void login() throws Exception {
        harvest = Broker.login("ctx");
    }

    /**
     * Maps items to their names so that a whole list can be compared with one assertArrayEquals.
     */
    private static String[] names(JCaItem[] items) {
        String[] n = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            n[i] = items[i].getName();
        }
        return n;
    }

    private static int[] ints(JCaContainer c, String key) {
        // The array is sized by getKeyElementCount, and every element under the key is read as an
        // int.
        int[] v = new int[c.getKeyElementCount(key)];
        for (int i = 0; i < v.length; i++) {
            v[i] = c.getInt(key, i);
        }
        return v;
    }

    @Test
    public void selectionsFollowProjectStateAndPackage() throws Exception {
        JCaContext ctx = Broker.context(harvest, "Release 1", "Test", "Package 1");
        // In the seed data, state Test has id 2, and its view carries the same name and id.
        assertEquals(1, ctx.getProjectId());
        assertEquals("Test", ctx.getStateName());
        assertEquals(2, ctx.getStateId());
        assertEquals("Test", ctx.getViewName());
        assertEquals(2, ctx.getViewId());
        assertTrue(ctx.isPackageSet());
        assertEquals(1, ctx.getPackageId());
        // With no view path set, the view path is the project's root.
        assertEquals("\\Release 1", ctx.getViewPath());
        assertEquals("harvest", ctx.getUserName());
        assertEquals(1, ctx.getUserId());
        assertEquals("ctx", ctx.getHarvestSession().getBrokerName());

        // The unknown package is refused and package id 1 remains selected.
        assertFalse(ctx.setPackage("No Such Package"));
        assertEquals(1, ctx.getPackageId());
        assertFalse(ctx.setState("No Such State"));
        assertTrue(harvest.getLastMessage().startsWith("E"));
        assertEquals("Test", ctx.getStateName());
        assertFalse(ctx.setSnapshotView("No Such Snapshot"));
        // A snapshot view that does not exist leaves the snapshot name empty.
        assertEquals("", ctx.getSnapshotViewName());

        // A new project clears state and package and moves the view path to its root.
        assertTrue(ctx.setProject(2));
        assertEquals("Release 2", ctx.getProjectName());
        assertFalse(ctx.isPackageSet());
        assertEquals("", ctx.getStateName());
        assertEquals("\\Release 2", ctx.getViewPath());
        // State 2 belongs to Release 1, so it is refused. State 5 is accepted, and its view is
        // also named Test.
        assertFalse("a state of another project", ctx.setState(2));
        assertTrue(ctx.setState(5));
        assertEquals("Test", ctx.getViewName());
        assertTrue(ctx.setPackage(2));
        assertFalse("a package of another project", ctx.setPackage(1));
        assertFalse(ctx.setProject("No Such Project"));
        // The failed project lookup keeps project 2.
        assertEquals(2, ctx.getProjectId());
    }

    @Test
    public void viewPathMustBeAPathOfTheProject() throws Exception {
        JCaContext ctx = Broker.context(harvest, "Release 1", "Development", null);
        ctx.setViewPath("\\Release 1\\src");
        // The src path resolves to path id 2, and id 3 is doc.
        assertEquals(2, ctx.getViewPathId());
        assertEquals("src", ctx.getViewPathItem().getName());
        ctx.setViewPathById(3);
        assertEquals("\\Release 1\\doc", ctx.getViewPath());
        // The three values fail for different reasons: a path that does not exist, an item that is
        // not a path, and a path of another project. Each throws and leaves the doc path in place.
        for (String bad : new String[] {"\\Release 1\\nowhere", "\\Release 1\\src\\hello.c", "\\Release 2\\src"}) {
            try {
                ctx.setViewPath(bad);
                fail(bad);
            } catch (JCaHarvestException expected) {
                assertEquals("\\Release 1\\doc", ctx.getViewPath());
            }
        }
        try {
            // 7 is a path id of Release 2, so the id setter throws and keeps id 3.
            ctx.setViewPathById(7);
            fail("a path of Release 2");
        } catch (JCaHarvestException expected) {
            assertEquals(3, ctx.getViewPathId());
        }
    }

    @Test
    public void processSelectionsByNameAndId() throws Exception {
        JCaContext ctx = Broker.context(harvest, "Release 1", "Development", "Package 1");
        assertTrue(ctx.setCheckout("CheckOut"));
        assertEquals("CheckOut", ctx.getCheckoutName());
        assertTrue(ctx.isProcessSet(JCaConst.HAR_CHECKOUT_PROCESS_TYPE));
        // The process id for the checkout type is 1001 in Development.
        assertEquals(1001, ctx.getProcessId(JCaConst.HAR_CHECKOUT_PROCESS_TYPE));
        assertTrue(ctx.getCheckout().isValid());

        // An unknown name leaves the promote name empty and the context's promote object invalid.
        assertFalse(ctx.setPromote("No Such Promote"));
        assertEquals("", ctx.getPromoteName());
        assertFalse(ctx.getPromote().isValid());
        assertFalse(ctx.isProcessSet(JCaConst.HAR_PROMOTE_PROCESS_TYPE));
        // CheckOut exists in this state but is a check-out process, so it cannot be set as the
        // check-in.
        assertFalse("a process of another type", ctx.setCheckin("CheckOut"));
        assertTrue(ctx.setPromote(1004));
        assertEquals("Promote", ctx.getPromoteName());
        assertTrue(ctx.setMoveItem("MoveItem"));
        assertEquals("MoveItem", ctx.getMoveItemName());
        assertTrue(ctx.getMoveItem().isValid());
        assertTrue(ctx.setDeletePackage(1007));
        assertEquals("DeletePackage", ctx.getDeletePackageName());
        assertTrue(ctx.setUDP("UDP"));
        assertEquals(1022, ctx.getProcessId(JCaConst.HAR_UDP_PROCESS_TYPE));

        // Another state drops the selections; its own processes are selectable.
        assertTrue(ctx.setState("Test"));
        assertFalse(ctx.isProcessSet(JCaConst.HAR_CHECKOUT_PROCESS_TYPE));
        assertEquals("", ctx.getMoveItemName());
        // 1001 is Development's CheckOut, so it is refused in Test, and Test's own CheckOut id is
        // 1034.
        assertFalse("a process of Development", ctx.setCheckout(1001));
        assertTrue(ctx.setCheckout(1034));
        assertTrue(ctx.setDemote("Demote"));
        assertEquals(1033, ctx.getProcessId(JCaConst.HAR_DEMOTE_PROCESS_TYPE));
    }

    @Test
    public void stateViewAndProcessLists() throws Exception {
        JCaContext ctx = Broker.context(harvest, "Release 1", "Test", null);
        JCaContainer states = ctx.getStateList();
        // The container holds one element per state under each attribute key, in the same order
        // across keys, so index i of NAME and OBJID describe the same state.
        assertArrayEquals(new String[] {"Development", "Test", "Production"}, states.getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        assertArrayEquals(new int[] {1, 2, 3}, ints(states, JCaAttrKey.CA_ATTRKEY_OBJID));
        assertArrayEquals(new int[] {1, 1, 1}, ints(states, JCaAttrKey.CA_ATTRKEY_PROJECTID));

        JCaContainer views = ctx.getViewList();
        assertArrayEquals(new String[] {"Development", "Test", "Production"}, views.getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        // Index 1 is the Test view, whose type is the working view type.
        assertEquals(JCaConst.STR_WORKING_VIEWTYPE, views.getString(JCaAttrKey.CA_ATTRKEY_VIEW_TYPE, 1));

        JCaContainer procs = ctx.getProcessList();
        // Only the processes of the selected Test state are listed, with ids 1031 to 1034.
        assertArrayEquals(new String[] {"Approve", "Promote", "Demote", "CheckOut"}, procs.getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        assertArrayEquals(new int[] {1031, 1032, 1033, 1034}, ints(procs, JCaAttrKey.CA_ATTRKEY_OBJID));
        // Index 2 is Demote, so its process type is the demote type.
        assertEquals(JCaConst.STR_DEMOTE_PROCESSTYPE, procs.getString(JCaAttrKey.CA_ATTRKEY_PROCTYPE, 2));

        // This context has no project selected, so the state list throws.
        JCaContext bare = harvest.getContext();
        try {
            bare.getStateList();
            fail("no project selected");
        } catch (JCaHarvestException expected) {
            assertTrue(harvest.getLastMessage().startsWith("E"));
        }
        bare.setProject("Release 1");
        try {
            // With a project but no state, the process list throws as well.
            bare.getProcessList();
            fail("no state selected");
        } catch (JCaHarvestException expected) {
        }
    }

    @Test
    public void itemListUnderTheViewPath() throws Exception {
        JCaContext ctx = Broker.context(harvest, "Release 1", "Development", null);
        // At the project root the default item list holds the two top-level paths, doc and src.
        assertArrayEquals(new String[] {"doc", "src"}, names(ctx.getItemList()));
        assertEquals(0, ctx.getItemList(true, 0).length);
        assertEquals(1, ctx.getItemList(false, 1).length);
        ctx.setViewPath("\\Release 1\\src");
        // After the view path moves to src, the same call lists hello.c.
        assertArrayEquals(new String[] {"hello.c"}, names(ctx.getItemList(true, 0)));
        try {
            // A new context has no view selected, so the item list throws.
            harvest.getContext().getItemList();
            fail("no view selected");
        } catch (JCaHarvestException expected) {
        }
    }

    @Test
    public void lookupsByIdPathAndName() throws Exception {
        JCaContext ctx = Broker.context(harvest, "Release 1", "Development", null);
        // Item id 4 is hello.c and id 5 is readme.txt in the seed data.
        assertEquals("hello.c", ctx.getItemById(4).getName());
        assertEquals(5, ctx.getItemPathInView("\\Release 1\\doc\\readme.txt").getObjId());
        assertEquals("src", ctx.getItemPathInView("\\Release 1\\src").getName());
        // The version with id 4 belongs to item 4.
        JCaVersion version = ctx.getVersionById(4);
        assertEquals(4, version.getItemObjId());
        assertEquals("hello.c", version.getName());
        assertEquals(1, ctx.getPackageByName("Package 1").getObjId());
        assertEquals("Package 1", ctx.getPackageById(2).getName());
        ctx.setProject("Release 2");
        // A package name lookup searches the selected project only, so the same name resolves to
        // id 2 under Release 2.
        assertEquals("the package of the selected project", 2, ctx.getPackageByName("Package 1").getObjId());
    }

    @Test
    public void unknownLookupsThrow() throws Exception {
        JCaContext ctx = Broker.context(harvest, "Release 1", "Development", null);
        // Each label serves as the fail message for the case whose index matches it in the switch.
        String[] what = {"package name", "path", "path of another project", "item", "version", "package id"};
        for (int i = 0; i < what.length; i++) {
            try {
                switch (i) {
                    case 0: ctx.getPackageByName("No Such Package"); break;
                    case 1: ctx.getItemPathInView("\\Release 1\\src\\nothing.c"); break;
                    case 2: ctx.getItemPathInView("\\Release 2\\src\\hello.c"); break;
                    case 3: ctx.getItemById(999); break;
                    case 4: ctx.getVersionById(999); break;
                    default: ctx.getPackageById(999); break;
                }
                fail(what[i]);
            } catch (JCaHarvestException expected) {
                assertTrue(harvest.getLastMessage().startsWith("E"));
            }
        }
    }
}
