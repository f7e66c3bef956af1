// Part of the stand-in for the native library JHSDK64 and its broker: the natives of JCaItem, JCaVersion and JCaPackage.
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaItem.h"
#include "com_ca_harvest_jhsdk_JCaVersion.h"
#include "com_ca_harvest_jhsdk_JCaPackage.h"
#include <algorithm>

// The row's session and context, or nullptr once they are gone.
static Session* sess(Row* r) { return r ? get<Session>(H(r->s)) : nullptr; }
static Context* ctxOf(Row* r) { return r ? get<Context>(H(r->ctx)) : nullptr; }
static sqlite3* dbOf(Row* r) { Session* s = sess(r); return s ? s->db : nullptr; }
static i64 viewOf(Row* r) { Context* c = ctxOf(r); return c ? c->view : -1; }
// First column of the query for the row's id ("" or 0 when there is none).
static std::string S(Row* r, const char* sql) { sqlite3* db = dbOf(r); return db ? qs(db, sql, r->id) : std::string(); }
static i64 I(Row* r, const char* sql) { sqlite3* db = dbOf(r); i64 v = db ? qi(db, sql, r->id) : -1; return v < 0 ? 0 : v; }
static jobject T(JNIEnv* e, Row* r, const char* sql) {
    sqlite3* db = dbOf(r);
    if (!db) return nullptr;
    Stmt st(db, sql); st.b(r->id);
    return st.step() && !st.null(0) ? javaTime(e, st.i(0)) : nullptr;
}
#define GET_TIME(cls, name, T_, sql) extern "C" jobject JNI(cls, name)(JNIEnv* e, jobject, jlong h) { T_* o = get<T_>(h); return o ? T(e, o, sql) : nullptr; }

// deletePointer frees only objects handed out fresh; session-owned rows stay with their session.
template <class X> static void freeRow(jlong h) {
    X* r = get<X>(h);
    if (!r) return;
    Session* s = sess(r);
    if (s && std::find(s->owned.begin(), s->owned.end(), (Obj*)r) != s->owned.end()) return;
    drop(r);
}


static jobjectArray rows(JNIEnv* e, Row* r, const char* cls, const std::vector<i64>& ids) {
    std::vector<jobject> v;
    for (i64 id : ids) v.push_back(javaRow(e, ctxOf(r), sess(r), cls, id));
    return newArray(e, (std::string(PKG) + cls).c_str(), v);
}

// ---- JCaItem ---------------------------------------------------------------------------------
#define USER_OF(table, col) "SELECT u.name FROM " table " t JOIN users u ON u.id = t." col " WHERE t.id = ?"
GET_STR(JCaItem, getName, Item, S(o, "SELECT name FROM items WHERE id = ?"))
GET_INT(JCaItem, getObjId, Item, I(o, "SELECT id FROM items WHERE id = ?"))
GET_STR(JCaItem, getCreatorName, Item, S(o, USER_OF("items", "creator")))
GET_INT(JCaItem, getCreatorObjId, Item, I(o, "SELECT creator FROM items WHERE id = ?"))
GET_TIME(JCaItem, getCreationTime, Item, "SELECT created FROM items WHERE id = ?")
GET_STR(JCaItem, getModifierName, Item, S(o, USER_OF("items", "modifier")))
GET_INT(JCaItem, getModifierObjId, Item, I(o, "SELECT modifier FROM items WHERE id = ?"))
GET_TIME(JCaItem, getModifiedTime, Item, "SELECT modified FROM items WHERE id = ?")
GET_INT(JCaItem, getParentRepositoryObjId, Item, I(o, "WITH RECURSIVE up(id, parent) AS (SELECT id, parent FROM items WHERE id = ? "
    "UNION ALL SELECT i.id, i.parent FROM items i JOIN up ON i.id = up.parent) SELECT id FROM up WHERE parent IS NULL"))
