/*
 * Runs check-out and check-in against a broker made fresh for each test method, so every test
 * starts from the same seed data. The login method selects Release 1, Development, Package 1 and
 * the CheckOut and CheckIn processes through select. The tests then pick versions with choose or
 * hello and run the checkout and checkin helpers, which set a mode and a client directory and
 * return the process's OK or BAD code. Options and listeners set earlier on context.getCheckout()
 * or getCheckin() still apply when a helper runs, and several assertions depend on that. Results
 * are read back from the client files, their POSIX owner-write bit, the broker's last message, and
 * the version name, status and package of a new choose.
 */
package com.ca.harvest.jhsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.harvest.jhsdk.hutils.IJCaSignatureListener;
import com.ca.harvest.jhsdk.hutils.JCaSignatureRec;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;

/** Check-out and check-in: client files, reservations, new items and paths, listeners. */
public class CheckoutCheckinTest {
    /**
     * Expected content of src/hello.c in the seed data. Tests compare checked-out text with it and
     * build the changed text from it.
     */
    private static final String HELLO = "#include <stdio.h>\n\nint main(void)\n{\n    printf(\"hello, world\\n\");\n    return 0;\n}\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * TestName provides the running method's name, which login uses to name this test's own
     * broker.
     */
    @Rule
    public TestName test = new TestName();

    private JCaHarvest harvest;
    private JCaContext context;

    @Before
    public void login() throws Exception {
        // For example, updateThenCheckinGivesVersionOneWithTheNewBytes gets the broker
        // coci_updateThenCheckinGivesVersionOneWithTheNewBytes. Broker.fresh copies localhost.sql
        // to that name and deletes any older .db of the same name.
        harvest = Broker.login("coci_" + test.getMethodName());
        context = select(harvest, "Package 1");
    }

    @After
    public void logout() throws Exception {
        harvest.logout();
    }

    /**
     * Each process name is asserted to be accepted, so a wrong process name fails here and not at
     * a later execute. anItemReservedByOnePackageIsRefusedToAnother also uses select to build its
     * second context for Package 2.
     */
    private static JCaContext select(JCaHarvest harvest, String pkg) throws Exception {
        JCaContext c = Broker.context(harvest, "Release 1", "Development", pkg);
        assertTrue(c.setCheckout("CheckOut"));
        assertTrue(c.setCheckin("CheckIn"));
        return c;
    }

    /** Runs the context's version chooser: the latest versions under parent (named name, when given). */
    private static JCaVersion[] choose(JCaContext c, String parent, String name, boolean recursive) throws Exception {
        JCaVersionChooser vc = c.getVersionChooser();
        // Clearing first means nothing from an earlier search on this chooser, such as an item
        // name, a version number or the recursive flag, affects this one.
        vc.clear();
        vc.setParentPath(parent);
        if (name != null) {
            vc.setItemName(name);
        }
        vc.setRecursive(recursive);
        vc.execute();
        // The check-out helpers act on this selection, so each check-out below follows a choose or
        // hello call.
        return vc.getVersionListAsList();
    }

    private static JCaVersion hello(JCaContext c) throws Exception {
        JCaVersion[] v = choose(c, "\\Release 1\\src", "hello.c", false);
        // The chooser returns the latest version only, so exactly one entry is expected for a
        // single named item.
        assertEquals(1, v.length);
        return v[0];
    }

    private static int checkout(JCaContext c, int mode, Path dir) throws Exception {
        JCaCheckout co = c.getCheckout();
        // Each setter's boolean result is asserted, so a mode or directory the SDK refuses fails
        // the test before execute runs.
        assertTrue(co.setCheckoutMode(mode));
        assertTrue(co.setClientDir(dir.toString()));
        return co.execute();
    }

    private static int checkin(JCaContext c, int mode, Path dir, String... files) throws Exception {
        JCaCheckin ci = c.getCheckin();
        assertTrue(ci.setCheckinMode(mode));
        assertTrue(ci.setClientDir(dir.toString()));
        // Entries are relative to dir. A directory name such as doc or lib stands for the files
        // beneath it.
        ci.setFileList(files);
        return ci.execute();
    }

