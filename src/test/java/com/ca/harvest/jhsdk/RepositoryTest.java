/*
 * Exercises the item and path processes of a broker session: rename, move and remove for items and
 * paths, delete versions, and list version. Each test logs into its own broker and takes a
 * context, then gets one process object from the context, sets it up, executes it, and checks the
 * return code and what the view shows afterwards. The delete-version, checkout and list-version
 * steps set no target of their own. Before each of them the tests call choose, so the version
 * chooser's last result is what those processes work on. checkIn and inView wrap the repeated
 * check-in cycle and the lookup of a path.
 */
package com.ca.harvest.jhsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.harvest.jhsdk.hutils.JCaHarvestException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;

/** Remove, rename and move items and paths; delete versions; list version. */
public class RepositoryTest {
    /**
     * The first version of hello.c prints "hello, world" (see the expected diff in the
     * list-version test); this text changes only that printf line, so a check-in of it differs
     * from version 0 by exactly one line.
     */
    private static final String CHANGED_HELLO =
            "#include <stdio.h>\n\nint main(void)\n{\n    printf(\"hello, broker\\n\");\n    return 0;\n}\n";
    /**
     * Supplies the running method's name, which login uses to give every test a broker of its own.
     */
    @Rule
    public TestName test = new TestName();
    /**
     * Holds the client directories for check-out and check-in; each newFolder call gives an empty
     * directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both fields are replaced before every test by login, so no test sees another's session or
     * context.
     */
    private JCaHarvest harvest;
    private JCaContext context;

    /** Each test works on its own fresh broker, in Release 1, Development, Package 1. */
    @Before
    public void login() throws Exception {
        // For example, the moveItem test gets the broker "repository_moveItem".
        harvest = Broker.login("repository_" + test.getMethodName());
        context = Broker.context(harvest, "Release 1", "Development", "Package 1");
    }

    /**
     * Takes the last entry of the item's version list as the newest. An item with no versions
     * would throw ArrayIndexOutOfBoundsException here.
     */
    private JCaVersion latest(String path) throws Exception {
        JCaVersion[] versions = context.getItemPathInView(path).getVersionList();
        return versions[versions.length - 1];
    }

    /** The context's version chooser: versions of NAME in \\Release 1\\src, the latest by default. */
    private JCaVersion[] choose(String name, String number) throws Exception {
        JCaVersionChooser chooser = context.getVersionChooser();
        // Drops filters left from an earlier choice, so only the settings below decide the result.
        chooser.clear();
        chooser.setParentPath("\\Release 1\\src");
        chooser.setItemName(name);
        // Without a number the chooser keeps its default and yields the latest version.
        if (number != null) {
            chooser.setVersionNumber(number);
        }
        chooser.execute();
        return chooser.getVersionListAsList();
    }

    /** Checks out FILE of \\Release 1\\src for update (when it exists) and checks it in with TEXT. */
    private int checkIn(String file, String text) throws Exception {
        // The process names must be set before getCheckout and getCheckin. Later tests also rely
        // on this: they call getCheckout without setting it again.
        context.setCheckout("CheckOut");
        context.setCheckin("CheckIn");
        // A fresh directory per call keeps the files of two check-ins apart.
        Path work = tmp.newFolder().toPath();
        // A file with no version yet (util.c in the delete test) skips the checkout, so the
        // check-in creates a new item. Otherwise the checkout acts on the version this choose call
        // just selected.
        if (choose(file, null).length > 0) {
            JCaCheckout checkout = context.getCheckout();
            checkout.setCheckoutMode(JCaConst.CO_MODE_UPDATE);
            checkout.setClientDir(work.toString());
            assertEquals(JCaConst.OK, checkout.execute());
        }
        // createDirectories does not fail when the checkout already made src. writeString then
        // replaces the checked-out text.
        Files.createDirectories(work.resolve("src"));
        Files.writeString(work.resolve("src/" + file), text);
        JCaCheckin checkin = context.getCheckin();
        checkin.setCheckinMode(JCaConst.HAR_UPDATE_AND_RELEASE);
        checkin.setClientDir(work.toString());
        // The list-version test expects this description back in its output.
        checkin.setDescription("greet the broker");
        // The path is relative to the client directory set above, which matches where the file was
        // written.
        checkin.setFileList(new String[] {"src/" + file});
        return checkin.execute();
    }