GET_INT(JCaItem, getViewObjId, Item, viewOf(o) < 0 ? 0 : viewOf(o))
GET_BOOL(JCaItem, isItemPath, Item, S(o, "SELECT type FROM items WHERE id = ?") == "0")
GET_STR(JCaItem, getParentPathName, Item, dbOf(o) ? fullPath(dbOf(o), I(o, "SELECT parent FROM items WHERE id = ?")) : "")
GET_STR(JCaItem, getPathFullName, Item, dbOf(o) ? fullPath(dbOf(o), o->id) : "")
GET_STR(JCaItem, getViewType, Item, dbOf(o) ? qs(dbOf(o), "SELECT type FROM views WHERE id = ?", viewOf(o)) : "")


// Items (type 1) or paths (type 0) under path, in the view, depth first by name.
static void under(sqlite3* db, i64 view, i64 path, bool rec, int type, std::vector<i64>& out) {
    std::vector<std::pair<i64, int>> kids;
    Stmt st(db, "SELECT id, type FROM items WHERE parent = ? ORDER BY name");
    st.b(path);
    while (st.step()) kids.push_back({st.i(0), (int)st.i(1)});
    for (auto& k : kids) {
        if (!inView(db, view, k.first)) continue;
        if (k.second == type) out.push_back(k.first);
        if (rec && k.second == 0) under(db, view, k.first, rec, type, out);
    }
}

static jobjectArray itemList(JNIEnv* e, jlong h, bool rec, int type) {
    Item* o = get<Item>(h);
    sqlite3* db = dbOf(o);
    std::vector<i64> ids;
    if (db) {
        under(db, viewOf(o), o->id, rec, type, ids);
        info(sess(o), std::to_string(ids.size()) + (type ? " item(s)" : " path(s)") + " under " + fullPath(db, o->id));
    }
    return rows(e, o, "JCaItem", ids);
}
extern "C" jobjectArray JNI(JCaItem, getItemList)(JNIEnv* e, jobject, jboolean rec, jlong h) { return itemList(e, h, rec, 1); }
extern "C" jobjectArray JNI(JCaItem, getItemPathList)(JNIEnv* e, jobject, jboolean rec, jlong h) { return itemList(e, h, rec, 0); }

// The item's versions (only those in the context's view unless fAllVersion), whose tag is in
// the iFilter mask (VERSION_FILTER_*_VERSION; 0 takes every tag), in version order.
extern "C" jobjectArray JNI(JCaItem, getVersionList)(JNIEnv* e, jobject, jboolean all, jint sort, jint filter, jlong h) {
    Item* o = get<Item>(h);
    sqlite3* db = dbOf(o);
    std::vector<i64> ids;
    if (db) {
        Stmt st(db, "SELECT v.id, v.tag FROM versions v WHERE v.item = ? AND (? OR v.id IN "
                    "(SELECT version FROM view_versions WHERE view = ?)) ORDER BY v.num, v.branch, v.id");
        st.b(o->id).b((i64)all).b(viewOf(o));
        while (st.step()) if (filter == 0 || (tagBit(st.s(1)) & filter)) ids.push_back(st.i(0));
        info(sess(o), std::to_string(ids.size()) + " version(s) of " + fullPath(db, o->id));
    }
    return rows(e, o, "JCaVersion", ids);
}
extern "C" void JNI(JCaItem, deletePointer)(JNIEnv*, jobject, jlong h) { freeRow<Item>(h); }

