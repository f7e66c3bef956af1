/*
 * Exercises merging of hello.c through the Harvest Java SDK: concurrent merges of a package's
 * branch back into the trunk, interactive resolution of conflicts, merges across projects, and the
 * visual difference against a work file. Each test has its own session from Broker.login and a
 * context on Release 1, Development, Package 1, and the session is logged out after the test. The
 * helpers chain together: hello runs the version chooser, change and browse call it before a
 * check-out, and diverge stacks a branch change and a trunk change so that a merge has two sides.
 * Every check-out goes into a fresh temporary folder, so files from one step never clash with the
 * next.
 */
package com.ca.harvest.jhsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.harvest.jhsdk.hutils.JCaHarvestException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.function.UnaryOperator;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;

/** Concurrent, interactive and cross-project merges, and the visual difference. */
public class MergeTest {
    /**
     * Base text that the tests change; each derived variant replaces only PRINTF, which appears
     * once in HELLO, so the branch and trunk edits hit the same printf line and conflict by
     * design.
     */
    private static final String HELLO = "#include <stdio.h>\n\nint main(void)\n{\n    printf(\"hello, world\\n\");\n    return 0;\n}\n";
    private static final String PRINTF = "hello, world";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public TestName test = new TestName();

    private JCaHarvest harvest;
    private JCaContext context;

    @Before
    public void login() throws Exception {
        // Adding the test method name gives each test a distinct login name; the session is closed
        // in logout after each test.
        harvest = Broker.login("merge_" + test.getMethodName());
        context = select(harvest, "Release 1");
    }

    @After
    public void logout() throws Exception {
        harvest.logout();
    }

    /**
     * Builds a Development context on Package 1 with the CheckOut and CheckIn processes set,
     * asserting both so that an unknown process name fails here rather than later in a check-out.
     */
    private static JCaContext select(JCaHarvest h, String project) throws Exception {
        JCaContext c = Broker.context(h, project, "Development", "Package 1");
        assertTrue(c.setCheckout("CheckOut"));
        assertTrue(c.setCheckin("CheckIn"));
        return c;
    }

    /** The version of hello.c the chooser gives (the latest trunk version in the view by default). */
    private static JCaVersion hello(JCaContext c, int branchOption) throws Exception {
        JCaVersionChooser vc = c.getVersionChooser();
        // Clearing first means only the path, item name and branch option set below decide this
        // search.
        vc.clear();
        vc.setParentPath(c.getViewPath() + "\\src");
        vc.setItemName("hello.c");
        vc.setBranchOption(branchOption);
        vc.execute();
        JCaVersion[] v = vc.getVersionListAsList();
        // Gives null when the chooser finds no version or more than one; the tests read null as
        // nothing left to merge.
        return v.length == 1 ? v[0] : null;
    }

    private static JCaVersion hello(JCaContext c) throws Exception {
        return hello(c, 0);
    }

    /** Checks out hello.c in mode into a new folder, writes text into it and checks it in. */
    private Path change(JCaContext c, int mode, String text) throws Exception {
        return change(c, mode, old -> text);
    }

    /** Checks out hello.c in mode into a new folder, edits the file it gave and checks it in. */
    private Path change(JCaContext c, int mode, UnaryOperator<String> edit) throws Exception {
        // Runs the chooser for its effect on the context and ignores the version it returns; the
        // check-out below is taken from the same context after this search.
        hello(c);
        Path dir = tmp.newFolder().toPath();
        JCaCheckout co = c.getCheckout();
        assertTrue(co.setCheckoutMode(mode));
        assertTrue(co.setClientDir(dir.toString()));
        assertEquals(JCaConst.OK, co.execute());
        // The edit gets the checked-out text and its result replaces the file; a constant text
        // ignores the old one, as in the three-argument overload.
        Files.writeString(dir.resolve("src/hello.c"), edit.apply(Files.readString(dir.resolve("src/hello.c"))));
        JCaCheckin ci = c.getCheckin();
        // Update-and-release mode is asserted, so a refused mode stops the test before any file is
        // sent.
        assertTrue(ci.setCheckinMode(JCaConst.HAR_UPDATE_AND_RELEASE));
        assertTrue(ci.setClientDir(dir.toString()));
        ci.setFileList(new String[] {"src/hello.c"});
        assertEquals(JCaConst.OK, ci.execute());
        return dir;
    }

    /** A branch change (concurrent check-out, version 0.1) and then a trunk change (version 1). */
    private void diverge(JCaContext c, String branch, String trunk) throws Exception {
        // The branch change comes first so that the concurrent check-out forks from the version
        // before the trunk change.
        change(c, JCaConst.CO_MODE_CONCURRENT, branch);
        change(c, JCaConst.CO_MODE_UPDATE, trunk);
    }

