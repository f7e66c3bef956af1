// Part of the stand-in for the native library JHSDK64 and its broker: merges (JCaConcurrentMerge, JCaCrossProjectMerge, JCaInteractiveMerge) and the visual difference (JCaVisualDifference).
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaConcurrentMerge.h"
#include "com_ca_harvest_jhsdk_JCaCrossProjectMerge.h"
#include "com_ca_harvest_jhsdk_JCaInteractiveMerge.h"
#include "com_ca_harvest_jhsdk_JCaVisualDifference.h"
#include <cstdlib>
#include <unistd.h>

enum { OK = 0, BAD = -1, FENOENT = -2 };

// ---- merging ----------------------------------------------------------------------------------------
static std::string data(sqlite3* db, i64 v) {
    Stmt st(db, "SELECT data FROM versions WHERE id = ?"); st.b(v);
    return st.step() ? st.blob(0) : std::string();
}
// The version a change starts from: for a branch version the trunk version it branched from, else
// the first ancestor outside the version's own package; -1 when there is none.
static i64 baseOf(sqlite3* db, i64 v) {
    if (qi(db, "SELECT branch FROM versions WHERE id = ?", v) == 1)
        return qi(db, "SELECT t.id FROM versions t JOIN versions b ON b.id = ? WHERE t.item = b.item AND t.branch = 0 AND t.num = b.num", v);
    i64 pkg = qi(db, "SELECT COALESCE(package, -1) FROM versions WHERE id = ?", v);
    i64 p = qi(db, "SELECT parent FROM versions WHERE id = ?", v);
    for (int guard = 0; p > 0 && pkg > 0 && guard < 1000 && qi(db, "SELECT package FROM versions WHERE id = ?", p) == pkg; guard++)
        p = qi(db, "SELECT parent FROM versions WHERE id = ?", p);
    return p;
}
// Three-way merge by diff3 -m: out gets the merged text with conflict blocks; answers 0 (clean),
// 1 (conflicts) or -1 (trouble).
static int merge3(const std::string& trunk, const std::string& base, const std::string& branch, std::string& out) {
    std::string f[3] = {tempFile(trunk), tempFile(base), tempFile(branch)};
    int rc = f[0].empty() || f[1].empty() || f[2].empty() ? -1
           : run({"diff3", "-m", "-a", "-L", "trunk", "-L", "base", "-L", "branch", f[0], f[1], f[2]}, out);
    for (auto& p : f) if (!p.empty()) unlink(p.c_str());
    return rc == 0 || rc == 1 ? rc : -1;
}
// Two-way merge by diff: every difference becomes a conflict block.
static int merge2(const std::string& trunk, const std::string& branch, std::string& out) {
    std::string f[2] = {tempFile(trunk), tempFile(branch)};
    const std::string conflict = "<<<<<<< trunk\n%<=======\n%>>>>>>>> branch\n";
    int rc = f[0].empty() || f[1].empty() ? -1
           : run({"diff", "-a", "--unchanged-group-format=%=", "--old-group-format=" + conflict, "--new-group-format=" + conflict,
                  "--changed-group-format=" + conflict, f[0], f[1]}, out);
    for (auto& p : f) if (!p.empty()) unlink(p.c_str());
    return rc == 0 || rc == 1 ? rc : -1;
}
// Resolves every conflict block of diff3 -m output with the trunk side or the branch side.
static std::string takeSide(const std::string& merged, bool branch) {
    std::string r;
    int part = 0;   // 0 outside a conflict, 1 trunk, 2 base, 3 branch
    size_t i = 0;
    while (i < merged.size()) {
        size_t j = merged.find('\n', i);
        j = j == std::string::npos ? merged.size() : j + 1;
        std::string line = merged.substr(i, j - i);
        i = j;
        if (line.compare(0, 8, "<<<<<<< ") == 0) part = 1;
        else if (part == 1 && line.compare(0, 8, "||||||| ") == 0) part = 2;
        else if (part && (line == "=======\n" || line == "=======")) part = 3;
        else if (part == 3 && line.compare(0, 8, ">>>>>>> ") == 0) part = 0;
        else if (part == 0 || part == (branch ? 3 : 1)) r += line;
    }
    return r;
}
// The content and tag a merge rule gives (T take trunk, B take branch, C tag on conflict, A always
// tag); false for an unknown rule or a failed merge.
static bool applyRule(const std::string& rule, const std::string& trunk, const std::string& base, const std::string& branch,
                      std::string& out, std::string& tag, bool& conflict) {
    std::string r = rule.empty() ? "A" : rule;
    if (r != "T" && r != "B" && r != "C" && r != "A") return false;
    int rc = merge3(trunk, base, branch, out);
    if (rc < 0) return false;
    conflict = rc == 1;
    if (r == "T" || r == "B") { if (conflict) out = takeSide(out, r == "B"); tag = "N"; }
    else tag = r == "A" || conflict ? "M" : "N";
    return true;
}
static i64 latestTrunk(sqlite3* db, i64 item) {
    return qi(db, "SELECT id FROM versions WHERE item = ? AND branch = 0 ORDER BY num DESC LIMIT 1", item);
}
// Inserts a new version of item: on the trunk after the latest trunk version, or on a branch from it.
static i64 newVersion(Session* s, i64 item, bool branch, const std::string& tag, i64 pkg, i64 parent, i64 merged,
                      const std::string& desc, const std::string& bytes) {
    sqlite3* db = s->db;
    i64 num = qi(db, "SELECT COALESCE(MAX(num), -1) FROM versions WHERE item = ? AND branch = 0", item);
    std::string mapped;
    if (branch) mapped = std::to_string(num) + "." + std::to_string(qi(db, "SELECT COUNT(*) FROM versions WHERE item = ? AND branch = 1 AND num = ?", item, num) + 1);
    else mapped = std::to_string(++num);
    i64 t = now();
    if (qx(db, "INSERT INTO versions (item, num, mapped, tag, package, branch, parent, merged, name, description, data, "
               "creator, created, modifier, modified) VALUES (?, ?, ?, ?, ?, ?, ?, ?, (SELECT name FROM items WHERE id = ?), ?, ?, ?, ?, ?, ?)",
           item, num, mapped, tag, pkg, branch ? 1 : 0, parent, merged, item, desc, Blob{bytes}, s->user, t, s->user, t) != 1)
        return -1;
    return lastId(db);
}