// ---- JCaVersion ------------------------------------------------------------------------------
GET_STR(JCaVersion, getName, Version, S(o, "SELECT COALESCE(v.name, i.name) FROM versions v JOIN items i ON i.id = v.item WHERE v.id = ?"))
GET_INT(JCaVersion, getObjId, Version, I(o, "SELECT id FROM versions WHERE id = ?"))
GET_STR(JCaVersion, getCreatorName, Version, S(o, USER_OF("versions", "creator")))
GET_INT(JCaVersion, getCreatorObjId, Version, I(o, "SELECT creator FROM versions WHERE id = ?"))
GET_TIME(JCaVersion, getCreationTime, Version, "SELECT created FROM versions WHERE id = ?")
GET_STR(JCaVersion, getModifierName, Version, S(o, USER_OF("versions", "modifier")))
GET_INT(JCaVersion, getModifierObjId, Version, I(o, "SELECT modifier FROM versions WHERE id = ?"))
GET_TIME(JCaVersion, getModifiedTime, Version, "SELECT modified FROM versions WHERE id = ?")
GET_INT(JCaVersion, getViewObjId, Version, viewOf(o) < 0 ? 0 : viewOf(o))
GET_STR(JCaVersion, getPathFullName, Version, dbOf(o) ? fullPath(dbOf(o), I(o, "SELECT item FROM versions WHERE id = ?")) : "")
GET_INT(JCaVersion, getItemObjId, Version, I(o, "SELECT item FROM versions WHERE id = ?"))
GET_INT(JCaVersion, getItemType, Version, I(o, "SELECT i.type FROM versions v JOIN items i ON i.id = v.item WHERE v.id = ?"))
GET_INT(JCaVersion, getParentVersionObjId, Version, I(o, "SELECT parent FROM versions WHERE id = ?"))
GET_INT(JCaVersion, getMergedVersionId, Version, I(o, "SELECT merged FROM versions WHERE id = ?"))
GET_STR(JCaVersion, getMappedVersionName, Version, S(o, "SELECT mapped FROM versions WHERE id = ?"))
GET_STR(JCaVersion, getVersionStatus, Version, S(o, "SELECT tag FROM versions WHERE id = ?"))
GET_INT(JCaVersion, getVersionDataObjId, Version, I(o, "SELECT id FROM versions WHERE id = ?"))
GET_STR(JCaVersion, getDescription, Version, S(o, "SELECT description FROM versions WHERE id = ?"))
GET_STR(JCaVersion, getPackageName, Version, S(o, "SELECT p.name FROM versions v JOIN packages p ON p.id = v.package WHERE v.id = ?"))
GET_INT(JCaVersion, getPackageObjId, Version, I(o, "SELECT package FROM versions WHERE id = ?"))
GET_STR(JCaVersion, getClientMachine, Version, S(o, "SELECT clientmachine FROM versions WHERE id = ?"))
GET_STR(JCaVersion, getClientPath, Version, S(o, "SELECT clientpath FROM versions WHERE id = ?"))
extern "C" void JNI(JCaVersion, deletePointer)(JNIEnv*, jobject, jlong h) { freeRow<Version>(h); }

// ---- JCaPackage ------------------------------------------------------------------------------
// Setters keep their value in edits (by column) until update(); the getters of those fields
// read the edited value first.
static std::string field(Package* p, const std::string& col) {
    auto it = p->edits.find(col);
    if (it != p->edits.end()) return it->second;
    return S(p, ("SELECT " + col + " FROM packages WHERE id = ?").c_str());
}
static i64 fieldI(Package* p, const std::string& col) { return atoll(field(p, col).c_str()); }
static std::string userName(Package* p, i64 id) { sqlite3* db = dbOf(p); return db ? qs(db, "SELECT name FROM users WHERE id = ?", id) : ""; }