    /**
     * Tests on POSIX attributes: Files.getPosixFilePermissions throws
     * UnsupportedOperationException on a file system without them.
     */
    private static boolean writable(Path f) throws Exception {
        return Files.getPosixFilePermissions(f).contains(PosixFilePermission.OWNER_WRITE);
    }

    @Test
    public void browseWritesReadOnlyFilesAndReservesNothing() throws Exception {
        // The recursive choose from the project root selects both hello.c and doc/readme.txt.
        choose(context, "\\Release 1", null, true);
        Path dir = tmp.newFolder("browse").toPath();
        assertEquals(JCaConst.OK, checkout(context, JCaConst.CO_MODE_BROWSE, dir));
        Path hello = dir.resolve("src/hello.c"), readme = dir.resolve("doc/readme.txt");
        assertEquals(HELLO, Files.readString(hello));
        assertTrue(Files.readString(readme).startsWith("Hello\nA small program"));
        assertFalse(writable(hello));
        assertFalse(writable(readme));
        assertTrue(context.getCheckout().getBrowseMode());
        // Browsing reserves nothing: the latest version stays 0 with status N, the same status a
        // checked-in version shows below.
        assertEquals("0", hello(context).getMappedVersionName());
        assertEquals("N", hello(context).getVersionStatus());

        // A writable file is a user's work: kept unless the option allows replacing it.
        Files.setPosixFilePermissions(hello, PosixFilePermissions.fromString("rw-r--r--"));
        Files.writeString(hello, "mine");
        choose(context, "\\Release 1", null, true);
        // Browsing would overwrite the writable hello.c, so that file fails while readme.txt is
        // written, which makes the message read 1 of 2 files failed.
        assertEquals(JCaConst.BAD, checkout(context, JCaConst.CO_MODE_BROWSE, dir));
        assertTrue(harvest.getLastMessage().contains("1 of 2 files failed"));
        assertEquals("mine", Files.readString(hello));
        // The option stays on the context's check-out object, so the next checkout helper call
        // uses it.
        assertTrue(context.getCheckout().setReplaceWriteableFile(true));
        assertEquals(JCaConst.OK, checkout(context, JCaConst.CO_MODE_BROWSE, dir));
        assertEquals(HELLO, Files.readString(hello));

        // All in one directory.
        Path flat = tmp.newFolder("flat").toPath();
        // Replace-writable, set above, still applies here. This new path option drops the src and
        // doc levels.
        assertTrue(context.getCheckout().setPathOption(JCaConst.CO_OPTION_ALL_ITEM_TO_SAME_DIRECTORY));
        assertEquals(JCaConst.OK, checkout(context, JCaConst.CO_MODE_BROWSE, flat));
        assertTrue(Files.exists(flat.resolve("hello.c")) && Files.exists(flat.resolve("readme.txt")));
    }