// ---- concurrent merge ---------------------------------------------------------------------------
namespace { struct ConcurrentMerge : Process { std::string rule = "A", desc; }; }
static RegisterProcess rcm(207, []() -> Process* { return new ConcurrentMerge(); });

extern "C" {
SET_STR(JCaConcurrentMerge, setMergeRule, ConcurrentMerge, rule)
SET_STR(JCaConcurrentMerge, setVersionDescription, ConcurrentMerge, desc)
GET_STR(JCaConcurrentMerge, getMergeRule, ConcurrentMerge, o->rule)
GET_STR(JCaConcurrentMerge, getVersionDescription, ConcurrentMerge, o->desc)

// Merges the tip of each item's unmerged branch versions in the context's package into the trunk.
jint JNI(JCaConcurrentMerge, execute)(JNIEnv*, jobject, jboolean, jlong h) {
    ConcurrentMerge* m = get<ConcurrentMerge>(h);
    if (!m || !m->ctx || !m->ctx->s) return BAD;
    Context* c = m->ctx; Session* s = c->s; sqlite3* db = s->db;
    if (c->package <= 0) { error(s, "Concurrent merge: no package selected."); return BAD; }
    std::string pkgName = qs(db, "SELECT name FROM packages WHERE id = ?", c->package);
    std::vector<std::pair<i64, i64>> tips;   // item, branch tip
    {
        Stmt st(db, "SELECT item, MAX(id) FROM versions WHERE package = ? AND branch = 1 AND tag <> 'R' GROUP BY item ORDER BY item");
        st.b(c->package);
        while (st.step()) tips.push_back({st.i(0), st.i(1)});
    }
    int merged = 0, tagged = 0;
    for (auto& t : tips) {
        if (qi(db, "SELECT COUNT(*) FROM versions WHERE merged = ?", t.second) > 0) continue;
        i64 trunk = latestTrunk(db, t.first);
        std::string out, tag; bool conflict = false;
        if (!applyRule(m->rule, data(db, trunk), data(db, baseOf(db, t.second)), data(db, t.second), out, tag, conflict)) {
            error(s, "Concurrent merge failed for " + fullPath(db, t.first) + " with merge rule \"" + m->rule + "\".");
            return BAD;
        }
        if (newVersion(s, t.first, false, tag, c->package, trunk, t.second, m->desc, out) < 0) {
            error(s, std::string("Concurrent merge: ") + sqlite3_errmsg(db)); return BAD;
        }
        merged++; tagged += tag == "M";
    }
    if (!merged) { error(s, "Concurrent merge: no unmerged branch versions in package " + pkgName + "."); return BAD; }
    info(s, "Concurrent merge of package " + pkgName + ": " + std::to_string(merged) + " items merged, " + std::to_string(tagged) + " tagged M.");
    return OK;
}
}