GET_STR(JCaPackage, getName, Package, field(o, "name"))
GET_INT(JCaPackage, getObjId, Package, I(o, "SELECT id FROM packages WHERE id = ?"))
GET_STR(JCaPackage, getCreatorName, Package, S(o, USER_OF("packages", "creator")))
GET_INT(JCaPackage, getCreatorObjId, Package, I(o, "SELECT creator FROM packages WHERE id = ?"))
GET_TIME(JCaPackage, getCreationTime, Package, "SELECT created FROM packages WHERE id = ?")
GET_STR(JCaPackage, getModifierName, Package, S(o, USER_OF("packages", "modifier")))
GET_INT(JCaPackage, getModifierObjId, Package, I(o, "SELECT modifier FROM packages WHERE id = ?"))
GET_TIME(JCaPackage, getModifiedTime, Package, "SELECT modified FROM packages WHERE id = ?")
GET_INT(JCaPackage, getProjectObjId, Package, I(o, "SELECT project FROM packages WHERE id = ?"))
GET_INT(JCaPackage, getStateObjId, Package, I(o, "SELECT state FROM packages WHERE id = ?"))
GET_STR(JCaPackage, getProjectName, Package, S(o, "SELECT j.name FROM packages p JOIN projects j ON j.id = p.project WHERE p.id = ?"))
GET_STR(JCaPackage, getStateName, Package, S(o, "SELECT s.name FROM packages p JOIN states s ON s.id = p.state WHERE p.id = ?"))
GET_INT(JCaPackage, getViewObjId, Package, I(o, "SELECT s.view FROM packages p JOIN states s ON s.id = p.state WHERE p.id = ?"))
GET_STR(JCaPackage, getViewName, Package, S(o, "SELECT w.name FROM packages p JOIN states s ON s.id = p.state JOIN views w ON w.id = s.view WHERE p.id = ?"))
GET_INT(JCaPackage, getAssignedUserObjId, Package, fieldI(o, "assignee"))
GET_STR(JCaPackage, getAssignedUserName, Package, userName(o, fieldI(o, "assignee")))
GET_TIME(JCaPackage, getStateEntryTime, Package, "SELECT entered FROM packages WHERE id = ?")
GET_INT(JCaPackage, getPriority, Package, fieldI(o, "priority"))
GET_STR(JCaPackage, getDescription, Package, field(o, "description"))
GET_INT(JCaPackage, getBindPackageGroupObjId, Package, I(o, "SELECT grp FROM pkggroup_members WHERE package = ? ORDER BY grp LIMIT 1"))
GET_BOOL(JCaPackage, getUpdatePkgAccess, Package, true)
GET_BOOL(JCaPackage, getNotification, Package, I(o, "SELECT notify FROM packages WHERE id = ?") != 0)

static bool setField(Package* p, const std::string& col, const std::string& v) {
    if (!p || !dbOf(p)) return false;
    p->edits[col] = v;
    return true;
}
static bool setAssignee(Package* p, i64 user) {
    if (!p || !dbOf(p)) return false;
    if (user <= 0 || qi(dbOf(p), "SELECT id FROM users WHERE id = ?", user) < 0) {
        error(sess(p), "No such user to assign package " + field(p, "name"));
        return false;
    }
    return setField(p, "assignee", std::to_string(user));
}
extern "C" jboolean JNI(JCaPackage, setName)(JNIEnv* e, jobject, jstring v, jlong h) {
    std::string n = str(e, v);
    return !n.empty() && setField(get<Package>(h), "name", n);
}
extern "C" jboolean JNI(JCaPackage, setAssignedUser__Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring v, jlong h) {
    Package* p = get<Package>(h);
    return p && dbOf(p) && setAssignee(p, qi(dbOf(p), "SELECT id FROM users WHERE name = ?", str(e, v)));
}
extern "C" jboolean JNI(JCaPackage, setAssignedUser__IJ)(JNIEnv*, jobject, jint v, jlong h) { return setAssignee(get<Package>(h), v); }
extern "C" jboolean JNI(JCaPackage, setPriority)(JNIEnv*, jobject, jint v, jlong h) { return setField(get<Package>(h), "priority", std::to_string(v)); }
extern "C" jboolean JNI(JCaPackage, setDescription)(JNIEnv* e, jobject, jstring v, jlong h) { return setField(get<Package>(h), "description", str(e, v)); }

extern "C" jboolean JNI(JCaPackage, setNotification)(JNIEnv*, jobject, jboolean v, jlong h) {
    Package* p = get<Package>(h);
    if (!p || !dbOf(p) || qx(dbOf(p), "UPDATE packages SET notify = ? WHERE id = ?", (i64)v, p->id) != 1) return false;
    info(sess(p), std::string("Notification ") + (v ? "enabled" : "disabled") + " for package " + field(p, "name"));
    return true;
}

