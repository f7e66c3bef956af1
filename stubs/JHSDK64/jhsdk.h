// Part of the stand-in for the native library JHSDK64 and its broker: shared handle registry, string, database, message and model helpers.
#pragma once
#include <jni.h>
#include <sqlite3.h>
#include <condition_variable>
#include <cstdint>
#include <deque>
#include <map>
#include <mutex>
#include <set>
#include <string>
#include <vector>

typedef long long i64;

// ---- handle registry -------------------------------------------------------------------------
// Every object handed to Java as a long is an Obj registered here; a handle that is 0, dead, or of
// another type resolves to nullptr, so natives answer 0, "", false or BAD instead of crashing.
struct Obj { virtual ~Obj() {} };
jlong reg(Obj* o);                 // registers o and answers its handle
Obj* lookup(jlong h);              // the live object or nullptr
void unreg(jlong h);               // unregisters and deletes a live object
void drop(Obj* o);                 // the same, by pointer (nullptr is ignored)
void forget(Obj* o);               // unregisters o without deleting it
template <class T> T* get(jlong h) { return dynamic_cast<T*>(lookup(h)); }
inline jlong H(Obj* o) { return (jlong)(intptr_t)o; }

// ---- JNI helpers -----------------------------------------------------------------------------
JNIEnv* env();                                           // the current thread's JNIEnv
std::string str(JNIEnv* e, jstring s);                   // "" for null
jstring jstr(JNIEnv* e, const std::string& s);
void throwHE(JNIEnv* e, const std::string& msg, int code = -1);   // throws JCaHarvestException
jobject newJava(JNIEnv* e, const char* cls, jlong h);             // new cls(long)
jobject newJava(JNIEnv* e, const char* cls, jlong h, bool owns);  // new cls(long, boolean)
jobjectArray newArray(JNIEnv* e, const char* cls, const std::vector<jobject>& v);
#define PKG "com/ca/harvest/jhsdk/"
#define HUT "com/ca/harvest/jhsdk/hutils/"
#define JNI(cls, name) JNIEXPORT JNICALL Java_com_ca_harvest_jhsdk_##cls##_##name
#define JNIH(cls, name) JNIEXPORT JNICALL Java_com_ca_harvest_jhsdk_hutils_##cls##_##name

// One-line natives for a plain field of a registered type T: getter and setter.
#define GET_INT(cls, name, T, expr) extern "C" jint JNI(cls, name)(JNIEnv*, jobject, jlong h) { T* o = get<T>(h); return o ? (jint)(expr) : 0; }
#define GET_BOOL(cls, name, T, expr) extern "C" jboolean JNI(cls, name)(JNIEnv*, jobject, jlong h) { T* o = get<T>(h); return o && (expr); }
#define GET_STR(cls, name, T, expr) extern "C" jstring JNI(cls, name)(JNIEnv* e, jobject, jlong h) { T* o = get<T>(h); return jstr(e, o ? std::string(expr) : std::string()); }
#define SET_INT(cls, name, T, field) extern "C" void JNI(cls, name)(JNIEnv*, jobject, jint v, jlong h) { if (T* o = get<T>(h)) o->field = v; }
#define SET_BOOL(cls, name, T, field) extern "C" void JNI(cls, name)(JNIEnv*, jobject, jboolean v, jlong h) { if (T* o = get<T>(h)) o->field = v; }
#define SET_STR(cls, name, T, field) extern "C" void JNI(cls, name)(JNIEnv* e, jobject, jstring v, jlong h) { if (T* o = get<T>(h)) o->field = str(e, v); }
#define SETB_INT(cls, name, T, field) extern "C" jboolean JNI(cls, name)(JNIEnv*, jobject, jint v, jlong h) { T* o = get<T>(h); if (o) o->field = v; return o != nullptr; }
#define SETB_BOOL(cls, name, T, field) extern "C" jboolean JNI(cls, name)(JNIEnv*, jobject, jboolean v, jlong h) { T* o = get<T>(h); if (o) o->field = v; return o != nullptr; }
#define SETB_STR(cls, name, T, field) extern "C" jboolean JNI(cls, name)(JNIEnv* e, jobject, jstring v, jlong h) { T* o = get<T>(h); if (o) o->field = str(e, v); return o != nullptr; }

