// Part of the stand-in for the native library JHSDK64 and its broker: the context (JCaContext) natives: selections, process selections, lists and lookups.
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaContext.h"

// The live context of a handle, with its session; nullptr otherwise.
static Context* C(jlong h) { Context* c = get<Context>(h); return c && c->s ? c : nullptr; }

// A row object (Item, Version, Package) and its handle: owned by the session, or fresh for a Java
// wrapper that owns it and frees it with deletePointer.
template <class T> static jlong newRow(Context* c, i64 id, bool fresh) {
    T* r = new T(); r->s = c->s; r->ctx = c; r->id = id;
    return fresh ? reg(r) : owned(c->s, r);
}


static void dropProcs(Context* c) {
    for (auto& p : c->procs) drop(p.second);
    c->procs.clear();
}

// ---- project, state, package, snapshot view ---------------------------------------------------
static bool selectProject(Context* c, i64 id) {
    Session* s = c->s;
    if (id <= 0) { error(s, "Project not found."); return false; }
    c->project = id; c->state = -1; c->package = -1; c->view = -1; c->snapshot = -1;
    c->viewPath = qi(s->db, "SELECT id FROM items WHERE project = ? AND parent IS NULL AND type = 0", id);
    dropProcs(c);
    info(s, "Project selected: " + qs(s->db, "SELECT name FROM projects WHERE id = ?", id));
    return true;
}
extern "C" jboolean JNI(JCaContext, setProject__Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring n, jlong h) {
    Context* c = C(h); if (!c) return false;
    return selectProject(c, qi(c->s->db, "SELECT id FROM projects WHERE name = ?", str(e, n)));
}
extern "C" jboolean JNI(JCaContext, setProject__IJ)(JNIEnv*, jobject, jint id, jlong h) {
    Context* c = C(h); if (!c) return false;
    return selectProject(c, qi(c->s->db, "SELECT id FROM projects WHERE id = ?", id));
}

static bool selectState(Context* c, i64 id) {
    Session* s = c->s;
    if (id <= 0) { error(s, c->project > 0 ? "State not found in the project." : "No project selected."); return false; }
    c->state = id; c->snapshot = -1;
    c->view = qi(s->db, "SELECT view FROM states WHERE id = ?", id);
    dropProcs(c);
    info(s, "State selected: " + qs(s->db, "SELECT name FROM states WHERE id = ?", id));
    return true;
}
extern "C" jboolean JNI(JCaContext, setState__Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring n, jlong h) {
    Context* c = C(h); if (!c) return false;
    return selectState(c, qi(c->s->db, "SELECT id FROM states WHERE project = ? AND name = ?", c->project, str(e, n)));
}
extern "C" jboolean JNI(JCaContext, setState__IJ)(JNIEnv*, jobject, jint id, jlong h) {
    Context* c = C(h); if (!c) return false;
    return selectState(c, qi(c->s->db, "SELECT id FROM states WHERE project = ? AND id = ?", c->project, id));
}

static bool selectPackage(Context* c, i64 id) {
    Session* s = c->s;
    if (id <= 0) { error(s, c->project > 0 ? "Package not found in the project." : "No project selected."); return false; }
    c->package = id;
    info(s, "Package selected: " + qs(s->db, "SELECT name FROM packages WHERE id = ?", id));
    return true;
}
extern "C" jboolean JNI(JCaContext, setPackage__Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring n, jlong h) {
    Context* c = C(h); if (!c) return false;
    return selectPackage(c, qi(c->s->db, "SELECT id FROM packages WHERE project = ? AND name = ?", c->project, str(e, n)));
}
extern "C" jboolean JNI(JCaContext, setPackage__IJ)(JNIEnv*, jobject, jint id, jlong h) {
    Context* c = C(h); if (!c) return false;
    return selectPackage(c, qi(c->s->db, "SELECT id FROM packages WHERE project = ? AND id = ?", c->project, id));
}

extern "C" jboolean JNI(JCaContext, setSnapshotView)(JNIEnv* e, jobject, jstring n, jlong h) {
    Context* c = C(h); if (!c) return false;
    std::string name = str(e, n);
    i64 id = qi(c->s->db, "SELECT id FROM views WHERE project = ? AND type = 'Snapshot' AND name = ?", c->project, name);
    if (id <= 0) { error(c->s, "Snapshot view not found: " + name); return false; }
    c->snapshot = id; c->view = id;
    info(c->s, "Snapshot view selected: " + name);
    return true;
}

