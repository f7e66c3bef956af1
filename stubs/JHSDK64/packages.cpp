// Part of the stand-in for the native library JHSDK64 and its broker: the package life cycle processes (create, approve, promote, demote, delete, move, switch, snapshot) and package events.
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaApprove.h"
#include "com_ca_harvest_jhsdk_JCaCreatePackage.h"
#include "com_ca_harvest_jhsdk_JCaDeletePackage.h"
#include "com_ca_harvest_jhsdk_JCaDemote.h"
#include "com_ca_harvest_jhsdk_JCaMovePackage.h"
#include "com_ca_harvest_jhsdk_JCaPromote.h"
#include "com_ca_harvest_jhsdk_JCaSwitchPackage.h"
#include "com_ca_harvest_jhsdk_JCaTakeSnapshot.h"
#include <algorithm>

enum { OK = 0, BAD = -1 };

namespace {
struct CreatePackage : Process { std::string pkgName, assignee, description; int priority = 0; };
struct Approve : Process { bool approve = true; std::string description; };
struct Promote : Process { bool deps = false, bind = false, merged = false; };
struct Demote : Process { bool deps = false, bind = false; };
struct DeletePackage : Process {};
struct MovePackage : Process { i64 toProject = -1, toStateId = -1; };
struct SwitchPackage : Process { i64 path = -1, dest = -1; };   // what the last switch used
struct TakeSnapshot : Process { bool external = false, online = false; i64 parentPath = -1; };
}

static RegisterProcess r1(211, []() -> Process* { return new CreatePackage(); });
static RegisterProcess r2(200, []() -> Process* { return new Approve(); });
static RegisterProcess r3(213, []() -> Process* { return new Promote(); });
static RegisterProcess r4(204, []() -> Process* { return new Demote(); });
static RegisterProcess r5(DELETEPACKAGE_TYPE, []() -> Process* { return new DeletePackage(); });
static RegisterProcess r6(212, []() -> Process* { return new MovePackage(); });
static RegisterProcess r7(218, []() -> Process* { return new SwitchPackage(); });
static RegisterProcess r8(215, []() -> Process* { return new TakeSnapshot(); });

// The live process of a handle whose context and session are there; nullptr otherwise.
template <class T> static T* P(jlong h) { T* p = get<T>(h); return p && p->ctx && p->ctx->s && p->ctx->s->db ? p : nullptr; }
static int fail(Session* s, const std::string& m) { error(s, m); return BAD; }
static std::string name(sqlite3* db, const char* table, i64 id) { return qs(db, std::string("SELECT name FROM ") + table + " WHERE id = ?", id); }
// The state the process belongs to (the context's state when the process row is not there).
static i64 procState(Process* p) { i64 st = qi(p->ctx->s->db, "SELECT state FROM processes WHERE id = ?", p->id); return st > 0 ? st : p->ctx->state; }
static void history(Session* s, i64 pkg, const std::string& action, i64 from, i64 to, const std::string& note) {
    Stmt st(s->db, "INSERT INTO history (package, action, user, time, fromstate, tostate, note) VALUES (?, ?, ?, ?, ?, ?, ?)");
    st.b(pkg).b(action).b(s->user).b(now());
    if (from > 0) st.b(from); else st.b(Null());
    if (to > 0) st.b(to); else st.b(Null());
    st.b(note).run();
}
// A process acts on a package of the context's project that is in the process's state: "" or why not.
static std::string notHere(Process* p, i64 pkg) {
    sqlite3* db = p->ctx->s->db;
    if (pkg <= 0 || qi(db, "SELECT id FROM packages WHERE id = ? AND project = ?", pkg, p->ctx->project) <= 0) return "No package of the project is selected.";
    i64 st = qi(db, "SELECT state FROM packages WHERE id = ?", pkg), want = procState(p);
    if (st != want) return "Package " + name(db, "packages", pkg) + " is in state " + name(db, "states", st) + ", not in " + name(db, "states", want) + ".";
    return "";
}
void packageEvent(Session* s, const char* method, i64 pkg, const std::string& pkgName, i64 project, i64 from, i64 to) {
    Container* c = new Container();
    c->setStr("CA_ATTRKEY_NAME", 0, pkgName);
    c->setInt("CA_ATTRKEY_OBJID", 0, pkg);
    c->setStr("CA_ATTRKEY_PROJECTNAME", 0, name(s->db, "projects", project));
    c->setStr("CA_ATTRKEY_FROM_STATENAME", 0, name(s->db, "states", from));
    c->setStr("CA_ATTRKEY_TO_STATENAME", 0, name(s->db, "states", to));
    postEvent(s, true, method, c);
}
// Item ids of a path (or item) and everything under it.
static const char* SUB = "WITH RECURSIVE sub(id) AS (SELECT ? UNION ALL SELECT i.id FROM items i JOIN sub ON i.parent = sub.id) ";