// ---- cross-project merge ----------------------------------------------------------------------------
namespace { struct CrossProjectMerge : Process { i64 fromProject = -1, fromState = -1; std::string rule = "A", placement = "A", desc; }; }
static RegisterProcess rcp(208, []() -> Process* { return new CrossProjectMerge(); });

static void fromState(JNIEnv* e, CrossProjectMerge* m, i64 project, i64 state, const std::string& what) {
    if (!m || !m->ctx || !m->ctx->s) return;
    Session* s = m->ctx->s;
    if (project <= 0 || state <= 0 || qi(s->db, "SELECT project FROM states WHERE id = ?", state) != project) {
        error(s, "Cross-project merge: unknown project or state " + what + ".");
        throwHE(e, s->lastMsg);
        return;
    }
    m->fromProject = project; m->fromState = state;
    info(s, "Cross-project merge from " + what + ".");
}

extern "C" {
void JNI(JCaCrossProjectMerge, setFromState__Ljava_lang_String_2Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring p, jstring st, jlong h) {
    CrossProjectMerge* m = get<CrossProjectMerge>(h);
    if (!m || !m->ctx) return;
    sqlite3* db = m->ctx->s->db;
    std::string pn = str(e, p), sn = str(e, st);
    i64 pid = qi(db, "SELECT id FROM projects WHERE name = ?", pn);
    fromState(e, m, pid, qi(db, "SELECT id FROM states WHERE project = ? AND name = ?", pid, sn), pn + " / " + sn);
}
void JNI(JCaCrossProjectMerge, setFromState__IIJ)(JNIEnv* e, jobject, jint p, jint st, jlong h) {
    fromState(e, get<CrossProjectMerge>(h), p, st, std::to_string(p) + " / " + std::to_string(st));
}
SET_STR(JCaCrossProjectMerge, setMergeRule, CrossProjectMerge, rule)
SET_STR(JCaCrossProjectMerge, setPlacement, CrossProjectMerge, placement)
SET_STR(JCaCrossProjectMerge, setVersionDescription, CrossProjectMerge, desc)
GET_INT(JCaCrossProjectMerge, getFromProjectId, CrossProjectMerge, o->fromProject)
GET_STR(JCaCrossProjectMerge, getFromProjectName, CrossProjectMerge, o->ctx ? qs(o->ctx->s->db, "SELECT name FROM projects WHERE id = ?", o->fromProject) : "")
GET_INT(JCaCrossProjectMerge, getFromStateId, CrossProjectMerge, o->fromState)
GET_STR(JCaCrossProjectMerge, getFromStateName, CrossProjectMerge, o->ctx ? qs(o->ctx->s->db, "SELECT name FROM states WHERE id = ?", o->fromState) : "")
GET_STR(JCaCrossProjectMerge, getMergeRule, CrossProjectMerge, o->rule)
GET_STR(JCaCrossProjectMerge, getPlacement, CrossProjectMerge, o->placement)
GET_STR(JCaCrossProjectMerge, getVersionDescription, CrossProjectMerge, o->desc)

// Brings the latest version of each item of the package of the context package's name, as seen in
// the source state's view, into the same path of the context's project. Placement T: a trunk
// version made by the merge rule; B: a branch version holding the source's bytes; A: the trunk
// when the merge has no conflict, else a branch.
jint JNI(JCaCrossProjectMerge, execute)(JNIEnv*, jobject, jlong h) {
    CrossProjectMerge* m = get<CrossProjectMerge>(h);
    if (!m || !m->ctx || !m->ctx->s) return BAD;
    Context* c = m->ctx; Session* s = c->s; sqlite3* db = s->db;
    if (c->package <= 0) { error(s, "Cross-project merge: no package selected."); return BAD; }
    if (m->fromState <= 0) { error(s, "Cross-project merge: no source project and state set."); return BAD; }
    if (m->placement != "T" && m->placement != "B" && m->placement != "A") { error(s, "Cross-project merge: unknown placement \"" + m->placement + "\"."); return BAD; }
    std::string pkgName = qs(db, "SELECT name FROM packages WHERE id = ?", c->package);
    std::string from = qs(db, "SELECT name FROM projects WHERE id = ?", m->fromProject);
    i64 src = qi(db, "SELECT id FROM packages WHERE project = ? AND name = ?", m->fromProject, pkgName);
    if (src <= 0) { error(s, "Cross-project merge: no package " + pkgName + " in project " + from + "."); return BAD; }
    std::map<i64, i64> latest;   // source item -> its latest version in the package
    {
        Stmt st(db, "SELECT v.item, v.id FROM versions v JOIN view_versions vv ON vv.version = v.id "
                    "AND vv.view = (SELECT view FROM states WHERE id = ?) WHERE v.package = ? AND v.tag NOT IN ('R', 'D') ORDER BY v.id");
        st.b(m->fromState).b(src);
        while (st.step()) latest[st.i(0)] = st.i(1);
    }
    std::string root = "\\" + qs(db, "SELECT name FROM items WHERE project = ? AND parent IS NULL", c->project);
    int done = 0, tagged = 0, branched = 0; std::string skipped;
    for (auto& l : latest) {
        std::string path = fullPath(db, l.first);
        size_t cut = path.find('\\', 1);
        i64 item = cut == std::string::npos ? -1 : findPath(db, c->project, root + path.substr(cut));
        if (item <= 0) { skipped += " " + path; continue; }
        i64 trunk = latestTrunk(db, item);
        std::string theirs = data(db, l.second), out, tag; bool conflict = false;
        bool onTrunk = m->placement != "B";
        if (onTrunk && !applyRule(m->rule, data(db, trunk), data(db, baseOf(db, l.second)), theirs, out, tag, conflict)) {
            error(s, "Cross-project merge failed for " + path + " with merge rule \"" + m->rule + "\".");
            return BAD;
        }
        if (m->placement == "A" && conflict) onTrunk = false;
        if (!onTrunk) { out = theirs; tag = "N"; branched++; }
        if (newVersion(s, item, !onTrunk, tag, c->package, trunk, l.second, m->desc, out) < 0) {
            error(s, std::string("Cross-project merge: ") + sqlite3_errmsg(db)); return BAD;
        }
        done++; tagged += tag == "M";
    }
    if (!done) { error(s, "Cross-project merge: nothing to merge from package " + pkgName + " of " + from + "." + (skipped.empty() ? "" : " Not in this project:" + skipped)); return BAD; }
    info(s, "Cross-project merge of package " + pkgName + " from " + from + ": " + std::to_string(done) + " versions, " +
            std::to_string(tagged) + " tagged M, " + std::to_string(branched) + " on a branch." + (skipped.empty() ? "" : " Not in this project:" + skipped));
    return OK;
}
}