// ---- view path, client path, web server ---------------------------------------------------------
static void selectViewPath(JNIEnv* e, Context* c, i64 id, const std::string& what) {
    if (id <= 0 || qi(c->s->db, "SELECT type FROM items WHERE id = ? AND project = ?", id, c->project) != 0) {
        error(c->s, "View path not found: " + what);
        throwHE(e, c->s->lastMsg);
        return;
    }
    c->viewPath = id;
    info(c->s, "View path selected: " + fullPath(c->s->db, id));
}
extern "C" void JNI(JCaContext, setViewPath)(JNIEnv* e, jobject, jstring p, jlong h) {
    Context* c = C(h); if (!c) return;
    std::string path = str(e, p);
    selectViewPath(e, c, findPath(c->s->db, c->project, path), path);
}
extern "C" void JNI(JCaContext, setViewPathById)(JNIEnv* e, jobject, jint id, jlong h) {
    Context* c = C(h); if (!c) return;
    selectViewPath(e, c, id, std::to_string(id));
}
GET_STR(JCaContext, getViewPath, Context, o->viewPath > 0 ? fullPath(o->s->db, o->viewPath) : "")
GET_INT(JCaContext, getViewPathId, Context, o->viewPath)
SET_STR(JCaContext, setClientPath, Context, clientPath)
GET_STR(JCaContext, getClientPath, Context, o->clientPath)
SET_STR(JCaContext, setWebserverName, Context, webserver)
GET_STR(JCaContext, getWebserverName, Context, o->webserver)

// ---- plain getters ------------------------------------------------------------------------------
GET_STR(JCaContext, getProjectName, Context, qs(o->s->db, "SELECT name FROM projects WHERE id = ?", o->project))
GET_INT(JCaContext, getProjectId, Context, o->project)
GET_STR(JCaContext, getStateName, Context, qs(o->s->db, "SELECT name FROM states WHERE id = ?", o->state))
GET_INT(JCaContext, getStateId, Context, o->state)
GET_STR(JCaContext, getPackageName, Context, qs(o->s->db, "SELECT name FROM packages WHERE id = ?", o->package))
GET_INT(JCaContext, getPackageId, Context, o->package)
GET_BOOL(JCaContext, isPackageSet, Context, o->package > 0)
GET_STR(JCaContext, getViewName, Context, qs(o->s->db, "SELECT name FROM views WHERE id = ?", o->view))
GET_INT(JCaContext, getViewId, Context, o->view)
GET_STR(JCaContext, getSnapshotViewName, Context, qs(o->s->db, "SELECT name FROM views WHERE id = ?", o->snapshot))
GET_STR(JCaContext, getUserName, Context, o->s->userName)
GET_INT(JCaContext, getUserId, Context, o->s->user)
extern "C" jlong JNI(JCaContext, getHarvestSession)(JNIEnv*, jobject, jlong h) { Context* c = C(h); return c ? H(c->s) : 0; }

// ---- process selections -------------------------------------------------------------------------
static const char* procType(int type) {
    switch (type) {
    case 200: return "ApproveProcess"; case 201: return "CheckInProcess"; case 202: return "CheckOutProcess";
    case 203: return "DeleteVersionsProcess"; case 204: return "DemoteProcess"; case 206: return "ListVersionProcess";
    case 207: return "ConcurrentMergeProcess"; case 208: return "CrossEnvMergeProcess"; case 209: return "InteractiveMergeProcess";
    case 211: return "CreatePackageProcess"; case 212: return "MovePackageProcess"; case 213: return "PromoteProcess";
    case 214: return "RemoveItemProcess"; case 215: return "TakeSnapshotProcess"; case 216: return "UDPProcess";
    case 217: return "RenameItemProcess"; case 218: return "SwitchPackageProcess";
    case MOVEITEM_TYPE: return "MoveItemProcess"; case REMOVEPATH_TYPE: return "RemovePathProcess";
    case MOVEPATH_TYPE: return "MovePathProcess"; case RENAMEPATH_TYPE: return "RenamePathProcess";
    case DELETEPACKAGE_TYPE: return "DeletePackageProcess";
    }
    return "";
}

// Selects the process of that type in the selected state by name (byName) or objid.
static jboolean selectProcess(jlong h, int type, bool byName, const std::string& name, i64 id) {
    Context* c = C(h); if (!c) return false;
    Stmt st(c->s->db, std::string("SELECT id, name, tostate FROM processes WHERE state = ? AND type = ? AND ") + (byName ? "name = ?" : "id = ?"));
    st.b(c->state).b(procType(type));
    if (byName) st.b(name); else st.b(id);
    if (!st.step()) {
        error(c->s, std::string(procType(type)) + " not found in the state: " + (byName ? name : std::to_string(id)));
        return false;
    }
    Process* p = makeProcess(type);
    p->ctx = c; p->type = type; p->id = st.i(0); p->name = st.s(1); p->toState = st.null(2) ? -1 : st.i(2);
    reg(p);
    auto it = c->procs.find(type);
    if (it != c->procs.end()) drop(it->second);
    c->procs[type] = p;
    info(c->s, std::string(procType(type)) + " selected: " + p->name);
    return true;
}
static Process* proc(jlong h, int type) {
    Context* c = C(h); if (!c) return nullptr;
    auto it = c->procs.find(type);
    return it == c->procs.end() ? nullptr : it->second;
}
extern "C" jboolean JNI(JCaContext, isProcessSet)(JNIEnv*, jobject, jint type, jlong h) { return proc(h, type) != nullptr; }
extern "C" jint JNI(JCaContext, getProcessId)(JNIEnv*, jobject, jint type, jlong h) { Process* p = proc(h, type); return p ? (jint)p->id : -1; }

