/*
 * Logs in to the default broker and selects Release 1, its Development state, Package 1 and the
 * CheckOut and CheckIn processes on one context. It then runs the context's version chooser for
 * hello.c under the src path and checks that version out for update into a new temporary
 * directory. The greeting text is rewritten in place, and the file is checked in with
 * update-and-release and deleted from the client afterwards. Rerunning the chooser prints the
 * version that results, and logout runs in the finally block whether any step threw or not.
 */
import com.ca.harvest.jhsdk.JCaCheckin;
import com.ca.harvest.jhsdk.JCaCheckout;
import com.ca.harvest.jhsdk.JCaConst;
import com.ca.harvest.jhsdk.JCaContext;
import com.ca.harvest.jhsdk.JCaHarvest;
import com.ca.harvest.jhsdk.JCaVersion;
import com.ca.harvest.jhsdk.JCaVersionChooser;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Checks src\hello.c of Release 1 out for update into a temporary directory, changes it, checks
 * it in to Package 1 and prints the new version.
 */
public class CheckInExample {
    public static void main(String[] args) throws Exception {
        JCaHarvest harvest = new JCaHarvest();   // the broker "localhost"
        // Any result other than HARVEST_SESSION_OK stops the program with the broker's last
        // message as the reason.
        if (harvest.login("harvest", "harvest") != JCaConst.HARVEST_SESSION_OK) {
            throw new IllegalStateException(harvest.getLastMessage());
        }
        try {
            JCaContext context = harvest.getContext();
            context.setProject("Release 1");
            context.setState("Development");
            context.setPackage("Package 1");
            context.setCheckout("CheckOut");
            context.setCheckin("CheckIn");

            // The versions to check out: the latest hello.c in the view.
            JCaVersionChooser chooser = context.getVersionChooser();
            // Each doubled backslash in the literal is one backslash, so the view path reads
            // \Release 1\src.
            chooser.setParentPath("\\Release 1\\src");
            chooser.setItemName("hello.c");
            chooser.execute();

            Path dir = Files.createTempDirectory("checkin-example");
            JCaCheckout checkout = context.getCheckout();
            checkout.setCheckoutMode(JCaConst.CO_MODE_UPDATE);
            // Preserve-and-create keeps the repository layout under the client directory, which is
            // why the edited file is found at dir/src/hello.c.
            checkout.setPathOption(JCaConst.CO_OPTION_PRESERVE_AND_CREATE);
            checkout.setClientDir(dir.toString());
            // The listener receives a result code and a percentage each time the SDK reports
            // progress.
            checkout.setExecuteListener((code, progress) -> System.out.println("check-out: code " + code + ", " + progress + "%"));
            if (checkout.execute() != JCaConst.OK) {
                throw new IllegalStateException(harvest.getLastMessage());
            }

            Path hello = dir.resolve("src").resolve("hello.c");
            // Files.readString and Files.writeString both use UTF-8, and replace changes every
            // occurrence of the old greeting.
            Files.writeString(hello, Files.readString(hello).replace("hello, world", "hello, broker"));

            JCaCheckin checkin = context.getCheckin();
            checkin.setCheckinMode(JCaConst.HAR_UPDATE_AND_RELEASE);
            checkin.setClientDir(dir.toString());
            checkin.setFileList(new String[] {"src/hello.c"});
            checkin.setDescription("Greet the broker");
            // The directory deletes below rely on this: Files.delete throws on a directory that
            // still holds hello.c.
            checkin.setDeleteAfterCI(true);
            if (checkin.execute() != JCaConst.OK) {
                throw new IllegalStateException(harvest.getLastMessage());
            }
            System.out.println(harvest.getLastMessage());
            Files.delete(dir.resolve("src"));
            Files.delete(dir);

            // Executing the same chooser again refreshes its list, so it shows the version the
            // check-in produced.
            chooser.execute();
            for (JCaVersion v : chooser.getVersionListAsList()) {
                System.out.println(v.getPathFullName() + ": version " + v.getMappedVersionName()
                        + ", status " + v.getVersionStatus() + ", \"" + v.getDescription() + "\"");
            }
        } finally {
            harvest.logout();
        }
    }
}