// ---- time --------------------------------------------------------------------------------------
// Broker times are UTC seconds since 1970. A JCaTimeStamp holds seven fields as given.
struct TimeStamp : Obj { int f[7] = {0, 0, 0, 0, 0, 0, 0}; };  // year, month 1-12, day, hour, minute, second, fraction
i64 now();
bool readFile(const std::string& path, std::string& out);          // false when it cannot be read
bool writeFile(const std::string& path, const std::string& bytes);  // replaces its content
std::string tempFile(const std::string& bytes);                     // a new temporary file holding bytes; the caller unlinks it
// Runs argv[0] (found on PATH) with its arguments, the file input (if any) on its standard input;
// its standard output, and its error output too when withErrors, goes to out. Answers its exit
// status, or -1 when it could not be run.
int run(const std::vector<std::string>& argv, std::string& out, const std::string& input = "", bool withErrors = false);
void toFields(i64 t, int f[7]);
i64 toEpoch(const int f[7]);                  // 0 for the empty timestamp
jobject javaTime(JNIEnv* e, i64 t);           // a new owning JCaTimeStamp holding t

// ---- containers (JCaContainer) -----------------------------------------------------------------
struct Val { int type = 0; i64 i = 0; std::string s; TimeStamp* t = nullptr; };  // type: 1 int, 2 string, 4 timestamp
struct Container : Obj {
    std::vector<std::string> order;                 // keys in the order they were first set
    std::map<std::string, std::vector<Val>> keys;
    ~Container();
    void clear();
    Val& at(const std::string& key, int index);     // creates the key and grows it as needed
    void setInt(const std::string& key, int index, i64 v);
    void setStr(const std::string& key, int index, const std::string& v);
    void setTime(const std::string& key, int index, i64 epoch);   // keeps its own TimeStamp
    int rows(const std::string& key) const;
};

// ---- broker database -----------------------------------------------------------------------
struct Blob { std::string bytes; };               // binds as a BLOB
struct Null {};                                   // binds as NULL
struct Stmt {
    sqlite3* db; sqlite3_stmt* st = nullptr; int n = 0; bool ok = true;
    Stmt(sqlite3* db, const std::string& sql);
    ~Stmt();
    Stmt& b(i64 v); Stmt& b(int v) { return b((i64)v); } Stmt& b(const std::string& v);
    Stmt& b(const char* v) { return b(std::string(v)); } Stmt& b(const Blob& v); Stmt& b(Null);
    bool step();                                  // true while a row is there
    int run();                                    // steps to the end: changes, or -1 on error
    i64 i(int col); std::string s(int col); std::string blob(int col); bool null(int col);
    std::string col(int c);                        // column name
    int cols();
};
inline void bindAll(Stmt&) {}
template <class A, class... R> void bindAll(Stmt& st, A a, R... r) { st.b(a); bindAll(st, r...); }
// First column of the first row, or -1 when there is none (or it is NULL).
template <class... A> i64 qi(sqlite3* db, const std::string& sql, A... a) {
    Stmt st(db, sql); bindAll(st, a...); return st.step() && !st.null(0) ? st.i(0) : -1;
}
template <class... A> std::string qs(sqlite3* db, const std::string& sql, A... a) {
    Stmt st(db, sql); bindAll(st, a...); return st.step() ? st.s(0) : std::string();
}
// Runs a statement: rows changed, or -1 on error (sqlite3_errmsg tells why).
template <class... A> int qx(sqlite3* db, const std::string& sql, A... a) {
    Stmt st(db, sql); bindAll(st, a...); return st.run();
}
inline i64 lastId(sqlite3* db) { return sqlite3_last_insert_rowid(db); }
// Puts the current row of st into row `row` of c, one key per column, named by keys; an integer
// under a key ending in TIME becomes a timestamp.
void putRow(Container* c, int row, const std::vector<std::string>& keys, Stmt& st);
// Fills c with one index per row of the query (see putRow).
template <class... A> int fill(sqlite3* db, Container* c, const std::vector<std::string>& keys, const std::string& sql, A... a) {
    Stmt st(db, sql); bindAll(st, a...); int row = 0;
    while (st.step()) putRow(c, row++, keys, st);
    return row;
}