    @Test
    public void updateThenCheckinGivesVersionOneWithTheNewBytes() throws Exception {
        List<String> calls = new ArrayList<>();
        // Choosing hello.c first limits the coming check-out to that one file.
        hello(context);
        JCaCheckout co = context.getCheckout();
        // Each report is recorded as code:progress, so the list can be compared in one assertion.
        co.setExecuteListener((code, progress) -> calls.add(code + ":" + progress));
        Path work = tmp.newFolder("work").toPath();
        assertEquals(JCaConst.OK, checkout(context, JCaConst.CO_MODE_UPDATE, work));
        assertTrue(co.getUpdateMode());
        Path file = work.resolve("src/hello.c");
        assertEquals(HELLO, Files.readString(file));
        assertTrue(writable(file));
        JCaVersion reserved = hello(context);
        assertEquals("1", reserved.getMappedVersionName());
        // An update check-out reserves a new version 1 for Package 1, and its status is R.
        assertEquals("R", reserved.getVersionStatus());
        assertEquals("Package 1", reserved.getPackageName());

        String changed = HELLO.replace("hello, world", "hello, broker");
        Files.writeString(file, changed);
        JCaCheckin ci = context.getCheckin();
        assertTrue(ci.setDescription("greet the broker"));
        assertEquals(JCaConst.OK, checkin(context, JCaConst.HAR_UPDATE_AND_RELEASE, work, "src/hello.c"));
        JCaVersion v = hello(context);
        // The check-in turns the reserved version 1 into a normal version (status N) that carries
        // the check-in description.
        assertEquals("1", v.getMappedVersionName());
        assertEquals("N", v.getVersionStatus());
        assertEquals("greet the broker", v.getDescription());

        Path other = tmp.newFolder("other").toPath();
        // The chooser last ran through hello(), so this browse fetches only hello.c, now holding
        // the changed text.
        assertEquals(JCaConst.OK, checkout(context, JCaConst.CO_MODE_BROWSE, other));
        assertEquals(changed, Files.readString(other.resolve("src/hello.c")));
        // Every recorded report is code 0 at 100 percent.
        assertEquals(List.of("0:100", "0:100", "0:100", "0:100"), calls);

        // Without a reservation there is nothing to check in; update-and-keep reserves again.
        assertEquals(JCaConst.BAD, checkin(context, JCaConst.HAR_UPDATE_AND_RELEASE, work, "src/hello.c"));
        assertTrue(harvest.getLastMessage().contains("not reserved by package Package 1"));
        // The earlier update check-out left work/src/hello.c writable, so without this option the
        // new update check-out would refuse to overwrite it.
        assertTrue(co.setReplaceWriteableFile(true));
        assertEquals(JCaConst.OK, checkout(context, JCaConst.CO_MODE_UPDATE, work));
        assertEquals(JCaConst.OK, checkin(context, JCaConst.HAR_UPDATE_AND_KEEP, work, "src/hello.c"));
        // The second update check-out reserves version 2. Update-and-keep checks that in and
        // reserves again, so the latest is 3 with status R.
        assertEquals("3", hello(context).getMappedVersionName());
        assertEquals("R", hello(context).getVersionStatus());
    }

    @Test
    public void checkinOfANewFileCreatesAnItemWhereFilterAndPathsAllow() throws Exception {
        Path work = tmp.newFolder("new").toPath();
        Files.createDirectories(work.resolve("src"));
        Files.createDirectories(work.resolve("lib"));
        Files.writeString(work.resolve("src/util.c"), "int util;\n");
        Files.writeString(work.resolve("lib/extra.c"), "int extra;\n");
        JCaCheckin ci = context.getCheckin();
        assertTrue(ci.setItemOption(JCaConst.CI_FILTER_EXISTING_ITEMS_ONLY));
        // util.c is not yet an item, so the existing-items-only filter refuses it.
        assertEquals(JCaConst.BAD, checkin(context, JCaConst.HAR_UPDATE_AND_RELEASE, work, "src/util.c"));
        assertTrue(ci.setItemOption(JCaConst.CI_FILTER_NEW_ITEMS_ONLY));
        assertTrue(ci.getNewOnly());
        assertEquals(JCaConst.OK, checkin(context, JCaConst.HAR_UPDATE_AND_RELEASE, work, "src/util.c"));
        JCaVersion[] v = choose(context, "\\Release 1\\src", "util.c", false);
        // A newly created item starts at version 0 with status N.
        assertEquals("0", v[0].getMappedVersionName());
        assertEquals("N", v[0].getVersionStatus());
        assertEquals("util.c", context.getItemPathInView("\\Release 1\\src\\util.c").getName());
        // The new-only filter refuses it now that it exists.
        assertEquals(JCaConst.BAD, checkin(context, JCaConst.HAR_UPDATE_AND_RELEASE, work, "src/util.c"));

        // lib is no repository path: refused, until the path option creates it.
        assertEquals(JCaConst.BAD, checkin(context, JCaConst.HAR_UPDATE_AND_RELEASE, work, "lib"));
        // Without a repository path matching the client's lib directory, the check-in is refused.
        // This option creates \Release 1\lib from it.
        assertTrue(ci.setPathOption(JCaConst.CI_OPTION_PRESERVE_AND_CREATE_PATH));
        assertEquals(JCaConst.OK, checkin(context, JCaConst.HAR_UPDATE_AND_RELEASE, work, "lib"));
        assertEquals("extra.c", context.getItemPathInView("\\Release 1\\lib\\extra.c").getName());

        // createItemPath returns OK the first time. The try block below shows that a second call
        // with the same name throws and does not return BAD.
        assertEquals(JCaConst.OK, ci.createItemPath("\\Release 1\\lib", "tools"));
        assertTrue(context.getItemPathInView("\\Release 1\\lib\\tools").isItemPath());
        try {
            ci.createItemPath("\\Release 1\\lib", "tools");
            assertTrue("an existing path is not created again", false);
        } catch (com.ca.harvest.jhsdk.hutils.JCaHarvestException expected) {
            assertTrue(expected.getMessage().contains("already exists"));
        }
    }