    /** The bytes of hello.c's latest version, by a browse check-out. */
    private String browse(JCaContext c) throws Exception {
        hello(c);
        Path dir = tmp.newFolder().toPath();
        JCaCheckout co = c.getCheckout();
        assertTrue(co.setCheckoutMode(JCaConst.CO_MODE_BROWSE));
        assertTrue(co.setClientDir(dir.toString()));
        assertEquals(JCaConst.OK, co.execute());
        // A browse check-out only reads, so calling this between merges leaves the version history
        // unchanged.
        return Files.readString(dir.resolve("src/hello.c"));
    }

    private static JCaConcurrentMerge concurrentMerge(JCaContext c, String rule) throws Exception {
        // The ConcurrentMerge process is set on every call; the merge comes back unexecuted so
        // callers can still set a description or change the rule.
        assertTrue(c.setConcurrentMerge("ConcurrentMerge"));
        JCaConcurrentMerge m = c.getConcurrentMerge();
        m.setMergeRule(rule);
        return m;
    }

    @Test
    public void aPackagesBranchOfAnItemIsOneLineUntilItsTipIsMerged() throws Exception {
        // Five distinct lines give each later edit its own line, so none of the merges below meets
        // a conflict.
        change(context, JCaConst.CO_MODE_UPDATE, "line 1\nline 2\nline 3\nline 4\nline 5\n");
        change(context, JCaConst.CO_MODE_CONCURRENT, t -> t.replace("line 1", "branch 1"));
        change(context, JCaConst.CO_MODE_UPDATE, t -> t.replace("line 5", "trunk 5"));
        // Named the latest trunk version, the check-out still grows the package's open line.
        change(context, JCaConst.CO_MODE_CONCURRENT, t -> t.replace("line 3", "branch 3"));
        assertEquals(JCaConst.OK, concurrentMerge(context, JCaConst.MERGE_RULE_CONFLICT_TAG).execute());
        assertEquals("branch 1\nline 2\nbranch 3\nline 4\ntrunk 5\n", browse(context));
        // Once merged, a new line starts from the merged trunk version.
        change(context, JCaConst.CO_MODE_CONCURRENT, t -> t.replace("line 2", "branch 2"));
        assertEquals(JCaConst.OK, concurrentMerge(context, JCaConst.MERGE_RULE_CONFLICT_TAG).execute());
        assertEquals("branch 1\nbranch 2\nbranch 3\nline 4\ntrunk 5\n", browse(context));
    }

    @Test
    public void concurrentMergeWithoutConflictGivesANormalVersionWithBothChanges() throws Exception {
        // The trunk adds an include and the branch changes printf, two separate lines, so the
        // merge finds no conflict.
        String trunk = HELLO.replace("<stdio.h>\n", "<stdio.h>\n#include <stdlib.h>\n");
        diverge(context, HELLO.replace(PRINTF, "hello, branch"), trunk);
        JCaVersion branch = hello(context, JCaConst.BRANCH_FILTER_UNMERGED_ONLY);
        assertEquals("0.1", branch.getMappedVersionName());
        // The trunk version (1) is taken before merging, so it can be checked later as the parent
        // of the merge result.
        int parent = hello(context).getObjId();

        // An unknown rule "X" yields BAD and leaves the trunk at version 1.
        JCaConcurrentMerge m = concurrentMerge(context, "X");
        assertEquals(JCaConst.BAD, m.execute());
        assertEquals("1", hello(context).getMappedVersionName());

        m.setMergeRule(JCaConst.MERGE_RULE_CONFLICT_TAG);
        m.setVersionDescription("merged back");
        assertEquals(JCaConst.OK, m.execute());
        JCaVersion merged = hello(context);
        assertEquals("2", merged.getMappedVersionName());
        assertEquals("N", merged.getVersionStatus());
        assertEquals(parent, merged.getParentVersionObjId());
        // The merge result is trunk version 2 with status N; its parent is the old trunk tip and
        // its merged version is the branch's 0.1.
        assertEquals(branch.getObjId(), merged.getMergedVersionId());
        assertEquals("merged back", merged.getDescription());
        assertEquals(trunk.replace(PRINTF, "hello, branch"), browse(context));

        // The branch version now counts as merged: nothing is left to merge.
        assertEquals(null, hello(context, JCaConst.BRANCH_FILTER_UNMERGED_ONLY));
        assertEquals(JCaConst.BAD, m.execute());
        assertEquals("2", hello(context).getMappedVersionName());
    }

