// Part of the stand-in for the native library JHSDK64 and its broker: registry, JNI, time, container, database and session helpers.
#include "jhsdk.h"
#include <cstring>
#include <ctime>
#include <fcntl.h>
#include <spawn.h>
#include <sys/wait.h>
#include <unistd.h>
#include <fstream>
#include <sstream>
#include <unordered_map>

extern char** environ;

static JavaVM* g_vm = nullptr;
extern "C" JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM* vm, void*) { g_vm = vm; return JNI_VERSION_1_8; }

// ---- registry ----
static std::recursive_mutex g_regMutex;
static std::unordered_map<jlong, Obj*>& registry() { static std::unordered_map<jlong, Obj*> r; return r; }

jlong reg(Obj* o) {
    std::lock_guard<std::recursive_mutex> l(g_regMutex);
    registry()[H(o)] = o;
    return H(o);
}
Obj* lookup(jlong h) {
    if (h <= 0) return nullptr;
    std::lock_guard<std::recursive_mutex> l(g_regMutex);
    auto it = registry().find(h);
    return it == registry().end() ? nullptr : it->second;
}
void unreg(jlong h) {
    Obj* o = nullptr;
    {
        std::lock_guard<std::recursive_mutex> l(g_regMutex);
        auto it = registry().find(h);
        if (it == registry().end()) return;
        o = it->second;
        registry().erase(it);
    }
    delete o;
}
void drop(Obj* o) { if (o) unreg(H(o)); }
void forget(Obj* o) {
    std::lock_guard<std::recursive_mutex> l(g_regMutex);
    registry().erase(H(o));
}

// ---- JNI ----
JNIEnv* env() {
    JNIEnv* e = nullptr;
    if (g_vm && g_vm->GetEnv((void**)&e, JNI_VERSION_1_8) != JNI_OK) g_vm->AttachCurrentThread((void**)&e, nullptr);
    return e;
}
std::string str(JNIEnv* e, jstring s) {
    if (!s) return std::string();
    const char* c = e->GetStringUTFChars(s, nullptr);
    std::string r(c ? c : "");
    if (c) e->ReleaseStringUTFChars(s, c);
    return r;
}
jstring jstr(JNIEnv* e, const std::string& s) { return e->NewStringUTF(s.c_str()); }
void throwHE(JNIEnv* e, const std::string& msg, int code) {
    if (e->ExceptionCheck()) return;
    jclass c = e->FindClass(HUT "JCaHarvestException");
    jmethodID m = e->GetMethodID(c, "<init>", "(Ljava/lang/String;I)V");
    e->Throw((jthrowable)e->NewObject(c, m, jstr(e, msg), (jint)code));
}
jobject newJava(JNIEnv* e, const char* cls, jlong h) {
    jclass c = e->FindClass(cls);
    return e->NewObject(c, e->GetMethodID(c, "<init>", "(J)V"), h);
}
jobject newJava(JNIEnv* e, const char* cls, jlong h, bool owns) {
    jclass c = e->FindClass(cls);
    return e->NewObject(c, e->GetMethodID(c, "<init>", "(JZ)V"), h, (jboolean)owns);
}
jobjectArray newArray(JNIEnv* e, const char* cls, const std::vector<jobject>& v) {
    jobjectArray a = e->NewObjectArray((jsize)v.size(), e->FindClass(cls), nullptr);
    for (size_t i = 0; i < v.size(); i++) e->SetObjectArrayElement(a, (jsize)i, v[i]);
    return a;
}