    @Test
    public void anItemReservedByOnePackageIsRefusedToAnother() throws Exception {
        // The CreatePackage process creates Package 2 in the same project and state.
        assertTrue(context.setCreatePackage("CreatePackage"));
        JCaCreatePackage cp = context.getCreatePackage();
        cp.setPackageName("Package 2");
        assertEquals(JCaConst.OK, cp.execute());
        hello(context);
        // p2 serves both the refused update and the concurrent check-out, so the exists check
        // below proves the refusal wrote nothing.
        Path p1 = tmp.newFolder("p1").toPath(), p2 = tmp.newFolder("p2").toPath();
        assertEquals(JCaConst.OK, checkout(context, JCaConst.CO_MODE_UPDATE, p1));

        JCaContext other = select(harvest, "Package 2");
        hello(other);
        // Package 1 holds the reservation from the check-out just above, and the broker's message
        // names it.
        assertEquals(JCaConst.BAD, checkout(other, JCaConst.CO_MODE_UPDATE, p2));
        assertTrue(harvest.getLastMessage().contains("reserved by package Package 1"));
        assertFalse(Files.exists(p2.resolve("src/hello.c")));

        // A concurrent update goes to a branch of version 0, checked in by its own package.
        assertEquals(JCaConst.OK, checkout(other, JCaConst.CO_MODE_CONCURRENT, p2));
        assertTrue(other.getCheckout().getConcUpdateMode());
        Files.writeString(p2.resolve("src/hello.c"), "branch\n");
        assertEquals(JCaConst.OK, checkin(other, JCaConst.HAR_UPDATE_AND_RELEASE, p2, "src/hello.c"));
        JCaVersionChooser vc = other.getVersionChooser();
        vc.clear();
        vc.setParentPath("\\Release 1\\src\\hello.c");
        // Version number 0.1 selects the branch of version 0 that the concurrent check-in created.
        vc.setVersionNumber("0.1");
        vc.execute();
        JCaVersion[] branch = vc.getVersionListAsList();
        assertEquals(1, branch.length);
        assertEquals("N", branch[0].getVersionStatus());
        assertEquals("Package 2", branch[0].getPackageName());

        // Once Package 1 releases its reservation, Package 2 may reserve the item.
        assertEquals(JCaConst.OK, checkin(context, JCaConst.HAR_RELEASE_ONLY, p1, "src/hello.c"));
        hello(other);
        Path p3 = tmp.newFolder("p3").toPath();
        assertEquals(JCaConst.OK, checkout(other, JCaConst.CO_MODE_UPDATE, p3));
        assertEquals("Package 2", hello(other).getPackageName());
        // The update check-out by Package 2 now shows as version 1 with Package 2 as its package.
        assertEquals("1", hello(other).getMappedVersionName());
    }

