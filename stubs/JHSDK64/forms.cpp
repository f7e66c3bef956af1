// Part of the stand-in for the native library JHSDK64 and its broker: form types, forms, form attachments and form events.
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_JCaForm.h"
#include "com_ca_harvest_jhsdk_JCaFormAttachment.h"
#include "com_ca_harvest_jhsdk_JCaFormType.h"
#include "com_ca_harvest_jhsdk_JCaHarvest.h"
#include <fstream>
#include <sstream>
#include <sys/stat.h>

enum { NO_TYPE = 0, INT_T = 1, STRING_T = 2, BLOB_T = 3, TIME_T = 4 };   // JCaConst field types
enum { ATTACHMENT_FILE = 0, ATTACHMENT_URL = 1 };
static const int FENOENT = -2;

// A typed column value; type NO_TYPE means no value. Timestamps are UTC epoch seconds in i,
// strings and blob bytes are in s.
struct Value { int type = NO_TYPE; i64 i = 0; std::string s; };
struct Col { i64 id = -1; std::string name; int type = NO_TYPE; int maxlen = 0; bool hasDef = false; std::string def; };

// The file agent given by setFileAgent: its third value names the directory (or the file) where
// attachment files are read from and written to.
struct Agent { std::string broker, agent, file, password, classPath; };

struct FormType : Obj { Session* s = nullptr; i64 id = -1; };
// A form: its row and the name, notification flag and column values set since it was loaded,
// which update() writes.
struct Form : Row {
    i64 type = -1; std::string name; bool notify = false;
    std::map<i64, Value> edits;    // by column id
    Agent agent;
};
struct Attachment : Obj { Session* s = nullptr; i64 id = -1, form = -1; std::string name; int type = 0; bool compressed = false; i64 size = 0; Agent agent; };

static Session* live(Session* s) { Session* l = get<Session>(H(s)); return l && l->db ? l : nullptr; }
static Session* loggedIn(JNIEnv* e, Session* s) {
    s = live(s);
    if (!s || s->user < 0) { error(s, "No user is logged in."); throwHE(e, "No user is logged in."); return nullptr; }
    return s;
}

// ---- form types ------------------------------------------------------------------------------
static std::vector<Col> columns(sqlite3* db, i64 type) {
    std::vector<Col> v;
    Stmt st(db, "SELECT id, name, type, maxlen, defval FROM formtype_columns WHERE formtype = ? ORDER BY seq, id");
    st.b(type);
    while (st.step()) {
        Col c; c.id = st.i(0); c.name = st.s(1); c.type = (int)st.i(2); c.maxlen = (int)st.i(3);
        c.hasDef = !st.null(4); c.def = st.s(4);
        v.push_back(c);
    }
    return v;
}
static FormType* ftype(jlong h) { FormType* t = get<FormType>(h); return t && live(t->s) ? t : nullptr; }
static bool column(FormType* t, int i, Col& c) {
    if (!t || i < 0) return false;
    std::vector<Col> v = columns(t->s->db, t->id);
    if (i >= (int)v.size()) return false;
    c = v[i];
    return true;
}
static jobject javaType(JNIEnv* e, Session* s, i64 id) {
    FormType* t = new FormType(); t->s = s; t->id = id;
    return newJava(e, PKG "JCaFormType", owned(s, t));
}

