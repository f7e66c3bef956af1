/*
 * Checks reading items, versions and packages from the broker, and the filters of the version and
 * package choosers. Each test calls context, which sets up a fresh broker and then appends DATA to
 * that broker's SQL file in the Harvest home before the session is created. The extra rows are
 * what the expected ids and names below depend on. Sessions go into SESSIONS so they stay
 * reachable while their contexts are used. ids, names and chosen turn results into arrays that
 * keep the broker's order, which the assertions compare exactly.
 */
package com.ca.harvest.jhsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.harvest.jhsdk.hutils.JCaAttrKey;
import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import org.junit.Test;

/** Items, versions and packages read from the broker, and the version and package choosers. */
public class RowsTest {

    /**
     * Broker data beyond localhost's: in Release 1, hello.c (item 4, baseline version 4) has
     * trunk versions 11 (N) and 12 (R) in Package 1 and a branch version 14 in "Fix 12";
     * readme.txt (item 5) is deleted by version 13 in "Package 2" (state Test); util.h in src and
     * the empty path lib are new baseline items; the empty package Spare; a package group, a form
     * and an approval.
     */
    private static final String DATA = "\n"
        + "INSERT INTO packages (id, project, name, state, assignee, priority, description) VALUES\n"
        + "  (3, 1, 'Package 2', 2, 2, 3, 'in test'), (4, 1, 'Fix 12', 1, 2, 2, 'a fix'),\n"
        + "  (5, 1, 'Spare', 1, NULL, 0, '');\n"
        + "INSERT INTO items (id, project, parent, name, type) VALUES (11, 1, 2, 'util.h', 1), (12, 1, 1, 'lib', 0);\n"
        + "INSERT INTO versions (id, item, num, mapped, tag, package, branch, parent, name) VALUES\n"
        + "  (11, 4, 1, '1', 'N', 1, 0, 4, 'hello.c'), (12, 4, 2, '2', 'R', 1, 0, 11, 'hello.c'),\n"
        + "  (13, 5, 1, '1', 'D', 3, 0, 5, 'readme.txt'), (14, 4, 1, '1.1', 'N', 4, 1, 11, 'hello.c'),\n"
        + "  (15, 11, 0, '0', 'N', NULL, 0, NULL, 'util.h'), (16, 12, 0, '0', 'N', NULL, 0, NULL, 'lib');\n"
        + "INSERT INTO pkggroups (id, project, name) VALUES (1, 1, 'Group A');\n"
        + "INSERT INTO pkggroup_members VALUES (1, 1);\n"
        + "INSERT INTO forms (id, formtype, name) VALUES (1, 1, 'CR 1');\n"
        + "INSERT INTO form_packages VALUES (1, 1);\n"
        + "INSERT INTO approvals (package, state, user, status, description) VALUES (1, 1, 2, 0, 'looks good');\n";

    /** Sessions stay reachable while their contexts are used. */
    private static final java.util.List<JCaHarvest> SESSIONS = new java.util.ArrayList<>();

    private static JCaContext context(String name, String state) throws Exception {
        // The SQL file must already exist after this call: the write below uses only APPEND, and
        // Files.write with APPEND but no CREATE throws NoSuchFileException for a missing file.
        // DATA begins with a newline so its statements start on a line of their own.
        Broker.fresh(name);
        Files.write(Paths.get(JCaHarvest.getHarvestHome(), name + ".sql"), DATA.getBytes("UTF-8"), StandardOpenOption.APPEND);
        JCaHarvest harvest = new JCaHarvest(name);
        assertEquals(JCaConst.HARVEST_SESSION_OK, harvest.login("harvest", "harvest"));
        SESSIONS.add(harvest);
        // The state argument chooses which view the context sees, for example Development or
        // Production.
        return Broker.context(harvest, "Release 1", state, "Package 1");
    }

    /**
     * Object ids in the order the broker returned them, so order matters to the assertions that
     * use this.
     */
    private static int[] ids(JCaVersion[] versions) {
        int[] r = new int[versions.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = versions[i].getObjId();
        }
        return r;
    }

    private static String[] names(JCaItem[] items) {
        String[] r = new String[items.length];
        for (int i = 0; i < r.length; i++) {
            r[i] = items[i].getName();
        }
        return r;
    }

    /**
     * Runs the chooser again with its current settings on every call.
     */
    private static int[] chosen(JCaVersionChooser vc) throws Exception {
        vc.execute();
        return ids(vc.getVersionListAsList());
    }