    @Test
    public void listenersHearEachFileWithAReadableSignatureRecord() throws Exception {
        List<String> exec = new ArrayList<>();
        List<JCaSignatureRec> recs = new ArrayList<>();
        List<String> sigs = new ArrayList<>();
        IJCaSignatureListener listener = new IJCaSignatureListener() {
            // Each callback passes a code and a long that JCaSignatureRec wraps to expose the
            // file's fields.
            public void readSignature(int code, long rec) {
                JCaSignatureRec r = new JCaSignatureRec(rec);
                recs.add(r);
                // The entry reads code, file name, tag joined to mapped version, and package, for
                // example read 0 hello.c R1 Package 1.
                sigs.add("read " + code + " " + r.getFileName() + " " + r.getTag() + r.getMappedVersion() + " " + r.getPackage());
            }

            public void writeSignature(int code, long rec) {
                JCaSignatureRec r = new JCaSignatureRec(rec);
                sigs.add("write " + code + " " + r.getFileName() + " " + r.getTag() + r.getMappedVersion() + " " + r.getPackage());
            }
        };
        choose(context, "\\Release 1", null, true);
        Path dir = tmp.newFolder("sig").toPath();
        JCaCheckout co = context.getCheckout();
        co.setExecuteListener((code, progress) -> exec.add(code + ":" + progress));
        co.setSignatureListener(listener);
        // Signature callbacks come only with this option on. The end of the test turns it off to
        // silence the check-out.
        co.setSignatureOption(true);
        assertEquals(JCaConst.OK, checkout(context, JCaConst.CO_MODE_UPDATE, dir));
        // Two files, readme.txt and then hello.c, give three execute reports: 0:50, then 0:100
        // twice.
        assertEquals(List.of("0:50", "0:100", "0:100"), exec);
        // readme.txt is read before hello.c, and both show tag R and version 1 because the update
        // check-out reserved them.
        assertEquals(List.of("read 0 readme.txt R1 Package 1", "read 0 hello.c R1 Package 1"), sigs);
        JCaSignatureRec r = recs.get(1);
        assertEquals("hello.c", r.getItem());
        assertEquals("\\Release 1\\src", r.getViewPath());
        assertEquals(dir.resolve("src").toString(), r.getDirectory());
        assertEquals("Release 1", r.getEnvironment());
        assertEquals("Development", r.getState());
        assertEquals("harvest", r.getUser());
        // HELLO is pure ASCII, so its character count equals the file's byte size.
        assertEquals(HELLO.length(), r.getSize());
        assertEquals(hello(context).getObjId(), r.getVersionID());
        // The record holds the modification time in whole seconds, which is why the millisecond
        // time is divided by 1000.
        assertEquals(Files.getLastModifiedTime(dir.resolve("src/hello.c")).toMillis() / 1000, r.getModifiedTime());
        assertTrue(r.getCreateYear() >= 2024);

        exec.clear();
        sigs.clear();
        JCaCheckin ci = context.getCheckin();
        ci.setExecuteListener((code, progress) -> exec.add(code + ":" + progress));
        ci.setSignatureListener(listener);
        ci.setSignatureOption(true);
        // doc expands to readme.txt, so three files are processed. missing.c does not exist, which
        // makes the whole check-in BAD.
        assertEquals(JCaConst.BAD, checkin(context, JCaConst.HAR_UPDATE_AND_RELEASE, dir, "doc", "src/hello.c", "src/missing.c"));
        // Progress moves in thirds for three files, 33 then 66, and the failing file's reports
        // carry code -1 at 100.
        assertEquals(List.of("0:33", "0:66", "-1:100", "-1:100"), exec);
        // Checked-in files show tag N. The failing missing.c has empty tag, version and package
        // fields, which leaves two trailing spaces.
        assertEquals(List.of("write 0 readme.txt N1 Package 1", "write 0 hello.c N1 Package 1", "write -1 missing.c  "), sigs);

        // Removed listeners hear nothing.
        exec.clear();
        sigs.clear();
        // The check-out removes its listener with deleteExecuteListener, while the check-in uses
        // removeExecuteListener and removeSignatureListener.
        co.deleteExecuteListener();
        co.setSignatureOption(false);
        ci.removeExecuteListener();
        ci.removeSignatureListener();
        choose(context, "\\Release 1", null, true);
        assertEquals(JCaConst.OK, checkout(context, JCaConst.CO_MODE_BROWSE, tmp.newFolder("again").toPath()));
        // A BAD result is expected here too, and the empty lists show that neither the success nor
        // the failure reached a removed listener.
        assertEquals(JCaConst.BAD, checkin(context, JCaConst.HAR_UPDATE_AND_RELEASE, dir, "src/hello.c"));
        assertEquals(List.of(), exec);
        assertEquals(List.of(), sigs);
    }
}
