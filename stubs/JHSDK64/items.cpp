// Part of the stand-in for the native library JHSDK64 and its broker: remove, rename and move item (JCaRemoveItem, JCaRenameItem, JCaMoveItem) and the repository helpers they share with paths.cpp.
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaRemoveItem.h"
#include "com_ca_harvest_jhsdk_JCaRenameItem.h"
#include "com_ca_harvest_jhsdk_JCaMoveItem.h"

// ---- repository helpers (also used by paths.cpp) ------------------------------------------------
// The session of a process object whose context has a project, a state (not a snapshot view) and
// a package selected; nullptr after an error message otherwise.
Session* repoReady(Process* p) {
    Context* c = p ? p->ctx : nullptr;
    if (!c || !c->s || c->s->user < 0) return nullptr;
    if (c->project <= 0 || c->view <= 0) { error(c->s, "No project and state selected."); return nullptr; }
    if (c->snapshot > 0) { error(c->s, "A snapshot view cannot be changed."); return nullptr; }
    if (c->package <= 0) { error(c->s, "No package selected."); return nullptr; }
    return c->s;
}


// An item (type 1) or path (type 0, -1 for either) of the context's project shown by its view: by
// objid when it is positive, else by its full path; a path not found as given is also looked up
// under the context's view path. -1 when there is none.
i64 repoFind(Context* c, i64 objid, const std::string& path, int type) {
    sqlite3* db = c->s->db;
    i64 id = objid > 0 ? objid : findPath(db, c->project, path);
    if (id <= 0 && objid <= 0 && c->viewPath > 0 && !path.empty())
        id = findPath(db, c->project, fullPath(db, c->viewPath) + "\\" + path);
    if (id <= 0 || qi(db, "SELECT COUNT(*) FROM items WHERE id = ? AND project = ? AND (? < 0 OR type = ?)", id, c->project, type, type) != 1)
        return -1;
    return inView(db, c->view, id) ? id : -1;
}

// Is name already used by another item or path in that path.
bool repoNameTaken(sqlite3* db, i64 parent, const std::string& name, i64 except) {
    return qi(db, "SELECT COUNT(*) FROM items WHERE parent = ? AND name = ? AND id <> ?", parent, name, except) > 0;
}

// The last part of a path name ("source" of "\Release 1\source").
std::string repoLeaf(const std::string& p) {
    size_t k = p.find_last_of("\\/");
    return k == std::string::npos ? p : p.substr(k + 1);
}

// A new trunk version of the item in the context's package: num = max trunk num + 1, tag, the
// item's name in it and the description; it carries the data of the latest version in the view.
i64 repoNewVersion(Context* c, i64 item, const char* tag, const std::string& name, const std::string& desc) {
    sqlite3* db = c->s->db;
    i64 parent = latestInView(db, c->view, item);
    i64 num = qi(db, "SELECT COALESCE(MAX(num), -1) + 1 FROM versions WHERE item = ? AND branch = 0", item);
    if (parent > 0)
        qx(db, "INSERT INTO versions (item, num, mapped, tag, package, branch, parent, name, description, data, creator, modifier, "
               "clientmachine, clientpath) SELECT item, ?, ?, ?, ?, 0, id, ?, ?, data, ?, ?, clientmachine, clientpath FROM versions WHERE id = ?",
           num, std::to_string(num), tag, c->package, name, desc, c->s->user, c->s->user, parent);
    else
        qx(db, "INSERT INTO versions (item, num, mapped, tag, package, name, description, creator, modifier) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
           item, num, std::to_string(num), tag, c->package, name, desc, c->s->user, c->s->user);
    qx(db, "UPDATE items SET modifier = ?, modified = ? WHERE id = ?", c->s->user, now(), item);
    return lastId(db);
}

// The items and paths shown by the view under a path, deepest first.
void repoUnder(sqlite3* db, i64 view, i64 path, std::vector<i64>& out) {
    std::vector<i64> kids;
    { Stmt st(db, "SELECT id FROM items WHERE parent = ? ORDER BY id"); st.b(path); while (st.step()) kids.push_back(st.i(0)); }
    for (i64 k : kids) {
        if (!inView(db, view, k)) continue;
        repoUnder(db, view, k, out);
        out.push_back(k);
    }
}

// Refactor modes of the javadoc: HSDK_REFACTOR_SHALLOW, _PRIVATE, _COPY (0, 1, 2).
static bool refactorOk(int m) { return m >= 0 && m <= 2; }