    @Test
    public void itemsUnderPathsInTheView() throws Exception {
        JCaContext c = context("rows_items", "Development");
        JCaItem src = c.getItemPathInView("\\Release 1\\src");
        assertTrue(src.isItemPath());
        assertEquals("\\Release 1\\src", src.getPathFullName());
        assertEquals("\\Release 1", src.getParentPathName());
        assertEquals(1, src.getParentRepositoryObjId());
        assertEquals(c.getViewId(), src.getViewObjId());
        assertEquals("Working", src.getViewType());
        assertEquals("harvest", src.getCreatorName());
        // Only the items directly under src are listed, in name order.
        assertArrayEquals(new String[] {"hello.c", "util.h"}, names(src.getItemList()));
        JCaItem root = c.getViewPathItem();
        // The view root holds paths but no items directly, so the non-recursive list is empty.
        assertEquals(0, root.getItemList(false).length);
        // readme.txt is deleted in this view; the doc path stays.
        assertArrayEquals(new String[] {"hello.c", "util.h"}, names(root.getItemList(true)));
        // lib is listed although it is empty.
        assertArrayEquals(new String[] {"doc", "lib", "src"}, names(root.getItemPathList()));
        assertArrayEquals(new String[] {"doc", "lib", "src"}, names(root.getItemPathList(true)));
        // Production sees only baseline versions: readme.txt is there.
        JCaContext prod = c.getHarvestSession().getContext();
        prod.setProject("Release 1");
        prod.setState("Production");
        // A second context of the same session, switched to Production, sees readme.txt first
        // because doc is listed before src.
        assertArrayEquals(new String[] {"readme.txt", "hello.c", "util.h"}, names(prod.getViewPathItem().getItemList(true)));
    }

    @Test
    public void itemVersionsAndVersionGetters() throws Exception {
        JCaContext c = context("rows_versions", "Development");
        JCaItem hello = c.getItemPathInView("\\Release 1\\src\\hello.c");
        assertFalse(hello.isItemPath());
        // Branch version 14 sits between 11 and 12 in this order.
        assertArrayEquals(new int[] {4, 11, 14, 12}, ids(hello.getVersionList()));
        // The normal-version filter leaves out 12, whose tag is R.
        assertArrayEquals(new int[] {4, 11, 14}, ids(hello.getVersionList(true, 16, JCaConst.VERSION_FILTER_NORMAL_VERSION)));
        JCaVersion v = c.getVersionById(12);
        assertEquals("hello.c", v.getName());
        assertEquals("2", v.getMappedVersionName());
        assertEquals("R", v.getVersionStatus());
        assertEquals("\\Release 1\\src\\hello.c", v.getPathFullName());
        assertEquals("Package 1", v.getPackageName());
        assertEquals(1, v.getPackageObjId());
        assertEquals(4, v.getItemObjId());
        assertEquals(JCaConst.HARVEST_ITEM, v.getItemType());
        assertEquals(11, v.getParentVersionObjId());
        // For version 12 the data id matches the version id, and the parent is 11.
        assertEquals(12, v.getVersionDataObjId());
        assertEquals("harvest", v.getCreatorName());
        // Version 4 is a baseline version and reports an empty package name.
        assertEquals("", c.getVersionById(4).getPackageName());
        // In Production only the baseline version is in the view; all versions are still listed.
        c.setState("Production");
        JCaItem prodHello = c.getItemPathInView("\\Release 1\\src\\hello.c");
        // Production's view holds only baseline version 4, while the all-tag list still returns
        // every version of the item.
        assertArrayEquals(new int[] {4}, ids(prodHello.getVersionList()));
        assertArrayEquals(new int[] {4, 11, 14, 12}, ids(prodHello.getVersionList(true, 16, JCaConst.VERSION_FILTER_ALL_TAG)));
    }