// ---- create package ---------------------------------------------------------------------------
// The default name is "Package <n>" with the lowest n not taken in the project: it moves on once taken.
static std::string defaultName(CreatePackage* p) {
    if (p->ctx->project <= 0) return "";
    for (int n = 1;; n++) {
        std::string nm = "Package " + std::to_string(n);
        if (qi(p->ctx->s->db, "SELECT id FROM packages WHERE project = ? AND name = ?", p->ctx->project, nm) < 0) return nm;
    }
}
static std::string newName(CreatePackage* p) { return p->pkgName.empty() ? defaultName(p) : p->pkgName; }

static int create(CreatePackage* p, Container* out) {
    Session* s = p->ctx->s; sqlite3* db = s->db;
    i64 project = p->ctx->project, state = procState(p);
    std::string nm = newName(p);
    if (project <= 0 || state <= 0) return fail(s, "No project and state selected.");
    if (nm.empty()) return fail(s, "No package name given.");
    if (qi(db, "SELECT id FROM packages WHERE project = ? AND name = ?", project, nm) > 0)
        return fail(s, "Package " + nm + " already exists in project " + name(db, "projects", project) + ".");
    i64 assignee = p->assignee.empty() ? -1 : qi(db, "SELECT id FROM users WHERE name = ?", p->assignee);
    if (!p->assignee.empty() && assignee < 0) return fail(s, "Unknown user " + p->assignee + ".");
    i64 t = now();
    Stmt st(db, "INSERT INTO packages (project, name, state, entered, assignee, priority, description, creator, created, modifier, modified) "
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    st.b(project).b(nm).b(state).b(t);
    if (assignee > 0) st.b(assignee); else st.b(Null());
    st.b(p->priority).b(p->description).b(s->user).b(t).b(s->user).b(t);
    if (st.run() < 0) return fail(s, "Package " + nm + " could not be created: " + sqlite3_errmsg(db));
    i64 id = lastId(db);
    history(s, id, "create", -1, state, p->description);
    if (out) {
        out->setStr("CA_ATTRKEY_NAME", 0, nm);
        out->setInt("CA_ATTRKEY_OBJID", 0, id);
        out->setInt("CA_ATTRKEY_PROJECTID", 0, project);
        out->setStr("CA_ATTRKEY_PROJECTNAME", 0, name(db, "projects", project));
        out->setInt("CA_ATTRKEY_STATEID", 0, state);
        out->setStr("CA_ATTRKEY_STATENAME", 0, name(db, "states", state));
        out->setStr("CA_ATTRKEY_ASSIGNEE_NAME", 0, p->assignee);
        out->setInt("CA_ATTRKEY_PRIORITY", 0, p->priority);
        out->setStr("CA_ATTRKEY_DESCRIPTION", 0, p->description);
    }
    info(s, "Package " + nm + " created in state " + name(db, "states", state) + ".");
    return OK;
}
extern "C" jint JNI(JCaCreatePackage, execute__J)(JNIEnv*, jobject, jlong h) { CreatePackage* p = P<CreatePackage>(h); return p ? create(p, nullptr) : BAD; }
extern "C" jint JNI(JCaCreatePackage, execute__JJ)(JNIEnv*, jobject, jlong c, jlong h) {
    CreatePackage* p = P<CreatePackage>(h);
    Container* k = get<Container>(c);
    if (!p) return BAD;
    return k ? create(p, k) : fail(p->ctx->s, "No container given.");
}
GET_STR(JCaCreatePackage, getAssignedUserName, CreatePackage, o->assignee)
GET_STR(JCaCreatePackage, getDefaultName, CreatePackage, P<CreatePackage>(h) ? defaultName(o) : "")
GET_STR(JCaCreatePackage, getDescription, CreatePackage, o->description)
GET_STR(JCaCreatePackage, getPackageName, CreatePackage, P<CreatePackage>(h) ? newName(o) : o->pkgName)
GET_INT(JCaCreatePackage, getPriority, CreatePackage, o->priority)
SET_STR(JCaCreatePackage, setAssignedUserName, CreatePackage, assignee)
SET_STR(JCaCreatePackage, setDescription, CreatePackage, description)
SET_STR(JCaCreatePackage, setPackageName, CreatePackage, pkgName)
SET_INT(JCaCreatePackage, setPriority, CreatePackage, priority)
GET_INT(JCaCreatePackage, getInitialStateId, CreatePackage, P<CreatePackage>(h) ? procState(o) : 0)

// ---- approve ------------------------------------------------------------------------------------
extern "C" jint JNI(JCaApprove, execute)(JNIEnv*, jobject, jlong h) {
    Approve* p = P<Approve>(h); if (!p) return BAD;
    Session* s = p->ctx->s; i64 pkg = p->ctx->package;
    std::string why = notHere(p, pkg);
    if (!why.empty()) return fail(s, why);
    i64 state = procState(p);
    if (qx(s->db, "INSERT INTO approvals (package, state, user, time, status, description) VALUES (?, ?, ?, ?, ?, ?)",
           pkg, state, s->user, now(), p->approve ? 0 : 1, p->description) < 0)
        return fail(s, std::string("Approval not recorded: ") + sqlite3_errmsg(s->db));
    history(s, pkg, p->approve ? "approve" : "reject", state, state, p->description);
    info(s, "Package " + name(s->db, "packages", pkg) + (p->approve ? " approved" : " rejected") + " in state " + name(s->db, "states", state) + ".");
    return OK;
}
SET_STR(JCaApprove, setDescription, Approve, description)
SET_BOOL(JCaApprove, setApprove, Approve, approve)
GET_STR(JCaApprove, getDescription, Approve, o->description)
GET_BOOL(JCaApprove, getApprove, Approve, o->approve)

// ---- promote and demote ---------------------------------------------------------------------------
// Moves the context's package from the process's state to its target state. With bind, the
// packages sharing a package group with it and in the same state go along. With deps, it is
// refused when a package left behind holds an earlier trunk version of one of its items
// (promote) or a later one (demote) and so would be seen without it. With merged, it is refused
// when one of its branch versions was never merged into the trunk.
static int lifeCycle(Process* p, bool promote, bool deps, bool bind, bool merged) {
    Session* s = p->ctx->s; sqlite3* db = s->db;
    i64 pkg = p->ctx->package;
    std::string why = notHere(p, pkg);
    if (!why.empty()) return fail(s, why);
    i64 from = procState(p), to = p->toState;
    i64 toSeq = qi(db, "SELECT seq FROM states WHERE id = ? AND project = ?", to, p->ctx->project);
    if (to <= 0 || toSeq < 0) return fail(s, "Process " + p->name + " has no target state.");
    std::vector<i64> moving{pkg};
    if (bind) {
        Stmt st(db, "SELECT DISTINCT m2.package FROM pkggroup_members m1 JOIN pkggroup_members m2 ON m2.grp = m1.grp "
                    "JOIN packages q ON q.id = m2.package WHERE m1.package = ? AND q.id <> ? AND q.state = ? ORDER BY q.id");
        st.b(pkg).b(pkg).b(from);
        while (st.step()) moving.push_back(st.i(0));
    }
    for (i64 m : moving) {
        if (merged && promote) {
            std::string v = qs(db, "SELECT b.mapped || ' of ' || i.name FROM versions b JOIN items i ON i.id = b.item "
                                   "WHERE b.package = ? AND b.branch = 1 AND NOT EXISTS (SELECT 1 FROM versions t WHERE t.item = b.item "
                                   "AND t.branch = 0 AND t.merged IN (SELECT id FROM versions WHERE item = b.item AND package = b.package "
                                   "AND branch = 1 AND id >= b.id))", m);
            if (!v.empty()) return fail(s, "Package " + name(db, "packages", m) + " is not completely merged: branch version " + v + ".");
        }
        if (!deps) continue;
        Stmt st(db, std::string("SELECT q.id, q.name FROM versions a JOIN versions b ON b.item = a.item AND b.package IS NOT NULL "
                    "JOIN packages q ON q.id = b.package JOIN states qs ON qs.id = q.state WHERE a.package = ? AND q.id <> a.package AND ") +
                    (promote ? "a.branch = 0 AND b.branch = 0 AND b.num < a.num AND qs.seq < ?"
                             : "a.branch = 0 AND b.branch = 0 AND b.num > a.num AND qs.seq > ?"));
        st.b(m).b(toSeq);
        while (st.step())
            if (std::find(moving.begin(), moving.end(), st.i(0)) == moving.end())
                return fail(s, "Package " + name(db, "packages", m) + " depends on package " + st.s(1) + ", which stays in state " +
                                   qs(db, "SELECT s.name FROM states s JOIN packages q ON q.state = s.id WHERE q.id = ?", st.i(0)) + ".");
    }
    const char* action = promote ? "promote" : "demote";
    for (i64 m : moving) {
        i64 t = now();
        qx(db, "UPDATE packages SET state = ?, entered = ?, modifier = ?, modified = ? WHERE id = ?", to, t, s->user, t, m);
        history(s, m, action, from, to, "");
        packageEvent(s, promote ? "promoted" : "demoted", m, name(db, "packages", m), p->ctx->project, from, to);
    }
    info(s, std::string("Package ") + name(db, "packages", pkg) + (promote ? " promoted" : " demoted") + " from " +
            name(db, "states", from) + " to " + name(db, "states", to) +
            (moving.size() > 1 ? " with " + std::to_string(moving.size() - 1) + " bound packages." : "."));
    return OK;
}
extern "C" jint JNI(JCaPromote, execute)(JNIEnv*, jobject, jlong h) { Promote* p = P<Promote>(h); return p ? lifeCycle(p, true, p->deps, p->bind, p->merged) : BAD; }
GET_BOOL(JCaPromote, getCheckPackageDependencies, Promote, o->deps)
GET_BOOL(JCaPromote, getCheckPackageGroupBind, Promote, o->bind)
GET_BOOL(JCaPromote, getMergedPkgsOnly, Promote, o->merged)
SETB_BOOL(JCaPromote, setCheckPackageDependencies, Promote, deps)
SETB_BOOL(JCaPromote, setCheckPackageGroupBind, Promote, bind)
SETB_BOOL(JCaPromote, setMergedPkgsOnly, Promote, merged)
GET_STR(JCaPromote, getToStateName, Promote, P<Promote>(h) ? name(o->ctx->s->db, "states", o->toState) : "")
GET_INT(JCaPromote, getToStateObjId, Promote, o->toState > 0 ? o->toState : 0)

extern "C" jint JNI(JCaDemote, execute)(JNIEnv*, jobject, jlong h) { Demote* p = P<Demote>(h); return p ? lifeCycle(p, false, p->deps, p->bind, false) : BAD; }
GET_BOOL(JCaDemote, getCheckPackageDependencies, Demote, o->deps)
GET_BOOL(JCaDemote, getCheckPackageGroupBind, Demote, o->bind)
SETB_BOOL(JCaDemote, setCheckPackageDependencies, Demote, deps)
SETB_BOOL(JCaDemote, setCheckPackageGroupBind, Demote, bind)
GET_STR(JCaDemote, getToStateName, Demote, P<Demote>(h) ? name(o->ctx->s->db, "states", o->toState) : "")
GET_INT(JCaDemote, getToStateObjId, Demote, o->toState > 0 ? o->toState : 0)

// ---- delete package ------------------------------------------------------------------------------
// A package that still holds versions is not deleted; else it goes with its history, approvals,
// group memberships and form links.
static int deletePackage(DeletePackage* p, i64 pkg, const std::string& what) {
    Session* s = p->ctx->s; sqlite3* db = s->db;
    if (pkg <= 0) return fail(s, "Package not found in the project: " + what);
    std::string why = notHere(p, pkg);
    if (!why.empty()) return fail(s, why);
    std::string nm = name(db, "packages", pkg);
    i64 n = qi(db, "SELECT count(*) FROM versions WHERE package = ?", pkg);
    if (n > 0) return fail(s, "Package " + nm + " holds " + std::to_string(n) + " versions and is not deleted.");
    i64 state = qi(db, "SELECT state FROM packages WHERE id = ?", pkg);
    for (const char* sql : {"DELETE FROM history WHERE package = ?", "DELETE FROM approvals WHERE package = ?",
                            "DELETE FROM pkggroup_members WHERE package = ?", "DELETE FROM form_packages WHERE package = ?",
                            "DELETE FROM packages WHERE id = ?"})
        qx(db, sql, pkg);
    if (p->ctx->package == pkg) p->ctx->package = -1;
    packageEvent(s, "deleted", pkg, nm, p->ctx->project, state, -1);
    info(s, "Package " + nm + " deleted.");
    return OK;
}
extern "C" jint JNI(JCaDeletePackage, execute__IJ)(JNIEnv*, jobject, jint id, jlong h) {
    DeletePackage* p = P<DeletePackage>(h); if (!p) return BAD;
    return deletePackage(p, qi(p->ctx->s->db, "SELECT id FROM packages WHERE id = ? AND project = ?", id, p->ctx->project), std::to_string(id));
}
extern "C" jint JNI(JCaDeletePackage, execute__Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring n, jlong h) {
    DeletePackage* p = P<DeletePackage>(h); if (!p) return BAD;
    std::string nm = str(e, n);
    return deletePackage(p, qi(p->ctx->s->db, "SELECT id FROM packages WHERE name = ? AND project = ?", nm, p->ctx->project), nm);
}
extern "C" jint JNI(JCaDeletePackage, execute__J)(JNIEnv*, jobject, jlong h) {
    DeletePackage* p = P<DeletePackage>(h); if (!p) return BAD;
    return deletePackage(p, p->ctx->package, "no package selected");
}

// ---- move package ----------------------------------------------------------------------------------
static void setTarget(JNIEnv* e, MovePackage* p, i64 project, i64 state, const std::string& what) {
    Session* s = p->ctx->s;
    if (project <= 0 || state <= 0) { error(s, "Project or state not found: " + what); throwHE(e, s->lastMsg); return; }
    p->toProject = project; p->toStateId = state;
    info(s, "Package move target: " + name(s->db, "projects", project) + " / " + name(s->db, "states", state) + ".");
}
extern "C" void JNI(JCaMovePackage, setToState__Ljava_lang_String_2Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring jp, jstring js, jlong h) {
    MovePackage* p = P<MovePackage>(h); if (!p) return;
    std::string pn = str(e, jp), sn = str(e, js);
    i64 project = qi(p->ctx->s->db, "SELECT id FROM projects WHERE name = ?", pn);
    setTarget(e, p, project, qi(p->ctx->s->db, "SELECT id FROM states WHERE project = ? AND name = ?", project, sn), pn + " / " + sn);
}
extern "C" void JNI(JCaMovePackage, setToState__IIJ)(JNIEnv* e, jobject, jint project, jint state, jlong h) {
    MovePackage* p = P<MovePackage>(h); if (!p) return;
    setTarget(e, p, qi(p->ctx->s->db, "SELECT id FROM projects WHERE id = ?", project),
              qi(p->ctx->s->db, "SELECT id FROM states WHERE project = ? AND id = ?", project, state),
              std::to_string(project) + " / " + std::to_string(state));
}
GET_INT(JCaMovePackage, getToProjectId, MovePackage, o->toProject > 0 ? o->toProject : 0)
GET_STR(JCaMovePackage, getToProjectName, MovePackage, P<MovePackage>(h) ? name(o->ctx->s->db, "projects", o->toProject) : "")
GET_INT(JCaMovePackage, getToStateId, MovePackage, o->toStateId > 0 ? o->toStateId : 0)
GET_STR(JCaMovePackage, getToStateName, MovePackage, P<MovePackage>(h) ? name(o->ctx->s->db, "states", o->toStateId) : "")

// Moves the context's package to the target state, in its project or another one; a package that
// holds versions stays in its project, where its items are.
extern "C" jint JNI(JCaMovePackage, execute)(JNIEnv*, jobject, jlong h) {
    MovePackage* p = P<MovePackage>(h); if (!p) return BAD;
    Session* s = p->ctx->s; sqlite3* db = s->db;
    i64 pkg = p->ctx->package, project = p->ctx->project;
    std::string why = notHere(p, pkg);
    if (!why.empty()) return fail(s, why);
    if (p->toStateId <= 0) return fail(s, "No target state set for the package move.");
    std::string nm = name(db, "packages", pkg);
    if (p->toProject != project) {
        if (qi(db, "SELECT id FROM packages WHERE project = ? AND name = ?", p->toProject, nm) > 0)
            return fail(s, "Package " + nm + " already exists in project " + name(db, "projects", p->toProject) + ".");
        if (qi(db, "SELECT count(*) FROM versions WHERE package = ?", pkg) > 0)
            return fail(s, "Package " + nm + " holds versions of project " + name(db, "projects", project) + " and cannot leave it.");
    }
    i64 from = qi(db, "SELECT state FROM packages WHERE id = ?", pkg), t = now();
    qx(db, "UPDATE packages SET project = ?, state = ?, entered = ?, modifier = ?, modified = ? WHERE id = ?", p->toProject, p->toStateId, t, s->user, t, pkg);
    if (p->toProject != project) qx(db, "DELETE FROM pkggroup_members WHERE package = ?", pkg);
    history(s, pkg, "move", from, p->toStateId, name(db, "projects", project) + " to " + name(db, "projects", p->toProject));
    packageEvent(s, "moved", pkg, nm, project, from, p->toStateId);
    info(s, "Package " + nm + " moved to " + name(db, "projects", p->toProject) + " / " + name(db, "states", p->toStateId) + ".");
    return OK;
}

// ---- switch package ---------------------------------------------------------------------------------
// Moves the versions of the items under the path from the context's package to the destination.
static int switchPackage(SwitchPackage* p, i64 path, i64 dest, const std::string& what) {
    Session* s = p->ctx->s; sqlite3* db = s->db;
    i64 src = p->ctx->package, project = p->ctx->project;
    std::string why = notHere(p, src);
    if (!why.empty()) return fail(s, why);
    if (path <= 0 || qi(db, "SELECT id FROM items WHERE id = ? AND project = ?", path, project) <= 0) return fail(s, "Path not found: " + what);
    if (dest <= 0 || qi(db, "SELECT id FROM packages WHERE id = ? AND project = ?", dest, project) <= 0) return fail(s, "Destination package not found: " + what);
    if (dest == src) return fail(s, "The destination package is the context's package.");
    p->path = path; p->dest = dest;
    int n = qx(db, std::string(SUB) + "UPDATE versions SET package = ?, modifier = ?, modified = ? WHERE package = ? AND item IN sub",
               path, dest, s->user, now(), src);
    if (n < 0) return fail(s, std::string("Switch failed: ") + sqlite3_errmsg(db));
    std::string full = fullPath(db, path), sn = name(db, "packages", src), dn = name(db, "packages", dest);
    history(s, src, "switch", -1, -1, std::to_string(n) + " versions of " + full + " to " + dn);
    history(s, dest, "switch", -1, -1, std::to_string(n) + " versions of " + full + " from " + sn);
    info(s, std::to_string(n) + " versions of " + full + " switched from package " + sn + " to " + dn + ".");
    return OK;
}
extern "C" jint JNI(JCaSwitchPackage, execute__J)(JNIEnv*, jobject, jlong h) {
    SwitchPackage* p = P<SwitchPackage>(h); if (!p) return BAD;
    if (p->dest <= 0) return fail(p->ctx->s, "No destination package set for the switch.");
    return switchPackage(p, p->path, p->dest, "the last path and package");
}
extern "C" jint JNI(JCaSwitchPackage, execute__Ljava_lang_String_2Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring jpath, jstring jpkg, jlong h) {
    SwitchPackage* p = P<SwitchPackage>(h); if (!p) return BAD;
    std::string path = str(e, jpath), pkg = str(e, jpkg);
    sqlite3* db = p->ctx->s->db;
    return switchPackage(p, findPath(db, p->ctx->project, path),
                         qi(db, "SELECT id FROM packages WHERE project = ? AND name = ?", p->ctx->project, pkg), path + ", " + pkg);
}
extern "C" jint JNI(JCaSwitchPackage, execute__IIJ)(JNIEnv*, jobject, jint path, jint pkg, jlong h) {
    SwitchPackage* p = P<SwitchPackage>(h); if (!p) return BAD;
    return switchPackage(p, path, pkg, std::to_string(path) + ", " + std::to_string(pkg));
}

// ---- take snapshot -----------------------------------------------------------------------------------
// The path a snapshot covers unless another is given: the one set, else the context's view path.
static i64 snapshotPath(TakeSnapshot* p) { return p->parentPath > 0 ? p->parentPath : p->ctx->viewPath; }

// A snapshot view of the context state's working view: the versions it shows under the path,
// created at or before the time taken (0 means now); a reservation (R), whose bytes check-in
// changes later, is left out.
static int snapshot(TakeSnapshot* p, const std::string& nm, i64 taken, i64 path, const std::string& what) {
    Session* s = p->ctx->s; sqlite3* db = s->db;
    i64 project = p->ctx->project, state = p->ctx->state;
    i64 working = qi(db, "SELECT view FROM states WHERE id = ?", state);
    if (project <= 0 || working <= 0) return fail(s, "No project and state selected.");
    if (nm.empty()) return fail(s, "No snapshot name given.");
    if (qi(db, "SELECT id FROM views WHERE project = ? AND name = ?", project, nm) > 0) return fail(s, "View " + nm + " already exists.");
    if (path <= 0 || qi(db, "SELECT type FROM items WHERE id = ? AND project = ?", path, project) != 0) return fail(s, "Path not found: " + what);
    if (taken <= 0) taken = now();
    if (qx(db, "INSERT INTO views (project, name, type, state, taken, path, creator, created) VALUES (?, ?, 'Snapshot', ?, ?, ?, ?, ?)",
           project, nm, state, taken, path, s->user, now()) < 0)
        return fail(s, std::string("Snapshot not taken: ") + sqlite3_errmsg(db));
    i64 view = lastId(db);
    int n = qx(db, std::string(SUB) + "INSERT INTO snapshot_versions (view, version) SELECT ?, v.id FROM view_versions vv "
                   "JOIN versions v ON v.id = vv.version WHERE vv.view = ? AND v.item IN sub AND v.tag <> 'R' AND v.created <= ?",
               path, view, working, taken);
    info(s, "Snapshot " + nm + " of " + fullPath(db, path) + " taken with " + std::to_string(n) + " versions.");
    return OK;
}
extern "C" jint JNI(JCaTakeSnapshot, execute__Ljava_lang_String_2JLjava_lang_String_2J)(JNIEnv* e, jobject, jstring n, jlong ts, jstring jpath, jlong h) {
    TakeSnapshot* p = P<TakeSnapshot>(h); if (!p) return BAD;
    TimeStamp* t = get<TimeStamp>(ts);
    std::string path = str(e, jpath);
    return snapshot(p, str(e, n), t ? toEpoch(t->f) : 0, path.empty() ? snapshotPath(p) : findPath(p->ctx->s->db, p->ctx->project, path), path);
}
extern "C" jint JNI(JCaTakeSnapshot, execute__ZLjava_lang_String_2J)(JNIEnv* e, jobject, jboolean flag, jstring n, jlong h) {
    TakeSnapshot* p = P<TakeSnapshot>(h); if (!p) return BAD;
    p->online = flag;
    return snapshot(p, str(e, n), 0, snapshotPath(p), std::to_string(snapshotPath(p)));
}
GET_BOOL(JCaTakeSnapshot, getCanViewExternallyFlag, TakeSnapshot, o->external)
SETB_BOOL(JCaTakeSnapshot, setCanViewExternallyFlag, TakeSnapshot, external)
extern "C" jboolean JNI(JCaTakeSnapshot, setParentPathId)(JNIEnv*, jobject, jint id, jlong h) {
    TakeSnapshot* p = P<TakeSnapshot>(h); if (!p) return false;
    if (qi(p->ctx->s->db, "SELECT type FROM items WHERE id = ? AND project = ?", id, p->ctx->project) != 0) { error(p->ctx->s, "Path not found: " + std::to_string(id)); return false; }
    p->parentPath = id;
    return true;
}
GET_INT(JCaTakeSnapshot, getParentPathId, TakeSnapshot, P<TakeSnapshot>(h) && snapshotPath(o) > 0 ? snapshotPath(o) : 0)