    /**
     * A missing path makes the lookup throw JCaHarvestException, which becomes false here, as does
     * a null result.
     */
    private boolean inView(String path) {
        try {
            return context.getItemPathInView(path) != null;
        } catch (JCaHarvestException e) {
            return false;
        }
    }

    @Test
    public void renameItem() throws Exception {
        assertTrue(context.setRenameItem("RenameItem"));
        JCaRenameItem rename = context.getRenameItem();
        // Defaults of a new rename process: create on branch and branch out are on, create on
        // trunk is off.
        assertTrue(rename.getCreateOnBranch());
        assertFalse(rename.getCreateOnTrunk());
        assertTrue(rename.getBranchOut());
        rename.setItemPath("\\Release 1\\doc");
        rename.setItemName("readme.txt");
        rename.setDescription("a better name");
        assertTrue(rename.setNewItemName("notes.txt"));
        assertEquals(JCaConst.OK, rename.execute());
        assertFalse(inView("\\Release 1\\doc\\readme.txt"));
        // The renamed item keeps its history under the new name; the new version carries mapped
        // name "1", a normal tag, the package and the description of the rename.
        JCaVersion version = latest("\\Release 1\\doc\\notes.txt");
        assertEquals("notes.txt", version.getName());
        assertEquals("1", version.getMappedVersionName());
        assertEquals(JCaConst.NORMAL_TAG_VERSION, version.getVersionStatus());
        assertEquals("Package 1", version.getPackageName());
        assertEquals("a better name", version.getDescription());
    }

    @Test
    public void renameToTakenNameRefused() throws Exception {
        context.setMoveItem("MoveItem");
        JCaMoveItem move = context.getMoveItem();
        // Item 4 is hello.c; it is moved into doc first, so that doc holds both hello.c and
        // readme.txt.
        move.setItemObjId(4);
        move.setTargetItemPath("\\Release 1\\doc");
        assertEquals(JCaConst.OK, move.execute());
        context.setRenameItem("RenameItem");
        JCaRenameItem rename = context.getRenameItem();
        rename.setItemObjId(4);
        // readme.txt is taken in doc, so the setter reports false and the execute fails with an
        // error message starting with "E". hello.c keeps its name.
        assertFalse(rename.setNewItemName("readme.txt"));
        assertEquals(JCaConst.BAD, rename.execute());
        assertTrue(harvest.getLastMessage().startsWith("E"));
        assertTrue(inView("\\Release 1\\doc\\hello.c"));
    }

    @Test
    public void moveItem() throws Exception {
        List<String> calls = new ArrayList<>();
        assertTrue(context.setMoveItem("MoveItem"));
        JCaMoveItem move = context.getMoveItem();
        // Records each callback as "code:progress"; this run reports code 0 at 100 twice.
        move.setExecuteListener((code, progress) -> calls.add(code + ":" + progress));
        move.setItemPath("\\Release 1\\doc");
        move.setItemName("readme.txt");
        move.setTargetItemPath("\\Release 1\\src");
        assertTrue(move.setClientDir("/tmp/work"));
        move.setRemoteMachine("agent");
        assertEquals(JCaConst.OK, move.execute());
        assertTrue(inView("\\Release 1\\src\\readme.txt"));
        assertFalse(inView("\\Release 1\\doc\\readme.txt"));
        assertEquals(List.of("0:100", "0:100"), calls);
        assertEquals("/tmp/work", move.getClientDir());
        assertEquals("agent", move.getRemoteMachine());
        // The same settings run again fail, because readme.txt is no longer in doc.
        assertEquals(JCaConst.BAD, move.execute());
    }

