// Part of the stand-in for the native library JHSDK64 and its broker: sessions (JCaHarvest), log streams and notifications.
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaHarvest.h"
#include "com_ca_harvest_jhsdk_JCaHarvestLogStream.h"
#include <cstdlib>
#include <fstream>
#include <sstream>
#include <thread>
#include <pwd.h>
#include <unistd.h>

extern jlong g_staticLog;
static const char* DEFAULT_BROKER = "localhost";

static std::string home() { const char* h = getenv("HARVESTHOME"); return h ? h : "."; }
static bool exists(const std::string& f) { return access(f.c_str(), F_OK) == 0; }
static bool knownBroker(const std::string& b) { return exists(home() + "/" + b + ".db") || exists(home() + "/" + b + ".sql"); }

// Opens the broker's database, creating it from <name>.sql on the first connection.
static bool connect(Session* s) {
    if (s->db) return true;
    std::string base = home() + "/" + s->broker;
    if (!knownBroker(s->broker)) return false;
    bool fresh = !exists(base + ".db");
    if (sqlite3_open((base + ".db").c_str(), &s->db) != SQLITE_OK) { sqlite3_close(s->db); s->db = nullptr; return false; }
    sqlite3_busy_timeout(s->db, 5000);
    if (fresh) {
        std::string sql;
        readFile(base + ".sql", sql);
        std::string script = "BEGIN;\n" + sql + "\nCOMMIT;";
        if (sqlite3_exec(s->db, script.c_str(), nullptr, nullptr, nullptr) != SQLITE_OK) {
            sqlite3_close(s->db); s->db = nullptr; unlink((base + ".db").c_str()); return false;
        }
    }
    return true;
}

static Session* newSession(const std::string& broker) {
    Session* s = new Session();
    s->broker = broker; s->home = home();
    reg(s);
    return s;
}

static Session* loggedIn(JNIEnv* e, jlong h) {
    Session* s = get<Session>(h);
    if (!s || s->user < 0) { error(s, "No user is logged in."); throwHE(e, "No user is logged in."); return nullptr; }
    return s;
}

// A new Java-owned JCaContainer holding a copy of c.
static jobject javaContainer(JNIEnv* e, const Container& c) {
    jclass cls = e->FindClass(HUT "JCaContainer");
    jobject o = e->NewObject(cls, e->GetMethodID(cls, "<init>", "()V"));
    Container* d = get<Container>(e->CallLongMethod(o, e->GetMethodID(cls, "getNativePointer", "()J")));
    if (!d) return o;
    for (const std::string& k : c.order) {
        const std::vector<Val>& vs = c.keys.at(k);
        for (size_t i = 0; i < vs.size(); i++) {
            if (vs[i].type == 1) d->setInt(k, (int)i, vs[i].i);
            else if (vs[i].type == 4 && vs[i].t) d->setTime(k, (int)i, toEpoch(vs[i].t->f));
            else d->setStr(k, (int)i, vs[i].s);
        }
    }
    return o;
}

