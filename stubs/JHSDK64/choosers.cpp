// Part of the stand-in for the native library JHSDK64 and its broker: the version and package choosers.
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaVersionChooser.h"
#include "com_ca_harvest_jhsdk_JCaPackageChooser.h"
#include <algorithm>
#include <cctype>

// One row of a query into row `row` of c, one key per column (as fill() does for many rows).
template <class... A> static void fillRow(sqlite3* db, Container* c, int row, const std::vector<std::string>& keys, const std::string& sql, A... a) {
    Stmt st(db, sql); bindAll(st, a...);
    if (st.step()) putRow(c, row, keys, st);
}
static i64 epochOf(jlong ts) { TimeStamp* t = get<TimeStamp>(ts); return t ? toEpoch(t->f) : 0; }
static Context* ctxOf(Context* x) { return get<Context>(H(x)); }
static Session* sessOf(Context* c) { return c ? get<Session>(H(c->s)) : nullptr; }

// ---- JCaVersionChooser -----------------------------------------------------------------------
// JCaConst flags: version option, version item option, tag mask, branch mask.
enum { V_ALL = 1, V_ALL_IN_VIEW = 16, V_LATEST_IN_VIEW = 256, V_LATEST = 4096 };
enum { I_MODIFIED = 1, I_BASELINE = 16 };
enum { B_TRUNK = 1, B_BRANCH = 16, B_UNMERGED = 256, B_MERGED = 4096 };

struct VFilters {
    std::string parentPath, itemName, versionNumber;
    bool recursive = false, excludePaths = false, includeEmptyPaths = false, plugin = false;
    int itemObjId = 0, itemType = 0, versionObjId = 0, versionType = 0, packageObjId = 0, packageOption = 0;
    int versionOption = V_LATEST_IN_VIEW, itemOption = 0, statusOption = 0, branchOption = 0, dateOption = 0;
    i64 from = 0, to = 0;
};
struct VChooser : VersionChooser { VFilters f; };
VersionChooser* newVersionChooser() { VChooser* c = new VChooser(); reg(c); return c; }

#define VSET(name, jt, field) extern "C" void JNI(JCaVersionChooser, name)(JNIEnv*, jobject, jt v, jlong h) { if (VChooser* c = get<VChooser>(h)) c->f.field = v; }
#define VSETS(name, field) extern "C" void JNI(JCaVersionChooser, name)(JNIEnv* e, jobject, jstring v, jlong h) { if (VChooser* c = get<VChooser>(h)) c->f.field = str(e, v); }
VSET(setBranchOption, jint, branchOption)
VSET(setRecursive, jboolean, recursive)
VSET(setVersionDateOption, jint, dateOption)
VSET(setVersionItemOption, jint, itemOption)
VSET(setVersionOption, jint, versionOption)
VSET(setVersionStatusOption, jint, statusOption)
VSET(setExcludePaths, jboolean, excludePaths)
VSET(setIncludeEmptyPaths, jboolean, includeEmptyPaths)
VSET(setPluginOption, jboolean, plugin)
VSETS(setItemName, itemName)
VSETS(setParentPath, parentPath)
VSETS(setVersionNumber, versionNumber)
extern "C" void JNI(JCaVersionChooser, setFromDate)(JNIEnv*, jobject, jlong ts, jlong h) { if (VChooser* c = get<VChooser>(h)) c->f.from = epochOf(ts); }
extern "C" void JNI(JCaVersionChooser, setToDate)(JNIEnv*, jobject, jlong ts, jlong h) { if (VChooser* c = get<VChooser>(h)) c->f.to = epochOf(ts); }
extern "C" void JNI(JCaVersionChooser, setItemObjId)(JNIEnv*, jobject, jint id, jint type, jlong h) {
    if (VChooser* c = get<VChooser>(h)) { c->f.itemObjId = id; c->f.itemType = type; }
}
extern "C" void JNI(JCaVersionChooser, setVersionObjId)(JNIEnv*, jobject, jint id, jint type, jlong h) {
    if (VChooser* c = get<VChooser>(h)) { c->f.versionObjId = id; c->f.versionType = type; }
}
extern "C" void JNI(JCaVersionChooser, setPackageObjId)(JNIEnv*, jobject, jint id, jint option, jlong h) {
    if (VChooser* c = get<VChooser>(h)) { c->f.packageObjId = id; c->f.packageOption = option; }
}
extern "C" void JNI(JCaVersionChooser, clear)(JNIEnv*, jobject, jlong h) {
    if (VChooser* c = get<VChooser>(h)) { c->f = VFilters(); c->result.clear(); }
}