    @Test
    public void removeItem() throws Exception {
        assertTrue(context.setRemoveItem("RemoveItem"));
        JCaRemoveItem remove = context.getRemoveItem();
        remove.setItemObjId(4);
        remove.setDescription("not needed");
        assertEquals(JCaConst.OK, remove.execute());
        assertFalse(inView("\\Release 1\\src\\hello.c"));
        assertEquals(0, context.getItemPathInView("\\Release 1\\src").getItemList().length);
        // A second remove of the same item fails.
        assertEquals(JCaConst.BAD, remove.execute());
        JCaVersionChooser chooser = context.getVersionChooser();
        chooser.setParentPath("\\Release 1\\src");
        // The chooser's default status filter leaves out the deleted version, so src yields
        // nothing.
        chooser.execute();
        assertEquals(0, chooser.getVersionListAsList().length);
        // Only the deleted-version filter finds hello.c again, tagged deleted and carrying the
        // remove's description.
        chooser.setVersionStatusOption(JCaConst.VERSION_FILTER_DELETED_VERSION);
        chooser.execute();
        JCaVersion[] deleted = chooser.getVersionListAsList();
        assertEquals(1, deleted.length);
        assertEquals("hello.c", deleted[0].getName());
        assertEquals(JCaConst.DELETED_TAG_VERSION, deleted[0].getVersionStatus());
        assertEquals("not needed", deleted[0].getDescription());
    }

    @Test
    public void nonRecursiveRemoveOfNonEmptyPathRefused() throws Exception {
        context.setRemoveItem("RemoveItem");
        JCaRemoveItem remove = context.getRemoveItem();
        remove.setItemPath("\\Release 1");
        remove.setItemName("src");
        // Without recursion a path that still holds hello.c cannot be removed, and nothing
        // changes.
        assertEquals(JCaConst.BAD, remove.execute());
        assertTrue(inView("\\Release 1\\src\\hello.c"));
        // With recursion the same process removes both the path and the item in it.
        remove.setRecursive(true);
        assertEquals(JCaConst.OK, remove.execute());
        assertFalse(inView("\\Release 1\\src\\hello.c"));
        assertFalse(inView("\\Release 1\\src"));
    }

    @Test
    public void removePath() throws Exception {
        assertTrue(context.setRemovePath("RemovePath"));
        JCaRemovePath remove = context.getRemovePath();
        remove.setItemPath("\\Release 1\\doc");
        assertEquals(JCaConst.OK, remove.execute());
        assertFalse(inView("\\Release 1\\doc"));
        assertFalse(inView("\\Release 1\\doc\\readme.txt"));
        // Removing doc leaves the other path and its item alone.
        assertTrue(inView("\\Release 1\\src\\hello.c"));
    }

    @Test
    public void renamePath() throws Exception {
        assertTrue(context.setRenamePath("RenamePath"));
        JCaRenamePath rename = context.getRenamePath();
        rename.setItemPath("\\Release 1\\src");
        // A bare name is refused; the full new path is accepted.
        assertFalse(rename.setNewItemPathName("doc"));
        assertTrue(rename.setNewItemPathName("\\Release 1\\source"));
        assertEquals(JCaConst.OK, rename.execute());
        // Item 4's full path follows the renamed parent, and the path's newest version carries the
        // new name.
        assertEquals("\\Release 1\\source\\hello.c", context.getItemById(4).getPathFullName());
        assertFalse(inView("\\Release 1\\src\\hello.c"));
        assertEquals("source", latest("\\Release 1\\source").getName());
    }

    @Test
    public void movePath() throws Exception {
        assertTrue(context.setMovePath("MovePath"));
        JCaMovePath move = context.getMovePath();
        move.setItemPath("\\Release 1\\src");
        move.setTargetItemPath("\\Release 1\\src");
        // Moving a path into itself fails; moving it under doc nests it as doc\src.
        assertEquals(JCaConst.BAD, move.execute());
        move.setTargetItemPath("\\Release 1\\doc");
        assertEquals(JCaConst.OK, move.execute());
        assertTrue(inView("\\Release 1\\doc\\src\\hello.c"));
        assertFalse(inView("\\Release 1\\src"));
    }