// Runs on the notification thread: dispatches each queued event to the listeners then in the
// caller's Vector, until logout or deletePointer, once the events queued before them are delivered.
static void dispatch(JNIEnv* e, Session* s) {
    jclass vec = e->FindClass("java/util/Vector");
    jmethodID size = e->GetMethodID(vec, "size", "()I"), at = e->GetMethodID(vec, "get", "(I)Ljava/lang/Object;");
    for (;;) {
        Event ev;
        jobject v;
        {
            std::unique_lock<std::mutex> l(s->m);
            s->cv.wait(l, [s] { return s->stopped || !s->events.empty(); });
            if (s->events.empty()) { s->notifier = 2; return; }
            ev = s->events.front();
            s->events.pop_front();
            v = e->NewLocalRef(ev.package ? s->pkgListeners : s->formListeners);
        }
        jobject data = javaContainer(e, *ev.data);
        delete ev.data;
        const char* iface = ev.package ? HUT "IJCaPackageListener" : HUT "IJCaFormListener";
        jmethodID m = e->GetMethodID(e->FindClass(iface), ev.method.c_str(), "(L" HUT "JCaContainer;)V");
        for (jint i = 0; v && m && i < e->CallIntMethod(v, size); i++) {
            jobject l = e->CallObjectMethod(v, at, i);
            if (l && e->IsInstanceOf(l, e->FindClass(iface))) e->CallVoidMethod(l, m, data);
            if (e->ExceptionCheck()) e->ExceptionClear();
            e->DeleteLocalRef(l);
        }
        e->DeleteLocalRef(data);
        e->DeleteLocalRef(v);
    }
}
extern "C" {

jlong JNI(JCaHarvest, initializePointer__)(JNIEnv*, jobject) { return H(newSession(DEFAULT_BROKER)); }
jlong JNI(JCaHarvest, initializePointer__Ljava_lang_String_2)(JNIEnv* e, jobject, jstring b) { return H(newSession(str(e, b))); }
// The session is retired, not freed: its handle dies and its notification thread ends, while
// its contexts and objects, which a call on another thread may be using, stay valid.
void JNI(JCaHarvest, deletePointer)(JNIEnv*, jobject, jlong h) {
    Session* s = get<Session>(h);
    if (!s) return;
    forget(s);
    {
        std::lock_guard<std::mutex> l(s->m);
        s->stopped = true;
    }
    s->cv.notify_all();
}

// Answers JCaConst's login codes: 0 ok, 1 bad user or password, 2 unknown broker, 3 locked, 4 expired.
// The database, when given, names the broker to log in to.
jint JNI(JCaHarvest, login__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring ju, jstring jp, jstring jd, jlong h) {
    Session* s = get<Session>(h);
    if (!s) return 2;
    std::string user = str(e, ju), pw = str(e, jp), db = str(e, jd);
    if (!db.empty() && db != s->broker) {
        if (s->db) { sqlite3_close(s->db); s->db = nullptr; }
        s->broker = db;
    }
    s->user = -1; s->userName.clear();
    if (!connect(s)) { error(s, "Unknown broker " + s->broker + ".", 2); return 2; }
    Stmt st(s->db, "SELECT id, password, locked, expired FROM users WHERE name = ?");
    st.b(user);
    if (!st.step()) { error(s, "Invalid user name or password.", 1); return 1; }
    i64 id = st.i(0);
    if (st.i(2)) { error(s, "The account of user " + user + " is locked.", 3); return 3; }
    if (st.s(1) != pw) { error(s, "Invalid user name or password.", 1); return 1; }
    s->user = id; s->userName = user;
    bool restart;
    {
        std::lock_guard<std::mutex> l(s->m);
        s->stopped = false;
        restart = s->notifier == 2;
        if (restart) s->notifier = 1;
    }
    // JCaHarvest starts the notification thread once per object: after a logout ended it, a new
    // login starts another, attached to the JVM as a non-daemon thread like the first.
    if (restart) std::thread([s] { JNIEnv* t = env(); JavaVM* vm; t->GetJavaVM(&vm); dispatch(t, s); vm->DetachCurrentThread(); }).detach();
    if (st.i(3)) { error(s, "The password of user " + user + " has expired.", 4); return 4; }
    info(s, "User " + user + " logged in to broker " + s->broker + ".");
    return 0;
}

jint JNI(JCaHarvest, login__Ljava_lang_String_2Ljava_lang_String_2J)(JNIEnv* e, jobject o, jstring ju, jstring jp, jlong h) {
    return Java_com_ca_harvest_jhsdk_JCaHarvest_login__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2J(e, o, ju, jp, nullptr, h);
}

jint JNI(JCaHarvest, changePassword)(JNIEnv* e, jobject, jstring pw, jlong h) {
    Session* s = get<Session>(h);
    if (!s || s->user < 0) { error(s, "No user is logged in."); return -1; }
    qx(s->db, "UPDATE users SET password = ?, expired = 0, modified = ? WHERE id = ?", str(e, pw), now(), s->user);
    info(s, "The password of user " + s->userName + " was changed.");
    return 0;
}

void JNI(JCaHarvest, logout)(JNIEnv* e, jobject, jlong h) {
    Session* s = loggedIn(e, h);
    if (!s) return;
    info(s, "User " + s->userName + " logged out.");
    s->user = -1; s->userName.clear();
    {
        std::lock_guard<std::mutex> l(s->m);
        s->stopped = true;
    }
    s->cv.notify_all();
}

jstring JNI(JCaHarvest, getLastMessage)(JNIEnv* e, jobject, jlong h) { Session* s = get<Session>(h); return jstr(e, s ? s->lastMsg : ""); }
jstring JNI(JCaHarvest, getBrokerName)(JNIEnv* e, jobject, jlong h) { Session* s = get<Session>(h); return jstr(e, s ? s->broker : ""); }
jstring JNI(JCaHarvest, getDefaultBrokerName)(JNIEnv* e, jobject, jlong) { return jstr(e, DEFAULT_BROKER); }
jstring JNI(JCaHarvest, getHarvestHomeNative)(JNIEnv* e, jclass) { return jstr(e, home()); }
jstring JNI(JCaHarvest, getOSUserName)(JNIEnv* e, jclass) {
    struct passwd* pw = getpwuid(getuid());
    return jstr(e, pw ? pw->pw_name : "");
}
void JNI(JCaHarvest, setLog)(JNIEnv*, jobject, jlong h, jlong log) { if (Session* s = get<Session>(h)) s->log = log; }
void JNI(JCaHarvest, setLog2)(JNIEnv*, jobject, jlong h, jlong log) { if (Session* s = get<Session>(h)) s->log2 = log; }
void JNI(JCaHarvest, setStaticLog)(JNIEnv*, jclass, jlong log) { g_staticLog = log; }

// The stand-in keeps its own user table: no file agent, no operating system authentication.
jint JNI(JCaHarvest, setFileAccess)(JNIEnv*, jobject, jstring, jstring, jlong h) { return get<Session>(h) ? 0 : -1; }
jboolean JNI(JCaHarvest, useOSAuthentication)(JNIEnv*, jobject, jlong) { return false; }
// Every AUTHSERV_EDIT_* property may be edited and the password policy read; no user is created automatically.
jboolean JNI(JCaHarvest, getAuthenticationSetting)(JNIEnv*, jobject, jint i, jlong h) { return get<Session>(h) && i >= 0 && i <= 9; }
jboolean JNI(JCaHarvest, getCaseSensLogin)(JNIEnv*, jobject, jlong h) { return get<Session>(h) != nullptr; }

jint JNI(JCaHarvest, setBroker)(JNIEnv* e, jobject, jstring b, jlong h) {
    Session* s = get<Session>(h);
    if (!s) return 2;
    std::string name = str(e, b);
    if (!knownBroker(name)) { error(s, "Unknown broker " + name + ".", 2); return 2; }
    if (s->db) { sqlite3_close(s->db); s->db = nullptr; }
    s->broker = name; s->user = -1; s->userName.clear();
    info(s, "Broker set to " + name + ".");
    return 0;
}

static jlong list(JNIEnv* e, jlong h, const std::vector<std::string>& keys, const std::string& sql) {
    Session* s = loggedIn(e, h);
    if (!s) return 0;
    Container* c = new Container();
    info(s, std::to_string(fill(s->db, c, keys, sql)) + " rows listed.");
    return owned(s, c);
}
#define PROJECT_KEYS {"CA_ATTRKEY_NAME", "CA_ATTRKEY_OBJID", "CA_ATTRKEY_ISACTIVE", "NOTE"}
jlong JNI(JCaHarvest, getProjectList)(JNIEnv* e, jobject, jlong h) { return list(e, h, PROJECT_KEYS, "SELECT name, id, active, note FROM projects ORDER BY id"); }
jlong JNI(JCaHarvest, getActiveProjectList)(JNIEnv* e, jobject, jlong h) { return list(e, h, PROJECT_KEYS, "SELECT name, id, active, note FROM projects WHERE active = 1 ORDER BY id"); }
jlong JNI(JCaHarvest, getInactiveProjectList)(JNIEnv* e, jobject, jlong h) { return list(e, h, PROJECT_KEYS, "SELECT name, id, active, note FROM projects WHERE active = 0 ORDER BY id"); }
jlong JNI(JCaHarvest, getUserList)(JNIEnv* e, jobject, jlong h) {
    return list(e, h, {"CA_ATTRKEY_NAME", "CA_ATTRKEY_OBJID", "CA_ATTRKEY_REALNAME", "CA_ATTRKEY_EMAIL"}, "SELECT name, id, realname, email FROM users ORDER BY id");
}

jlong JNI(JCaHarvest, getContext)(JNIEnv* e, jobject, jlong h) {
    Session* s = loggedIn(e, h);
    if (!s) return 0;
    if (qi(s->db, "SELECT expired FROM users WHERE id = ?", s->user) == 1) {
        error(s, "The password of user " + s->userName + " has expired.", 4);
        throwHE(e, s->lastMsg, 4);
        return 0;
    }
    Context* c = new Context();
    c->s = s;
    info(s, "Context of user " + s->userName + " ready.");
    return owned(s, c);
}

jobject JNI(JCaHarvest, getProductInfo)(JNIEnv* e, jobject, jlong h) {
    Session* s = get<Session>(h);
    Container c;
    c.setStr("CA_ATTRKEY_CLIENT_VERSION", 0, "stand-in 1.0");
    c.setStr("CA_ATTRKEY_CLIENT_BUILD", 0, __DATE__);
    c.setStr("CA_ATTRKEY_CLIENT_PATCH", 0, "0");
    if (s) { c.setStr("CA_ATTRKEY_BROKERNAME", 0, s->broker); c.setStr("CA_ATTRKEY_USERNAME", 0, s->userName); }
    return javaContainer(e, c);
}

static jboolean keepListeners(JNIEnv* e, jobject v, jlong h, bool package) {
    Session* s = get<Session>(h);
    if (!s || !v) return false;
    std::lock_guard<std::mutex> l(s->m);
    jobject& slot = package ? s->pkgListeners : s->formListeners;
    if (slot) e->DeleteGlobalRef(slot);
    slot = e->NewGlobalRef(v);
    return true;
}
jboolean JNI(JCaHarvest, addFormListener)(JNIEnv* e, jobject, jobject v, jlong h) { return keepListeners(e, v, h, false); }
jboolean JNI(JCaHarvest, addPackageListener)(JNIEnv* e, jobject, jobject v, jlong h) { return keepListeners(e, v, h, true); }

jboolean JNI(JCaHarvest, startNotification)(JNIEnv* e, jobject, jlong h) {
    Session* s = get<Session>(h);
    if (!s) return false;
    {
        std::lock_guard<std::mutex> l(s->m);
        s->notifier = 1;
    }
    dispatch(e, s);
    return true;
}

jlong JNI(JCaHarvestLogStream, initializePointer)(JNIEnv* e, jobject self) {
    LogStream* l = new LogStream();
    l->self = e->NewWeakGlobalRef(self);
    return reg(l);
}
void JNI(JCaHarvestLogStream, deletePointer)(JNIEnv*, jobject, jlong h) { if (get<LogStream>(h)) unreg(h); }

}