// setX by name and by objid, getXName and getX for one kind of process.
#define PROC(X, TYPE) \
extern "C" jboolean JNI(JCaContext, set##X##__Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring n, jlong h) { return selectProcess(h, TYPE, true, str(e, n), -1); } \
extern "C" jboolean JNI(JCaContext, set##X##__IJ)(JNIEnv*, jobject, jint id, jlong h) { return selectProcess(h, TYPE, false, "", id); } \
extern "C" jstring JNI(JCaContext, get##X##Name)(JNIEnv* e, jobject, jlong h) { Process* p = proc(h, TYPE); return jstr(e, p ? p->name : ""); } \
extern "C" jlong JNI(JCaContext, get##X)(JNIEnv*, jobject, jlong h) { Process* p = proc(h, TYPE); return p ? H(p) : 0; }

PROC(Checkout, 202)
PROC(Checkin, 201)
PROC(Approve, 200)
PROC(Promote, 213)
PROC(Demote, 204)
PROC(CreatePackage, 211)
PROC(DeleteVersion, 203)
PROC(RemoveItem, 214)
PROC(RenameItem, 217)
PROC(ConcurrentMerge, 207)
PROC(InteractiveMerge, 209)
PROC(CrossProjectMerge, 208)
PROC(TakeSnapshot, 215)
PROC(SwitchPackage, 218)
PROC(MovePackage, 212)
PROC(ListVersion, 206)
PROC(UDP, 216)
PROC(MoveItem, MOVEITEM_TYPE)
PROC(RemovePath, REMOVEPATH_TYPE)
PROC(MovePath, MOVEPATH_TYPE)
PROC(RenamePath, RENAMEPATH_TYPE)
PROC(DeletePackage, DELETEPACKAGE_TYPE)

// ---- choosers, SQL, visual difference: one each per context, owned by it ----------------------
extern "C" jlong JNI(JCaContext, getVersionChooser)(JNIEnv*, jobject, jlong h) {
    Context* c = C(h); if (!c) return 0;
    if (!c->vc) { c->vc = newVersionChooser(); c->vc->ctx = c; reg(c->vc); }
    info(c->s, "Version chooser ready.");
    return H(c->vc);
}
extern "C" jlong JNI(JCaContext, getPackageChooser)(JNIEnv*, jobject, jlong h) {
    Context* c = C(h); if (!c) return 0;
    if (!c->pc) { c->pc = newPackageChooser(); c->pc->ctx = c; reg(c->pc); }
    info(c->s, "Package chooser ready.");
    return H(c->pc);
}
static jlong other(jlong h, int type) {
    Context* c = C(h); if (!c) return 0;
    for (Obj* o : c->others) if (Process* p = dynamic_cast<Process*>(o)) if (p->type == type) return H(p);
    Process* p = makeProcess(type);
    p->ctx = c; p->type = type;
    reg(p);
    c->others.push_back(p);
    info(c->s, type == SQL_TYPE ? "SQL ready." : "Visual difference ready.");
    return H(p);
}
extern "C" jlong JNI(JCaContext, getSQL)(JNIEnv*, jobject, jlong h) { return other(h, SQL_TYPE); }
extern "C" jlong JNI(JCaContext, getVisualDifference)(JNIEnv*, jobject, jlong h) { return other(h, VISUALDIFF_TYPE); }

// ---- lists ----------------------------------------------------------------------------------------
// A session-owned container filled by the query, or 0 with a JCaHarvestException when the
// selection it needs (what) is missing.
template <class... A> static jlong list(JNIEnv* e, Context* c, bool ready, const char* what,
                                        const std::vector<std::string>& keys, const std::string& sql, A... a) {
    if (!ready) { error(c->s, std::string("No ") + what + " selected."); throwHE(e, c->s->lastMsg); return 0; }
    Container* k = new Container();
    int n = fill(c->s->db, k, keys, sql, a...);
    info(c->s, std::to_string(n) + " rows listed.");
    return owned(c->s, k);
}
extern "C" jlong JNI(JCaContext, getStateList)(JNIEnv* e, jobject, jlong h) {
    Context* c = C(h); if (!c) return 0;
    return list(e, c, c->project > 0, "project", {"CA_ATTRKEY_NAME", "CA_ATTRKEY_OBJID", "CA_ATTRKEY_PROJECTID"},
                "SELECT name, id, project FROM states WHERE project = ? ORDER BY seq", c->project);
}
extern "C" jlong JNI(JCaContext, getViewList)(JNIEnv* e, jobject, jlong h) {
    Context* c = C(h); if (!c) return 0;
    return list(e, c, c->project > 0, "project", {"CA_ATTRKEY_NAME", "CA_ATTRKEY_OBJID", "CA_ATTRKEY_VIEW_TYPE"},
                "SELECT name, id, type FROM views WHERE project = ? AND type IN ('Working', 'Snapshot') ORDER BY id", c->project);
}
extern "C" jlong JNI(JCaContext, getProcessList)(JNIEnv* e, jobject, jlong h) {
    Context* c = C(h); if (!c) return 0;
    return list(e, c, c->state > 0, "state", {"CA_ATTRKEY_NAME", "CA_ATTRKEY_OBJID", "CA_ATTRKEY_PROCTYPE"},
                "SELECT name, id, type FROM processes WHERE state = ? ORDER BY id", c->state);
}

extern "C" jobjectArray JNI(JCaContext, getItemList)(JNIEnv* e, jobject, jboolean filesOnly, jint max, jlong h) {
    Context* c = C(h); if (!c) return newArray(e, PKG "JCaItem", {});
    if (c->view <= 0 || c->viewPath <= 0) {
        error(c->s, "No view selected."); throwHE(e, c->s->lastMsg); return nullptr;
    }
    std::vector<jobject> items;
    Stmt st(c->s->db, "SELECT id FROM items WHERE parent = ? AND (? = 0 OR type = 1) ORDER BY name");
    st.b(c->viewPath).b(filesOnly ? 1 : 0);
    while ((max <= 0 || (int)items.size() < max) && st.step())
        if (inView(c->s->db, c->view, st.i(0))) items.push_back(javaRow(e, c, c->s, "JCaItem", st.i(0)));
    info(c->s, std::to_string(items.size()) + " items listed in " + fullPath(c->s->db, c->viewPath));
    return newArray(e, PKG "JCaItem", items);
}

// ---- lookups ----------------------------------------------------------------------------------
// The handle of a new fresh row of type T for id (Java owns it), or 0 with a JCaHarvestException
// when found is false.
template <class T> static jlong lookupRow(JNIEnv* e, Context* c, bool found, i64 id, const std::string& what, bool fresh = true) {
    if (!found) { error(c->s, what + " not found."); throwHE(e, c->s->lastMsg); return 0; }
    info(c->s, what + " found.");
    return newRow<T>(c, id, fresh);
}
extern "C" jlong JNI(JCaContext, getViewPathItem)(JNIEnv* e, jobject, jlong h) {
    Context* c = C(h); if (!c) return 0;
    return lookupRow<Item>(e, c, c->viewPath > 0, c->viewPath, "View path", false);   // wrapped without ownership
}
extern "C" jlong JNI(JCaContext, getItemById)(JNIEnv* e, jobject, jint id, jlong h) {
    Context* c = C(h); if (!c) return 0;
    return lookupRow<Item>(e, c, qi(c->s->db, "SELECT id FROM items WHERE id = ?", id) > 0, id, "Item " + std::to_string(id));
}
extern "C" jlong JNI(JCaContext, getItemPathInView)(JNIEnv* e, jobject, jstring p, jlong h) {
    Context* c = C(h); if (!c) return 0;
    std::string path = str(e, p);
    i64 id = findPath(c->s->db, c->project, path);
    return lookupRow<Item>(e, c, id > 0 && c->view > 0 && inView(c->s->db, c->view, id), id, "Item in view " + path);
}
extern "C" jlong JNI(JCaContext, getVersionById)(JNIEnv* e, jobject, jint id, jlong h) {
    Context* c = C(h); if (!c) return 0;
    return lookupRow<Version>(e, c, qi(c->s->db, "SELECT id FROM versions WHERE id = ?", id) > 0, id, "Version " + std::to_string(id));
}
extern "C" jlong JNI(JCaContext, getPackageByName)(JNIEnv* e, jobject, jstring n, jlong h) {
    Context* c = C(h); if (!c) return 0;
    std::string name = str(e, n);
    i64 id = qi(c->s->db, "SELECT id FROM packages WHERE project = ? AND name = ?", c->project, name);
    return lookupRow<Package>(e, c, id > 0, id, "Package " + name);
}
extern "C" jlong JNI(JCaContext, getPackageById)(JNIEnv* e, jobject, jint id, jlong h) {
    Context* c = C(h); if (!c) return 0;
    return lookupRow<Package>(e, c, qi(c->s->db, "SELECT id FROM packages WHERE id = ?", id) > 0, id, "Package " + std::to_string(id));
}