// ---- interactive merge ------------------------------------------------------------------------------
namespace {
struct InteractiveMerge : Process {
    std::string desc, mergedFile, resolveFlag, scriptFile; int executeFlag = 0; bool extTool = false;
};
}
static RegisterProcess rim(209, []() -> Process* { return new InteractiveMerge(); });

// The version tagged M in the context's package (the first one), or -1.
static i64 mVersion(InteractiveMerge* m) {
    if (!m || !m->ctx || !m->ctx->s) return -1;
    return qi(m->ctx->s->db, "SELECT id FROM versions WHERE package = ? AND tag = 'M' ORDER BY id LIMIT 1", m->ctx->package);
}
// A column of the M version's parent (side "parent") or merged version (side "merged").
static std::string side(InteractiveMerge* m, const char* col, const char* sideCol) {
    i64 v = mVersion(m);
    if (v <= 0) return "";
    std::string q = std::string("SELECT ") + col + " FROM versions v JOIN versions x ON x.id = v." + sideCol +
                    " LEFT JOIN packages p ON p.id = x.package LEFT JOIN states t ON t.id = p.state "
                    "LEFT JOIN items i ON i.id = x.item LEFT JOIN projects j ON j.id = i.project WHERE v.id = ?";
    return qs(m->ctx->s->db, q, v);
}
// The merged file: as set, else the context's client work file of the M version's item.
static std::string mergedFile(InteractiveMerge* m) {
    if (!m->mergedFile.empty()) return m->mergedFile;
    i64 v = mVersion(m);
    Context* c = m->ctx;
    if (v <= 0 || c->clientPath.empty()) return "";
    std::string view = fullPath(c->s->db, c->viewPath), path = fullPath(c->s->db, qi(c->s->db, "SELECT item FROM versions WHERE id = ?", v));
    if (path.compare(0, view.size() + 1, view + "\\") != 0) return "";
    std::string rel = path.substr(view.size());
    for (char& ch : rel) if (ch == '\\') ch = '/';
    std::string dir = c->clientPath;
    while (!dir.empty() && (dir.back() == '/' || dir.back() == '\\')) dir.pop_back();
    return dir + rel;
}