    @Test
    public void packageGettersListsAndUpdate() throws Exception {
        JCaContext c = context("rows_package", "Development");
        JCaPackage p = c.getPackageByName("Package 1");
        assertEquals("Package 1", p.getName());
        assertEquals("Release 1", p.getProjectName());
        assertEquals("Development", p.getStateName());
        assertEquals(c.getViewId(), p.getViewObjId());
        assertEquals("harvest", p.getAssignedUserName());
        assertEquals(1, p.getPriority());
        // The group binding comes from the pkggroup_members row that DATA adds.
        assertEquals(1, p.getBindPackageGroupObjId());
        // The default list gives only 12, while the all-tag list also includes 11; both versions
        // are in Package 1.
        assertArrayEquals(new int[] {12}, ids(p.getVersionList()));
        assertArrayEquals(new int[] {11, 12}, ids(p.getVersionList(true, 16, JCaConst.VERSION_FILTER_ALL_TAG)));
        assertEquals("CR 1", p.getFormList().getString(JCaAttrKey.CA_ATTRKEY_NAME, 0));
        assertEquals(1, p.getFormListAsList(false).length);
        JCaContainer approvals = p.getApprovalReport();
        // The approval row for user 2 is reported as action "approve" by user "dev".
        assertEquals("approve", approvals.getString(JCaAttrKey.CA_ATTRKEY_ACTION, 0));
        assertEquals("dev", approvals.getString(JCaAttrKey.CA_ATTRKEY_USERNAME, 0));
        assertEquals("looks good", approvals.getString(JCaAttrKey.CA_ATTRKEY_DESCRIPTION, 0));

        assertTrue(p.setDescription("described again"));
        assertTrue(p.setAssignedUser("dev"));
        // An unknown user is refused.
        assertFalse(p.setAssignedUser("nobody"));
        assertEquals("described again", p.getDescription());
        // Setters change only this object: a fresh lookup still shows the stored description until
        // update.
        assertEquals("first package of Release 1", c.getPackageByName("Package 1").getDescription());
        assertTrue(p.update());
        JCaPackage again = c.getPackageByName("Package 1");
        assertEquals("described again", again.getDescription());
        assertEquals("dev", again.getAssignedUserName());
        JCaContainer history = again.getHistory();
        // The history holds one row for the create and one for this update; index 1 is the update.
        assertArrayEquals(new String[] {"create", "update"}, history.getStringElements(JCaAttrKey.CA_ATTRKEY_ACTION));
        assertEquals("harvest", history.getString(JCaAttrKey.CA_ATTRKEY_USERNAME, 1));
        assertEquals("Development", history.getString(JCaAttrKey.CA_ATTRKEY_TO_STATENAME, 1));

        // A name taken in the project is refused and nothing is written.
        assertTrue(again.setName("Fix 12"));
        // The setter accepts a name already used by Fix 12, but update refuses it with an "E"
        // message, and Package 1 keeps its id under its old name.
        assertFalse(again.update());
        assertTrue(c.getHarvestSession().getLastMessage().startsWith("E"));
        assertEquals(1, c.getPackageByName("Package 1").getObjId());

        assertTrue(again.setNotification(true));
        // Unlike the other setters, setNotification is stored without an update call.
        assertTrue(c.getPackageByName("Package 1").getNotification());
        // A package with versions stays; an empty one is deleted.
        assertFalse(c.getPackageByName("Package 1").delete());
        JCaPackage spare = c.getPackageByName("Spare");
        // Spare has no versions and is deleted; Package 1 has versions and is kept.
        assertTrue(spare.delete());
        try {
            c.getPackageByName("Spare");
            fail("deleted package found");
        } catch (JCaHarvestException expected) {
        }
        // The deleted package object reports an empty name afterwards.
        assertEquals("", spare.getName());
    }