    @Test
    public void deleteVersionJustCheckedIn() throws Exception {
        assertEquals(JCaConst.OK, checkIn("hello.c", CHANGED_HELLO));
        // After the check-in the latest version of hello.c is mapped "1"; choose leaves the
        // chooser on it for the delete.
        assertEquals("1", choose("hello.c", null)[0].getMappedVersionName());
        assertTrue(context.setDeleteVersion("DeleteVersions"));
        JCaDeleteVersion delete = context.getDeleteVersion();
        assertEquals(JCaConst.OK, delete.execute());
        JCaVersion[] left = choose("hello.c", null);
        // The delete removed version 1, so the latest is version 0 again.
        assertEquals("0", left[0].getMappedVersionName());

        // A new item's only version: deleting it removes the item.
        assertEquals(JCaConst.OK, checkIn("util.c", "int util;\n"));
        assertTrue(inView("\\Release 1\\src\\util.c"));
        // checkIn's own choose left the chooser on util.c, so this delete targets its one version,
        // and removing it removes the item.
        assertEquals(1, choose("util.c", null).length);
        assertEquals(JCaConst.OK, delete.execute());
        assertFalse(inView("\\Release 1\\src\\util.c"));
    }

    @Test
    public void deleteOfVersionWithSuccessorRefused() throws Exception {
        assertEquals(JCaConst.OK, checkIn("hello.c", CHANGED_HELLO));
        context.setDeleteVersion("DeleteVersions");
        // Version 0 now has successor 1, so its delete fails with an "E" message and version 0
        // remains.
        assertEquals(1, choose("hello.c", "0").length);
        assertEquals(JCaConst.BAD, context.getDeleteVersion().execute());
        assertTrue(harvest.getLastMessage().startsWith("E"));
        assertEquals(1, choose("hello.c", "0").length);

        // Deleting a reserved version releases the reservation.
        JCaCheckout checkout = context.getCheckout();
        // Reserve-only checkout of the latest version, chosen just below. It relies on the
        // checkout process that checkIn already set on the context.
        checkout.setCheckoutMode(JCaConst.CO_MODE_RESERVE_ONLY);
        checkout.setClientDir(tmp.newFolder().toString());
        choose("hello.c", null);
        assertEquals(JCaConst.OK, checkout.execute());
        JCaVersion[] reserved = choose("hello.c", null);
        assertEquals(JCaConst.RESERVED_TAG_VERSION, reserved[0].getVersionStatus());
        // The chooser holds the reserved version from the line above; deleting it brings back the
        // normal tag on the latest version.
        assertEquals(JCaConst.OK, context.getDeleteVersion().execute());
        assertEquals(JCaConst.NORMAL_TAG_VERSION, choose("hello.c", null)[0].getVersionStatus());
    }

    @Test
    public void listVersionReportsChangedLinesToTheLogStream() throws Exception {
        assertEquals(JCaConst.OK, checkIn("hello.c", CHANGED_HELLO));
        List<String> got = new ArrayList<>();
        JCaHarvestLogStream log = new JCaHarvestLogStream();
        // Keeps the text after the first colon and the character that follows it. A message with
        // no colon loses only its first character, since indexOf returns -1.
        log.addLogStreamListener(message -> got.add(message.substring(message.indexOf(':') + 2)));
        harvest.setLog2(log);
        assertTrue(context.setListVersion("ListVersion"));
        JCaListVersion list = context.getListVersion();
        assertTrue(list.setShowDescriptionFlag(true));
        assertTrue(list.setShowActualChangesFlag(true));
        choose("hello.c", null);
        // Drops what earlier steps logged, so index 0 is the first line of this listing.
        got.clear();
        assertEquals(JCaConst.OK, list.execute());
        // The line is matched only up to the creator name, so the rest of it is not compared. The
        // message shows the actual line on failure.
        assertTrue(got.get(0), got.get(0).startsWith("\\Release 1\\src  hello.c  1  N  Package 1  harvest  "));
        assertEquals("  Description: greet the broker", got.get(1));
        // The changes lines show the one line differing between versions 0 and 1 of hello.c.
        assertEquals("  Changes against version 0:", got.get(2));
        assertEquals("  -     printf(\"hello, world\\n\");", got.get(3));
        assertEquals("  +     printf(\"hello, broker\\n\");", got.get(4));
        assertEquals("1 version(s) listed.", got.get(5));
    }
}