// '*' any run of characters, '?' any one character.
static bool wild(const char* p, const char* s) {
    if (!*p) return !*s;
    if (*p == '*') return wild(p + 1, s) || (*s && wild(p, s + 1));
    return *s && (*p == '?' || *p == *s) && wild(p + 1, s + 1);
}

struct Cand { i64 id; int type; };
// Items and paths under path in the context's project, depth first by name.
static void descend(sqlite3* db, i64 path, bool rec, std::vector<Cand>& out) {
    std::vector<Cand> kids;
    Stmt st(db, "SELECT id, type FROM items WHERE parent = ? ORDER BY name");
    st.b(path);
    while (st.step()) kids.push_back({st.i(0), (int)st.i(1)});
    for (auto& k : kids) {
        out.push_back(k);
        if (rec && k.type == 0) descend(db, k.id, rec, out);
    }
}

// The version of item that "latest" means: the trunk's (or, when the branch option leaves out
// the trunk, the branch's) highest version, among those in the view when inView.
static i64 latest(sqlite3* db, i64 view, i64 item, bool trunk, bool inView) {
    if (trunk && inView) return latestInView(db, view, item);
    return qi(db, "SELECT id FROM versions v WHERE item = ? AND branch = ? AND (? OR id IN (SELECT version FROM view_versions WHERE view = ?)) "
                  "ORDER BY num DESC, id DESC LIMIT 1", item, (i64)!trunk, (i64)!inView, view);
}

