// Part of the stand-in for the native library JHSDK64 and its broker: the user-defined process (JCaUDP) and SQL queries (JCaSQL).
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaUDP.h"
#include "com_ca_harvest_jhsdk_JCaSQL.h"
#include <cstdlib>
#include <unistd.h>

// ---- JCaSQL: the caller's statement, run as given against the broker's database ----
struct Sql : Process { std::string stmt; Container* result = nullptr; };
static RegisterProcess sqlReg(SQL_TYPE, []() -> Process* { return new Sql(); });

extern "C" {
void JNI(JCaSQL, setSQLStatement)(JNIEnv* e, jobject, jstring v, jlong h) { if (Sql* q = get<Sql>(h)) q->stmt = str(e, v); }
void JNI(JCaSQL, deletePointer)(JNIEnv*, jobject, jlong) {}   // owned by its context
jlong JNI(JCaSQL, getSQLResult)(JNIEnv*, jobject, jlong h) { Sql* q = get<Sql>(h); return q && q->result ? H(q->result) : 0; }

// One key per column and one index per row; answers OK, or BAD with the database's error message.
// A text of more than one statement is refused whole: none of it runs.
jint JNI(JCaSQL, execute)(JNIEnv*, jobject, jlong h) {
    Sql* q = get<Sql>(h);
    if (!q || !q->ctx) return -1;
    Session* s = q->ctx->s;
    q->result = nullptr;
    const char* rest = nullptr;
    sqlite3_stmt *first = nullptr, *next = nullptr;
    bool more = sqlite3_prepare_v2(s->db, q->stmt.c_str(), -1, &first, &rest) == SQLITE_OK && rest && *rest &&
                (sqlite3_prepare_v2(s->db, rest, -1, &next, nullptr) != SQLITE_OK || next);
    sqlite3_finalize(first); sqlite3_finalize(next);
    if (more) { error(s, "SQL statement refused: the text holds more than one statement."); return -1; }
    Container* c = new Container();
    Stmt st(s->db, q->stmt);
    int row = 0;
    while (st.step()) {
        for (int k = 0; k < st.cols(); k++) {
            if (sqlite3_column_type(st.st, k) == SQLITE_INTEGER) c->setInt(st.col(k), row, st.i(k));
            else c->setStr(st.col(k), row, st.s(k));
        }
        row++;
    }
    if (!st.ok) {
        delete c;
        error(s, std::string("SQL statement failed: ") + sqlite3_errmsg(s->db));
        return -1;
    }
    q->result = c;
    owned(s, c);
    info(s, "SQL statement returned " + std::to_string(row) + " rows.");
    return 0;
}
}

// ---- JCaUDP: the selected user-defined process's program, run on this machine ----
struct Udp : Process {
    bool loaded = false, allowInput = true, useVersions = false, usePackages = false;
    std::string program, description, note, input, args;
    Udp* load() {
        if (loaded || !ctx) return this;
        Stmt st(ctx->s->db, "SELECT program, description, note, input, allowinput FROM processes WHERE id = ?");
        st.b(id);
        if (st.step()) { program = st.s(0); description = st.s(1); note = st.s(2); input = st.s(3); allowInput = st.i(4) != 0; }
        loaded = true;
        return this;
    }
};
static RegisterProcess udpReg(216 /* HAR_UDP_PROCESS_TYPE */, []() -> Process* { return new Udp(); });

static Udp* udp(jlong h) { Udp* u = get<Udp>(h); return u ? u->load() : nullptr; }
static std::string quote(const std::string& a) {
    std::string q = "'";
    for (char c : a) q += c == '\'' ? std::string("'\\''") : std::string(1, c);
    return q + "'";
}

extern "C" {
jboolean JNI(JCaUDP, getUserCanModifyInput)(JNIEnv*, jobject, jlong h) { Udp* u = udp(h); return u && u->allowInput; }
jboolean JNI(JCaUDP, getUsePackageList)(JNIEnv*, jobject, jlong h) { Udp* u = udp(h); return u && u->usePackages; }
jboolean JNI(JCaUDP, getUseVersionList)(JNIEnv*, jobject, jlong h) { Udp* u = udp(h); return u && u->useVersions; }
// Every program of the stand-in's user-defined processes is an external command.
jstring JNI(JCaUDP, getUDPType)(JNIEnv* e, jobject, jlong h) { return jstr(e, udp(h) ? "External" : ""); }
GET_STR(JCaUDP, getProgramName, Udp, o->load()->program)
GET_STR(JCaUDP, getDescription, Udp, o->load()->description)
GET_STR(JCaUDP, getAddCmdLineArg, Udp, o->args)
GET_STR(JCaUDP, getInput, Udp, o->load()->input)
GET_STR(JCaUDP, getNote, Udp, o->load()->note)
SETB_BOOL(JCaUDP, setUsePackageList, Udp, usePackages)
SETB_BOOL(JCaUDP, setUseVersionList, Udp, useVersions)
// Refused, the input kept, when the process does not let the user change its input.
void JNI(JCaUDP, setInput)(JNIEnv* e, jobject, jstring v, jlong h) {
    Udp* u = udp(h);
    if (!u || !u->ctx) return;
    if (u->allowInput) { u->input = str(e, v); return; }
    error(u->ctx->s, u->name + ": the user cannot change the input of this process.");
    throwHE(e, u->ctx->s->lastMsg);
}
SET_STR(JCaUDP, setAddCmdLineArg, Udp, args)

// Runs "program args [versions] [packages]" with sh, the input on its standard input; its
// output becomes the session's message. The chosen versions are passed as "full path;mapped
// version" and the chosen packages by name. Answers the program's exit code.
jint JNI(JCaUDP, execute)(JNIEnv*, jobject, jlong h) {
    Udp* u = udp(h);
    if (!u || !u->ctx) return -1;
    Context* c = u->ctx;
    Session* s = c->s;
    std::string cmd = u->program;
    if (!u->args.empty()) cmd += " " + u->args;
    if (u->useVersions && c->vc)
        for (i64 v : c->vc->result)
            cmd += " " + quote(fullPath(s->db, qi(s->db, "SELECT item FROM versions WHERE id = ?", v)) + ";" +
                               qs(s->db, "SELECT mapped FROM versions WHERE id = ?", v));
    if (u->usePackages && c->pc)
        for (i64 p : c->pc->result) cmd += " " + quote(qs(s->db, "SELECT name FROM packages WHERE id = ?", p));
    std::string in = tempFile(u->input), output;
    int code = run({"/bin/sh", "-c", cmd}, output, in, true);
    unlink(in.c_str());
    if (!output.empty() && output.back() == '\n') output.pop_back();
    if (code == 0) info(s, output);
    else error(s, u->name + " exited with code " + std::to_string(code) + ": " + output, code);
    return code;
}
}