extern "C" {
// The stand-in stores version data uncompressed.
GET_STR(JCaInteractiveMerge, getCompress, InteractiveMerge, "N")
GET_STR(JCaInteractiveMerge, getDescription, InteractiveMerge, o->desc)
GET_INT(JCaInteractiveMerge, getExecuteFlag, InteractiveMerge, o->executeFlag)
GET_STR(JCaInteractiveMerge, getParentPackageName, InteractiveMerge, side(o, "COALESCE(p.name, '')", "parent"))
GET_STR(JCaInteractiveMerge, getParentStateName, InteractiveMerge, side(o, "COALESCE(t.name, '')", "parent"))
GET_STR(JCaInteractiveMerge, getParentMappedVer, InteractiveMerge, side(o, "x.mapped", "parent"))
GET_STR(JCaInteractiveMerge, getMergedEnvName, InteractiveMerge, side(o, "j.name", "merged"))
GET_STR(JCaInteractiveMerge, getMergedStateName, InteractiveMerge, side(o, "COALESCE(t.name, '')", "merged"))
GET_STR(JCaInteractiveMerge, getMergedPackageName, InteractiveMerge, side(o, "COALESCE(p.name, '')", "merged"))
GET_STR(JCaInteractiveMerge, getMergedMappedVer, InteractiveMerge, side(o, "x.mapped", "merged"))
GET_BOOL(JCaInteractiveMerge, getExtMergeToolFlag, InteractiveMerge, o->extTool)
GET_STR(JCaInteractiveMerge, getMergedFile, InteractiveMerge, o->ctx ? mergedFile(o) : "")
GET_STR(JCaInteractiveMerge, getResolveFlag, InteractiveMerge, o->resolveFlag)
GET_STR(JCaInteractiveMerge, getScriptFile, InteractiveMerge, o->scriptFile)
SETB_STR(JCaInteractiveMerge, setDescription, InteractiveMerge, desc)
SET_INT(JCaInteractiveMerge, setExecuteFlag, InteractiveMerge, executeFlag)
SET_BOOL(JCaInteractiveMerge, setExtMergeToolFlag, InteractiveMerge, extTool)
SET_STR(JCaInteractiveMerge, setMergedFile, InteractiveMerge, mergedFile)
SET_STR(JCaInteractiveMerge, setResolveFlag, InteractiveMerge, resolveFlag)
SET_STR(JCaInteractiveMerge, setScriptFile, InteractiveMerge, scriptFile)

// Writes the merge of the M version's two sides into the merged file: start option
// IA_MERGE_EXECUTE_OPTION_3_WAY (0) merges against their common base, 2_WAY (1) marks every difference.
jint JNI(JCaInteractiveMerge, execute)(JNIEnv*, jobject, jint option, jlong h) {
    InteractiveMerge* m = get<InteractiveMerge>(h);
    if (!m || !m->ctx || !m->ctx->s) return BAD;
    Session* s = m->ctx->s; sqlite3* db = s->db;
    i64 v = mVersion(m);
    if (v <= 0) { error(s, "Interactive merge: no version tagged M in the package."); return BAD; }
    std::string file = mergedFile(m);
    if (file.empty()) { error(s, "Interactive merge: no merged file set."); return BAD; }
    i64 parent = qi(db, "SELECT parent FROM versions WHERE id = ?", v), tip = qi(db, "SELECT merged FROM versions WHERE id = ?", v);
    std::string out;
    int rc = option == 1 ? merge2(data(db, parent), data(db, tip), out) : merge3(data(db, parent), data(db, baseOf(db, tip)), data(db, tip), out);
    if (rc >= 0) unlink(file.c_str());   // a browse check-out leaves the work file read-only
    if (rc < 0 || !writeFile(file, out)) { error(s, "Interactive merge: cannot write the merged file " + file + "."); return BAD; }
    info(s, "Interactive merge written to " + file + (rc ? " with conflicts." : " without conflicts."));
    return OK;
}

// Resolves the M version by the resolve flag: T the trunk side, B the branch side, M the merged
// file's bytes (tag M becomes N); C leaves it as it is.
jint JNI(JCaInteractiveMerge, resolve)(JNIEnv*, jobject, jint, jlong h) {
    InteractiveMerge* m = get<InteractiveMerge>(h);
    if (!m || !m->ctx || !m->ctx->s) return BAD;
    Session* s = m->ctx->s; sqlite3* db = s->db;
    i64 v = mVersion(m);
    if (v <= 0) { error(s, "Interactive merge: no version tagged M in the package."); return BAD; }
    std::string f = m->resolveFlag, bytes, mapped = qs(db, "SELECT mapped FROM versions WHERE id = ?", v);
    std::string path = fullPath(db, qi(db, "SELECT item FROM versions WHERE id = ?", v));
    if (f == "C") { info(s, "Interactive merge cancelled: " + path + ";" + mapped + " stays tagged M."); return OK; }
    if (f == "T") bytes = data(db, qi(db, "SELECT parent FROM versions WHERE id = ?", v));
    else if (f == "B") bytes = data(db, qi(db, "SELECT merged FROM versions WHERE id = ?", v));
    else if (f == "M") {
        std::string file = mergedFile(m);
        if (file.empty() || !readFile(file, bytes)) { error(s, "Interactive merge: merged file not found: " + file, FENOENT); return FENOENT; }
    } else { error(s, "Interactive merge: unknown resolve flag \"" + f + "\"."); return BAD; }
    qx(db, "UPDATE versions SET data = ?, tag = 'N', description = CASE WHEN ? = '' THEN description ELSE ? END, "
           "modifier = ?, modified = ? WHERE id = ?", Blob{bytes}, m->desc, m->desc, s->user, now(), v);
    info(s, "Interactive merge resolved " + path + ";" + mapped + " with flag " + f + ".");
    return OK;
}
}