// ---- JCaData through its Java API --------------------------------------------------------------
static jobject javaData(JNIEnv* e, const Value& v) {
    jclass c = e->FindClass(HUT "JCaData");
    jobject d = e->NewObject(c, e->GetMethodID(c, "<init>", "()V"));
    if (v.type == INT_T) e->CallVoidMethod(d, e->GetMethodID(c, "setInt", "(I)V"), (jint)v.i);
    else if (v.type == STRING_T) e->CallVoidMethod(d, e->GetMethodID(c, "setString", "(Ljava/lang/String;)V"), jstr(e, v.s));
    else if (v.type == TIME_T) e->CallVoidMethod(d, e->GetMethodID(c, "setTimeStamp", "(L" HUT "JCaTimeStamp;)V"), javaTime(e, v.i));
    else if (v.type == BLOB_T) {
        jbyteArray a = e->NewByteArray((jsize)v.s.size());
        e->SetByteArrayRegion(a, 0, (jsize)v.s.size(), (const jbyte*)v.s.data());
        jclass bc = e->FindClass(HUT "JCaBlob");
        jobject b = e->NewObject(bc, e->GetMethodID(bc, "<init>", "(J[B)V"), (jlong)v.s.size(), a);
        e->CallVoidMethod(d, e->GetMethodID(c, "setBlob", "(L" HUT "JCaBlob;)V"), b);
    }
    return d;
}
static int callInt(JNIEnv* e, jobject o, const char* m) { return e->CallIntMethod(o, e->GetMethodID(e->GetObjectClass(o), m, "()I")); }
// Reads the JCaData with this handle; a null value gives type NO_TYPE.
static Value readData(JNIEnv* e, jlong h) {
    Value v;
    jclass c = e->FindClass(HUT "JCaData");
    jobject d = e->NewObject(c, e->GetMethodID(c, "<init>", "(J)V"), h);
    v.type = callInt(e, d, "getType");
    if (v.type == INT_T) v.i = callInt(e, d, "getInt");
    else if (v.type == STRING_T) v.s = str(e, (jstring)e->CallObjectMethod(d, e->GetMethodID(c, "getString", "()Ljava/lang/String;")));
    else if (v.type == TIME_T) {
        jobject t = e->CallObjectMethod(d, e->GetMethodID(c, "getTimeStamp", "()L" HUT "JCaTimeStamp;"));
        int f[7] = {0, 0, 0, 0, 0, 0, 0};
        const char* names[6] = {"getYear", "getMonth", "getDay", "getHour", "getMinute", "getSecond"};
        for (int k = 0; t && k < 6; k++) f[k] = callInt(e, t, names[k]);
        v.i = toEpoch(f);
    } else if (v.type == BLOB_T) {
        jobject b = e->CallObjectMethod(d, e->GetMethodID(c, "getBlob", "()L" HUT "JCaBlob;"));
        jbyteArray a = b ? (jbyteArray)e->CallObjectMethod(b, e->GetMethodID(e->GetObjectClass(b), "getData", "()[B")) : nullptr;
        if (a) {
            v.s.resize(e->GetArrayLength(a));
            e->GetByteArrayRegion(a, 0, (jsize)v.s.size(), (jbyte*)&v.s[0]);
        }
    } else v.type = NO_TYPE;
    return v;
}
static Value defaultOf(const Col& c) {
    Value v;
    if (!c.hasDef) return v;
    v.type = c.type;
    if (c.type == INT_T || c.type == TIME_T) v.i = atoll(c.def.c_str()); else v.s = c.def;
    return v;
}
static size_t chars(const std::string& s) { size_t n = 0; for (unsigned char ch : s) n += (ch & 0xC0) != 0x80; return n; }

// ---- forms -----------------------------------------------------------------------------------
static bool load(Form* f, i64 id) {
    Stmt st(f->s->db, "SELECT formtype, name, notify FROM forms WHERE id = ?");
    st.b(id);
    if (!st.step()) return false;
    f->id = id; f->type = st.i(0); f->name = st.s(1); f->notify = st.i(2) != 0; f->edits.clear();
    return true;
}
jobject javaForm(JNIEnv* e, Session* s, Context* ctx, i64 id) {
    Form* f = new Form();
    f->s = s; f->ctx = ctx;
    load(f, id);
    return newJava(e, PKG "JCaForm", owned(s, f));
}
static Form* form(jlong h) {
    Form* f = get<Form>(h);
    return f && live(f->s) ? f : nullptr;
}
// A loaded form, or nullptr after an error message.
static Form* loaded(jlong h) {
    Form* f = form(h);
    if (f && f->id > 0 && qi(f->s->db, "SELECT id FROM forms WHERE id = ?", f->id) > 0) return f;
    if (f) error(f->s, "The form is not loaded or no longer exists.");
    return nullptr;
}
static std::string typeName(Form* f) { return qs(f->s->db, "SELECT name FROM formtypes WHERE id = ?", f->type); }
static void history(Form* f, const std::string& action, const std::string& note) {
    qx(f->s->db, "INSERT INTO form_history (form, action, user, time, note) VALUES (?, ?, ?, ?, ?)", f->id, action, f->s->user, now(), note);
}
static bool nameTaken(Session* s, const std::string& name, i64 self) {
    return qi(s->db, "SELECT id FROM forms WHERE name = ? AND id <> ?", name, self) > 0;
}
static bool linkPackage(Form* f, Package* p) {
    if (!p || qi(f->s->db, "SELECT id FROM packages WHERE id = ?", p->id) < 0) { error(f->s, "Invalid package."); return false; }
    std::string pn = qs(f->s->db, "SELECT name FROM packages WHERE id = ?", p->id);
    if (qx(f->s->db, "INSERT OR IGNORE INTO form_packages (form, package) VALUES (?, ?)", f->id, p->id) > 0) history(f, "addpackage", pn);
    info(f->s, "Form " + f->name + " is linked to package " + pn + ".");
    return true;
}

