// Part of the stand-in for the native library JHSDK64 and its broker: delete versions and list version (JCaDeleteVersion, JCaListVersion) on the context version chooser's result.
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaDeleteVersion.h"
#include "com_ca_harvest_jhsdk_JCaListVersion.h"
#include <algorithm>
#include <ctime>

namespace {
struct DeleteVersions : Process {};
struct ListVersion : Process { bool changes = false, description = false; };
}
static RegisterProcess r1(203, []() -> Process* { return new DeleteVersions(); });
static RegisterProcess r2(206, []() -> Process* { return new ListVersion(); });

// The session of the process and the versions its context's version chooser chose; nullptr after
// an error message when there are none.
static Session* chosen(Process* p, std::vector<i64>& out) {
    Context* c = p ? p->ctx : nullptr;
    if (!c || !c->s || c->s->user < 0) return nullptr;
    if (!c->vc || c->vc->result.empty()) { error(c->s, "No versions chosen: run the context's version chooser first."); return nullptr; }
    out = c->vc->result;
    return c->s;
}

// "\Release 1\src\hello.c;1"
static std::string label(sqlite3* db, i64 v) {
    return fullPath(db, qi(db, "SELECT item FROM versions WHERE id = ?", v)) + ";" + qs(db, "SELECT mapped FROM versions WHERE id = ?", v);
}

// ---- delete versions ------------------------------------------------------------------------
// Deletes each chosen version (the latest first) when no other version has it as parent or merged
// version; an item left without versions is removed, unless it is a path with objects in it.
extern "C" jint JNI(JCaDeleteVersion, execute)(JNIEnv*, jobject, jlong h) {
    DeleteVersions* o = get<DeleteVersions>(h);
    std::vector<i64> vs;
    Session* s = chosen(o, vs);
    if (!s) return -1;
    sqlite3* db = s->db;
    std::sort(vs.rbegin(), vs.rend());
    std::vector<std::string> refused;
    int deleted = 0;
    for (i64 v : vs) {
        i64 item = qi(db, "SELECT item FROM versions WHERE id = ?", v);
        if (item <= 0) continue;
        std::string name = label(db, v);
        bool last = qi(db, "SELECT COUNT(*) FROM versions WHERE item = ?", item) == 1;
        if (qi(db, "SELECT COUNT(*) FROM versions WHERE (parent = ? OR merged = ?) AND id <> ?", v, v, v) > 0) {
            refused.push_back(name + " (a later version depends on it)"); continue;
        }
        if (last && qi(db, "SELECT COUNT(*) FROM items WHERE parent = ?", item) > 0) {
            refused.push_back(name + " (its path is not empty)"); continue;
        }
        qx(db, "DELETE FROM snapshot_versions WHERE version = ?", v);
        qx(db, "DELETE FROM versions WHERE id = ?", v);
        if (last) qx(db, "DELETE FROM items WHERE id = ?", item);
        auto& r = o->ctx->vc->result;
        r.erase(std::remove(r.begin(), r.end(), v), r.end());
        info(s, "Deleted version " + name + (last ? "; the item is removed." : "."));
        deleted++;
    }
    if (!refused.empty()) {
        std::string m = "Not deleted:";
        for (auto& r : refused) m += " " + r + ";";
        error(s, m + " " + std::to_string(deleted) + " version(s) deleted.");
        return -1;
    }
    info(s, std::to_string(deleted) + " version(s) deleted.");
    return 0;
}

// ---- list version ---------------------------------------------------------------------------
SETB_BOOL(JCaListVersion, setShowActualChangesFlag, ListVersion, changes)
GET_BOOL(JCaListVersion, getShowActualChangesFlag, ListVersion, o->changes)
SETB_BOOL(JCaListVersion, setShowDescriptionFlag, ListVersion, description)
GET_BOOL(JCaListVersion, getShowDescriptionFlag, ListVersion, o->description)

static std::vector<std::string> lines(const std::string& d) {
    std::vector<std::string> r;
    size_t i = 0;
    while (i < d.size()) {
        size_t j = d.find('\n', i);
        if (j == std::string::npos) j = d.size();
        r.push_back(d.substr(i, j - i));
        i = j + 1;
    }
    return r;
}

// The changed lines from a to b by their longest common subsequence: "- " removed, "+ " added.
static std::vector<std::string> diff(const std::string& a, const std::string& b) {
    std::vector<std::string> x = lines(a), y = lines(b), out;
    size_t n = x.size(), m = y.size();
    std::vector<std::vector<int>> L(n + 1, std::vector<int>(m + 1, 0));
    for (size_t i = n; i-- > 0;)
        for (size_t j = m; j-- > 0;) L[i][j] = x[i] == y[j] ? L[i + 1][j + 1] + 1 : std::max(L[i + 1][j], L[i][j + 1]);
    size_t i = 0, j = 0;
    while (i < n || j < m) {
        if (i < n && j < m && x[i] == y[j]) { i++; j++; }
        else if (i < n && (j == m || L[i + 1][j] >= L[i][j + 1])) out.push_back("- " + x[i++]);
        else out.push_back("+ " + y[j++]);
    }
    return out;
}

// One line per chosen version: path, item, mapped version, tag, package, user, time; then its
// description and its changed lines against its parent version when those flags are set.
extern "C" jint JNI(JCaListVersion, execute)(JNIEnv*, jobject, jlong h) {
    ListVersion* o = get<ListVersion>(h);
    std::vector<i64> vs;
    Session* s = chosen(o, vs);
    if (!s) return -1;
    sqlite3* db = s->db;
    int n = 0;
    for (i64 v : vs) {
        Stmt st(db, "SELECT i.parent, v.name, v.mapped, v.tag, COALESCE(p.name, ''), COALESCE(u.name, ''), v.created, "
                    "v.description, v.data, v.parent FROM versions v JOIN items i ON i.id = v.item "
                    "LEFT JOIN packages p ON p.id = v.package LEFT JOIN users u ON u.id = v.creator WHERE v.id = ?");
        st.b(v);
        if (!st.step()) continue;
        char when[32];
        time_t t = (time_t)st.i(6); struct tm g; gmtime_r(&t, &g);
        strftime(when, sizeof when, "%Y-%m-%d %H:%M:%S", &g);
        info(s, fullPath(db, st.i(0)) + "  " + st.s(1) + "  " + st.s(2) + "  " + st.s(3) + "  " + st.s(4) + "  " + st.s(5) + "  " + when);
        if (o->description) info(s, "  Description: " + st.s(7));
        if (o->changes) {
            std::string data = st.blob(8), old;
            i64 parent = st.null(9) ? -1 : st.i(9);
            if (parent > 0) {
                Stmt p(db, "SELECT data, mapped FROM versions WHERE id = ?");
                p.b(parent);
                if (p.step()) { old = p.blob(0); info(s, "  Changes against version " + p.s(1) + ":"); }
            } else info(s, "  Changes against no version:");
            for (const std::string& l : diff(old, data)) info(s, "  " + l);
        }
        n++;
    }
    info(s, std::to_string(n) + " version(s) listed.");
    return 0;
}