// ---- time ----
i64 now() { return (i64)time(nullptr); }
void toFields(i64 t, int f[7]) {
    time_t tt = (time_t)t; struct tm g; gmtime_r(&tt, &g);
    f[0] = g.tm_year + 1900; f[1] = g.tm_mon + 1; f[2] = g.tm_mday; f[3] = g.tm_hour; f[4] = g.tm_min; f[5] = g.tm_sec; f[6] = 0;
}
i64 toEpoch(const int f[7]) {
    if (f[0] == 0 && f[1] == 0 && f[2] == 0) return 0;
    struct tm g; memset(&g, 0, sizeof g);
    g.tm_year = f[0] - 1900; g.tm_mon = f[1] - 1; g.tm_mday = f[2]; g.tm_hour = f[3]; g.tm_min = f[4]; g.tm_sec = f[5];
    return (i64)timegm(&g);
}
jobject javaTime(JNIEnv* e, i64 t) {
    int f[7]; toFields(t, f);
    jclass c = e->FindClass(HUT "JCaTimeStamp");
    return e->NewObject(c, e->GetMethodID(c, "<init>", "(IIIIIII)V"), f[0], f[1], f[2], f[3], f[4], f[5], f[6]);
}

bool readFile(const std::string& path, std::string& out) {
    std::ifstream in(path, std::ios::binary);
    if (!in) return false;
    std::stringstream b; b << in.rdbuf(); out = b.str();
    return true;
}
bool writeFile(const std::string& path, const std::string& bytes) {
    std::ofstream o(path, std::ios::binary | std::ios::trunc);
    return o && o.write(bytes.data(), bytes.size());
}

std::string tempFile(const std::string& bytes) {
    const char* t = getenv("TMPDIR");
    std::string path = std::string(t && *t ? t : "/tmp") + "/jhsdk-XXXXXX";
    int fd = mkstemp(&path[0]);
    if (fd < 0) return "";
    close(fd);
    writeFile(path, bytes);
    return path;
}
int run(const std::vector<std::string>& argv, std::string& out, const std::string& input, bool withErrors) {
    std::vector<char*> a;
    for (const std::string& s : argv) a.push_back(const_cast<char*>(s.c_str()));
    a.push_back(nullptr);
    int fds[2];
    if (pipe(fds) != 0) return -1;
    posix_spawn_file_actions_t fa;
    posix_spawn_file_actions_init(&fa);
    if (!input.empty()) posix_spawn_file_actions_addopen(&fa, 0, input.c_str(), O_RDONLY, 0);
    posix_spawn_file_actions_adddup2(&fa, fds[1], 1);
    if (withErrors) posix_spawn_file_actions_adddup2(&fa, fds[1], 2);
    posix_spawn_file_actions_addclose(&fa, fds[0]);
    posix_spawn_file_actions_addclose(&fa, fds[1]);
    pid_t pid;
    int rc = posix_spawnp(&pid, a[0], &fa, nullptr, a.data(), environ);
    posix_spawn_file_actions_destroy(&fa);
    close(fds[1]);
    out.clear();
    char buf[4096];
    ssize_t n;
    while (rc == 0 && (n = read(fds[0], buf, sizeof buf)) > 0) out.append(buf, n);
    close(fds[0]);
    if (rc != 0) return -1;
    int st = 0;
    if (waitpid(pid, &st, 0) < 0) return -1;
    return WIFEXITED(st) ? WEXITSTATUS(st) : -1;
}

// ---- container ----
Container::~Container() { clear(); }
void Container::clear() {
    for (auto& k : keys) for (auto& v : k.second) drop(v.t);
    keys.clear(); order.clear();
}
Val& Container::at(const std::string& key, int index) {
    auto it = keys.find(key);
    if (it == keys.end()) { order.push_back(key); it = keys.emplace(key, std::vector<Val>()).first; }
    if ((int)it->second.size() <= index) it->second.resize(index + 1);
    return it->second[index];
}
void Container::setInt(const std::string& key, int index, i64 v) { Val& x = at(key, index); x.type = 1; x.i = v; }
void Container::setStr(const std::string& key, int index, const std::string& v) { Val& x = at(key, index); x.type = 2; x.s = v; }
void Container::setTime(const std::string& key, int index, i64 epoch) {
    Val& x = at(key, index);
    if (!x.t) { x.t = new TimeStamp(); reg(x.t); }
    toFields(epoch, x.t->f); x.type = 4;
}
int Container::rows(const std::string& key) const { auto it = keys.find(key); return it == keys.end() ? 0 : (int)it->second.size(); }

