/*
 * Tests forms on a broker named forms, shared by the whole class: the session and Package 1 are
 * fetched once and logged out at the end. Form types are checked for column names, types, lengths
 * and defaults. Creating a JCaForm creates the form on the broker with column defaults filled in.
 * Column and name changes stay local until update, and get reloads a form by id. The later tests
 * cover form-to-package links, attachment copy and removal, and listener notifications. Each test
 * uses its own form names, because the broker is shared and a second form with an existing name is
 * refused.
 */
package com.ca.harvest.jhsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.harvest.jhsdk.hutils.IJCaFormListener;
import com.ca.harvest.jhsdk.hutils.JCaAttrKey;
import com.ca.harvest.jhsdk.hutils.JCaBlob;
import com.ca.harvest.jhsdk.hutils.JCaContainer;
import com.ca.harvest.jhsdk.hutils.JCaData;
import com.ca.harvest.jhsdk.hutils.JCaHarvestException;
import com.ca.harvest.jhsdk.hutils.JCaTimeStamp;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FormsTest {
    private static JCaHarvest harvest;
    /**
     * Package 1 serves as the owner passed to several form constructors and as the package in the
     * link test.
     */
    private static JCaPackage pkg;

    @BeforeClass
    public static void login() throws Exception {
        harvest = Broker.login("forms");
        pkg = Broker.context(harvest, "Release 1", "Development", "Package 1").getPackageByName("Package 1");
    }

    @AfterClass
    public static void logout() throws Exception {
        harvest.logout();
    }

    private static JCaFormType changeRequest() throws Exception {
        // The first type in the list is expected to be Change Request, and several tests build
        // their forms on it.
        JCaFormType ft = harvest.getFormTypeList(true)[0];
        assertEquals("Change Request", ft.getName());
        return ft;
    }

    /**
     * str and num wrap a string or an int in a JCaData for setColumnValue.
     */
    private static JCaData str(String s) { JCaData d = new JCaData(); d.setString(s); return d; }

    private static JCaData num(int i) { JCaData d = new JCaData(); d.setInt(i); return d; }

    @Test
    public void formTypesDescribeTheirColumns() throws Exception {
        JCaFormType[] types = harvest.getFormTypeList(true);
        assertEquals(2, types.length);
        JCaFormType ft = types[0];
        assertEquals("Change Request", ft.getName());
        assertEquals("harChangeRequest", ft.getTableName());
        assertEquals(4, ft.getColumnCount());
        int title = ft.getColumnIndex("crtitle"), prio = ft.getColumnIndex("crpriority");
        assertEquals(0, title);
        assertEquals(JCaConst.STRING_TYPE, ft.getColumnType(title));
        // The title column's 64-character limit is the one that
        // unknownColumnWrongTypeAndTooLongValueAreRefused tests at 65 characters.
        assertEquals(64, ft.getColumnMaxLength(title));
        assertEquals("crpriority", ft.getColumnName(prio));
        assertEquals(JCaConst.INTEGER_TYPE, ft.getColumnType(prio));
        assertEquals(3, ft.getColumnDefaultValue(prio).getInt());
        assertEquals(JCaConst.TIMESTAMP_TYPE, ft.getColumnType(ft.getColumnIndex("crduedate")));
        assertEquals(JCaConst.BLOB_TYPE, ft.getColumnType(ft.getColumnIndex("crattachment")));
        // An unknown column name gives index -1.
        assertEquals(-1, ft.getColumnIndex("nosuch"));

        // get reloads this same type object as type 2, Comment. A failed get(99) returns BAD and
        // leaves it as Comment.
        assertEquals(JCaConst.OK, ft.get(2));
        assertEquals("Comment", ft.getName());
        assertEquals(255, ft.getColumnMaxLength(ft.getColumnIndex("cmtext")));
        assertEquals(JCaConst.BAD, ft.get(99));
        assertEquals("Comment", ft.getName());
    }

    @Test
    public void formIsCreatedFilledUpdatedAndReloaded() throws Exception {
        // The constructor creates the form on the broker right away, so it already has an id and
        // the priority default of 3.
        JCaForm form = new JCaForm(changeRequest(), "CR-1", pkg);
        int id = form.getFormObjID();
        assertTrue(id > 0);
        assertEquals("Change Request", form.getFormTypeName());
        assertEquals(3, form.getColumnValue("crpriority").getInt());   // the column's default

        JCaData due = new JCaData();
        // The timestamp fields are year, month, day, hour, minute and second, in the order the
        // getters are checked below.
        due.setTimeStamp(new JCaTimeStamp(2024, 5, 17, 10, 30, 15));
        JCaData blob = new JCaData();
        // The first argument matches the array's length of 3, and the zero byte in the middle
        // checks that data passes through unchanged.
        blob.setBlob(new JCaBlob(3, new byte[] {1, 0, 2}));
        assertTrue(form.setColumnValue("crtitle", str("Fix the greeting")));
        assertTrue(form.setColumnValue("crpriority", num(7)));
        assertTrue(form.setColumnValue("crduedate", due));
        assertTrue(form.setColumnValue("crattachment", blob));
        assertTrue(form.setName("CR-1 greeting"));

        // A second form object reads the stored state by id, which shows what update did or did
        // not write.
        JCaForm other = new JCaForm(pkg);
        assertEquals(JCaConst.OK, other.get(id));
        assertEquals("CR-1", other.getName());                         // not written before update
        assertFalse(other.getColumnHasValue("crduedate"));

        assertEquals(JCaConst.OK, form.update());
        assertEquals(JCaConst.OK, other.get(id));
        assertEquals("CR-1 greeting", other.getName());
        assertEquals(changeRequest().getName(), other.getFormType().getName());
        assertEquals(1, other.getFormTypeObjId());
        assertEquals("Fix the greeting", other.getColumnValue("crtitle").getString());
        assertEquals(7, other.getColumnValue("crpriority").getInt());
        JCaTimeStamp t = other.getColumnValue("crduedate").getTimeStamp();
        assertEquals(Arrays.asList(2024, 5, 17, 10, 30, 15),
                Arrays.asList(t.getYear(), t.getMonth(), t.getDay(), t.getHour(), t.getMinute(), t.getSecond()));
        assertArrayEquals(new byte[] {1, 0, 2}, other.getColumnValue("crattachment").getBlob().getData());
        assertTrue(other.getColumnHasValue("crduedate"));

        boolean listed = false;
        // listed becomes true only if some form in the list has this id and the new name.
        for (JCaForm f : harvest.getFormList(false)) listed |= f.getFormObjID() == id && f.getName().equals("CR-1 greeting");
        assertTrue(listed);
        JCaContainer h = other.getHistory();
        // History entries run oldest first: the create at index 0 and the update at the last
        // index.
        assertEquals("create", h.getString(JCaAttrKey.CA_ATTRKEY_ACTION, 0));
        assertEquals("update", h.getString(JCaAttrKey.CA_ATTRKEY_ACTION, h.getKeyElementCount(JCaAttrKey.CA_ATTRKEY_ACTION) - 1));

        // After the delete, both get and update on the other object return BAD.
        assertEquals(JCaConst.OK, other.delete());
        assertEquals(JCaConst.BAD, form.get(id));
        assertEquals(JCaConst.BAD, form.update());
    }

    @Test
    public void unknownColumnWrongTypeAndTooLongValueAreRefused() throws Exception {
        JCaForm form = new JCaForm(harvest, changeRequest(), "CR-refused");
        assertFalse(form.setColumnValue("nosuch", str("x")));
        // An unknown column is refused on set and gives null on get.
        assertNull(form.getColumnValue("nosuch"));
        // A string in the integer priority column is refused.
        assertFalse(form.setColumnValue("crpriority", str("high")));
        char[] c = new char[65];
        Arrays.fill(c, 'x');
        // 65 characters exceed the title's maximum of 64, so the set fails with an E message. The
        // first 64 characters are then accepted.
        assertFalse(form.setColumnValue("crtitle", str(new String(c))));
        assertTrue(harvest.getLastMessage().startsWith("E"));
        assertTrue(form.setColumnValue("crtitle", str(new String(c, 0, 64))));
        assertEquals(JCaConst.OK, form.update());
        JCaForm again = new JCaForm(harvest, pkg);
        assertEquals(JCaConst.OK, again.get(form.getFormObjID()));
        assertEquals(64, again.getColumnValue("crtitle").getString().length());
        // The refused string left priority at its default of 3.
        assertEquals(3, again.getColumnValue("crpriority").getInt());
        try {
            // The form name is already in use, so the constructor throws.
            new JCaForm(changeRequest(), "CR-refused");
            fail("a second form of the same name was created");
        } catch (JCaHarvestException expected) {
        }
    }

    @Test
    public void formIsLinkedToPackages() throws Exception {
        JCaForm form = new JCaForm(changeRequest(), "CR-link");
        // A form made without a package starts linked to none.
        assertEquals(0, form.getPackageList().length);
        assertTrue(form.addPackage(pkg));
        JCaPackage[] in = form.getPackageList();
        assertEquals(1, in.length);
        assertEquals("Package 1", in[0].getName());
        // The not-in list must exclude the package just linked.
        for (JCaPackage p : form.getNotInPackageList()) assertTrue(p.getObjId() != pkg.getObjId());

        JCaContainer list = pkg.getFormList();
        assertTrue(Arrays.asList(list.getStringElements(JCaAttrKey.CA_ATTRKEY_FORMNAME)).contains("CR-link"));
        boolean seen = false;
        // Forms returned through the package can be changed and updated like any other, as the
        // reread below confirms.
        for (JCaForm f : pkg.getFormListAsList(true)) {
            if (f.getName().equals("CR-link")) {
                seen = true;
                assertEquals("Change Request", f.getFormTypeName());
                assertTrue(f.setColumnValue("crpriority", num(1)));
                assertEquals(JCaConst.OK, f.update());
            }
        }
        assertTrue(seen);
        JCaForm reread = new JCaForm(pkg);
        assertEquals(JCaConst.OK, reread.get(form.getFormObjID()));
        assertEquals(1, reread.getColumnValue("crpriority").getInt());

        assertTrue(form.removePackage(pkg));
        // Removing a link that no longer exists returns false.
        assertFalse(form.removePackage(pkg));
        assertEquals(0, form.getPackageList().length);
        boolean notIn = false;
        for (JCaPackage p : form.getNotInPackageList()) notIn |= p.getObjId() == pkg.getObjId();
        assertTrue(notIn);
    }

    @Test
    public void attachmentRoundTrip() throws Exception {
        Path dir = Files.createTempDirectory("forms");
        byte[] bytes = new byte[1000];
        // The cast keeps the low 8 bits. For example, i = 37 gives 259, stored as 3.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        Path file = dir.resolve("trace.bin");
        Files.write(file, bytes);
        JCaForm form = new JCaForm(changeRequest(), "CR-attach", pkg);
        // The true argument asks for compression, which getCompression confirms below.
        assertTrue(form.addFormAttachment(file.toString(), JCaConst.ATTACHMENT_FILE, true));
        assertTrue(form.addFormAttachment("http://localhost/cr/trace.bin", JCaConst.ATTACHMENT_URL, false));

        JCaContainer list = form.getFormAttachmentList();
        assertEquals(2, list.getKeyElementCount(JCaAttrKey.CA_ATTRKEY_OBJID));
        // Index 0 is the file attachment, listed by its file name only.
        assertEquals("trace.bin", list.getString(JCaAttrKey.CA_ATTRKEY_NAME, 0));
        int id = list.getInt(JCaAttrKey.CA_ATTRKEY_OBJID, 0);
        JCaFormAttachment a = form.getFormAttachmentById(id);
        assertEquals(1000, a.getFileSize());
        assertEquals(JCaConst.ATTACHMENT_FILE, a.getAttachmentType());
        assertTrue(a.getCompression());

        Path out = Files.createDirectory(dir.resolve("out"));
        // copyFileData writes into out, as the next assertion reads out/trace.bin from there.
        a.setFileAgent("localhost", "agent", out.toString(), "");
        assertTrue(a.copyFileData());
        assertArrayEquals(bytes, Files.readAllBytes(out.resolve("trace.bin")));
        // With the form id changed to one that is not this form's, copyFileData throws.
        a.setFormObjId(form.getFormObjID() + 1000);
        try {
            a.copyFileData();
            fail("copied the attachment of another form");
        } catch (JCaHarvestException expected) {
        }

        // A URL whose last part names a file attachment removes only itself.
        assertTrue(form.removeFormAttachment("http://localhost/cr/trace.bin"));
        assertArrayEquals(new String[] {"trace.bin"}, form.getFormAttachmentList().getStringElements(JCaAttrKey.CA_ATTRKEY_NAME));
        // Removing by id works. After that the name matches nothing, so removing by name returns
        // false.
        assertTrue(form.removeFormAttachment(id));
        assertFalse(form.removeFormAttachment("trace.bin"));
        assertEquals(0, form.getFormAttachmentList().getKeyElementCount(JCaAttrKey.CA_ATTRKEY_OBJID));
    }

    @Test
    public void unreadableAttachmentFileThrows() throws Exception {
        JCaForm form = new JCaForm(changeRequest(), "CR-unreadable");
        // Only the temporary directory is created, so missing.txt does not exist when it is
        // attached.
        Path missing = Files.createTempDirectory("forms").resolve("missing.txt");
        try {
            form.addFormAttachment(missing.toString(), JCaConst.ATTACHMENT_FILE, false);
            fail("attached a file that does not exist");
        } catch (JCaHarvestException expected) {
        }
        try {
            form.getFormAttachmentById(12345);
            fail("found an attachment that does not exist");
        } catch (JCaHarvestException expected) {
        }
        // Neither failure left an attachment on the form.
        assertEquals(0, form.getFormAttachmentList().getKeyElementCount(JCaAttrKey.CA_ATTRKEY_OBJID));
    }

    @Test
    public void formListenerReceivesUpdated() throws Exception {
        // A second session on the same broker registers the listener and is logged out in the
        // finally block.
        JCaHarvest session = new JCaHarvest("forms");
        assertEquals(JCaConst.HARVEST_SESSION_OK, session.login("harvest", "harvest"));
        final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
        Vector<IJCaFormListener> listeners = new Vector<IJCaFormListener>();
        listeners.add(new IJCaFormListener() {
            public void updated(JCaContainer c) {
                // The queued entry is form name, operation and form type name, separated by
                // spaces.
                got.add(c.getString(JCaAttrKey.CA_ATTRKEY_FORMNAME, 0) + " " + c.getString(JCaAttrKey.CA_ATTRKEY_OPERATION, 0)
                        + " " + c.getString(JCaAttrKey.CA_ATTRKEY_FORMTYPENAME, 0));
            }
        });
        try {
            // Registering null returns false, and the real listener list can still be added
            // afterwards.
            assertFalse(session.addFormListener(null));                 // a failed first registration
            assertTrue(session.addFormListener(listeners));
            JCaFormType[] types = session.getFormTypeList(true);
            JCaForm quiet = new JCaForm(session, types[0], "CR-quiet");
            // This form has notification off, so its update queues nothing. The final 200 ms poll
            // checks that.
            assertEquals(JCaConst.OK, quiet.update());                 // no notification set
            JCaForm loud = new JCaForm(session, types[0], "CR-loud");
            assertTrue(loud.setNotification(true));
            assertEquals(JCaConst.OK, loud.update());
            // poll waits up to five seconds for the notification and returns null if none comes.
            assertEquals("CR-loud update Change Request", got.poll(5, TimeUnit.SECONDS));
            // Notification set on the Comment type covers its forms, so deleting CM-1 is reported.
            assertTrue(types[1].setNotification(true));
            JCaForm comment = new JCaForm(session, types[1], "CM-1");
            assertEquals(JCaConst.OK, comment.delete());
            assertEquals("CM-1 delete Comment", got.poll(5, TimeUnit.SECONDS));
            // The queue stays empty for another 200 ms, so the quiet form and the two reported
            // events produced nothing further.
            assertNull(got.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            session.logout();
        }
    }
}