// ---- session and log streams -----------------------------------------------------------------
struct LogStream : Obj { jweak self = nullptr; ~LogStream(); };
struct Context;
struct Event { bool package; std::string method; Container* data; };
struct Session : Obj {
    std::string broker, home;
    sqlite3* db = nullptr;
    i64 user = -1; std::string userName;             // -1 until login
    std::string lastMsg;
    jlong log = 0, log2 = 0;                          // attached log streams (handles)
    std::vector<Obj*> owned;                          // contexts and objects handed out as borrowed
    jobject formListeners = nullptr, pkgListeners = nullptr;   // the caller's Vectors (global refs)
    std::mutex m; std::condition_variable cv; std::deque<Event> events; bool stopped = false;
    int notifier = 0;                                 // notification thread: 0 never started, 1 running, 2 ended
    ~Session();
};
// Every message of an operation: sets the session's last message and appends it once to each
// attached log stream. sev is 'E', 'I' or 'W'; the text becomes "<sev><8 hex digits>: text".
void message(Session* s, char sev, const std::string& text, int code = 1);
inline void info(Session* s, const std::string& t) { message(s, 'I', t, 1); }
inline void error(Session* s, const std::string& t, int code = 2) { message(s, 'E', t, code); }
jlong owned(Session* s, Obj* o);                      // registers o, owned and freed by the session
jobject javaContainer(JNIEnv* e, Session* s, Container* c);   // a JCaContainer around c, owned by the session
// Queues an event for the notification thread: package listener method (promoted, demoted,
// deleted, moved, ...) or form listener "updated"; the session takes the container.
void postEvent(Session* s, bool package, const std::string& method, Container* data);
// Queues the package event with the package's name, objid, project and the two states (-1: none).
void packageEvent(Session* s, const char* method, i64 pkg, const std::string& pkgName, i64 project, i64 from, i64 to);

// ---- context and process objects -----------------------------------------------------------
// Internal process type codes for the selections that have no JCaConst code.
enum { MOVEITEM_TYPE = 300, REMOVEPATH_TYPE, MOVEPATH_TYPE, RENAMEPATH_TYPE, DELETEPACKAGE_TYPE };
enum { SQL_TYPE = 400, VISUALDIFF_TYPE = 401 };
struct Process : Obj {
    struct Context* ctx = nullptr; int type = 0; i64 id = -1; std::string name; i64 toState = -1;
};
// Each process class registers a factory for its type code; the context builds process objects
// through it (a plain Process when none is registered).
typedef Process* (*ProcessFactory)();
struct RegisterProcess { RegisterProcess(int type, ProcessFactory f); };
Process* makeProcess(int type);

struct VersionChooser : Obj { Context* ctx = nullptr; std::vector<i64> result; };  // result: version ids
struct PackageChooser : Obj { Context* ctx = nullptr; std::vector<i64> result; };  // result: package ids
VersionChooser* newVersionChooser();   // defined with the chooser natives
PackageChooser* newPackageChooser();

struct Context : Obj {
    Session* s = nullptr;
    i64 project = -1, state = -1, package = -1;
    i64 view = -1;                  // the state's working view, or the selected snapshot view
    i64 snapshot = -1;              // the selected snapshot view, -1 when none
    i64 viewPath = -1;              // item id of the selected view path (the project's root by default)
    std::string clientPath, webserver;
    std::map<int, Process*> procs;  // selected process objects by type code, owned here
    VersionChooser* vc = nullptr; PackageChooser* pc = nullptr;
    std::vector<Obj*> others;       // SQL, visual difference: owned here
    ~Context();
};

// ---- model ---------------------------------------------------------------------------------
// Objects that wrap one broker row; owned by the session unless Java was told it owns them.
struct Row : Obj { Session* s = nullptr; Context* ctx = nullptr; i64 id = -1; };
struct Item : Row {};
struct Version : Row {};
struct Package : Row { std::map<std::string, std::string> edits; };  // setter values (by column) until update()
// A new Java wrapper of class cls ("JCaItem", "JCaVersion", "JCaPackage") around a session-owned row.
jobject javaRow(JNIEnv* e, Context* ctx, Session* s, const char* cls, i64 id);
jobject javaForm(JNIEnv* e, Session* s, Context* ctx, i64 id);   // a session-owned JCaForm loaded with form id

std::string fullPath(sqlite3* db, i64 item);          // "\Release 1\src\hello.c"
i64 findPath(sqlite3* db, i64 project, const std::string& full);   // item id by full path, -1
// Versions visible in a view are listed by the SQL view view_versions(view, version); the item's
// latest visible trunk version is the one with the highest num. An item whose latest visible
// version is tagged D is not in the view.
i64 latestInView(sqlite3* db, i64 view, i64 item);    // version id or -1
bool inView(sqlite3* db, i64 view, i64 item);         // its latest visible trunk version is not tagged D
int tagBit(const std::string& tag);                   // JCaConst's VERSION_FILTER_* bit of a tag N R M D F