    @Test
    public void versionChooserFilters() throws Exception {
        JCaContext c = context("rows_vchooser", "Development");
        JCaVersionChooser vc = c.getVersionChooser();
        // Latest in view, everything under the view path; readme.txt is deleted, lib is empty.
        assertArrayEquals(new int[] {3, 2, 12, 15}, chosen(vc));
        vc.setParentPath("\\Release 1\\src");
        assertArrayEquals(new int[] {12, 15}, chosen(vc));
        vc.setParentPath("\\Release 1");
        assertArrayEquals(new int[] {3, 16, 2}, chosen(vc));
        vc.setRecursive(true);
        vc.setExcludePaths(true);
        // Recursive and without paths, only the latest item versions remain: 12 for hello.c and 15
        // for util.h.
        assertArrayEquals(new int[] {12, 15}, chosen(vc));
        vc.setVersionStatusOption(JCaConst.VERSION_FILTER_NORMAL_VERSION);
        // The normal filter drops 12 (tag R); the deleted filter keeps only 13, readme.txt's
        // delete.
        assertArrayEquals(new int[] {15}, chosen(vc));
        vc.setVersionStatusOption(JCaConst.VERSION_FILTER_DELETED_VERSION);
        assertArrayEquals(new int[] {13}, chosen(vc));
        vc.setVersionStatusOption(JCaConst.VERSION_FILTER_ALL_TAG);
        // Five characters, a dot, then anything: "hello.c" matches, "util.h" has only four
        // characters before the dot and does not.
        vc.setItemName("?????.*");
        assertArrayEquals(new int[] {12}, chosen(vc));
        vc.setItemName("*.h");
        assertArrayEquals(new int[] {15}, chosen(vc));

        // The container form of the last result gives field access by attribute key and row index.
        JCaContainer list = vc.getVersionList();
        assertEquals("util.h", list.getString(JCaAttrKey.CA_ATTRKEY_NAME, 0));
        assertEquals("\\Release 1\\src\\util.h", list.getString(JCaAttrKey.CA_ATTRKEY_FULL_PATH_NAME, 0));
        assertEquals(11, list.getInt(JCaAttrKey.CA_ATTRKEY_ITEMOBJID, 0));
        assertEquals("N", list.getString(JCaAttrKey.CA_ATTRKEY_VERSION_STATUS, 0));

        vc.clear();
        // clear also empties the last result.
        assertEquals(0, vc.getVersionListAsList().length);
        vc.setItemObjId(4);
        vc.setVersionOption(JCaConst.VERSION_FILTER_ALL);
        assertArrayEquals(new int[] {4, 11, 14, 12}, chosen(vc));
        vc.setBranchOption(JCaConst.BRANCH_FILTER_BRANCH_ONLY);
        // BRANCH_ONLY keeps just 14. With TRUNK_ONLY and package 1 the result is 11 and 12, and
        // number "1" then leaves 11, since 14 (also number 1) is on the branch.
        assertArrayEquals(new int[] {14}, chosen(vc));
        vc.setBranchOption(JCaConst.BRANCH_FILTER_TRUNK_ONLY);
        vc.setPackageObjId(1);
        assertArrayEquals(new int[] {11, 12}, chosen(vc));
        vc.setVersionNumber("1");
        assertArrayEquals(new int[] {11}, chosen(vc));
        // Removing 11 empties the result; removing an id no longer in it throws
        // JCaHarvestException.
        vc.removeVersionFromList(11);
        assertEquals(0, vc.getVersionListAsList().length);
        try {
            vc.removeVersionFromList(11);
            fail("removed a version that is not in the list");
        } catch (JCaHarvestException expected) {
        }

        // The same choice in another state's view: Production shows the baseline only.
        vc.clear();
        c.setState("Production");
        vc.setParentPath("\\Release 1\\src");
        // In Production, src shows hello.c's baseline 4 and util.h's 15.
        assertArrayEquals(new int[] {4, 15}, chosen(vc));
        vc.setParentPath("\\Release 1\\nowhere");
        try {
            // A parent path missing from the view makes execute throw.
            vc.execute();
            fail("a parent path that does not exist");
        } catch (JCaHarvestException expected) {
        }
    }

    @Test
    public void packageChooserFilters() throws Exception {
        JCaContext c = context("rows_pchooser", "Development");
        JCaPackageChooser pc = c.getPackageChooser();
        // Two terms split by a semicolon, matched without regard to case: "fix" finds Fix 12 and
        // "PACKAGE 2" finds Package 2.
        pc.setSubString("fix;PACKAGE 2");
        pc.execute(false);
        assertArrayEquals(new String[] {"Fix 12", "Package 2"}, pc.getPackageList().getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        pc.clear();
        pc.setStateObjId(2);
        pc.execute(false);
        JCaPackage[] inTest = pc.getPackageListAsList();
        assertEquals(1, inTest.length);
        assertEquals("Package 2", inTest[0].getName());
        assertEquals("Test", pc.getPackageList().getString(JCaAttrKey.CA_ATTRKEY_STATENAME, 0));
        pc.clear();
        pc.setAssigneeObjId(2);
        // User 2 is assignee of Package 2 and Fix 12; with this package-name setting only Fix 12
        // is returned.
        pc.setPackageName("Package 2", 1);
        pc.execute(false);
        assertArrayEquals(new String[] {"Fix 12"}, pc.getPackageList().getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        pc.clear();
        // User 2 approved Package 1, per the approvals row in DATA.
        pc.setApproveUserObjId(2);
        pc.execute(false);
        assertArrayEquals(new String[] {"Package 1"}, pc.getPackageList().getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        // The no-argument execute chooses package groups.
        pc.clear();
        pc.execute();
        assertArrayEquals(new String[] {"Group A"}, pc.getPackageList().getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        // The group result yields no JCaPackage objects.
        assertEquals(0, pc.getPackageListAsList().length);
        pc.clear();
        pc.setProjectObjId(2);
        pc.execute(false);
        // Project 2's first package has object id 2.
        assertEquals(2, pc.getPackageList().getInt(JCaAttrKey.CA_ATTRKEY_OBJID, 0));
        pc.setSubString("nothing like it");
        pc.execute(false);
        // When nothing matches, getStringElements returns null, not an empty array.
        assertNull(pc.getPackageList().getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
    }
}