// Creates a form of type ft named name, linked to the package pkg when non-zero; s is the
// session named by the caller, or the form type's.
static jlong create(JNIEnv* e, Session* s, jlong ft, jstring jname, jlong pkg) {
    FormType* t = ftype(ft);
    if (!s && t) s = t->s;
    if (!(s = loggedIn(e, s))) return 0;
    std::string name = str(e, jname);
    Package* p = pkg ? get<Package>(pkg) : nullptr;
    std::string err;
    if (!t || qi(s->db, "SELECT id FROM formtypes WHERE id = ?", t->id) < 0) err = "Invalid form type.";
    else if (name.empty()) err = "A form needs a name.";
    else if (nameTaken(s, name, -1)) err = "A form named " + name + " already exists.";
    else if (pkg && (!p || qi(s->db, "SELECT id FROM packages WHERE id = ?", p->id) < 0)) err = "Invalid package.";
    if (!err.empty()) { error(s, err); throwHE(e, err); return 0; }
    qx(s->db, "INSERT INTO forms (formtype, name, creator, created, modifier, modified) VALUES (?, ?, ?, ?, ?, ?)",
       t->id, name, s->user, now(), s->user, now());
    Form* f = new Form(); f->s = s; f->ctx = p ? get<Context>(H(p->ctx)) : nullptr;
    f->id = lastId(s->db);
    qx(s->db, "INSERT INTO form_values (form, col, value) SELECT ?, id, CASE WHEN type IN (1, 4) THEN CAST(defval AS INTEGER) "
              "ELSE defval END FROM formtype_columns WHERE formtype = ? AND defval IS NOT NULL", f->id, t->id);
    load(f, f->id);
    history(f, "create", "");
    if (p) linkPackage(f, p);
    info(s, "Form " + name + " of type " + typeName(f) + " created.");
    return owned(s, f);
}
// An empty form handle of the package's (or the given) session, which get(objid) loads.
static jlong emptyForm(JNIEnv* e, Session* s, jlong pkg) {
    Package* p = get<Package>(pkg);
    if (!s && p) s = p->s;
    if (!(s = loggedIn(e, s))) return 0;
    if (!p) { error(s, "Invalid package."); throwHE(e, "Invalid package."); return 0; }
    Form* f = new Form(); f->s = s; f->ctx = get<Context>(H(p->ctx));
    info(s, "Form handle created.");
    return owned(s, f);
}

static Value stored(Form* f, const Col& c) {
    auto it = f->edits.find(c.id);
    if (it != f->edits.end()) return it->second;
    Value v;
    Stmt st(f->s->db, "SELECT value FROM form_values WHERE form = ? AND col = ?");
    st.b(f->id).b(c.id);
    if (!st.step() || st.null(0)) return v;
    v.type = c.type;
    if (c.type == INT_T || c.type == TIME_T) v.i = st.i(0); else if (c.type == BLOB_T) v.s = st.blob(0); else v.s = st.s(0);
    return v;
}
static bool findCol(Form* f, const std::string& name, Col& c) {
    for (const Col& x : columns(f->s->db, f->type)) if (x.name == name) { c = x; return true; }
    return false;
}

static Container* describe(Form* f, const std::string& op) {
    Container* c = new Container();
    c->setStr("CA_ATTRKEY_FORMNAME", 0, f->name);
    c->setInt("CA_ATTRKEY_FORMOBJID", 0, f->id);
    c->setStr("CA_ATTRKEY_FORMTYPENAME", 0, typeName(f));
    c->setInt("CA_ATTRKEY_FORMTYPEOBJID", 0, f->type);
    c->setStr("CA_ATTRKEY_OPERATION", 0, op);
    c->setStr("CA_ATTRKEY_USERNAME", 0, f->s->userName);
    c->setStr("CA_ATTRKEY_BROKERNAME", 0, f->s->broker);
    return c;
}
static bool notifying(Form* f) { return f->notify || qi(f->s->db, "SELECT notify FROM formtypes WHERE id = ?", f->type) == 1; }

static jobjectArray packages(JNIEnv* e, jlong h, bool in) {
    Form* f = loaded(h);
    if (!f) { throwHE(e, "The form is not loaded or no longer exists."); return nullptr; }
    std::vector<jobject> v;
    Stmt st(f->s->db, std::string("SELECT id FROM packages WHERE id ") + (in ? "" : "NOT ") +
                      "IN (SELECT package FROM form_packages WHERE form = ?) ORDER BY id");
    st.b(f->id);
    while (st.step()) v.push_back(javaRow(e, f->ctx, f->s, "JCaPackage", st.i(0)));
    info(f->s, std::to_string(v.size()) + " package(s) " + (in ? "" : "not ") + "linked to form " + f->name + ".");
    return newArray(e, PKG "JCaPackage", v);
}

static std::string baseName(const std::string& p) { size_t k = p.find_last_of("/\\"); return k == std::string::npos ? p : p.substr(k + 1); }
static bool isDir(const std::string& p) { struct stat st; return !p.empty() && stat(p.c_str(), &st) == 0 && S_ISDIR(st.st_mode); }