// Fills result with the versions that pass every filter, within the context's project and view.
static bool choose(JNIEnv* e, VChooser* c) {
    Context* x = ctxOf(c->ctx);
    Session* s = sessOf(x);
    if (!s || !s->db) { throwHE(e, "The version chooser has no session"); return false; }
    sqlite3* db = s->db;
    VFilters& f = c->f;
    c->result.clear();
    if (x->project < 0) { error(s, "No project selected"); throwHE(e, "No project selected"); return false; }
    // Candidate items: under the parent path (the item itself when it names one), or everything
    // under the view path.
    std::vector<Cand> items;
    bool rec = f.recursive || f.parentPath.empty();
    if (!f.parentPath.empty()) {
        i64 p = findPath(db, x->project, f.parentPath);
        if (p < 0 && x->viewPath > 0) p = findPath(db, x->project, fullPath(db, x->viewPath) + "\\" + f.parentPath);
        if (p < 0) { error(s, "Parent path not found: " + f.parentPath); throwHE(e, "Parent path not found: " + f.parentPath); return false; }
        if (qi(db, "SELECT type FROM items WHERE id = ?", p) == 0) descend(db, p, f.recursive, items);
        else items.push_back({p, 1});
    } else {
        i64 root = x->viewPath > 0 ? x->viewPath : qi(db, "SELECT id FROM items WHERE project = ? AND parent IS NULL", x->project);
        descend(db, root, true, items);
    }
    bool trunk = f.branchOption == 0 || (f.branchOption & B_TRUNK);
    for (const Cand& it : items) {
        if (f.itemObjId > 0 && it.id != f.itemObjId) continue;
        if (!f.itemName.empty() && !wild(f.itemName.c_str(), qs(db, "SELECT name FROM items WHERE id = ?", it.id).c_str())) continue;
        if (it.type == 0 && rec && f.excludePaths) continue;
        if (it.type == 0 && rec && !f.includeEmptyPaths && qi(db, "SELECT COUNT(*) FROM items WHERE parent = ?", it.id) == 0) continue;
        // The item's versions by the version number, the version objid or the version option.
        std::vector<i64> vs;
        bool latestOpt = false;
        if (!f.versionNumber.empty() || f.versionObjId > 0) {
            Stmt st(db, "SELECT id, mapped FROM versions WHERE item = ? ORDER BY num, branch, id");
            st.b(it.id);
            i64 top = f.versionNumber == "-1" ? latest(db, -1, it.id, true, false) : -1;
            while (st.step()) {
                if (f.versionObjId > 0 && st.i(0) != f.versionObjId) continue;
                if (!f.versionNumber.empty() && (f.versionNumber == "-1" ? st.i(0) != top : st.s(1) != f.versionNumber)) continue;
                vs.push_back(st.i(0));
            }
        } else if (f.versionOption & (V_LATEST_IN_VIEW | V_LATEST) || !(f.versionOption & (V_ALL | V_ALL_IN_VIEW))) {
            latestOpt = true;
            i64 v = latest(db, x->view, it.id, trunk, (f.versionOption & V_LATEST_IN_VIEW) || !(f.versionOption & V_LATEST));
            if (v > 0) vs.push_back(v);
        } else {
            bool inView = (f.versionOption & V_ALL_IN_VIEW) != 0;
            Stmt st(db, "SELECT id FROM versions WHERE item = ? AND (? OR id IN (SELECT version FROM view_versions WHERE view = ?)) ORDER BY num, branch, id");
            st.b(it.id).b((i64)!inView).b(x->view);
            while (st.step()) vs.push_back(st.i(0));
        }
        for (i64 v : vs) {
            Stmt st(db, "SELECT tag, package, branch, created, (SELECT COUNT(*) FROM versions w WHERE w.merged = v.id) FROM versions v WHERE id = ?");
            st.b(v);
            if (!st.step()) continue;
            int tag = tagBit(st.s(0));
            bool baseline = st.null(1), branch = st.i(2) != 0, merged = st.i(4) > 0;
            if (latestOpt && tag == 4096 && !(f.statusOption & 4096)) continue;   // a deleted item is not in the view
            if (f.statusOption && !(tag & f.statusOption)) continue;
            if (f.packageObjId > 0 && (baseline || st.i(1) != f.packageObjId)) continue;
            if (f.itemOption && !((baseline ? I_BASELINE : I_MODIFIED) & f.itemOption)) continue;
            if (f.branchOption && !(branch ? (f.branchOption & B_BRANCH) || (f.branchOption & (merged ? B_MERGED : B_UNMERGED))
                                           : (f.branchOption & B_TRUNK))) continue;
            if (f.dateOption && ((f.from && st.i(3) < f.from) || (f.to && st.i(3) > f.to))) continue;
            c->result.push_back(v);
        }
    }
    info(s, std::to_string(c->result.size()) + " version(s) selected");
    return true;
}

extern "C" void JNI(JCaVersionChooser, execute)(JNIEnv* e, jobject, jlong h) {
    if (VChooser* c = get<VChooser>(h)) choose(e, c);
}

extern "C" void JNI(JCaVersionChooser, removeVersionFromList)(JNIEnv* e, jobject, jint id, jlong h) {
    VChooser* c = get<VChooser>(h);
    if (!c) return;
    Session* s = sessOf(ctxOf(c->ctx));
    auto it = std::find(c->result.begin(), c->result.end(), (i64)id);
    if (it == c->result.end()) {
        error(s, "Version " + std::to_string(id) + " is not in the selected list");
        throwHE(e, "Version " + std::to_string(id) + " is not in the selected list");
        return;
    }
    c->result.erase(it);
    info(s, "Version " + std::to_string(id) + " removed from the selected list");
}