// Writes the edited fields, the modifier and time, and a history row 'update'.
extern "C" jboolean JNI(JCaPackage, update)(JNIEnv*, jobject, jlong h) {
    Package* p = get<Package>(h);
    Session* s = sess(p);
    if (!s || !s->db) return false;
    sqlite3* db = s->db;
    i64 project = qi(db, "SELECT project FROM packages WHERE id = ?", p->id);
    if (project < 0) { error(s, "Package no longer exists"); return false; }
    auto nm = p->edits.find("name");
    if (nm != p->edits.end() && qi(db, "SELECT id FROM packages WHERE project = ? AND name = ? AND id <> ?", project, nm->second, p->id) >= 0) {
        error(s, "A package named " + nm->second + " already exists in the project");
        return false;
    }
    std::string before = qs(db, "SELECT name FROM packages WHERE id = ?", p->id);
    for (auto& f : p->edits)
        if (qx(db, "UPDATE packages SET " + f.first + " = ? WHERE id = ?", f.second, p->id) < 0) {
            error(s, "Package update failed: " + std::string(sqlite3_errmsg(db)));
            return false;
        }
    qx(db, "UPDATE packages SET modifier = ?, modified = ? WHERE id = ?", s->user, now(), p->id);
    qx(db, "INSERT INTO history (package, action, user, time, fromstate, tostate) SELECT id, 'update', ?, ?, state, state FROM packages WHERE id = ?",
       s->user, now(), p->id);
    p->edits.clear();
    std::string after = field(p, "name");
    info(s, "Package " + after + " updated");
    if (after != before) packageEvent(s, "renamed", p->id, after, project, fieldI(p, "state"), fieldI(p, "state"));
    return true;
}

// Deletes a package that has no versions, with its history, approvals and links.
extern "C" jboolean JNI(JCaPackage, delete)(JNIEnv*, jobject, jlong h) {
    Package* p = get<Package>(h);
    Session* s = sess(p);
    if (!s || !s->db) return false;
    sqlite3* db = s->db;
    Stmt st(db, "SELECT name, project, state FROM packages WHERE id = ?");
    st.b(p->id);
    if (!st.step()) { error(s, "Package no longer exists"); return false; }
    std::string name = st.s(0);
    if (qi(db, "SELECT COUNT(*) FROM versions WHERE package = ?", p->id) > 0) {
        error(s, "Package " + name + " has versions and cannot be deleted");
        return false;
    }
    for (const char* sql : {"DELETE FROM history WHERE package = ?", "DELETE FROM approvals WHERE package = ?",
                            "DELETE FROM form_packages WHERE package = ?", "DELETE FROM pkggroup_members WHERE package = ?",
                            "DELETE FROM packages WHERE id = ?"})
        qx(db, sql, p->id);
    p->edits.clear();
    info(s, "Package " + name + " deleted");
    packageEvent(s, "deleted", p->id, name, st.i(1), st.i(2), -1);
    return true;
}
extern "C" void JNI(JCaPackage, deletePointer)(JNIEnv*, jobject, jlong h) { freeRow<Package>(h); }

// The package's versions whose tag is in the masterType mask (0 takes every tag): all of them,
// or only each item's latest version in the package. filterType is not used.
extern "C" jobjectArray JNI(JCaPackage, getVersionList)(JNIEnv* e, jobject, jboolean all, jint filterType, jint mask, jlong h) {
    Package* p = get<Package>(h);
    sqlite3* db = dbOf(p);
    std::vector<i64> ids;
    if (db) {
        Stmt st(db, "SELECT v.id, v.tag FROM versions v WHERE v.package = ? AND (? OR v.id = "
                    "(SELECT MAX(w.id) FROM versions w WHERE w.package = v.package AND w.item = v.item)) ORDER BY v.item, v.num, v.branch, v.id");
        st.b(p->id).b((i64)all);
        while (st.step()) if (mask == 0 || (tagBit(st.s(1)) & mask)) ids.push_back(st.i(0));
        info(sess(p), std::to_string(ids.size()) + " version(s) in package " + field(p, "name"));
    }
    return rows(e, p, "JCaVersion", ids);
}