// ---- the three item processes --------------------------------------------------------------------
// Create on branch and branch out default to true, create on trunk to false (JCaRenameItem's
// javadoc); the refactor mode defaults to the first one, shallow. They are stored and read back.
namespace {
struct ItemProc : Process {
    std::string desc, itemName, itemPath;
    int itemObjId = -1, refactor = 0;
    bool onBranch = true, onTrunk = false, branchOut = true;
    // The item named by objid, or by name in path (or by path alone), shown by the view; -1 else.
    i64 find(int type) {
        std::string p = itemName.empty() ? itemPath : itemPath + "\\" + itemName;
        return repoFind(ctx, itemObjId, p, type);
    }
};
struct RemoveItem : ItemProc { bool recursive = false; };
struct RenameItem : ItemProc { std::string newName; };
struct MoveItem : ItemProc {
    std::string targetPath, clientDir, remoteMachine, port, remoteUser, remotePassword;
    int targetObjId = -1;
    jobject listener = nullptr;   // global reference
    void setListener(JNIEnv* e, jobject l) {
        if (listener) e->DeleteGlobalRef(listener);
        listener = l ? e->NewGlobalRef(l) : nullptr;
    }
    ~MoveItem() { if (listener) if (JNIEnv* e = env()) e->DeleteGlobalRef(listener); }
};
}
static RegisterProcess r1(214, []() -> Process* { return new RemoveItem(); });
static RegisterProcess r2(217, []() -> Process* { return new RenameItem(); });
static RegisterProcess r3(MOVEITEM_TYPE, []() -> Process* { return new MoveItem(); });

// Shared settings of the three classes: description, item, flags, refactor mode.
#define ITEM_SETTINGS(cls, T) \
SETB_STR(cls, setDescription, T, desc) \
GET_STR(cls, getDescription, T, o->desc) \
SET_INT(cls, setItemObjId, T, itemObjId) \
GET_INT(cls, getItemObjId, T, o->itemObjId) \
SET_STR(cls, setItemName, T, itemName) \
GET_STR(cls, getItemName, T, o->itemName) \
SET_STR(cls, setItemPath, T, itemPath) \
GET_STR(cls, getItemPath, T, o->itemPath) \
SETB_BOOL(cls, setCreateOnBranch, T, onBranch) \
GET_BOOL(cls, getCreateOnBranch, T, o->onBranch) \
SETB_BOOL(cls, setCreateOnTrunk, T, onTrunk) \
GET_BOOL(cls, getCreateOnTrunk, T, o->onTrunk) \
SETB_BOOL(cls, setBranchOut, T, branchOut) \
GET_BOOL(cls, getBranchOut, T, o->branchOut) \
GET_INT(cls, getRefactorMode, T, o->refactor) \
extern "C" jboolean JNI(cls, setRefactorMode)(JNIEnv*, jobject, jint m, jlong h) { \
    T* o = get<T>(h); if (!o || !refactorOk(m)) return false; o->refactor = m; return true; }

ITEM_SETTINGS(JCaRemoveItem, RemoveItem)
ITEM_SETTINGS(JCaRenameItem, RenameItem)
ITEM_SETTINGS(JCaMoveItem, MoveItem)

// ---- remove item -------------------------------------------------------------------------------
SET_BOOL(JCaRemoveItem, setRecursive, RemoveItem, recursive)
GET_BOOL(JCaRemoveItem, getRecursive, RemoveItem, o->recursive)

// The item gets a new version tagged D; a path also removes what is under it when recursive, and
// is refused when it is not empty otherwise.
extern "C" jint JNI(JCaRemoveItem, execute)(JNIEnv*, jobject, jlong h) {
    RemoveItem* o = get<RemoveItem>(h);
    Session* s = repoReady(o);
    if (!s) return -1;
    sqlite3* db = s->db;
    i64 id = o->find(-1);
    if (id <= 0) { error(s, "Item not found in the view: " + o->itemPath + "\\" + o->itemName); return -1; }
    std::vector<i64> all;
    if (qi(db, "SELECT type FROM items WHERE id = ?", id) == 0) {
        repoUnder(db, o->ctx->view, id, all);
        if (qi(db, "SELECT parent IS NULL FROM items WHERE id = ?", id) == 1) { error(s, "The root path cannot be removed."); return -1; }
        if (!all.empty() && !o->recursive) { error(s, "Path " + fullPath(db, id) + " is not empty; set recursive to remove it."); return -1; }
    }
    all.push_back(id);
    for (i64 i : all) repoNewVersion(o->ctx, i, "D", qs(db, "SELECT name FROM items WHERE id = ?", i), o->desc);
    info(s, "Removed " + fullPath(db, id) + (all.size() > 1 ? " and " + std::to_string(all.size() - 1) + " objects under it." : "."));
    return 0;
}

// ---- rename item -------------------------------------------------------------------------------
// The new name is refused when it is empty, holds a path separator, or is used by another item in
// the item's path (when the item is already known).
static bool nameOk(RenameItem* o, i64 id) {
    const std::string& n = o->newName;
    if (n.empty() || n.find_first_of("\\/") != std::string::npos) return false;
    sqlite3* db = o->ctx->s->db;
    return id <= 0 || !repoNameTaken(db, qi(db, "SELECT parent FROM items WHERE id = ?", id), n, id);
}
extern "C" jboolean JNI(JCaRenameItem, setNewItemName)(JNIEnv* e, jobject, jstring n, jlong h) {
    RenameItem* o = get<RenameItem>(h);
    if (!o) return false;
    o->newName = str(e, n);
    return o->ctx && o->ctx->s && o->ctx->s->db && nameOk(o, o->ctx->project > 0 && o->ctx->view > 0 ? o->find(1) : -1);
}
GET_STR(JCaRenameItem, getNewItemName, RenameItem, o->newName)