static void setAgent(JNIEnv* e, Agent& a, jstring b, jstring ag, jstring f, jstring pw, jstring cp) {
    a.broker = str(e, b); a.agent = str(e, ag); a.file = str(e, f); a.password = str(e, pw); a.classPath = str(e, cp);
}


extern "C" {

// ---- JCaHarvest -------------------------------------------------------------------------------
// bActive true lists the active form types (forms) only, false lists them all.
jobjectArray JNI(JCaHarvest, getFormTypeList)(JNIEnv* e, jobject, jboolean active, jlong h) {
    Session* s = loggedIn(e, get<Session>(h));
    if (!s) return nullptr;
    std::vector<jobject> v;
    Stmt st(s->db, "SELECT id FROM formtypes WHERE active = 1 OR ? = 0 ORDER BY id");
    st.b((i64)active);
    while (st.step()) v.push_back(javaType(e, s, st.i(0)));
    info(s, std::to_string(v.size()) + " form type(s).");
    return newArray(e, PKG "JCaFormType", v);
}
jobjectArray JNI(JCaHarvest, getFormList)(JNIEnv* e, jobject, jboolean active, jlong h) {
    Session* s = loggedIn(e, get<Session>(h));
    if (!s) return nullptr;
    std::vector<jobject> v;
    Stmt st(s->db, "SELECT id FROM forms WHERE active = 1 OR ? = 0 ORDER BY id");
    st.b((i64)active);
    while (st.step()) {
        Form* f = new Form(); f->s = s;
        load(f, st.i(0));
        v.push_back(newJava(e, PKG "JCaForm", owned(s, f)));
    }
    info(s, std::to_string(v.size()) + " form(s).");
    return newArray(e, PKG "JCaForm", v);
}

// ---- JCaFormType ------------------------------------------------------------------------------
jint JNI(JCaFormType, getColumnCount)(JNIEnv*, jobject, jlong h) { FormType* t = ftype(h); return t ? (jint)columns(t->s->db, t->id).size() : 0; }
jobject JNI(JCaFormType, getColumnDefaultValue)(JNIEnv* e, jobject, jint i, jlong h) {
    Col c;
    return column(ftype(h), i, c) ? javaData(e, defaultOf(c)) : nullptr;
}
// -1 for an unknown column.
jint JNI(JCaFormType, getColumnIndex)(JNIEnv* e, jobject, jstring n, jlong h) {
    FormType* t = ftype(h);
    if (!t) return -1;
    std::vector<Col> v = columns(t->s->db, t->id);
    std::string name = str(e, n);
    for (size_t i = 0; i < v.size(); i++) if (v[i].name == name) return (jint)i;
    return -1;
}
jint JNI(JCaFormType, getColumnMaxLength)(JNIEnv*, jobject, jint i, jlong h) { Col c; return column(ftype(h), i, c) ? c.maxlen : 0; }
jstring JNI(JCaFormType, getColumnName)(JNIEnv* e, jobject, jint i, jlong h) { Col c; return jstr(e, column(ftype(h), i, c) ? c.name : ""); }
jint JNI(JCaFormType, getColumnType)(JNIEnv*, jobject, jint i, jlong h) { Col c; return column(ftype(h), i, c) ? c.type : NO_TYPE; }
jstring JNI(JCaFormType, getTableName)(JNIEnv* e, jobject, jlong h) { FormType* t = ftype(h); return jstr(e, t ? qs(t->s->db, "SELECT tablename FROM formtypes WHERE id = ?", t->id) : ""); }
jstring JNI(JCaFormType, getName)(JNIEnv* e, jobject, jlong h) { FormType* t = ftype(h); return jstr(e, t ? qs(t->s->db, "SELECT name FROM formtypes WHERE id = ?", t->id) : ""); }
jint JNI(JCaFormType, get)(JNIEnv*, jobject, jint id, jlong h) {
    FormType* t = ftype(h);
    if (!t) return -1;
    std::string name = qs(t->s->db, "SELECT name FROM formtypes WHERE id = ?", id);
    if (name.empty()) { error(t->s, "No form type has object id " + std::to_string(id) + "."); return -1; }
    t->id = id;
    info(t->s, "Form type " + name + " loaded.");
    return 0;
}
// Every form of the type notifies the form listeners of its updates and deletion.
jboolean JNI(JCaFormType, setNotification)(JNIEnv*, jobject, jboolean b, jlong h) {
    FormType* t = ftype(h);
    if (!t || qx(t->s->db, "UPDATE formtypes SET notify = ? WHERE id = ?", (i64)b, t->id) != 1) return false;
    info(t->s, std::string("Notification ") + (b ? "set" : "cleared") + " for form type " + qs(t->s->db, "SELECT name FROM formtypes WHERE id = ?", t->id) + ".");
    return true;
}

// ---- JCaForm: handles -------------------------------------------------------------------------
jlong JNI(JCaForm, initializePointer)(JNIEnv* e, jobject, jlong pkg) { return emptyForm(e, nullptr, pkg); }
jlong JNI(JCaForm, initializePointerM)(JNIEnv* e, jobject, jlong hv, jlong pkg) {
    Session* s = get<Session>(hv);
    if (!s) { throwHE(e, "Invalid session."); return 0; }
    return emptyForm(e, s, pkg);
}
jlong JNI(JCaForm, initializeFormTypePointer)(JNIEnv* e, jobject, jlong ft, jstring n) { return create(e, nullptr, ft, n, 0); }
jlong JNI(JCaForm, initializeFormTypePackagePointer)(JNIEnv* e, jobject, jlong ft, jstring n, jlong pkg) {
    if (!pkg) { throwHE(e, "Invalid package."); return 0; }
    return create(e, nullptr, ft, n, pkg);
}
jlong JNI(JCaForm, initializeFormTypePointerM)(JNIEnv* e, jobject, jlong hv, jlong ft, jstring n) {
    Session* s = get<Session>(hv);
    if (!s) { throwHE(e, "Invalid session."); return 0; }
    return create(e, s, ft, n, 0);
}
jlong JNI(JCaForm, initializeFormTypePackagePointerM)(JNIEnv* e, jobject, jlong hv, jlong ft, jstring n, jlong pkg) {
    Session* s = get<Session>(hv);
    if (!s || !pkg) { throwHE(e, s ? "Invalid package." : "Invalid session."); return 0; }
    return create(e, s, ft, n, pkg);
}

jint JNI(JCaForm, get)(JNIEnv*, jobject, jint id, jlong h) {
    Form* f = form(h);
    if (!f) return -1;
    if (!load(f, id)) { error(f->s, "No form has object id " + std::to_string(id) + "."); return -1; }
    info(f->s, "Form " + f->name + " loaded.");
    return 0;
}

// ---- JCaForm: fields --------------------------------------------------------------------------
jstring JNI(JCaForm, getName)(JNIEnv* e, jobject, jlong h) { Form* f = form(h); return jstr(e, f ? f->name : ""); }
jboolean JNI(JCaForm, setName)(JNIEnv* e, jobject, jstring n, jlong h) {
    Form* f = form(h);
    std::string name = str(e, n);
    if (!f) return false;
    if (name.empty()) { error(f->s, "A form needs a name."); return false; }
    f->name = name;
    return true;
}
jstring JNI(JCaForm, getFormTypeName)(JNIEnv* e, jobject, jlong h) { Form* f = form(h); return jstr(e, f ? typeName(f) : ""); }
jint JNI(JCaForm, getFormTypeObjId)(JNIEnv*, jobject, jlong h) { Form* f = form(h); return f ? (jint)f->type : 0; }
jint JNI(JCaForm, getFormObjId)(JNIEnv*, jobject, jlong h) { Form* f = form(h); return f ? (jint)f->id : 0; }
jobject JNI(JCaForm, getFormType)(JNIEnv* e, jobject, jlong h) { Form* f = form(h); return f && f->type > 0 ? javaType(e, f->s, f->type) : nullptr; }
jboolean JNI(JCaForm, setNotification)(JNIEnv*, jobject, jboolean b, jlong h) { Form* f = form(h); if (f) f->notify = b; return f != nullptr; }

jboolean JNI(JCaForm, getColumnHasValue)(JNIEnv* e, jobject, jstring n, jlong h) {
    Form* f = form(h); Col c;
    return f && findCol(f, str(e, n), c) && stored(f, c).type != NO_TYPE;
}
// A JCaData of the column's type, a null JCaData when the column has no value, null for an unknown column.
jobject JNI(JCaForm, getColumnValue)(JNIEnv* e, jobject, jstring n, jlong h) {
    Form* f = form(h); Col c;
    if (!f) return nullptr;
    std::string name = str(e, n);
    if (!findCol(f, name, c)) { error(f->s, "Form type " + typeName(f) + " has no column " + name + "."); return nullptr; }
    return javaData(e, stored(f, c));
}
// Kept until update(); a null JCaData clears the column. Refused: an unknown column, a value of
// another type, a string or blob longer than the column's maximum length.
jboolean JNI(JCaForm, setColumnValue)(JNIEnv* e, jobject, jstring n, jlong data, jlong h) {
    Form* f = form(h); Col c;
    if (!f) return false;
    std::string name = str(e, n);
    if (!findCol(f, name, c)) { error(f->s, "Form type " + typeName(f) + " has no column " + name + "."); return false; }
    if (!lookup(data)) { error(f->s, "Invalid value for column " + name + "."); return false; }
    Value v = readData(e, data);
    if (v.type != NO_TYPE && v.type != c.type) {
        error(f->s, "Column " + name + " takes type " + std::to_string(c.type) + ", not " + std::to_string(v.type) + ".");
        return false;
    }
    size_t len = v.type == STRING_T ? chars(v.s) : v.s.size();
    if (c.maxlen > 0 && len > (size_t)c.maxlen) {
        error(f->s, "The value of column " + name + " is longer than " + std::to_string(c.maxlen) + ".");
        return false;
    }
    f->edits[c.id] = v;
    info(f->s, "Column " + name + " of form " + f->name + " set.");
    return true;
}

// ---- JCaForm: update, delete, history ---------------------------------------------------------
jint JNI(JCaForm, update)(JNIEnv*, jobject, jlong h) {
    Form* f = loaded(h);
    if (!f) return -1;
    Session* s = f->s;
    if (nameTaken(s, f->name, f->id)) { error(s, "A form named " + f->name + " already exists."); return -1; }
    std::string note;
    if (f->name != qs(s->db, "SELECT name FROM forms WHERE id = ?", f->id)) note = "name";
    qx(s->db, "UPDATE forms SET name = ?, notify = ?, modifier = ?, modified = ? WHERE id = ?", f->name, (i64)f->notify, s->user, now(), f->id);
    for (const Col& c : columns(s->db, f->type)) {
        auto it = f->edits.find(c.id);
        if (it == f->edits.end()) continue;
        const Value& v = it->second;
        if (v.type == NO_TYPE) qx(s->db, "DELETE FROM form_values WHERE form = ? AND col = ?", f->id, c.id);
        else if (v.type == INT_T || v.type == TIME_T) qx(s->db, "INSERT OR REPLACE INTO form_values (form, col, value) VALUES (?, ?, ?)", f->id, c.id, v.i);
        else if (v.type == BLOB_T) qx(s->db, "INSERT OR REPLACE INTO form_values (form, col, value) VALUES (?, ?, ?)", f->id, c.id, Blob{v.s});
        else qx(s->db, "INSERT OR REPLACE INTO form_values (form, col, value) VALUES (?, ?, ?)", f->id, c.id, v.s);
        note += (note.empty() ? "" : ", ") + c.name;
    }
    f->edits.clear();
    history(f, "update", note);
    info(s, "Form " + f->name + " updated.");
    if (notifying(f)) postEvent(s, false, "updated", describe(f, "update"));
    return 0;
}
jint JNI(JCaForm, delete)(JNIEnv*, jobject, jlong h) {
    Form* f = loaded(h);
    if (!f) return -1;
    Session* s = f->s;
    Container* c = notifying(f) ? describe(f, "delete") : nullptr;
    for (const char* sql : {"DELETE FROM form_values WHERE form = ?", "DELETE FROM form_packages WHERE form = ?",
                            "DELETE FROM form_attachments WHERE form = ?", "DELETE FROM form_history WHERE form = ?",
                            "DELETE FROM forms WHERE id = ?"})
        qx(s->db, sql, f->id);
    info(s, "Form " + f->name + " deleted.");
    f->id = -1; f->edits.clear();
    if (c) postEvent(s, false, "updated", c);
    return 0;
}
jobject JNI(JCaForm, getHistory)(JNIEnv* e, jobject, jlong h) {
    Form* f = loaded(h);
    if (!f) { throwHE(e, "The form is not loaded or no longer exists."); return nullptr; }
    Container* c = new Container();
    int n = fill(f->s->db, c, {"CA_ATTRKEY_OBJID", "CA_ATTRKEY_FORMNAME", "CA_ATTRKEY_ACTION", "CA_ATTRKEY_USERNAME", "CA_ATTRKEY_USEROBJID",
                               "CA_ATTRKEY_EXECDTIME", "NOTE"},
                 "SELECT h.id, f.name, h.action, COALESCE(u.name, ''), COALESCE(h.user, 0), h.time, COALESCE(h.note, '') "
                 "FROM form_history h JOIN forms f ON f.id = h.form LEFT JOIN users u ON u.id = h.user WHERE h.form = ? ORDER BY h.id", f->id);
    info(f->s, std::to_string(n) + " history record(s) for form " + f->name + ".");
    return javaContainer(e, f->s, c);
}

// ---- JCaForm: packages ------------------------------------------------------------------------
jboolean JNI(JCaForm, addPackage)(JNIEnv*, jobject, jlong pkg, jlong h) { Form* f = loaded(h); return f && linkPackage(f, get<Package>(pkg)); }
jboolean JNI(JCaForm, removePackage)(JNIEnv*, jobject, jlong pkg, jlong h) {
    Form* f = loaded(h); Package* p = get<Package>(pkg);
    if (!f) return false;
    if (!p || qx(f->s->db, "DELETE FROM form_packages WHERE form = ? AND package = ?", f->id, p->id) != 1) {
        error(f->s, "The package is not linked to form " + f->name + ".");
        return false;
    }
    std::string pn = qs(f->s->db, "SELECT name FROM packages WHERE id = ?", p->id);
    history(f, "removepackage", pn);
    info(f->s, "Package " + pn + " unlinked from form " + f->name + ".");
    return true;
}
jobjectArray JNI(JCaForm, getPackageList)(JNIEnv* e, jobject, jlong h) { return packages(e, h, true); }
jobjectArray JNI(JCaForm, getNotInPackageList)(JNIEnv* e, jobject, jlong h) { return packages(e, h, false); }

// ---- JCaForm: file agent and attachments ------------------------------------------------------
void JNI(JCaForm, setFileAgent__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring b, jstring a, jstring f, jstring p, jlong h) {
    if (Form* x = form(h)) setAgent(e, x->agent, b, a, f, p, nullptr);
}
void JNI(JCaForm, setFileAgent__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring b, jstring a, jstring f, jstring p, jstring cp, jlong h) {
    if (Form* x = form(h)) setAgent(e, x->agent, b, a, f, p, cp);
}

// A file's bytes (a relative name is read from the file agent's directory when one is set) or a
// URL, stored under a new id with the file's base name (or the URL) as its name.
jboolean JNI(JCaForm, addFormAttachment)(JNIEnv* e, jobject, jstring jfile, jint type, jboolean compress, jlong h) {
    Form* f = loaded(h);
    if (!f) { throwHE(e, "The form is not loaded or no longer exists."); return false; }
    Session* s = f->s;
    std::string file = str(e, jfile), name = type == ATTACHMENT_URL ? file : baseName(file), bytes;
    if (file.empty() || name.empty()) { error(s, "No attachment named."); throwHE(e, "No attachment named."); return false; }
    if (type != ATTACHMENT_URL) {
        std::string path = file;
        if (path[0] != '/' && isDir(f->agent.file)) path = f->agent.file + "/" + path;
        if (isDir(path) || !readFile(path, bytes)) { error(s, "Cannot read attachment file " + path + "."); throwHE(e, s->lastMsg, FENOENT); return false; }
    }
    if (qi(s->db, "SELECT id FROM form_attachments WHERE form = ? AND name = ?", f->id, name) > 0) {
        error(s, "Form " + f->name + " already has an attachment " + name + ".");
        return false;
    }
    if (type == ATTACHMENT_URL)
        qx(s->db, "INSERT INTO form_attachments (form, name, type, compressed, size, data, creator, created) VALUES (?, ?, ?, ?, 0, NULL, ?, ?)",
           f->id, name, (i64)type, (i64)compress, s->user, now());
    else
        qx(s->db, "INSERT INTO form_attachments (form, name, type, compressed, size, data, creator, created) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
           f->id, name, (i64)type, (i64)compress, (i64)bytes.size(), Blob{bytes}, s->user, now());
    history(f, "addattachment", name);
    info(s, "Attachment " + name + " added to form " + f->name + ".");
    return true;
}
jboolean JNI(JCaForm, removeFormAttachment__Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring n, jlong h) {
    Form* f = loaded(h);
    if (!f) return false;
    std::string name = str(e, n);
    // The attachment of that name, else the file attachment of its base name.
    i64 id = qi(f->s->db, "SELECT id FROM form_attachments WHERE form = ? AND (name = ? OR (name = ? AND type <> ?)) ORDER BY name = ? DESC LIMIT 1",
                f->id, name, baseName(name), (i64)ATTACHMENT_URL, name);
    if (id < 0 || qx(f->s->db, "DELETE FROM form_attachments WHERE id = ?", id) != 1) {
        error(f->s, "Form " + f->name + " has no attachment " + name + ".");
        return false;
    }
    history(f, "removeattachment", name);
    info(f->s, "Attachment " + name + " removed from form " + f->name + ".");
    return true;
}
jboolean JNI(JCaForm, removeFormAttachment__IJ)(JNIEnv*, jobject, jint id, jlong h) {
    Form* f = loaded(h);
    if (!f) return false;
    std::string name = qs(f->s->db, "SELECT name FROM form_attachments WHERE form = ? AND id = ?", f->id, (i64)id);
    if (qx(f->s->db, "DELETE FROM form_attachments WHERE form = ? AND id = ?", f->id, (i64)id) != 1) {
        error(f->s, "Form " + f->name + " has no attachment " + std::to_string(id) + ".");
        return false;
    }
    history(f, "removeattachment", name);
    info(f->s, "Attachment " + name + " removed from form " + f->name + ".");
    return true;
}
jobject JNI(JCaForm, getFormAttachmentList)(JNIEnv* e, jobject, jlong h) {
    Form* f = loaded(h);
    if (!f) { throwHE(e, "The form is not loaded or no longer exists."); return nullptr; }
    Container* c = new Container();
    int n = fill(f->s->db, c, {"CA_ATTRKEY_OBJID", "CA_ATTRKEY_NAME", "CA_ATTRKEY_FORMOBJID", "ATTACHMENTTYPE", "FILESIZE", "COMPRESSION",
                               "CA_ATTRKEY_CREATOR_NAME", "CA_ATTRKEY_CREATION_TIME"},
                 "SELECT a.id, a.name, a.form, a.type, a.size, a.compressed, COALESCE(u.name, ''), a.created "
                 "FROM form_attachments a LEFT JOIN users u ON u.id = a.creator WHERE a.form = ? ORDER BY a.id", f->id);
    info(f->s, std::to_string(n) + " attachment(s) of form " + f->name + ".");
    return javaContainer(e, f->s, c);
}
// A new attachment object, freed by deletePointer; it takes the form's file agent.
jlong JNI(JCaForm, getFormAttachmentById)(JNIEnv* e, jobject, jint id, jlong h) {
    Form* f = loaded(h);
    if (!f) { throwHE(e, "The form is not loaded or no longer exists."); return 0; }
    Stmt st(f->s->db, "SELECT name, type, compressed, size FROM form_attachments WHERE form = ? AND id = ?");
    st.b(f->id).b((i64)id);
    if (!st.step()) {
        error(f->s, "Form " + f->name + " has no attachment " + std::to_string(id) + ".");
        throwHE(e, f->s->lastMsg, FENOENT);
        return 0;
    }
    Attachment* a = new Attachment();
    a->s = f->s; a->id = id; a->form = f->id; a->name = st.s(0); a->type = (int)st.i(1); a->compressed = st.i(2) != 0;
    a->size = st.i(3); a->agent = f->agent;
    info(f->s, "Attachment " + a->name + " of form " + f->name + ".");
    return reg(a);
}

// ---- JCaFormAttachment ------------------------------------------------------------------------
void JNI(JCaFormAttachment, setFileAgent__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring b, jstring a, jstring f, jstring p, jlong h) {
    if (Attachment* x = get<Attachment>(h)) setAgent(e, x->agent, b, a, f, p, nullptr);
}
void JNI(JCaFormAttachment, setFileAgent__Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring b, jstring a, jstring f, jstring p, jstring cp, jlong h) {
    if (Attachment* x = get<Attachment>(h)) setAgent(e, x->agent, b, a, f, p, cp);
}
GET_BOOL(JCaFormAttachment, getCompression, Attachment, o->compressed)
SET_BOOL(JCaFormAttachment, setCompression, Attachment, compressed)
GET_INT(JCaFormAttachment, getAttachmentType, Attachment, o->type)
SET_INT(JCaFormAttachment, setAttachmentType, Attachment, type)
SET_INT(JCaFormAttachment, setFormObjId, Attachment, form)
GET_INT(JCaFormAttachment, getFileSize, Attachment, o->size)
void JNI(JCaFormAttachment, deletePointer)(JNIEnv*, jobject, jlong h) { if (get<Attachment>(h)) unreg(h); }

// Writes the stored bytes of the attachment (of the form set by setFormObjId) to the file
// agent's file, or into its directory under the attachment's name, or to that name here.
jboolean JNI(JCaFormAttachment, copyFileData)(JNIEnv* e, jobject, jlong h) {
    Attachment* a = get<Attachment>(h);
    Session* s = a ? live(a->s) : nullptr;
    if (!s) { throwHE(e, "Invalid form attachment."); return false; }
    Stmt st(s->db, "SELECT name, type, data FROM form_attachments WHERE id = ? AND form = ?");
    st.b(a->id).b(a->form);
    std::string err;
    if (!st.step()) err = "Form " + std::to_string(a->form) + " has no attachment " + std::to_string(a->id) + ".";
    else if (st.i(1) == ATTACHMENT_URL) err = "Attachment " + st.s(0) + " is a URL, it has no file data.";
    if (!err.empty()) { error(s, err); throwHE(e, err, FENOENT); return false; }
    std::string name = st.s(0), bytes = st.blob(2);
    std::string path = a->agent.file.empty() ? name : isDir(a->agent.file) ? a->agent.file + "/" + name : a->agent.file;
    if (!writeFile(path, bytes)) { error(s, "Cannot write attachment file " + path + "."); throwHE(e, s->lastMsg); return false; }
    info(s, "Attachment " + name + " copied to " + path + ".");
    return true;
}

}