extern "C" jobject JNI(JCaPackage, getFormList)(JNIEnv* e, jobject, jlong h) {
    Package* p = get<Package>(h);
    Session* s = sess(p);
    if (!s) { throwHE(e, "Invalid package"); return nullptr; }
    Container* c = new Container();
    int n = fill(s->db, c, {"CA_ATTRKEY_FORMNAME", "CA_ATTRKEY_FORMOBJID", "CA_ATTRKEY_NAME", "CA_ATTRKEY_OBJID",
                            "CA_ATTRKEY_FORMTYPENAME", "CA_ATTRKEY_FORMTYPEOBJID"},
                 "SELECT f.name, f.id, f.name, f.id, t.name, t.id FROM form_packages fp JOIN forms f ON f.id = fp.form "
                 "JOIN formtypes t ON t.id = f.formtype WHERE fp.package = ? ORDER BY f.id", p->id);
    info(s, std::to_string(n) + " form(s) in package " + field(p, "name"));
    return javaContainer(e, s, c);
}

extern "C" jobjectArray JNI(JCaPackage, getFormListAsList)(JNIEnv* e, jobject, jboolean realName, jlong h) {
    Package* p = get<Package>(h);
    Session* s = sess(p);
    if (!s) { throwHE(e, "Invalid package"); return nullptr; }
    std::vector<jobject> v;
    Stmt st(s->db, "SELECT form FROM form_packages WHERE package = ? ORDER BY form");
    st.b(p->id);
    while (st.step()) {
        v.push_back(javaForm(e, s, ctxOf(p), st.i(0)));
    }
    info(s, std::to_string(v.size()) + " form(s) in package " + field(p, "name"));
    return newArray(e, PKG "JCaForm", v);
}

extern "C" jobject JNI(JCaPackage, getHistory)(JNIEnv* e, jobject, jlong h) {
    Package* p = get<Package>(h);
    Session* s = sess(p);
    if (!s) { throwHE(e, "Invalid package"); return nullptr; }
    Container* c = new Container();
    int n = fill(s->db, c, {"CA_ATTRKEY_OBJID", "CA_ATTRKEY_NAME", "CA_ATTRKEY_ACTION", "CA_ATTRKEY_USERNAME", "CA_ATTRKEY_USEROBJID",
                            "CA_ATTRKEY_EXECDTIME", "CA_ATTRKEY_FROM_STATENAME", "CA_ATTRKEY_TO_STATENAME", "NOTE"},
                 "SELECT h.id, p.name, h.action, COALESCE(u.name, ''), COALESCE(h.user, 0), h.time, COALESCE(fs.name, ''), "
                 "COALESCE(ts.name, ''), COALESCE(h.note, '') FROM history h JOIN packages p ON p.id = h.package "
                 "LEFT JOIN users u ON u.id = h.user LEFT JOIN states fs ON fs.id = h.fromstate "
                 "LEFT JOIN states ts ON ts.id = h.tostate WHERE h.package = ? ORDER BY h.time, h.id", p->id);
    info(s, std::to_string(n) + " history record(s) for package " + field(p, "name"));
    return javaContainer(e, s, c);
}

extern "C" jobject JNI(JCaPackage, getApprovalReport)(JNIEnv* e, jobject, jlong h) {
    Package* p = get<Package>(h);
    Session* s = sess(p);
    if (!s) { throwHE(e, "Invalid package"); return nullptr; }
    Container* c = new Container();
    int n = fill(s->db, c, {"CA_ATTRKEY_OBJID", "CA_ATTRKEY_ACTION", "CA_ATTRKEY_USERNAME", "CA_ATTRKEY_USEROBJID", "CA_ATTRKEY_EXECDTIME",
                            "CA_ATTRKEY_STATENAME", "CA_ATTRKEY_STATEID", "CA_ATTRKEY_DESCRIPTION", "NOTE"},
                 "SELECT a.id, CASE a.status WHEN 0 THEN 'approve' WHEN 1 THEN 'reject' ELSE 'pending' END, COALESCE(u.name, ''), "
                 "COALESCE(a.user, 0), a.time, COALESCE(st.name, ''), COALESCE(a.state, 0), COALESCE(a.description, ''), "
                 "COALESCE(a.description, '') FROM approvals a LEFT JOIN users u ON u.id = a.user "
                 "LEFT JOIN states st ON st.id = a.state WHERE a.package = ? ORDER BY a.time, a.id", p->id);
    info(s, std::to_string(n) + " approval record(s) for package " + field(p, "name"));
    return javaContainer(e, s, c);
}
