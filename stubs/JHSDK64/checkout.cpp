// Part of the stand-in for the native library JHSDK64 and its broker: check-out (JCaCheckout natives).
#include "signature.h"
#include "com_ca_harvest_jhsdk_JCaCheckout.h"
#include <cstdio>
#include <sys/stat.h>
#include <unistd.h>
#include <utime.h>

enum { BROWSE = 1, UPDATE, RESERVE_ONLY, SYNCHRONIZE, CONCURRENT };   // JCaConst CO_MODE_*
enum { PRESERVE = 1, PRESERVE_AND_CREATE, SAME_DIRECTORY };           // JCaConst CO_OPTION_*

// An existing read-only client file is replaced by default, a writable one (a user's work) is not.
struct Checkout : Process {
    int mode = BROWSE, pathOption = PRESERVE_AND_CREATE, mvs = 0;
    std::string clientDir, viewPath, machine, port, user, password;
    bool emptyDirs = false, replaceFile = true, replaceWriteable = false, shareWorkDir = false, useCITime = false;
    Listeners l;
};
static RegisterProcess r(200 + 2 /*HAR_CHECKOUT_PROCESS_TYPE 202*/, []() -> Process* { return new Checkout(); });

i64 newReserved(Session* s, i64 package, i64 parent, bool branch, const std::string& clientPath) {
    sqlite3* db = s->db;
    i64 item = qi(db, "SELECT item FROM versions WHERE id = ?", parent), num;
    std::string mapped;
    if (branch) {
        num = qi(db, "SELECT num FROM versions WHERE id = ?", parent);
        mapped = std::to_string(num) + "." + std::to_string(qi(db, "SELECT COUNT(*) FROM versions WHERE item = ? AND branch = 1 AND num = ?", item, num) + 1);
    } else {
        num = qi(db, "SELECT MAX(num) FROM versions WHERE item = ? AND branch = 0", item) + 1;
        mapped = std::to_string(num);
    }
    if (qx(db, "INSERT INTO versions (item, num, mapped, tag, package, branch, parent, name, data, creator, created, modifier, modified, "
               "clientmachine, clientpath) SELECT item, ?, ?, 'R', ?, ?, id, name, data, ?, ?, ?, ?, ?, ? FROM versions WHERE id = ?",
           num, mapped, package, branch ? 1 : 0, s->user, now(), s->user, now(), hostName(), clientPath, parent) != 1) return -1;
    return lastId(db);
}

// The R version that update, reserve-only or concurrent update gives for version vid, or -1 with err.
// On the trunk an item holds one reservation: the package's own is reused, another package's refuses.
static i64 reserveFor(Context* c, i64 vid, bool concurrent, const std::string& where, std::string& err) {
    sqlite3* db = c->s->db;
    i64 item = qi(db, "SELECT item FROM versions WHERE id = ?", vid);
    std::string path = fullPath(db, item);
    // A branch grows from what a reservation was made from, not from the reservation.
    if (concurrent && qs(db, "SELECT tag FROM versions WHERE id = ?", vid) == "R") vid = qi(db, "SELECT parent FROM versions WHERE id = ?", vid);
    if (concurrent) {
        // A package's unmerged branch of an item is one line, whatever version is named: its
        // reservation is reused, and a new branch version grows from its tip, so a later merge of
        // the tip carries every change. Once its tip is merged, a new line starts from vid.
        Stmt st(db, "SELECT id, tag FROM versions WHERE item = ? AND branch = 1 AND package = ? ORDER BY id DESC LIMIT 1");
        st.b(item).b(c->package);
        if (st.step() && qi(db, "SELECT COUNT(*) FROM versions WHERE merged = ?", st.i(0)) == 0) {
            if (st.s(1) == "R") return st.i(0);
            vid = st.i(0);
        }
    }
    if (!concurrent) {
        Stmt st(db, "SELECT v.id, v.package, COALESCE(p.name, '') FROM versions v LEFT JOIN packages p ON p.id = v.package "
                    "WHERE v.item = ? AND v.tag = 'R' AND v.branch = 0 ORDER BY v.num DESC LIMIT 1");
        st.b(item);
        if (st.step()) {
            if (!st.null(1) && st.i(1) == c->package) return st.i(0);
            err = path + " is already reserved by package " + st.s(2) + ".";
            return -1;
        }
        if (latestInView(db, c->view, item) != vid) {
            err = path + " version " + qs(db, "SELECT mapped FROM versions WHERE id = ?", vid) + " is not the latest version in the view.";
            return -1;
        }
    }
    i64 id = newReserved(c->s, c->package, vid, concurrent, where);
    if (id <= 0) err = path + " could not be reserved: " + sqlite3_errmsg(db);
    return id;
}

