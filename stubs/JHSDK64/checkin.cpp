// Part of the stand-in for the native library JHSDK64 and its broker: check-in (JCaCheckin natives).
#include "signature.h"
#include "com_ca_harvest_jhsdk_JCaCheckin.h"
#include <algorithm>
#include <cstring>
#include <dirent.h>
#include <fstream>
#include <sstream>
#include <sys/stat.h>
#include <unistd.h>

enum { UPDATE_AND_RELEASE = 0, UPDATE_AND_KEEP, RELEASE_ONLY, WITHOUT_CHECKOUT };   // JCaConst HAR_*
enum { NEW_OR_EXISTING = 0, NEW_ONLY, EXISTING_ONLY, OWNER_ONLY };                 // CI_FILTER_*, then owner-only
enum { PRESERVE_DIR = 0, PRESERVE_AND_CREATE_PATH, SAME_PATH };                     // CI_OPTION_*

struct Checkin : Process {
    int mode = UPDATE_AND_RELEASE, itemOption = NEW_OR_EXISTING, pathOption = PRESERVE_DIR;
    std::string clientDir, viewPath, description, recursive, machine, port, user, password;
    bool deleteAfter = false, branchOut = false;
    std::vector<std::string> files, parentTrunk;
    Listeners l;
    bool isRecursive() const {
        std::string r = recursive;
        for (char& ch : r) ch = (char)tolower(ch);
        return !r.empty() && r != "false" && r != "no" && r != "n" && r != "0" && r != "off";
    }
};
static RegisterProcess r(200 + 1 /*HAR_CHECKIN_PROCESS_TYPE 201*/, []() -> Process* { return new Checkin(); });

static std::vector<std::string> strings(JNIEnv* e, jobjectArray a) {
    std::vector<std::string> v;
    for (jsize i = 0; a && i < e->GetArrayLength(a); i++) {
        jstring s = (jstring)e->GetObjectArrayElement(a, i);
        v.push_back(str(e, s));
        e->DeleteLocalRef(s);
    }
    return v;
}
static jobjectArray javaStrings(JNIEnv* e, const std::vector<std::string>& v) {
    jobjectArray a = e->NewObjectArray((jsize)v.size(), e->FindClass("java/lang/String"), nullptr);
    for (size_t i = 0; i < v.size(); i++) e->SetObjectArrayElement(a, (jsize)i, jstr(e, v[i]));
    return a;
}

// The regular files under d, sorted; the whole tree when recursive.
static void listFiles(const std::string& d, bool recursive, std::vector<std::string>& out) {
    std::vector<std::string> names;
    if (DIR* dp = opendir(d.c_str())) {
        while (struct dirent* de = readdir(dp)) if (strcmp(de->d_name, ".") && strcmp(de->d_name, "..")) names.push_back(de->d_name);
        closedir(dp);
    }
    std::sort(names.begin(), names.end());
    for (const std::string& n : names) {
        std::string f = d + "/" + n;
        if (isDir(f)) { if (recursive) listFiles(f, true, out); }
        else out.push_back(f);
    }
}

// A new repository path under parent, with a version 0 in the context's package (a baseline one
// when no package is selected) so that the view shows it.
static i64 createPath(Context* c, i64 parent, const std::string& name) {
    Session* s = c->s;
    if (qx(s->db, "INSERT INTO items (project, parent, name, type, creator, modifier) VALUES (?, ?, ?, 0, ?, ?)",
           c->project, parent, name, s->user, s->user) != 1) return -1;
    i64 id = lastId(s->db);
    Stmt st(s->db, "INSERT INTO versions (item, num, mapped, tag, package, name, creator, modifier) VALUES (?, 0, '0', 'N', ?, ?, ?, ?)");
    st.b(id);
    if (c->package > 0) st.b(c->package); else st.b(Null());
    st.b(name).b(s->user).b(s->user);
    st.run();
    return id;
}
static i64 child(sqlite3* db, i64 parent, const std::string& name) {
    return qi(db, "SELECT id FROM items WHERE parent = ? AND name = ?", parent, name);
}

