// Part of the stand-in for the native library JHSDK64 and its broker: remove, rename and move repository paths (JCaRemovePath, JCaRenamePath, JCaMovePath).
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaRemovePath.h"
#include "com_ca_harvest_jhsdk_JCaRenamePath.h"
#include "com_ca_harvest_jhsdk_JCaMovePath.h"

// Repository helpers of items.cpp.
Session* repoReady(Process* p);
i64 repoFind(Context* c, i64 objid, const std::string& path, int type);
bool repoNameTaken(sqlite3* db, i64 parent, const std::string& name, i64 except);
std::string repoLeaf(const std::string& p);
i64 repoNewVersion(Context* c, i64 item, const char* tag, const std::string& name, const std::string& desc);
void repoUnder(sqlite3* db, i64 view, i64 path, std::vector<i64>& out);

// Create on branch and branch out default to true, create on trunk to false, the refactor mode to
// shallow (0), as for the item processes; they are stored and read back.
namespace {
struct PathProc : Process {
    std::string desc, path;
    int pathObjId = -1, refactor = 0;
    bool onBranch = true, onTrunk = false, branchOut = true;
    // The path named by objid or full path, shown by the view and not the root path; -1 else.
    i64 find() {
        i64 id = repoFind(ctx, pathObjId, path, 0);
        return id > 0 && qi(ctx->s->db, "SELECT parent IS NULL FROM items WHERE id = ?", id) == 0 ? id : -1;
    }
    std::string named() { return pathObjId > 0 ? std::to_string(pathObjId) : path; }
};
struct RemovePath : PathProc {};
struct RenamePath : PathProc { std::string newName; };
struct MovePath : PathProc { std::string targetPath; int targetObjId = -1; };
}
static RegisterProcess r1(REMOVEPATH_TYPE, []() -> Process* { return new RemovePath(); });
static RegisterProcess r2(RENAMEPATH_TYPE, []() -> Process* { return new RenamePath(); });
static RegisterProcess r3(MOVEPATH_TYPE, []() -> Process* { return new MovePath(); });

#define PATH_SETTINGS(cls, T) \
SETB_STR(cls, setDescription, T, desc) \
GET_STR(cls, getDescription, T, o->desc) \
SET_INT(cls, setItemPathObjId, T, pathObjId) \
GET_INT(cls, getItemPathObjId, T, o->pathObjId) \
SET_STR(cls, setItemPath, T, path) \
SETB_BOOL(cls, setCreateOnBranch, T, onBranch) \
GET_BOOL(cls, getCreateOnBranch, T, o->onBranch) \
SETB_BOOL(cls, setCreateOnTrunk, T, onTrunk) \
GET_BOOL(cls, getCreateOnTrunk, T, o->onTrunk) \
SETB_BOOL(cls, setBranchOut, T, branchOut) \
GET_BOOL(cls, getBranchOut, T, o->branchOut)
#define REFACTOR(cls, T) \
GET_INT(cls, getRefactorMode, T, o->refactor) \
extern "C" jboolean JNI(cls, setRefactorMode)(JNIEnv*, jobject, jint m, jlong h) { \
    T* o = get<T>(h); if (!o || m < 0 || m > 2) return false; o->refactor = m; return true; }

PATH_SETTINGS(JCaRemovePath, RemovePath)
PATH_SETTINGS(JCaRenamePath, RenamePath)
PATH_SETTINGS(JCaMovePath, MovePath)
REFACTOR(JCaRenamePath, RenamePath)
REFACTOR(JCaMovePath, MovePath)
GET_STR(JCaRemovePath, getItemPath, RemovePath, o->path)
GET_STR(JCaRenamePath, getItemPathName, RenamePath, o->path)
GET_STR(JCaMovePath, getItemPath, MovePath, o->path)

// ---- remove path: the path and everything under it get a version tagged D ----------------------------
extern "C" jint JNI(JCaRemovePath, execute)(JNIEnv*, jobject, jlong h) {
    RemovePath* o = get<RemovePath>(h);
    Session* s = repoReady(o);
    if (!s) return -1;
    i64 id = o->find();
    if (id <= 0) { error(s, "Path not found in the view: " + o->named()); return -1; }
    std::vector<i64> all;
    repoUnder(s->db, o->ctx->view, id, all);
    all.push_back(id);
    for (i64 i : all) repoNewVersion(o->ctx, i, "D", qs(s->db, "SELECT name FROM items WHERE id = ?", i), o->desc);
    info(s, "Removed " + fullPath(s->db, id) + " and " + std::to_string(all.size() - 1) + " objects under it.");
    return 0;
}