    @Test
    public void conflictIsTaggedMAndResolvedInteractively() throws Exception {
        // Both sides rewrite the printf line, so the merge must report a conflict.
        diverge(context, HELLO.replace(PRINTF, "hello, branch"), HELLO.replace(PRINTF, "hello, trunk"));
        assertEquals(JCaConst.OK, concurrentMerge(context, JCaConst.MERGE_RULE_CONFLICT_TAG).execute());
        assertEquals("M", hello(context).getVersionStatus());
        String conflict = browse(context);
        // The conflicting lines appear inside markers that name the trunk and the branch.
        assertTrue(conflict, conflict.contains("<<<<<<< trunk\n    printf(\"hello, trunk\\n\");\n"));
        assertTrue(conflict, conflict.contains("    printf(\"hello, branch\\n\");\n>>>>>>> branch\n"));

        assertTrue(context.setInteractiveMerge("InteractiveMerge"));
        JCaInteractiveMerge im = context.getInteractiveMerge();
        // The interactive merge reports where the M version came from: trunk parent 1 and branch
        // 0.1 of Package 1 in Development of Release 1.
        assertEquals("1", im.getParentMappedVer());
        assertEquals("0.1", im.getMergedMappedVer());
        assertEquals("Package 1", im.getMergedPackageName());
        assertEquals("Development", im.getMergedStateName());
        assertEquals("Release 1", im.getMergedEnvName());

        Path file = tmp.newFolder().toPath().resolve("merged.c");
        im.setMergedFile(file.toString());
        // The three-way output adds a base section with the original printf line, and the two-way
        // output leaves it out; both write the same file, so the second run overwrites the first.
        assertEquals(JCaConst.OK, im.execute(JCaConst.IA_MERGE_EXECUTE_OPTION_3_WAY));
        String three = Files.readString(file);
        assertTrue(three, three.contains("||||||| base\n    printf(\"hello, world\\n\");\n=======\n"));
        assertEquals(JCaConst.OK, im.execute(JCaConst.IA_MERGE_EXECUTE_OPTION_2_WAY));
        String two = Files.readString(file);
        assertTrue(two, two.contains("<<<<<<< trunk\n") && !two.contains("|||||||"));

        // Cancel leaves the M version; merge takes the merged file's bytes and tags it N.
        String resolved = HELLO.replace(PRINTF, "hello, both");
        Files.writeString(file, resolved);
        im.setResolveFlag(JCaConst.IA_MERGE_OPTION_CANCEL);
        // Cancel returns OK but changes nothing, so the version is still M.
        assertEquals(JCaConst.OK, im.resolve(0));
        assertEquals("M", hello(context).getVersionStatus());
        im.setResolveFlag(JCaConst.IA_MERGE_OPTION_MERGE);
        assertTrue(im.setDescription("resolved"));
        assertEquals(JCaConst.OK, im.resolve(0));
        JCaVersion v = hello(context);
        assertEquals("N", v.getVersionStatus());
        assertEquals("resolved", v.getDescription());
        assertEquals(resolved, browse(context));
        // After resolution no M version is left, so a further resolve is BAD.
        assertEquals(JCaConst.BAD, im.resolve(0));
    }

    @Test
    public void resolveWithoutTheMergedFileFails() throws Exception {
        diverge(context, HELLO.replace(PRINTF, "hello, branch"), HELLO.replace(PRINTF, "hello, trunk"));
        assertEquals(JCaConst.OK, concurrentMerge(context, JCaConst.MERGE_RULE_CONFLICT_TAG).execute());
        assertTrue(context.setInteractiveMerge("InteractiveMerge"));
        JCaInteractiveMerge im = context.getInteractiveMerge();
        // The file named here never exists, so the merge option, which reads it, fails with
        // FENOENT; the branch option doesn't need the file and takes the branch's text.
        im.setMergedFile(tmp.getRoot() + "/missing.c");
        im.setResolveFlag(JCaConst.IA_MERGE_OPTION_MERGE);
        assertEquals(JCaConst.FENOENT, im.resolve(0));
        im.setResolveFlag(JCaConst.IA_MERGE_OPTION_BRANCH);
        assertEquals(JCaConst.OK, im.resolve(0));
        assertEquals(HELLO.replace(PRINTF, "hello, branch"), browse(context));
    }

    @Test
    public void eachRuleDecidesContentAndTag() throws Exception {
        // The branch also adds string.h on a line the trunk leaves alone, so only the printf line
        // conflicts.
        String branch = HELLO.replace("<stdio.h>\n", "<stdio.h>\n#include <string.h>\n").replace(PRINTF, "hello, branch");
        String trunk = HELLO.replace(PRINTF, "hello, trunk");
        // Each case holds a rule and the printf text that must win under it: T expects the trunk's
        // text, B the branch's.
        String[][] cases = {{"T", "hello, trunk"}, {"B", "hello, branch"}};
        for (String[] r : cases) {
            // A separate login per rule gives each case its own branch and trunk versions without
            // touching the test's own context.
            JCaHarvest h = Broker.login("merge_rule_" + r[0]);
            JCaContext c = select(h, "Release 1");
            diverge(c, branch, trunk);
            assertEquals(JCaConst.OK, concurrentMerge(c, r[0]).execute());
            assertEquals("N", hello(c).getVersionStatus());
            // The conflict goes to the rule's side; the branch's other change is kept.
            assertEquals(r[0], branch.replace("hello, branch", r[1]), browse(c));
            h.logout();
        }
        // Always tag: an M version even without a conflict.
        diverge(context, HELLO.replace(PRINTF, "hello, branch"), HELLO.replace("return 0;\n}\n", "return 0;\n}\n/* end */\n"));
        JCaConcurrentMerge m = concurrentMerge(context, JCaConst.MERGE_RULE_ALWAYS_TAG);
        assertEquals(JCaConst.OK, m.execute());
        assertEquals("M", hello(context).getVersionStatus());
        assertEquals(HELLO.replace(PRINTF, "hello, branch") + "/* end */\n", browse(context));
    }