// Checks in one client file (full path, rel: its path relative to the client directory); answers
// the version that describes the result, or -1 with err.
static i64 checkinFile(Checkin* o, i64 base, const std::string& full, const std::string& rel, std::string& err) {
    Context* c = o->ctx; Session* s = c->s; sqlite3* db = s->db;
    i64 path = base;
    if (o->pathOption != SAME_PATH) {
        std::stringstream parts(dirName(rel));
        std::string part;
        while (std::getline(parts, part, '/')) {
            if (part.empty() || part == ".") continue;
            i64 next = child(db, path, part);
            if (next > 0 && qi(db, "SELECT type FROM items WHERE id = ?", next) != 0) { err = fullPath(db, next) + " is an item, not a path."; return -1; }
            if (next <= 0 && o->pathOption == PRESERVE_AND_CREATE_PATH) next = createPath(c, path, part);
            if (next <= 0) { err = "The repository path " + fullPath(db, path) + "\\" + part + " does not exist."; return -1; }
            path = next;
        }
    }
    std::string bytes;
    if (!readFile(full, bytes)) { err = "Cannot read the file " + full + "."; return -1; }
    std::string name = baseName(full), where = dirName(full), target = fullPath(db, path) + "\\" + name;
    i64 item = child(db, path, name), t = now();
    if (item > 0 && qi(db, "SELECT type FROM items WHERE id = ?", item) == 0) { err = target + " is a path."; return -1; }
    if (item <= 0 && o->itemOption >= EXISTING_ONLY) { err = target + " is not an item; the filter takes existing items only."; return -1; }
    if (item > 0 && o->itemOption == NEW_ONLY) { err = target + " is an existing item; the filter takes new items only."; return -1; }

    if (item <= 0) {
        if (o->mode == RELEASE_ONLY) { err = target + " is not an item, so not reserved."; return -1; }
        if (qx(db, "INSERT INTO items (project, parent, name, type, creator, modifier) VALUES (?, ?, ?, 1, ?, ?)", c->project, path, name, s->user, s->user) != 1) {
            err = target + " could not be created."; return -1;
        }
        item = lastId(db);
        qx(db, "INSERT INTO versions (item, num, mapped, tag, package, name, description, data, creator, modifier, clientmachine, clientpath) "
               "VALUES (?, 0, '0', 'N', ?, ?, ?, ?, ?, ?, ?, ?)", item, c->package, name, o->description, Blob{bytes}, s->user, s->user, hostName(), where);
        i64 v = lastId(db);
        if (o->mode == UPDATE_AND_KEEP) newReserved(s, c->package, v, false, where);
        return v;
    }

    Stmt rs(db, "SELECT id, branch, parent, creator FROM versions WHERE item = ? AND tag = 'R' AND package = ? ORDER BY id DESC LIMIT 1");
    rs.b(item).b(c->package);
    i64 res = -1, branch = 0, parent = -1;
    if (rs.step()) {
        res = rs.i(0); branch = rs.i(1); parent = rs.null(2) ? -1 : rs.i(2);
        if (o->itemOption == OWNER_ONLY && rs.i(3) != s->user) { err = target + " was reserved by another user."; return -1; }
    }
    std::string pkg = qs(db, "SELECT name FROM packages WHERE id = ?", c->package);
    if (res < 0 && o->mode != WITHOUT_CHECKOUT) { err = target + " is not reserved by package " + pkg + "."; return -1; }
    if (res < 0) {   // a new version on top of the latest, unless another package holds the item
        std::string other = qs(db, "SELECT p.name FROM versions v JOIN packages p ON p.id = v.package WHERE v.item = ? AND v.tag = 'R' AND v.branch = 0", item);
        if (!other.empty()) { err = target + " is reserved by package " + other + "."; return -1; }
        i64 latest = latestInView(db, c->view, item);
        Stmt st(db, "INSERT INTO versions (item, num, mapped, tag, package, parent, name, description, data, creator, modifier, clientmachine, clientpath) "
                    "SELECT ?, n, CAST(n AS TEXT), 'N', ?, ?, ?, ?, ?, ?, ?, ?, ? FROM (SELECT MAX(num) + 1 AS n FROM versions WHERE item = ? AND branch = 0)");
        st.b(item).b(c->package);
        if (latest > 0) st.b(latest); else st.b(Null());
        st.b(name).b(o->description).b(Blob{bytes}).b(s->user).b(s->user).b(hostName()).b(where).b(item);
        if (st.run() != 1) { err = target + " could not be checked in."; return -1; }
        return lastId(db);
    }
    if (o->mode == RELEASE_ONLY) {
        qx(db, "DELETE FROM versions WHERE id = ?", res);
        return parent;
    }
    qx(db, "UPDATE versions SET tag = 'N', data = ?, description = ?, modifier = ?, modified = ?, clientmachine = ?, clientpath = ? WHERE id = ?",
       Blob{bytes}, o->description, s->user, t, hostName(), where, res);
    qx(db, "UPDATE items SET modifier = ?, modified = ? WHERE id = ?", s->user, t, item);
    if (o->mode == UPDATE_AND_KEEP) newReserved(s, c->package, res, branch != 0, where);
    return res;
}