extern "C" jlong JNI(JCaVersionChooser, getVersionList)(JNIEnv*, jobject, jlong h) {
    VChooser* c = get<VChooser>(h);
    Context* x = c ? ctxOf(c->ctx) : nullptr;
    Session* s = sessOf(x);
    if (!s || !s->db) return 0;
    Container* k = new Container();
    int row = 0;
    for (i64 v : c->result) {
        fillRow(s->db, k, row, {"CA_ATTRKEY_NAME", "CA_ATTRKEY_OBJID", "ITEMOBJID", "ITEMNAME", "CA_ATTRKEY_ITEM_TYPE",
                                "CA_ATTRKEY_MAPPED_VERSION_NAME", "CA_ATTRKEY_VERSION_STATUS", "CA_ATTRKEY_PACKAGE_NAME",
                                "CA_ATTRKEY_PACKAGEOBJID", "CA_ATTRKEY_CREATOR_NAME", "CA_ATTRKEY_CREATORID", "CA_ATTRKEY_CREATION_TIME",
                                "CA_ATTRKEY_MODIFIER_NAME", "CA_ATTRKEY_MODIFIERID", "CA_ATTRKEY_MODIFIED_TIME",
                                "CA_ATTRKEY_PARENT_VERSIONID", "CA_ATTRKEY_MERGED_VERSIONID", "CA_ATTRKEY_DESCRIPTION",
                                "CA_ATTRKEY_CLIENT_MACHINE", "CA_ATTRKEY_CLIENT_PATH"},
                "SELECT COALESCE(v.name, i.name), v.id, v.item, i.name, i.type, v.mapped, v.tag, COALESCE(p.name, ''), "
                "COALESCE(v.package, 0), COALESCE(uc.name, ''), v.creator, v.created, COALESCE(um.name, ''), v.modifier, v.modified, "
                "COALESCE(v.parent, 0), COALESCE(v.merged, 0), COALESCE(v.description, ''), v.clientmachine, v.clientpath "
                "FROM versions v JOIN items i ON i.id = v.item LEFT JOIN packages p ON p.id = v.package "
                "LEFT JOIN users uc ON uc.id = v.creator LEFT JOIN users um ON um.id = v.modifier WHERE v.id = ?", v);
        i64 item = qi(s->db, "SELECT item FROM versions WHERE id = ?", v);
        k->setStr("CA_ATTRKEY_FULL_PATH_NAME", row, fullPath(s->db, item));
        k->setStr("PATHFULLNAME", row, fullPath(s->db, qi(s->db, "SELECT parent FROM items WHERE id = ?", item)));
        k->setInt("CA_ATTRKEY_VIEWID", row, x->view);
        row++;
    }
    info(s, std::to_string(row) + " version(s) listed");
    return owned(s, k);
}

extern "C" jobjectArray JNI(JCaVersionChooser, getVersionListAsList)(JNIEnv* e, jobject, jlong h) {
    VChooser* c = get<VChooser>(h);
    Context* x = c ? ctxOf(c->ctx) : nullptr;
    Session* s = sessOf(x);
    std::vector<jobject> v;
    if (s) for (i64 id : c->result) v.push_back(javaRow(e, x, s, "JCaVersion", id));
    return newArray(e, PKG "JCaVersion", v);
}

// ---- JCaPackageChooser -----------------------------------------------------------------------
struct PFilters {
    std::set<std::string> names, ignoreNames;
    std::set<i64> ids, ignoreIds;
    i64 project = 0, state = 0, group = 0, assignee = 0, creator = 0, modifier = 0, approver = 0;
    bool hasPriority = false, hasStatus = false;
    int priority = 0, status = 0;
    i64 from = 0, to = 0, entryFrom = 0, entryTo = 0;
    std::string sub;
};
struct PChooser : PackageChooser { PFilters f; bool groups = false; };
PackageChooser* newPackageChooser() { PChooser* c = new PChooser(); reg(c); return c; }

