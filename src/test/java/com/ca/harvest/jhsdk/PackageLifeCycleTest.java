/*
 * Takes packages of Release 1 through their life cycle in Harvest: creating, approving and
 * rejecting, promoting and demoting, deleting, moving to another project, switching versions
 * between packages, and taking snapshot views. Each test logs in under its own name and works on
 * contexts from Broker.context, most on the Development state. Shared helpers create packages,
 * check in new versions of hello.c without a check-out, read the latest version a view shows, and
 * list a package's history actions. A process object belongs to a context and acts on the package
 * the context has selected, so tests switch with setPackage between calls.
 */
package com.ca.harvest.jhsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.harvest.jhsdk.hutils.IJCaPackageListener;
import com.ca.harvest.jhsdk.hutils.JCaAttrKey;
import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;
import com.ca.harvest.jhsdk.hutils.JCaTimeStamp;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class PackageLifeCycleTest {
    private static final String R1 = "Release 1";

    /**
     * A null pkg gives a context with no package selected, as tests that only create packages use.
     */
    private static JCaContext dev(JCaHarvest h, String pkg) throws Exception {
        return Broker.context(h, R1, "Development", pkg);
    }

    /**
     * Creating a package doesn't select it; callers call setPackage afterwards to work in it.
     */
    private static void create(JCaContext ctx, String name) throws Exception {
        assertTrue(ctx.setCreatePackage("CreatePackage"));
        JCaCreatePackage cp = ctx.getCreatePackage();
        cp.setPackageName(name);
        assertEquals(JCaConst.OK, cp.execute());
    }

    /** Checks text in as the next version of \Release 1\src\hello.c in the context's package. */
    private static void checkIn(JCaContext ctx, String text) throws Exception {
        // A new temporary directory per call lets every check-in use the same file name hello.c.
        Path dir = Files.createTempDirectory("pkg");
        Files.write(dir.resolve("hello.c"), text.getBytes("UTF-8"));
        assertTrue(ctx.setCheckin("CheckIn"));
        JCaCheckin ci = ctx.getCheckin();
        ci.setClientDir(dir.toString());
        ci.setViewPath("\\Release 1\\src");
        ci.setFileList(new String[] {dir.resolve("hello.c").toString()});
        // Checking in without a check-out needs no reservation, so each call adds the next version
        // of hello.c to the view path set above.
        ci.setCheckinMode(JCaConst.HAR_CHECKIN_WITHOUT_CHECKOUT);
        assertEquals(JCaConst.OK, ci.execute());
    }

    /** The mapped name of the latest version of hello.c that the context's view shows. */
    private static String latestHello(JCaContext ctx) throws Exception {
        // The last entry of the list is taken as the latest; an empty list would throw
        // ArrayIndexOutOfBoundsException.
        JCaVersion[] versions = ctx.getItemPathInView("\\Release 1\\src\\hello.c").getVersionList();
        return versions[versions.length - 1].getMappedVersionName();
    }

    private static String[] actions(JCaPackage p) throws Exception {
        // History actions come back as strings such as create, promote or demote, compared in the
        // order given.
        return p.getHistory().getStringElements(JCaAttrKey.CA_ATTRKEY_ACTION);
    }

    @Test
    public void createPackage() throws Exception {
        JCaHarvest h = Broker.login("pkg-create");
        JCaContext ctx = dev(h, null);
        assertTrue(ctx.setCreatePackage("CreatePackage"));
        JCaCreatePackage cp = ctx.getCreatePackage();
        // Before anything is set, the creator offers Package 2 as its default name and 1 as the
        // initial state id.
        assertEquals("Package 2", cp.getPackageName());   // the default name
        assertEquals(1, cp.getInitialStateId());
        cp.setPackageName("P-new");
        cp.setAssignedUserName("dev");
        cp.setPriority(3);
        cp.setDescription("a new package");
        JCaContainer keys = new JCaContainer();
        // The container passed in is filled with the new package's attributes, so its objid can be
        // compared with the package looked up by name.
        assertEquals(JCaConst.OK, cp.execute(keys));
        assertEquals("P-new", keys.getString(JCaAttrKey.CA_ATTRKEY_NAME));
        assertEquals("Development", keys.getString(JCaAttrKey.CA_ATTRKEY_STATENAME));
        JCaPackage p = ctx.getPackageByName("P-new");
        assertEquals(keys.getInt(JCaAttrKey.CA_ATTRKEY_OBJID), p.getObjId());
        assertEquals("Development dev 3 a new package",
                p.getStateName() + " " + p.getAssignedUserName() + " " + p.getPriority() + " " + p.getDescription());
        assertArrayEquals(new String[] {"create"}, actions(p));

        // An empty name falls back to the default, so this creates Package 2 and the next default
        // becomes Package 3.
        cp.setPackageName("");
        assertEquals(JCaConst.OK, cp.execute());
        assertTrue(ctx.setPackage("Package 2"));
        assertEquals("Package 3", cp.getDefaultName());
    }

    @Test
    public void duplicateNameAndUnknownAssigneeRefused() throws Exception {
        JCaHarvest h = Broker.login("pkg-dup");
        JCaContext ctx = dev(h, null);
        assertTrue(ctx.setCreatePackage("CreatePackage"));
        JCaCreatePackage cp = ctx.getCreatePackage();
        cp.setPackageName("Package 1");
        // A name already in use is refused with BAD and an error message starting with E; an
        // unknown assignee is refused too, and no P-x is left behind.
        assertEquals(JCaConst.BAD, cp.execute());
        assertTrue(h.getLastMessage().startsWith("E"));
        cp.setPackageName("P-x");
        cp.setAssignedUserName("nobody");
        assertEquals(JCaConst.BAD, cp.execute());
        assertFalse(ctx.setPackage("P-x"));
    }

    @Test
    public void approveAndReject() throws Exception {
        JCaHarvest h = Broker.login("pkg-approve");
        JCaContext ctx = dev(h, "Package 1");
        assertTrue(ctx.setApprove("Approve"));
        JCaApprove ap = ctx.getApprove();
        // The rejection and the approval are each recorded: two descriptions in the approval
        // report and the history create, reject, approve.
        ap.setApprove(false);
        ap.setDescription("not yet");
        assertEquals(JCaConst.OK, ap.execute());
        ap.setApprove(true);
        ap.setDescription("fine now");
        assertEquals(JCaConst.OK, ap.execute());
        JCaPackage p = ctx.getPackageByName("Package 1");
        assertEquals(2, p.getApprovalReport().getKeyElementCount(JCaAttrKey.CA_ATTRKEY_DESCRIPTION));
        assertArrayEquals(new String[] {"create", "reject", "approve"}, actions(p));
        JCaPackageChooser pc = ctx.getPackageChooser();
        // Filtering the package chooser by approving user finds one package, the one approved
        // above.
        pc.setApproveUserObjId(JCaConst.HARVEST_USROBJID);
        pc.execute(false);
        assertEquals(1, pc.getPackageListAsList().length);
    }

    @Test
    public void promoteCarriesVersionsAndNotifiesListener() throws Exception {
        JCaHarvest h = Broker.login("pkg-promote");
        // Listener callbacks add to the queue and the test polls it for up to five seconds, so a
        // missing event fails the test instead of hanging it.
        BlockingQueue<String> got = new ArrayBlockingQueue<>(10);
        Vector<IJCaPackageListener> listeners = new Vector<>();
        listeners.add(new IJCaPackageListener() {
            public void promoted(JCaContainer c) {
                got.add("promoted " + c.getString(JCaAttrKey.CA_ATTRKEY_NAME) + " "
                        + c.getString(JCaAttrKey.CA_ATTRKEY_FROM_STATENAME) + ">" + c.getString(JCaAttrKey.CA_ATTRKEY_TO_STATENAME));
            }
            public void demoted(JCaContainer c) { }
            public void deleted(JCaContainer c) { }
            public void renamed(JCaContainer c) {
                got.add("renamed " + c.getString(JCaAttrKey.CA_ATTRKEY_NAME));
            }
            public void moved(JCaContainer c) { }
        });
        assertFalse(h.addPackageListener(null));   // a failed first registration
        // The listeners in the vector are notified for package events; only promoted and renamed
        // record anything.
        assertTrue(h.addPackageListener(listeners));
        try {
            JCaContext ctx = dev(h, "Package 1");
            checkIn(ctx, "int main(void) { return 1; }\n");
            JCaContext test = Broker.context(h, R1, "Test", null);
            // Before the promote, the Test state shows version 0 of hello.c; afterwards it shows
            // version 1, the version the package carried over.
            assertEquals("0", latestHello(test));
            assertTrue(ctx.setPromote("Promote"));
            JCaPromote pr = ctx.getPromote();
            // From Development the next state is Test, with objid 2.
            assertEquals("Test 2", pr.getToStateName() + " " + pr.getToStateObjId());
            assertEquals(JCaConst.OK, pr.execute());
            assertEquals("promoted Package 1 Development>Test", got.poll(5, TimeUnit.SECONDS));
            assertEquals("1", latestHello(test));
            JCaPackage p = ctx.getPackageByName("Package 1");
            assertEquals("Test", p.getStateName());
            assertArrayEquals(new String[] {"create", "promote"}, actions(p));
            // The package has left Development: a second promote from there is refused.
            assertEquals(JCaConst.BAD, pr.execute());
            // Renaming through update fires renamed with the new name.
            p.setName("Package R");
            assertTrue(p.update());
            assertEquals("renamed Package R", got.poll(5, TimeUnit.SECONDS));
            // Events keep reaching the listeners after a new login on the same session object.
            h.logout();
            Thread.sleep(500);
            // The second login reuses the same session object, and the promote from Test to
            // Production is still reported to the listener added before logout.
            assertEquals(JCaConst.HARVEST_SESSION_OK, h.login("harvest", "harvest"));
            JCaContext again = Broker.context(h, R1, "Test", "Package R");
            assertTrue(again.setPromote("Promote"));
            assertEquals(JCaConst.OK, again.getPromote().execute());
            assertEquals("promoted Package R Test>Production", got.poll(5, TimeUnit.SECONDS));
        } finally {
            // The finally block closes the session even when an assertion fails.
            h.logout();
        }
    }

    @Test
    public void promoteChecksDependenciesAndMergedOnly() throws Exception {
        JCaHarvest h = Broker.login("pkg-deps");
        JCaContext ctx = dev(h, "Package 1");
        // Package 1 and then P-later each check in a new version of hello.c, so P-later's version
        // builds on Package 1's.
        checkIn(ctx, "one\n");
        create(ctx, "P-later");
        assertTrue(ctx.setPackage("P-later"));
        checkIn(ctx, "two\n");
        assertTrue(ctx.setPromote("Promote"));
        JCaPromote pr = ctx.getPromote();
        assertTrue(pr.setCheckPackageDependencies(true));
        assertTrue(pr.setMergedPkgsOnly(true));
        // The group-bind check stays off unless set.
        assertTrue(pr.getCheckPackageDependencies() && pr.getMergedPkgsOnly() && !pr.getCheckPackageGroupBind());
        // Promoting P-later alone fails the dependency check, and the message names Package 1;
        // once Package 1 is promoted, P-later goes through.
        assertEquals(JCaConst.BAD, pr.execute());
        assertTrue(h.getLastMessage().contains("Package 1"));
        assertTrue(ctx.setPackage("Package 1"));
        assertEquals(JCaConst.OK, pr.execute());
        assertTrue(ctx.setPackage("P-later"));
        assertEquals(JCaConst.OK, pr.execute());
    }

    @Test
    public void boundGroupGoesAlongAndDemoteBack() throws Exception {
        JCaHarvest h = Broker.login("pkg-demote");
        JCaContext ctx = dev(h, "Package 1");
        assertTrue(ctx.setDemote("Demote"));
        // Development is the first state, so demoting from it yields BAD.
        assertEquals(JCaConst.BAD, ctx.getDemote().execute());   // Development has no earlier state
        create(ctx, "P-bound");
        JCaSQL sql = ctx.getSQL();
        // Direct SQL places every package of project 1, here Package 1 and P-bound, into package
        // group 1.
        sql.setSQLStatement("INSERT INTO pkggroup_members (grp, package) SELECT 1, id FROM packages WHERE project = 1");
        assertEquals(JCaConst.OK, sql.execute());
        assertTrue(ctx.setPromote("Promote"));
        JCaPromote pr = ctx.getPromote();
        // With group bind on, promoting Package 1 takes P-bound along to Test.
        assertTrue(pr.setCheckPackageGroupBind(true));
        assertEquals(JCaConst.OK, pr.execute());
        JCaContext test = Broker.context(h, R1, "Test", "Package 1");
        assertEquals("Test", test.getPackageByName("P-bound").getStateName());
        assertTrue(test.setDemote("Demote"));
        JCaDemote de = test.getDemote();
        assertEquals("Development", de.getToStateName());
        // The demote has no group bind, so only Package 1 returns to Development and P-bound stays
        // in Test.
        assertEquals(JCaConst.OK, de.execute());   // without the group bind, alone
        JCaPackage p = test.getPackageByName("Package 1");
        assertEquals("Development", p.getStateName());
        assertArrayEquals(new String[] {"create", "promote", "demote"}, actions(p));
        assertEquals("Test", test.getPackageByName("P-bound").getStateName());
    }

    @Test
    public void deletePackage() throws Exception {
        JCaHarvest h = Broker.login("pkg-delete");
        JCaContext ctx = dev(h, null);
        create(ctx, "P-a");
        create(ctx, "P-b");
        create(ctx, "P-c");
        assertTrue(ctx.setDeletePackage("DeletePackage"));
        JCaDeletePackage del = ctx.getDeletePackage();
        // Three ways to delete: by name, by objid, and with no argument for the context's selected
        // package; deleting P-a a second time is BAD.
        assertEquals(JCaConst.OK, del.execute("P-a"));
        assertEquals(JCaConst.OK, del.execute(ctx.getPackageByName("P-b").getObjId()));
        assertTrue(ctx.setPackage("P-c"));
        assertEquals(JCaConst.OK, del.execute());
        assertEquals(JCaConst.BAD, del.execute("P-a"));
        for (String name : Arrays.asList("P-a", "P-b", "P-c")) {
            assertFalse(name, ctx.setPackage(name));
        }
        // A package that holds versions stays.
        assertTrue(ctx.setPackage("Package 1"));
        // Once Package 1 holds a version, deleting it is BAD and the package can still be
        // selected.
        checkIn(ctx, "kept\n");
        assertEquals(JCaConst.BAD, del.execute());
        assertTrue(ctx.setPackage("Package 1"));
    }

    @Test
    public void movePackage() throws Exception {
        JCaHarvest h = Broker.login("pkg-move");
        JCaContext ctx = dev(h, null);
        assertTrue(ctx.setMovePackage("MovePackage"));
        JCaMovePackage mv = ctx.getMovePackage();
        try {
            mv.setToState("Release 2", "Nowhere");
            fail("an unknown state");
        } catch (JCaHarvestException expected) {
        }
        try {
            // Project 1 paired with state 5, Release 2's Test state, is refused as a mismatch.
            mv.setToState(1, 5);
            fail("a state of another project");
        } catch (JCaHarvestException expected) {
        }
        // With no package selected and no accepted target yet, the move yields BAD.
        assertEquals(JCaConst.BAD, mv.execute());   // neither package nor target
        mv.setToState("Release 2", "Test");
        // The target resolves to project id 2 and state id 5.
        assertEquals("Release 2/Test 2/5", mv.getToProjectName() + "/" + mv.getToStateName() + " "
                + mv.getToProjectId() + "/" + mv.getToStateId());
        assertTrue(ctx.setPackage("Package 1"));
        assertEquals(JCaConst.BAD, mv.execute());   // Release 2 has its own Package 1
        create(ctx, "P-move");
        assertTrue(ctx.setPackage("P-move"));
        assertEquals(JCaConst.OK, mv.execute());
        // After the move, P-move can no longer be selected in Release 1.
        assertFalse(ctx.setPackage("P-move"));
        JCaPackage p = Broker.context(h, "Release 2", "Test", null).getPackageByName("P-move");
        assertEquals("Release 2/Test", p.getProjectName() + "/" + p.getStateName());
    }

    @Test
    public void switchPackage() throws Exception {
        JCaHarvest h = Broker.login("pkg-switch");
        JCaContext ctx = dev(h, null);
        create(ctx, "P-new");
        assertTrue(ctx.setPackage("Package 1"));
        checkIn(ctx, "switched\n");
        assertTrue(ctx.setSwitchPackage("SwitchPackage"));
        JCaSwitchPackage sw = ctx.getSwitchPackage();
        // Each call is BAD until it has an existing path and an existing package; the fourth moves
        // Package 1's version under src to P-new.
        assertEquals(JCaConst.BAD, sw.execute());   // nothing set yet
        assertEquals(JCaConst.BAD, sw.execute("\\Release 1\\nowhere", "P-new"));
        assertEquals(JCaConst.BAD, sw.execute("\\Release 1\\src", "No Such"));
        assertEquals(JCaConst.OK, sw.execute("\\Release 1\\src", "P-new"));
        // The switch empties Package 1 and gives P-new its one version, 1.
        assertEquals(0, ctx.getPackageByName("Package 1").getVersionList().length);
        JCaVersion[] moved = ctx.getPackageByName("P-new").getVersionList();
        assertEquals(1, moved.length);
        assertEquals("1", moved[0].getMappedVersionName());
        // Back by objids, then once more with what is held: nothing left to move.
        assertTrue(ctx.setPackage("P-new"));
        // The objid form takes the src path's objid and the target package's objid.
        int src = ctx.getItemPathInView("\\Release 1\\src").getObjId();
        assertEquals(JCaConst.OK, sw.execute(src, ctx.getPackageByName("Package 1").getObjId()));
        assertEquals(1, ctx.getPackageByName("Package 1").getVersionList().length);
        assertEquals(JCaConst.OK, sw.execute());
        assertEquals(0, ctx.getPackageByName("P-new").getVersionList().length);
    }

    @Test
    public void snapshotKeepsWhatWasVisible() throws Exception {
        JCaHarvest h = Broker.login("pkg-snapshot");
        JCaContext ctx = dev(h, "Package 1");
        assertTrue(ctx.setTakeSnapshot("TakeSnapshot"));
        JCaTakeSnapshot ts = ctx.getTakeSnapshot();
        // hello.c is reserved before S1 and checked in after it: S1 still shows version 0.
        JCaVersionChooser vc = ctx.getVersionChooser();
        vc.setParentPath("\\Release 1\\src");
        vc.setItemName("hello.c");
        vc.execute();
        assertTrue(ctx.setCheckout("CheckOut"));
        // A reserve-only check-out of the chosen hello.c copies no files; the check-in comes only
        // after the snapshot.
        ctx.getCheckout().setCheckoutMode(JCaConst.CO_MODE_RESERVE_ONLY);
        assertEquals(JCaConst.OK, ctx.getCheckout().execute());
        // A name in use, like S1 again, or a path that doesn't exist makes the snapshot BAD; S2000
        // is dated 2000-01-01 and covers only doc.
        assertEquals(JCaConst.OK, ts.execute("S1", null, ""));
        assertEquals(JCaConst.BAD, ts.execute("S1", null, ""));                 // name taken
        assertEquals(JCaConst.BAD, ts.execute("S2", null, "\\Release 1\\nowhere"));
        assertEquals(JCaConst.OK, ts.execute("S2000", new JCaTimeStamp(2000, 1, 1, 0, 0, 0), "\\Release 1\\doc"));
        assertTrue(ts.setParentPathId(ctx.getItemPathInView("\\Release 1\\doc").getObjId()));
        assertTrue(ts.setCanViewExternallyFlag(true));
        assertTrue(ts.getCanViewExternallyFlag());
        // Sdoc covers doc through the parent path id set above and has the can-view-externally
        // flag set.
        assertEquals(JCaConst.OK, ts.execute(true, "Sdoc"));
        checkIn(ctx, "after the snapshot\n");

        JCaContainer views = ctx.getViewList();
        // The position of S1 in the name list is used to read its view type from the same
        // container.
        int s1 = Arrays.asList(views.getStringElements(JCaAttrKey.CA_ATTRKEY_NAME)).indexOf("S1");
        assertEquals(JCaConst.VIEW_SNAPSHOT, views.getString(JCaAttrKey.CA_ATTRKEY_VIEW_TYPE, s1));
        // The live view shows version 1 after the check-in, while S1 still shows 0.
        assertEquals("1", latestHello(ctx));
        assertTrue(ctx.setSnapshotView("S1"));
        assertEquals("0", latestHello(ctx));
        assertTrue(ctx.setSnapshotView("Sdoc"));
        // No exception here means Sdoc contains readme.txt; the loop then checks that Sdoc lacks
        // hello.c and that S2000 lacks readme.txt.
        ctx.getItemPathInView("\\Release 1\\doc\\readme.txt");
        for (String[] miss : new String[][] {{"Sdoc", "\\Release 1\\src\\hello.c"}, {"S2000", "\\Release 1\\doc\\readme.txt"}}) {
            assertTrue(ctx.setSnapshotView(miss[0]));
            try {
                ctx.getItemPathInView(miss[1]);
                fail(miss[1] + " in " + miss[0]);
            } catch (JCaHarvestException expected) {
            }
        }
    }
}
