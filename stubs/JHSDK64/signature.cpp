// Part of the stand-in for the native library JHSDK64 and its broker: signature records (hutils/JCaSignatureRec) and the check-out and check-in listeners.
#include "signature.h"
#include "com_ca_harvest_jhsdk_hutils_JCaSignatureRec.h"
#include <sys/stat.h>
#include <unistd.h>

std::string hostName() {
    char h[256] = {0};
    gethostname(h, sizeof h - 1);
    return h;
}

bool isDir(const std::string& d) { struct stat s; return stat(d.c_str(), &s) == 0 && S_ISDIR(s.st_mode); }
bool mkdirs(const std::string& d) {
    for (size_t i = 1; i <= d.size(); i++)
        if (i == d.size() || d[i] == '/') { std::string p = d.substr(0, i); if (!isDir(p)) mkdir(p.c_str(), 0755); }
    return isDir(d);
}
std::string baseName(const std::string& f) { size_t i = f.rfind('/'); return i == std::string::npos ? f : f.substr(i + 1); }
std::string dirName(const std::string& f) { size_t i = f.rfind('/'); return i == std::string::npos ? "" : f.substr(0, i); }

i64 basePath(Context* c, const std::string& viewPath) {
    sqlite3* db = c->s->db;
    if (!viewPath.empty()) {
        i64 id = findPath(db, c->project, viewPath);
        return id > 0 && qi(db, "SELECT type FROM items WHERE id = ?", id) == 0 ? id : -1;
    }
    if (c->viewPath > 0) return c->viewPath;
    return qi(db, "SELECT id FROM items WHERE project = ? AND parent IS NULL AND type = 0", c->project);
}

SignatureRec* signatureOf(Context* ctx, i64 version, const std::string& file, int status) {
    Session* s = ctx->s;
    SignatureRec* r = new SignatureRec();
    Stmt st(s->db, "SELECT i.name, v.tag, COALESCE(p.name, ''), i.parent, length(v.data), v.mapped, COALESCE(u.name, ''), v.created "
                   "FROM versions v JOIN items i ON i.id = v.item LEFT JOIN packages p ON p.id = v.package "
                   "LEFT JOIN users u ON u.id = v.creator WHERE v.id = ?");
    st.b(version);
    if (st.step()) {
        r->item = st.s(0); r->tag = st.s(1); r->package = st.s(2);
        r->viewPath = st.null(3) ? "" : fullPath(s->db, st.i(3));
        r->size = st.i(4); r->mappedVersion = st.s(5); r->author = st.s(6);
        toFields(st.i(7), r->created);
    }
    r->fileName = baseName(file);
    r->directory = dirName(file);
    r->environment = qs(s->db, "SELECT name FROM projects WHERE id = ?", ctx->project);
    r->state = qs(s->db, "SELECT name FROM states WHERE id = ?", ctx->state);
    r->status = status; r->versionId = version; r->user = s->userName;
    struct stat fs;
    if (!file.empty() && stat(file.c_str(), &fs) == 0) r->modifiedTime = fs.st_mtime;
    owned(s, r);
    return r;
}

Listeners::~Listeners() {
    if (JNIEnv* e = env()) { if (exec) e->DeleteGlobalRef(exec); if (sig) e->DeleteGlobalRef(sig); }
}
void Listeners::setExec(JNIEnv* e, jobject l) { if (exec) e->DeleteGlobalRef(exec); exec = l ? e->NewGlobalRef(l) : nullptr; }
void Listeners::setSig(JNIEnv* e, jobject l) { if (sig) e->DeleteGlobalRef(sig); sig = l ? e->NewGlobalRef(l) : nullptr; }

void Listeners::progress(JNIEnv* e, int code, i64 progress) {
    if (!exec) return;
    jmethodID m = e->GetMethodID(e->FindClass(HUT "IJCaExecutionListener"), "executionPerformed", "(IJ)V");
    e->CallVoidMethod(exec, m, (jint)code, (jlong)progress);
    if (e->ExceptionCheck()) e->ExceptionClear();
}

void Listeners::signature(JNIEnv* e, bool write, int code, Context* ctx, i64 version, const std::string& file) {
    if (!sig || !sigOn) return;
    SignatureRec* r = signatureOf(ctx, version, file, code);
    jmethodID m = e->GetMethodID(e->FindClass(HUT "IJCaSignatureListener"), write ? "writeSignature" : "readSignature", "(IJ)V");
    e->CallVoidMethod(sig, m, (jint)code, H(r));
    if (e->ExceptionCheck()) e->ExceptionClear();
}

// ---- JCaSignatureRec natives: one line per field ----
#define R_GETS(name, f) extern "C" jstring JNIH(JCaSignatureRec, get##name)(JNIEnv* e, jobject, jlong h) { SignatureRec* r = get<SignatureRec>(h); return jstr(e, r ? r->f : ""); }
#define R_SETS(name, f) extern "C" void JNIH(JCaSignatureRec, set##name)(JNIEnv* e, jobject, jstring v, jlong h) { if (SignatureRec* r = get<SignatureRec>(h)) r->f = str(e, v); }
#define R_GETL(name, f) extern "C" jlong JNIH(JCaSignatureRec, get##name)(JNIEnv*, jobject, jlong h) { SignatureRec* r = get<SignatureRec>(h); return r ? r->f : 0; }
#define R_SETL(name, f) extern "C" void JNIH(JCaSignatureRec, set##name)(JNIEnv*, jobject, jlong v, jlong h) { if (SignatureRec* r = get<SignatureRec>(h)) r->f = v; }
#define R_GETI(name, f) extern "C" jint JNIH(JCaSignatureRec, get##name)(JNIEnv*, jobject, jlong h) { SignatureRec* r = get<SignatureRec>(h); return r ? r->f : 0; }
#define R_SETI(name, f) extern "C" void JNIH(JCaSignatureRec, set##name)(JNIEnv*, jobject, jint v, jlong h) { if (SignatureRec* r = get<SignatureRec>(h)) r->f = v; }
#define R_STR(name, f) R_GETS(name, f) R_SETS(name, f)
#define R_LONG(name, f) R_GETL(name, f) R_SETL(name, f)
#define R_INT(name, f) R_GETI(name, f) R_SETI(name, f)

extern "C" void JNIH(JCaSignatureRec, deletePointer)(JNIEnv*, jobject, jlong h) { if (get<SignatureRec>(h)) unreg(h); }
R_STR(FileName, fileName)
R_STR(Item, item)
R_STR(Tag, tag)
R_STR(Package, package)
R_STR(Environment, environment)
R_STR(State, state)
R_STR(ViewPath, viewPath)
R_STR(Directory, directory)
R_LONG(Status, status)
R_LONG(Size, size)
R_STR(MappedVersion, mappedVersion)
R_LONG(VersionID, versionId)
R_STR(User, user)
R_STR(Author, author)
R_INT(CreateYear, created[0])
R_INT(CreateMonth, created[1])
R_INT(CreateDay, created[2])
R_INT(CreateHour, created[3])
R_INT(CreateMinute, created[4])
R_INT(CreateSecond, created[5])
R_INT(CreateFraction, created[6])
R_LONG(ModifiedTime, modifiedTime)