#define PSET(name, field) extern "C" void JNI(JCaPackageChooser, name)(JNIEnv*, jobject, jint v, jlong h) { if (PChooser* c = get<PChooser>(h)) c->f.field = v; }
#define PDATE(name, field) extern "C" void JNI(JCaPackageChooser, name)(JNIEnv*, jobject, jlong ts, jlong h) { if (PChooser* c = get<PChooser>(h)) c->f.field = epochOf(ts); }
PSET(setProjectObjId, project)
PSET(setStateObjId, state)
PSET(setPkgGroupObjId, group)
PSET(setAssigneeObjId, assignee)
PSET(setCreatorObjId, creator)
PSET(setModifierObjId, modifier)
PSET(setApproveUserObjId, approver)
PDATE(setFromDate, from)
PDATE(setToDate, to)
PDATE(setPkgEntryFromDate, entryFrom)
PDATE(setPkgEntryToDate, entryTo)
extern "C" void JNI(JCaPackageChooser, setPriority)(JNIEnv*, jobject, jint v, jlong h) { if (PChooser* c = get<PChooser>(h)) { c->f.priority = v; c->f.hasPriority = true; } }
// The promotion level: the lifecycle position (states.seq) of the package's state.
extern "C" void JNI(JCaPackageChooser, setPkgStatus)(JNIEnv*, jobject, jint v, jlong h) { if (PChooser* c = get<PChooser>(h)) { c->f.status = v; c->f.hasStatus = true; } }
extern "C" void JNI(JCaPackageChooser, setSubString)(JNIEnv* e, jobject, jstring v, jlong h) { if (PChooser* c = get<PChooser>(h)) c->f.sub = str(e, v); }
extern "C" void JNI(JCaPackageChooser, setPackageName)(JNIEnv* e, jobject, jstring v, jint ignore, jlong h) {
    if (PChooser* c = get<PChooser>(h)) (ignore == 1 ? c->f.ignoreNames : c->f.names).insert(str(e, v));
}
extern "C" void JNI(JCaPackageChooser, setPackageObjId)(JNIEnv*, jobject, jint v, jint ignore, jlong h) {
    if (PChooser* c = get<PChooser>(h)) (ignore == 1 ? c->f.ignoreIds : c->f.ids).insert(v);
}
extern "C" void JNI(JCaPackageChooser, clear)(JNIEnv*, jobject, jlong h) {
    if (PChooser* c = get<PChooser>(h)) { c->f = PFilters(); c->result.clear(); c->groups = false; }
}

static std::string lower(std::string s) { for (char& ch : s) ch = (char)tolower((unsigned char)ch); return s; }
// True when sub is empty or name holds one of its ;-separated parts (case ignored).
static bool hasSub(const std::string& sub, const std::string& name) {
    std::string n = lower(name);
    bool any = false;
    size_t i = 0;
    while (i <= sub.size()) {
        size_t j = sub.find(';', i);
        if (j == std::string::npos) j = sub.size();
        std::string part = sub.substr(i, j - i);
        part.erase(0, part.find_first_not_of(" \t"));
        part.erase(part.find_last_not_of(" \t") + 1);
        if (!part.empty()) { any = true; if (n.find(lower(part)) != std::string::npos) return true; }
        i = j + 1;
    }
    return !any;
}

// Packages (or, for pkgGroupsOnly, package groups) of the chosen project (the context's by
// default) that pass every filter, by name.
extern "C" void JNI(JCaPackageChooser, execute)(JNIEnv*, jobject, jboolean groupsOnly, jlong h) {
    PChooser* c = get<PChooser>(h);
    if (!c) return;
    Context* x = ctxOf(c->ctx);
    Session* s = sessOf(x);
    if (!s || !s->db) return;
    sqlite3* db = s->db;
    PFilters& f = c->f;
    c->result.clear();
    c->groups = groupsOnly;
    i64 project = f.project > 0 ? f.project : x->project;
    auto named = [&](i64 id, const std::string& name) {
        return (f.names.empty() || f.names.count(name)) && !f.ignoreNames.count(name) && (f.ids.empty() || f.ids.count(id))
            && !f.ignoreIds.count(id) && hasSub(f.sub, name);
    };
    if (groupsOnly) {
        Stmt st(db, "SELECT id, name FROM pkggroups WHERE (? <= 0 OR project = ?) ORDER BY name, id");
        st.b(project).b(project);
        while (st.step())
            if (named(st.i(0), st.s(1)) && (f.group <= 0 || st.i(0) == f.group)) c->result.push_back(st.i(0));
        info(s, std::to_string(c->result.size()) + " package group(s) selected");
        return;
    }
    Stmt st(db, "SELECT p.id, p.name, p.state, COALESCE(p.assignee, 0), p.priority, p.creator, p.modifier, p.created, p.entered, s.seq "
                "FROM packages p JOIN states s ON s.id = p.state WHERE (? <= 0 OR p.project = ?) ORDER BY p.name, p.id");
    st.b(project).b(project);
    while (st.step()) {
        i64 id = st.i(0);
        if (!named(id, st.s(1))) continue;
        if ((f.state > 0 && st.i(2) != f.state) || (f.assignee > 0 && st.i(3) != f.assignee)) continue;
        if ((f.hasPriority && st.i(4) != f.priority) || (f.creator > 0 && st.i(5) != f.creator) || (f.modifier > 0 && st.i(6) != f.modifier)) continue;
        if ((f.from && st.i(7) < f.from) || (f.to && st.i(7) > f.to) || (f.entryFrom && st.i(8) < f.entryFrom) || (f.entryTo && st.i(8) > f.entryTo)) continue;
        if (f.hasStatus && st.i(9) != f.status) continue;
        if (f.group > 0 && qi(db, "SELECT COUNT(*) FROM pkggroup_members WHERE grp = ? AND package = ?", f.group, id) <= 0) continue;
        if (f.approver > 0 && qi(db, "SELECT COUNT(*) FROM approvals WHERE user = ? AND package = ?", f.approver, id) <= 0) continue;
        c->result.push_back(id);
    }
    info(s, std::to_string(c->result.size()) + " package(s) selected");
}