// ---- database ----
Stmt::Stmt(sqlite3* d, const std::string& sql) : db(d) {
    ok = d && sqlite3_prepare_v2(d, sql.c_str(), -1, &st, nullptr) == SQLITE_OK;
}
Stmt::~Stmt() { if (st) sqlite3_finalize(st); }
Stmt& Stmt::b(i64 v) { if (st) sqlite3_bind_int64(st, ++n, v); return *this; }
Stmt& Stmt::b(const std::string& v) { if (st) sqlite3_bind_text(st, ++n, v.c_str(), (int)v.size(), SQLITE_TRANSIENT); return *this; }
Stmt& Stmt::b(const Blob& v) { if (st) sqlite3_bind_blob(st, ++n, v.bytes.data(), (int)v.bytes.size(), SQLITE_TRANSIENT); return *this; }
Stmt& Stmt::b(Null) { if (st) sqlite3_bind_null(st, ++n); return *this; }
bool Stmt::step() {
    if (!st) return false;
    int rc = sqlite3_step(st);
    if (rc != SQLITE_ROW && rc != SQLITE_DONE) ok = false;
    return rc == SQLITE_ROW;
}
int Stmt::run() {
    if (!st) return -1;
    while (step()) {}
    return ok ? sqlite3_changes(db) : -1;
}
i64 Stmt::i(int c) { return sqlite3_column_int64(st, c); }
std::string Stmt::s(int c) { const unsigned char* t = sqlite3_column_text(st, c); return t ? std::string((const char*)t, sqlite3_column_bytes(st, c)) : std::string(); }
std::string Stmt::blob(int c) { const void* p = sqlite3_column_blob(st, c); return p ? std::string((const char*)p, sqlite3_column_bytes(st, c)) : std::string(); }
bool Stmt::null(int c) { return sqlite3_column_type(st, c) == SQLITE_NULL; }
std::string Stmt::col(int c) { const char* n = sqlite3_column_name(st, c); return n ? n : ""; }
int Stmt::cols() { return st ? sqlite3_column_count(st) : 0; }

void putRow(Container* c, int row, const std::vector<std::string>& keys, Stmt& st) {
    for (size_t k = 0; k < keys.size(); k++) {
        int t = sqlite3_column_type(st.st, (int)k);
        bool time = keys[k].size() > 4 && keys[k].compare(keys[k].size() - 4, 4, "TIME") == 0;
        if (time && t == SQLITE_INTEGER) c->setTime(keys[k], row, st.i((int)k));
        else if (t == SQLITE_INTEGER) c->setInt(keys[k], row, st.i((int)k));
        else c->setStr(keys[k], row, st.s((int)k));
    }
}

// ---- session, messages, events ----
LogStream::~LogStream() { if (self) if (JNIEnv* e = env()) e->DeleteWeakGlobalRef(self); }
jlong g_staticLog = 0;

Session::~Session() {
    {
        std::lock_guard<std::mutex> l(m);
        stopped = true;
        for (auto& ev : events) delete ev.data;
        events.clear();
    }
    cv.notify_all();
    for (auto it = owned.rbegin(); it != owned.rend(); ++it) drop(*it);
    if (JNIEnv* e = env()) {
        if (formListeners) e->DeleteGlobalRef(formListeners);
        if (pkgListeners) e->DeleteGlobalRef(pkgListeners);
    }
    if (db) sqlite3_close(db);
}