static bool writeClientFile(const std::string& f, const std::string& bytes, bool readOnly) {
    unlink(f.c_str());
    bool ok = writeFile(f, bytes);
    chmod(f.c_str(), readOnly ? 0444 : 0644);
    return ok;
}

extern "C" {

SETB_INT(JCaCheckout, setPathOption, Checkout, pathOption)
SETB_STR(JCaCheckout, setClientDir, Checkout, clientDir)
SETB_BOOL(JCaCheckout, setAddEmptyDirOption, Checkout, emptyDirs)
SETB_BOOL(JCaCheckout, setReplaceFile, Checkout, replaceFile)
SETB_BOOL(JCaCheckout, setReplaceWriteableFile, Checkout, replaceWriteable)
SETB_BOOL(JCaCheckout, setShareWorkDir, Checkout, shareWorkDir)
SETB_BOOL(JCaCheckout, setUseCITimeStamp, Checkout, useCITime)
SETB_INT(JCaCheckout, setMVSFileTypes, Checkout, mvs)
SET_STR(JCaCheckout, setRemoteMachineName, Checkout, machine)
SET_STR(JCaCheckout, setAgentPortNumber, Checkout, port)
SET_STR(JCaCheckout, setRemoteUserName, Checkout, user)
SET_STR(JCaCheckout, setRemotePassword, Checkout, password)
GET_INT(JCaCheckout, getCheckoutMode, Checkout, o->mode)
GET_INT(JCaCheckout, getPathOption, Checkout, o->pathOption)
GET_STR(JCaCheckout, getClientDir, Checkout, o->clientDir.empty() && o->ctx ? o->ctx->clientPath : o->clientDir)
GET_STR(JCaCheckout, getViewPath, Checkout, o->viewPath.empty() && o->ctx && o->ctx->s ? fullPath(o->ctx->s->db, basePath(o->ctx, "")) : o->viewPath)
GET_BOOL(JCaCheckout, getAddEmptyDirOption, Checkout, o->emptyDirs)
GET_BOOL(JCaCheckout, getBrowseMode, Checkout, o->mode == BROWSE)
GET_BOOL(JCaCheckout, getConcUpdateMode, Checkout, o->mode == CONCURRENT)
GET_BOOL(JCaCheckout, getSyncMode, Checkout, o->mode == SYNCHRONIZE)
GET_BOOL(JCaCheckout, getUpdateMode, Checkout, o->mode == UPDATE)
GET_BOOL(JCaCheckout, getReplaceFile, Checkout, o->replaceFile)
GET_BOOL(JCaCheckout, getReplaceWriteableFile, Checkout, o->replaceWriteable)
GET_BOOL(JCaCheckout, getShareWorkDir, Checkout, o->shareWorkDir)
GET_BOOL(JCaCheckout, getUseCITimeStamp, Checkout, o->useCITime)
GET_INT(JCaCheckout, getMVSFileTypes, Checkout, o->mvs)
GET_STR(JCaCheckout, getRemoteMachineName, Checkout, o->machine)
GET_STR(JCaCheckout, getAgentPortNumber, Checkout, o->port)
GET_STR(JCaCheckout, getRemoteUserName, Checkout, o->user)
GET_STR(JCaCheckout, getRemotePassword, Checkout, o->password)

jboolean JNI(JCaCheckout, setCheckoutMode)(JNIEnv*, jobject, jint m, jlong h) {
    Checkout* o = get<Checkout>(h);
    if (!o || m < BROWSE || m > CONCURRENT) return false;
    o->mode = m;
    return true;
}
// A repository path of the project, or false.
jboolean JNI(JCaCheckout, setViewPath)(JNIEnv* e, jobject, jstring p, jlong h) {
    Checkout* o = get<Checkout>(h);
    std::string path = str(e, p);
    if (!o || !o->ctx || !o->ctx->s || (!path.empty() && basePath(o->ctx, path) <= 0)) return false;
    o->viewPath = path;
    return true;
}
jboolean JNI(JCaCheckout, setExecuteCallback)(JNIEnv* e, jobject, jobject l, jlong h) {
    Checkout* o = get<Checkout>(h);
    if (o) o->l.setExec(e, l);
    return o != nullptr;
}
void JNI(JCaCheckout, deleteExecuteCallback)(JNIEnv* e, jobject, jlong h) { if (Checkout* o = get<Checkout>(h)) o->l.setExec(e, nullptr); }
void JNI(JCaCheckout, setSignatureOption)(JNIEnv*, jobject, jboolean on, jlong h) { if (Checkout* o = get<Checkout>(h)) o->l.sigOn = on; }
jboolean JNI(JCaCheckout, setSignatureCallback)(JNIEnv* e, jobject, jobject l, jlong h) {
    Checkout* o = get<Checkout>(h);
    if (o) o->l.setSig(e, l);
    return o != nullptr;
}

// Writes the versions of the context's version chooser result into the client directory, under
// their path relative to the view path; the reserving modes first make the package's R version.
jint JNI(JCaCheckout, execute)(JNIEnv* e, jobject, jlong h) {
    Checkout* o = get<Checkout>(h);
    if (!o || !o->ctx || !o->ctx->s) return -1;
    Context* c = o->ctx; Session* s = c->s; sqlite3* db = s->db;
    auto fail = [&](const std::string& m) { error(s, "Check-out " + o->name + ": " + m); throwHE(e, s->lastMsg); return -1; };
    bool reserve = o->mode == UPDATE || o->mode == RESERVE_ONLY || o->mode == CONCURRENT, writes = o->mode != RESERVE_ONLY;
    if (c->view <= 0) return fail("no state selected.");
    if (reserve && c->package <= 0) return fail("no package selected.");
    if (reserve && c->snapshot > 0) return fail("a snapshot view cannot be checked out for update.");
    i64 base = basePath(c, o->viewPath);
    if (base <= 0) return fail("view path not found: " + o->viewPath);
    std::string dir = o->clientDir.empty() ? c->clientPath : o->clientDir;
    if (writes && dir.empty()) return fail("no client directory set.");
    while (dir.size() > 1 && dir.back() == '/') dir.pop_back();
    std::vector<i64> versions = c->vc ? c->vc->result : std::vector<i64>();
    if (versions.empty()) return fail("no versions chosen.");
    std::string baseFull = fullPath(db, base);

    std::string first;
    int total = 0, done = 0, failed = 0;
    for (i64 v : versions) total += qi(db, "SELECT i.type FROM versions v JOIN items i ON i.id = v.item WHERE v.id = ?", v) == 1;
    for (i64 v : versions) {
        Stmt st(db, "SELECT v.item, i.type, v.data, v.modified FROM versions v JOIN items i ON i.id = v.item WHERE v.id = ?");
        st.b(v);
        if (!st.step()) continue;
        std::string full = fullPath(db, st.i(0)), rel, err;
        if (full.compare(0, baseFull.size() + 1, baseFull + "\\") == 0) rel = full.substr(baseFull.size() + 1);
        for (char& ch : rel) if (ch == '\\') ch = '/';
        if (st.i(1) == 0) {   // a path: an empty directory when asked for
            if (o->emptyDirs && writes && o->pathOption != SAME_DIRECTORY && !rel.empty()) mkdirs(dir + "/" + rel);
            continue;
        }
        std::string local = dir + "/" + (o->pathOption == SAME_DIRECTORY ? baseName(rel) : rel);
        if (rel.empty()) err = full + " is not under the view path " + baseFull + ".";
        else if (writes && o->pathOption == PRESERVE_AND_CREATE && !mkdirs(dirName(local))) err = "Cannot create the directory " + dirName(local) + ".";
        else if (writes && !isDir(dirName(local))) err = "The directory " + dirName(local) + " does not exist.";
        struct stat fs;
        if (err.empty() && writes && stat(local.c_str(), &fs) == 0) {
            bool writable = fs.st_mode & S_IWUSR;
            if (writable ? !o->replaceWriteable : !o->replaceFile)
                err = "The " + std::string(writable ? "writable" : "read-only") + " file " + local + " exists and is not replaced.";
        }
        i64 out = v;
        if (err.empty() && reserve) out = reserveFor(c, v, o->mode == CONCURRENT, dirName(local), err);
        if (err.empty() && writes) {
            if (!writeClientFile(local, reserve ? qs(db, "SELECT data FROM versions WHERE id = ?", out) : st.blob(2), !reserve))
                err = "Cannot write the file " + local + ".";
            else if (o->useCITime) { struct utimbuf t = {(time_t)st.i(3), (time_t)st.i(3)}; utime(local.c_str(), &t); }
        }
        int code = err.empty() ? 0 : -1;
        if (code) { failed++; error(s, err); if (first.empty()) first = err; } else done++;
        o->l.signature(e, false, code, c, out, writes ? local : "");
        o->l.progress(e, code, (done + failed) * 100 / (total ? total : 1));
    }
    int rc = failed ? -1 : 0;
    if (failed) error(s, "Check-out " + o->name + ": " + std::to_string(failed) + " of " + std::to_string(total) + " files failed: " + first);
    else info(s, "Check-out " + o->name + ": " + std::to_string(done) + " files checked out" + (writes ? " to " + dir : "") + ".");
    o->l.progress(e, rc, 100);
    return rc;
}

}