extern "C" jint JNI(JCaRenameItem, execute)(JNIEnv*, jobject, jlong h) {
    RenameItem* o = get<RenameItem>(h);
    Session* s = repoReady(o);
    if (!s) return -1;
    i64 id = o->find(1);
    if (id <= 0) { error(s, "Item not found in the view: " + o->itemPath + "\\" + o->itemName); return -1; }
    std::string old = fullPath(s->db, id);
    if (!nameOk(o, id)) { error(s, "The new name " + o->newName + " is empty, not a plain name, or already used in the path."); return -1; }
    qx(s->db, "UPDATE items SET name = ? WHERE id = ?", o->newName, id);
    repoNewVersion(o->ctx, id, "N", o->newName, o->desc);
    info(s, "Renamed " + old + " to " + o->newName + ".");
    return 0;
}

// ---- move item ---------------------------------------------------------------------------------
SETB_STR(JCaMoveItem, setClientDir, MoveItem, clientDir)
GET_STR(JCaMoveItem, getClientDir, MoveItem, o->clientDir)
SET_INT(JCaMoveItem, setTargetItemPathObjId, MoveItem, targetObjId)
GET_INT(JCaMoveItem, getTargetItemPathObjId, MoveItem, o->targetObjId)
SET_STR(JCaMoveItem, setTargetItemPath, MoveItem, targetPath)
GET_STR(JCaMoveItem, getTargetItemPath, MoveItem, o->targetPath)
SET_STR(JCaMoveItem, setRemoteMachine, MoveItem, remoteMachine)
GET_STR(JCaMoveItem, getRemoteMachineName, MoveItem, o->remoteMachine)
SET_STR(JCaMoveItem, setAgentPortNumber, MoveItem, port)
GET_STR(JCaMoveItem, getAgentPortNumber, MoveItem, o->port)
SET_STR(JCaMoveItem, setRemoteUserName, MoveItem, remoteUser)
GET_STR(JCaMoveItem, getRemoteUserName, MoveItem, o->remoteUser)
SET_STR(JCaMoveItem, setRemotePassword, MoveItem, remotePassword)
GET_STR(JCaMoveItem, getRemotePassword, MoveItem, o->remotePassword)
extern "C" jboolean JNI(JCaMoveItem, setExecuteCallback)(JNIEnv* e, jobject, jobject l, jlong h) {
    MoveItem* o = get<MoveItem>(h);
    if (o) o->setListener(e, l);
    return o != nullptr;
}
extern "C" void JNI(JCaMoveItem, deleteExecuteCallback)(JNIEnv* e, jobject, jlong h) { if (MoveItem* o = get<MoveItem>(h)) o->setListener(e, nullptr); }

// Calls the execution listener's executionPerformed(code, progress in percent), as check-out does:
// once for the item moved and once at the end.
static void performed(JNIEnv* e, jobject l, int code, i64 progress) {
    if (!l) return;
    jmethodID m = e->GetMethodID(e->GetObjectClass(l), "executionPerformed", "(IJ)V");
    e->CallVoidMethod(l, m, (jint)code, (jlong)progress);
    if (e->ExceptionCheck()) e->ExceptionClear();
}

// The item moves to the target path with a new version; refused when the target is not a path in
// the view, is the item's own path, or holds an item of the same name.
extern "C" jint JNI(JCaMoveItem, execute)(JNIEnv* e, jobject, jlong h) {
    MoveItem* o = get<MoveItem>(h);
    Session* s = repoReady(o);
    if (!s) return -1;
    sqlite3* db = s->db;
    i64 id = o->find(1), target = repoFind(o->ctx, o->targetObjId, o->targetPath, 0);
    std::string fail, name = qs(db, "SELECT name FROM items WHERE id = ?", id), old = fullPath(db, id);
    if (id <= 0) fail = "Item not found in the view: " + o->itemPath + "\\" + o->itemName;
    else if (target <= 0) fail = "Target path not found in the view: " + (o->targetObjId > 0 ? std::to_string(o->targetObjId) : o->targetPath);
    else if (qi(db, "SELECT parent FROM items WHERE id = ?", id) == target) fail = "The item is already in " + fullPath(db, target) + ".";
    else if (repoNameTaken(db, target, name, id)) fail = "An item named " + name + " is already in " + fullPath(db, target) + ".";
    if (!fail.empty()) { error(s, fail); performed(e, o->listener, -1, 100); return -1; }
    qx(db, "UPDATE items SET parent = ? WHERE id = ?", target, id);
    repoNewVersion(o->ctx, id, "N", name, o->desc);
    performed(e, o->listener, 0, 100);
    info(s, "Moved " + old + " to " + fullPath(db, target) + ".");
    performed(e, o->listener, 0, 100);
    return 0;
}