extern "C" {

GET_INT(JCaCheckin, getCheckinMode, Checkin, o->mode)
GET_STR(JCaCheckin, getClientDir, Checkin, o->clientDir.empty() && o->ctx ? o->ctx->clientPath : o->clientDir)
GET_BOOL(JCaCheckin, getDeleteAfterCI, Checkin, o->deleteAfter)
GET_BOOL(JCaCheckin, getNewOnly, Checkin, o->itemOption == NEW_ONLY)
GET_BOOL(JCaCheckin, getNewOrExisting, Checkin, o->itemOption == NEW_OR_EXISTING)
GET_BOOL(JCaCheckin, getExistingOnly, Checkin, o->itemOption == EXISTING_ONLY)
GET_BOOL(JCaCheckin, getOwnerOnly, Checkin, o->itemOption == OWNER_ONLY)
GET_STR(JCaCheckin, getDescription, Checkin, o->description)
GET_BOOL(JCaCheckin, getForceDescription, Checkin, !o->description.empty())   // the description goes to every file
GET_INT(JCaCheckin, getItemOption, Checkin, o->itemOption)
GET_INT(JCaCheckin, getPathOption, Checkin, o->pathOption)
GET_STR(JCaCheckin, getRemoteMachineName, Checkin, o->machine)
GET_STR(JCaCheckin, getAgentPortNumber, Checkin, o->port)
GET_STR(JCaCheckin, getRemotePassword, Checkin, o->password)
GET_STR(JCaCheckin, getRemoteUserName, Checkin, o->user)
GET_STR(JCaCheckin, getViewPath, Checkin, o->viewPath.empty() && o->ctx && o->ctx->s ? fullPath(o->ctx->s->db, basePath(o->ctx, "")) : o->viewPath)
GET_BOOL(JCaCheckin, getBranchOut, Checkin, o->branchOut)
GET_BOOL(JCaCheckin, getNewItemOnTrunk, Checkin, !o->branchOut)
GET_BOOL(JCaCheckin, getNewItemOnBranch, Checkin, o->branchOut)
SETB_BOOL(JCaCheckin, setBranchOut, Checkin, branchOut)
SETB_BOOL(JCaCheckin, setDeleteAfterCI, Checkin, deleteAfter)
SETB_STR(JCaCheckin, setDescription, Checkin, description)
SET_STR(JCaCheckin, setRecursive, Checkin, recursive)
SET_STR(JCaCheckin, setRemoteMachineName, Checkin, machine)
SET_STR(JCaCheckin, setAgentPortNumber, Checkin, port)
SET_STR(JCaCheckin, setRemotePassword, Checkin, password)
SET_STR(JCaCheckin, setRemoteUserName, Checkin, user)

jboolean JNI(JCaCheckin, setCheckinMode)(JNIEnv*, jobject, jint m, jlong h) {
    Checkin* o = get<Checkin>(h);
    if (!o || m < UPDATE_AND_RELEASE || m > WITHOUT_CHECKOUT) return false;
    o->mode = m;
    return true;
}
jboolean JNI(JCaCheckin, setItemOption)(JNIEnv*, jobject, jint m, jlong h) {
    Checkin* o = get<Checkin>(h);
    if (!o || m < NEW_OR_EXISTING || m > OWNER_ONLY) return false;
    o->itemOption = m;
    return true;
}
jboolean JNI(JCaCheckin, setPathOption)(JNIEnv*, jobject, jint m, jlong h) {
    Checkin* o = get<Checkin>(h);
    if (!o || m < PRESERVE_DIR || m > SAME_PATH) return false;
    o->pathOption = m;
    return true;
}
// An existing directory, or false.
jboolean JNI(JCaCheckin, setClientDir)(JNIEnv* e, jobject, jstring d, jlong h) {
    Checkin* o = get<Checkin>(h);
    std::string dir = str(e, d);
    if (!o || !isDir(dir)) return false;
    o->clientDir = dir;
    return true;
}
// A repository path of the project, or false.
jboolean JNI(JCaCheckin, setViewPath)(JNIEnv* e, jobject, jstring p, jlong h) {
    Checkin* o = get<Checkin>(h);
    std::string path = str(e, p);
    if (!o || !o->ctx || !o->ctx->s || (!path.empty() && basePath(o->ctx, path) <= 0)) return false;
    o->viewPath = path;
    return true;
}
void JNI(JCaCheckin, setFileList)(JNIEnv* e, jobject, jobjectArray a, jlong h) { if (Checkin* o = get<Checkin>(h)) o->files = strings(e, a); }
jobjectArray JNI(JCaCheckin, getFileList)(JNIEnv* e, jobject, jlong h) { Checkin* o = get<Checkin>(h); return javaStrings(e, o ? o->files : std::vector<std::string>()); }
void JNI(JCaCheckin, setParentTrunkMappedVersionList)(JNIEnv* e, jobject, jobjectArray a, jlong h) { if (Checkin* o = get<Checkin>(h)) o->parentTrunk = strings(e, a); }
jobjectArray JNI(JCaCheckin, getParentTrunkMappedVersionList)(JNIEnv* e, jobject, jlong h) { Checkin* o = get<Checkin>(h); return javaStrings(e, o ? o->parentTrunk : std::vector<std::string>()); }
void JNI(JCaCheckin, clearParentTrunkMappedVersionList)(JNIEnv*, jobject, jlong h) { if (Checkin* o = get<Checkin>(h)) o->parentTrunk.clear(); }
jboolean JNI(JCaCheckin, setExecuteCallback)(JNIEnv* e, jobject, jobject l, jlong h) {
    Checkin* o = get<Checkin>(h);
    if (o) o->l.setExec(e, l);
    return o != nullptr;
}
void JNI(JCaCheckin, setSignatureOption)(JNIEnv*, jobject, jboolean on, jlong h) { if (Checkin* o = get<Checkin>(h)) o->l.sigOn = on; }
jboolean JNI(JCaCheckin, setSignatureCallback)(JNIEnv* e, jobject, jobject l, jlong h) {
    Checkin* o = get<Checkin>(h);
    if (o) o->l.setSig(e, l);
    return o != nullptr;
}

// Creates the repository path path\itemName (itemName may be empty) with its missing parents: a
// full path from the project's root, or one relative to the check-in's view path.
jint JNI(JCaCheckin, createItemPath)(JNIEnv* e, jobject, jstring p, jstring n, jlong h) {
    Checkin* o = get<Checkin>(h);
    if (!o || !o->ctx || !o->ctx->s) return -1;
    Context* c = o->ctx; Session* s = c->s; sqlite3* db = s->db;
    std::string want = str(e, p), name = str(e, n);
    if (!name.empty()) want += "\\" + name;
    std::vector<std::string> parts;
    std::string part;
    for (char ch : want + "\\") {
        if (ch == '\\' || ch == '/') { if (!part.empty()) parts.push_back(part); part.clear(); }
        else part += ch;
    }
    i64 root = qi(db, "SELECT id FROM items WHERE project = ? AND parent IS NULL AND type = 0", c->project);
    bool absolute = root > 0 && !parts.empty() && parts[0] == qs(db, "SELECT name FROM items WHERE id = ?", root);
    i64 cur = absolute ? root : basePath(c, o->viewPath);
    size_t i = absolute ? 1 : 0;
    auto fail = [&](const std::string& m) { error(s, m); throwHE(e, m); return -1; };
    if (c->project <= 0 || cur <= 0) return fail("Create path: no project or view path selected.");
    int created = 0;
    for (; i < parts.size(); i++) {
        i64 next = child(db, cur, parts[i]);
        if (next > 0 && qi(db, "SELECT type FROM items WHERE id = ?", next) != 0) return fail(fullPath(db, next) + " is an item, not a path.");
        if (next <= 0) { next = createPath(c, cur, parts[i]); created++; }
        if (next <= 0) return fail("Cannot create the path " + fullPath(db, cur) + "\\" + parts[i] + ".");
        cur = next;
    }
    if (!created) return fail("The path " + fullPath(db, cur) + " already exists.");
    info(s, "Path created: " + fullPath(db, cur));
    return 0;
}

// Checks in the files of the file list from the client directory to the view path.
jint JNI(JCaCheckin, execute)(JNIEnv* e, jobject, jboolean, jlong h) {
    Checkin* o = get<Checkin>(h);
    if (!o || !o->ctx || !o->ctx->s) return -1;
    Context* c = o->ctx; Session* s = c->s;
    auto fail = [&](const std::string& m) { error(s, "Check-in " + o->name + ": " + m); return -1; };
    if (c->view <= 0) return fail("no state selected.");
    if (c->snapshot > 0) return fail("a snapshot view takes no check-in.");
    if (c->package <= 0) return fail("no package selected.");
    i64 base = basePath(c, o->viewPath);
    if (base <= 0) return fail("view path not found: " + o->viewPath);
    std::string dir = o->clientDir.empty() ? c->clientPath : o->clientDir;
    while (dir.size() > 1 && dir.back() == '/') dir.pop_back();
    std::vector<std::string> files;
    for (const std::string& f : o->files) {
        std::string full = !f.empty() && f[0] == '/' ? f : dir + "/" + f;
        if (isDir(full)) listFiles(full, o->isRecursive(), files); else files.push_back(full);
    }
    if (files.empty()) return fail("no files to check in.");

    std::string first;
    int done = 0, failed = 0, total = (int)files.size();
    for (const std::string& full : files) {
        std::string rel = !dir.empty() && full.compare(0, dir.size() + 1, dir + "/") == 0 ? full.substr(dir.size() + 1) : baseName(full), err;
        i64 v = checkinFile(o, base, full, rel, err);
        int code = err.empty() ? 0 : -1;
        if (code) { failed++; error(s, err); if (first.empty()) first = err; } else done++;
        o->l.signature(e, true, code, c, v, full);
        if (!code && o->deleteAfter) unlink(full.c_str());
        o->l.progress(e, code, (done + failed) * 100 / total);
    }
    int rc = failed ? -1 : 0;
    if (failed) error(s, "Check-in " + o->name + ": " + std::to_string(failed) + " of " + std::to_string(total) + " files failed: " + first);
    else info(s, "Check-in " + o->name + ": " + std::to_string(done) + " files checked in to " + fullPath(s->db, base) + ".");
    o->l.progress(e, rc, 100);
    return rc;
}

}