// ---- rename path ----------------------------------------------------------------------------
// The new name is a plain name or a full path name in the same parent path; it is refused when
// empty, in another parent, or used by another item or path of that parent (when the path is known).
static std::string checkName(RenamePath* o, i64 id) {
    std::string leaf = repoLeaf(o->newName);
    if (leaf.empty()) return "The new path name is empty.";
    if (id <= 0) return "";
    sqlite3* db = o->ctx->s->db;
    i64 parent = qi(db, "SELECT parent FROM items WHERE id = ?", id);
    std::string dir = o->newName.substr(0, o->newName.size() - leaf.size());
    if (!dir.empty() && dir.substr(0, dir.size() - 1) != fullPath(db, parent)) return "The new path name " + o->newName + " is not in " + fullPath(db, parent) + ".";
    if (repoNameTaken(db, parent, leaf, id)) return "The name " + leaf + " is already used in " + fullPath(db, parent) + ".";
    return "";
}
extern "C" jboolean JNI(JCaRenamePath, setNewItemPathName)(JNIEnv* e, jobject, jstring n, jlong h) {
    RenamePath* o = get<RenamePath>(h);
    if (!o) return false;
    o->newName = str(e, n);
    return o->ctx && o->ctx->s && o->ctx->s->db && checkName(o, o->ctx->project > 0 && o->ctx->view > 0 ? o->find() : -1).empty();
}
GET_STR(JCaRenamePath, getNewItemPathName, RenamePath, o->newName)

extern "C" jint JNI(JCaRenamePath, execute)(JNIEnv*, jobject, jlong h) {
    RenamePath* o = get<RenamePath>(h);
    Session* s = repoReady(o);
    if (!s) return -1;
    i64 id = o->find();
    if (id <= 0) { error(s, "Path not found in the view: " + o->named()); return -1; }
    std::string fail = checkName(o, id), old = fullPath(s->db, id), leaf = repoLeaf(o->newName);
    if (!fail.empty()) { error(s, fail); return -1; }
    qx(s->db, "UPDATE items SET name = ? WHERE id = ?", leaf, id);
    repoNewVersion(o->ctx, id, "N", leaf, o->desc);
    info(s, "Renamed path " + old + " to " + fullPath(s->db, id) + ".");
    return 0;
}

// ---- move path ------------------------------------------------------------------------------
SET_INT(JCaMovePath, setTargetItemPathObjId, MovePath, targetObjId)
GET_INT(JCaMovePath, getTargetItemPathObjId, MovePath, o->targetObjId)
SET_STR(JCaMovePath, setTargetItemPath, MovePath, targetPath)
GET_STR(JCaMovePath, getTargetItemPath, MovePath, o->targetPath)

// The path moves into the target path with a new version; refused when the target is not a path
// in the view, is its own parent, the path itself or under it, or holds a same-named object.
extern "C" jint JNI(JCaMovePath, execute)(JNIEnv*, jobject, jlong h) {
    MovePath* o = get<MovePath>(h);
    Session* s = repoReady(o);
    if (!s) return -1;
    sqlite3* db = s->db;
    i64 id = o->find(), target = repoFind(o->ctx, o->targetObjId, o->targetPath, 0);
    std::string fail, name = qs(db, "SELECT name FROM items WHERE id = ?", id), old = fullPath(db, id);
    bool inside = false;
    for (i64 t = target; t > 0 && !inside; t = qi(db, "SELECT parent FROM items WHERE id = ?", t)) inside = t == id;
    if (id <= 0) fail = "Path not found in the view: " + o->named();
    else if (target <= 0) fail = "Target path not found in the view: " + (o->targetObjId > 0 ? std::to_string(o->targetObjId) : o->targetPath);
    else if (inside) fail = "A path cannot move into itself or under itself.";
    else if (qi(db, "SELECT parent FROM items WHERE id = ?", id) == target) fail = "The path is already in " + fullPath(db, target) + ".";
    else if (repoNameTaken(db, target, name, id)) fail = "The name " + name + " is already used in " + fullPath(db, target) + ".";
    if (!fail.empty()) { error(s, fail); return -1; }
    qx(db, "UPDATE items SET parent = ? WHERE id = ?", target, id);
    repoNewVersion(o->ctx, id, "N", name, o->desc);
    info(s, "Moved path " + old + " to " + fullPath(db, id) + ".");
    return 0;
}