void message(Session* s, char sev, const std::string& text, int code) {
    char head[16];
    snprintf(head, sizeof head, "%c%08x: ", sev, (unsigned)code);
    std::string m = head + text;
    if (s) s->lastMsg = m;
    JNIEnv* e = env();
    if (!e) return;
    std::set<jlong> done;
    jlong logs[3] = {s ? s->log : 0, s ? s->log2 : 0, g_staticLog};
    for (jlong h : logs) {
        LogStream* l = get<LogStream>(h);
        if (!l || !l->self || !done.insert(h).second) continue;
        jobject o = e->NewLocalRef(l->self);
        if (!o) continue;
        jmethodID mid = e->GetMethodID(e->GetObjectClass(o), "appendToStream", "(Ljava/lang/String;)V");
        jstring js = jstr(e, m);
        e->CallVoidMethod(o, mid, js);
        if (e->ExceptionCheck()) e->ExceptionClear();
        e->DeleteLocalRef(js);
        e->DeleteLocalRef(o);
    }
}

jlong owned(Session* s, Obj* o) {
    jlong h = reg(o);
    if (s) s->owned.push_back(o);
    return h;
}

jobject javaContainer(JNIEnv* e, Session* s, Container* c) { return newJava(e, HUT "JCaContainer", owned(s, c)); }

void postEvent(Session* s, bool package, const std::string& method, Container* data) {
    if (!s) { delete data; return; }
    {
        std::lock_guard<std::mutex> l(s->m);
        if (!(package ? s->pkgListeners : s->formListeners)) { delete data; return; }
        s->events.push_back(Event{package, method, data});
    }
    s->cv.notify_all();
}

// ---- processes ----
static std::map<int, ProcessFactory>& factories() { static std::map<int, ProcessFactory> f; return f; }
RegisterProcess::RegisterProcess(int type, ProcessFactory f) { factories()[type] = f; }
Process* makeProcess(int type) {
    auto it = factories().find(type);
    return it == factories().end() ? new Process() : it->second();
}

Context::~Context() {
    for (auto& p : procs) drop(p.second);
    drop(vc); drop(pc);
    for (Obj* o : others) drop(o);
}

// ---- model ----
jobject javaRow(JNIEnv* e, Context* ctx, Session* s, const char* cls, i64 id) {
    Row* r;
    std::string c = cls;
    if (c == "JCaItem") r = new Item(); else if (c == "JCaVersion") r = new Version(); else r = new Package();
    r->s = s; r->ctx = ctx; r->id = id;
    return newJava(e, (std::string(PKG) + cls).c_str(), owned(s, r));
}

std::string fullPath(sqlite3* db, i64 item) {
    std::string p;
    for (int guard = 0; item > 0 && guard < 256; guard++) {
        Stmt st(db, "SELECT name, parent FROM items WHERE id = ?");
        st.b(item);
        if (!st.step()) break;
        p = "\\" + st.s(0) + p;
        item = st.null(1) ? -1 : st.i(1);
    }
    return p;
}

i64 findPath(sqlite3* db, i64 project, const std::string& full) {
    i64 cur = -1;
    size_t i = 0;
    while (i < full.size()) {
        while (i < full.size() && (full[i] == '\\' || full[i] == '/')) i++;
        if (i >= full.size()) break;
        size_t j = i;
        while (j < full.size() && full[j] != '\\' && full[j] != '/') j++;
        std::string part = full.substr(i, j - i);
        cur = cur < 0 ? qi(db, "SELECT id FROM items WHERE project = ? AND parent IS NULL AND name = ?", project, part)
                      : qi(db, "SELECT id FROM items WHERE parent = ? AND name = ?", cur, part);
        if (cur < 0) return -1;
        i = j;
    }
    return cur;
}

i64 latestInView(sqlite3* db, i64 view, i64 item) {
    return qi(db, "SELECT v.id FROM versions v JOIN view_versions vv ON vv.version = v.id AND vv.view = ? "
                  "WHERE v.item = ? AND v.branch = 0 ORDER BY v.num DESC LIMIT 1", view, item);
}

bool inView(sqlite3* db, i64 view, i64 item) {
    i64 v = latestInView(db, view, item);
    return v > 0 && qs(db, "SELECT tag FROM versions WHERE id = ?", v) != "D";
}

int tagBit(const std::string& t) {
    return t == "N" ? 1 : t == "R" ? 16 : t == "M" ? 256 : t == "D" ? 4096 : t == "F" ? 65536 : 0;
}