    @Test
    public void crossProjectMergeBringsAPackageChangeIntoRelease2() throws Exception {
        change(context, JCaConst.CO_MODE_UPDATE, HELLO.replace(PRINTF, "hello, release 1"));
        // The objid of the Release 1 version is kept to check the merged-version link that the
        // cross-project merge records.
        int source = hello(context).getObjId();

        JCaContext r2 = select(harvest, "Release 2");
        assertTrue(r2.setCrossProjectMerge("CrossEnvMerge"));
        JCaCrossProjectMerge cp = r2.getCrossProjectMerge();
        // Without a source state the merge yields BAD; an unknown state throws, and the session's
        // last message explains why.
        assertEquals(JCaConst.BAD, cp.execute());
        try {
            cp.setFromState("Release 1", "Nowhere");
            fail("an unknown state is refused");
        } catch (JCaHarvestException expected) {
            assertTrue(harvest.getLastMessage().contains("unknown project or state"));
        }
        cp.setFromState("Release 1", "Development");
        // Release 1 resolves to project id 1.
        assertEquals(1, cp.getFromProjectId());
        assertEquals("Development", cp.getFromStateName());
        cp.setMergeRule(JCaConst.MERGE_RULE_CONFLICT_TAG);
        // Trunk-only placement puts the source's text straight onto Release 2's trunk as version
        // 1.
        cp.setPlacement(JCaConst.MERGE_OPTION_TRUNK_ONLY);
        cp.setVersionDescription("from Release 1");
        assertEquals(JCaConst.OK, cp.execute());

        JCaVersion v = hello(r2);
        assertEquals("1", v.getMappedVersionName());
        assertEquals("N", v.getVersionStatus());
        assertEquals("Package 1", v.getPackageName());
        assertEquals("from Release 1", v.getDescription());
        assertEquals(source, v.getMergedVersionId());
        assertEquals(HELLO.replace(PRINTF, "hello, release 1"), browse(r2));

        // Branch placement leaves the source's bytes on a branch of the latest trunk version.
        cp.setPlacement(JCaConst.MERGE_OPTION_BRANCH_ONLY);
        assertEquals(JCaConst.OK, cp.execute());
        // The result 1.1 is the first branch off trunk version 1.
        JCaVersion b = hello(r2, JCaConst.BRANCH_FILTER_BRANCH_ONLY);
        assertEquals("1.1", b.getMappedVersionName());
    }

    @Test
    public void visualDifferenceComparesTheWorkFileWithItsVersion() throws Exception {
        int item = hello(context).getItemObjId();
        Path dir = tmp.newFolder().toPath();
        // The client path is where the visual difference looks for the work file; the folder is
        // empty at first, so it yields FENOENT.
        context.setClientPath(dir.toString());
        JCaVisualDifference vd = context.getVisualDifference();
        assertEquals(JCaConst.FENOENT, vd.Execute(item, 0));

        JCaCheckout co = context.getCheckout();
        assertTrue(co.setCheckoutMode(JCaConst.CO_MODE_BROWSE));
        // With no client directory set on the check-out, the browse check-out fills the context's
        // client path set above.
        assertEquals(JCaConst.OK, co.execute());
        Path file = dir.resolve("src/hello.c");
        // 0 means the work file matches its version, 1 that it differs.
        assertEquals(0, vd.Execute(item, 0));

        // Owner write permission is granted so that the next line can replace the checked-out
        // file.
        Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-r--r--"));
        Files.writeString(file, HELLO.replace(PRINTF, "hello, edited"));
        assertEquals(1, vd.Execute(item, 0));
        // A compare script answers its own exit code: cmp gives 1 for different files.
        vd.SetScriptFile("cmp");
        assertEquals(1, vd.Execute(item, 0));
        Files.writeString(file, HELLO);
        // Once the original text is back, cmp reports 0, and the session's last message isn't an
        // error.
        assertEquals(0, vd.Execute(item, 0));
        assertFalse(harvest.getLastMessage().startsWith("E"));
    }
}