// ---- visual difference ------------------------------------------------------------------------------
namespace { struct VisualDifference : Process { std::string script; }; }
static RegisterProcess rvd(VISUALDIFF_TYPE, []() -> Process* { return new VisualDifference(); });

extern "C" {
SET_STR(JCaVisualDifference, setscriptfile, VisualDifference, script)
GET_STR(JCaVisualDifference, getscriptfile, VisualDifference, o->script)

// Compares the item's client work file with its latest trunk version in the view, or with the
// version branchObjId of that item when given: the script's exit code when a script is set, else
// 0 equal, 1 different; FENOENT when a side is missing.
jint JNI(JCaVisualDifference, execute)(JNIEnv*, jobject, jint item, jint branch, jlong h) {
    VisualDifference* d = get<VisualDifference>(h);
    if (!d || !d->ctx || !d->ctx->s) return BAD;
    Context* c = d->ctx; Session* s = c->s; sqlite3* db = s->db;
    i64 v = branch > 0 ? qi(db, "SELECT id FROM versions WHERE id = ? AND item = ?", branch, item) : latestInView(db, c->view, item);
    std::string path = fullPath(db, item), view = fullPath(db, c->viewPath), dir = c->clientPath, work, repo;
    if (v <= 0) { error(s, "Visual difference: no version of " + (path.empty() ? std::to_string(item) : path) + " in the view.", FENOENT); return FENOENT; }
    while (!dir.empty() && (dir.back() == '/' || dir.back() == '\\')) dir.pop_back();
    std::string rel = path.compare(0, view.size() + 1, view + "\\") == 0 ? path.substr(view.size()) : "";
    for (char& ch : rel) if (ch == '\\') ch = '/';
    std::string file = dir + rel;
    if (dir.empty() || rel.empty() || !readFile(file, work)) { error(s, "Visual difference: work file not found: " + file, FENOENT); return FENOENT; }
    repo = data(db, v);
    int rc;
    if (!d->script.empty()) {
        std::string tmp = tempFile(repo), out;
        rc = run({d->script, file, tmp}, out);
        unlink(tmp.c_str());
        if (rc < 0) { error(s, "Visual difference: cannot run " + d->script + "."); return BAD; }
    } else rc = work == repo ? 0 : 1;
    info(s, "Visual difference of " + file + " and " + path + ";" + qs(db, "SELECT mapped FROM versions WHERE id = ?", v) + ": " + std::to_string(rc));
    return rc;
}
}