extern "C" jlong JNI(JCaPackageChooser, getPackageList)(JNIEnv* e, jobject, jlong h) {
    PChooser* c = get<PChooser>(h);
    Session* s = c ? sessOf(ctxOf(c->ctx)) : nullptr;
    if (!s || !s->db) return 0;
    Container* k = new Container();
    int row = 0;
    for (i64 id : c->result) {
        if (c->groups)
            fillRow(s->db, k, row++, {"CA_ATTRKEY_NAME", "CA_ATTRKEY_OBJID", "CA_ATTRKEY_PROJECTID", "CA_ATTRKEY_PROJECTNAME"},
                    "SELECT g.name, g.id, g.project, j.name FROM pkggroups g JOIN projects j ON j.id = g.project WHERE g.id = ?", id);
        else
            fillRow(s->db, k, row++, {"CA_ATTRKEY_NAME", "CA_ATTRKEY_OBJID", "CA_ATTRKEY_STATENAME", "CA_ATTRKEY_STATEID",
                                      "CA_ATTRKEY_PROJECTNAME", "CA_ATTRKEY_PROJECTID", "CA_ATTRKEY_ASSIGNEE_NAME", "CA_ATTRKEY_ASSIGNEEID",
                                      "CA_ATTRKEY_PRIORITY", "CA_ATTRKEY_DESCRIPTION", "CA_ATTRKEY_CREATOR_NAME", "CA_ATTRKEY_CREATORID",
                                      "CA_ATTRKEY_CREATION_TIME", "CA_ATTRKEY_MODIFIER_NAME", "CA_ATTRKEY_MODIFIERID",
                                      "CA_ATTRKEY_MODIFIED_TIME", "CA_ATTRKEY_VIEWID", "CA_ATTRKEY_VIEW_NAME"},
                    "SELECT p.name, p.id, s.name, s.id, j.name, j.id, COALESCE(ua.name, ''), COALESCE(p.assignee, 0), p.priority, "
                    "COALESCE(p.description, ''), COALESCE(uc.name, ''), p.creator, p.created, COALESCE(um.name, ''), p.modifier, p.modified, "
                    "COALESCE(s.view, 0), COALESCE(w.name, '') FROM packages p JOIN states s ON s.id = p.state JOIN projects j ON j.id = p.project "
                    "LEFT JOIN users ua ON ua.id = p.assignee LEFT JOIN users uc ON uc.id = p.creator LEFT JOIN users um ON um.id = p.modifier "
                    "LEFT JOIN views w ON w.id = s.view WHERE p.id = ?", id);
    }
    info(s, std::to_string(row) + (c->groups ? " package group(s) listed" : " package(s) listed"));
    return owned(s, k);
}

// Packages only: after execute(true) the result holds package groups, and the array is empty.
extern "C" jobjectArray JNI(JCaPackageChooser, getPackageListAsList)(JNIEnv* e, jobject, jlong h) {
    PChooser* c = get<PChooser>(h);
    Context* x = c ? ctxOf(c->ctx) : nullptr;
    Session* s = sessOf(x);
    std::vector<jobject> v;
    if (s && !c->groups) for (i64 id : c->result) v.push_back(javaRow(e, x, s, "JCaPackage", id));
    return newArray(e, PKG "JCaPackage", v);
}
