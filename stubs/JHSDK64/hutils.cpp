// Part of the stand-in for the native library JHSDK64 and its broker: the hutils value classes JCaContainer, JCaData, JCaBlob and JCaTimeStamp.
#include "jhsdk.h"
#include "com_ca_harvest_jhsdk_hutils_JCaBlob.h"
#include "com_ca_harvest_jhsdk_hutils_JCaContainer.h"
#include "com_ca_harvest_jhsdk_hutils_JCaData.h"
#include "com_ca_harvest_jhsdk_hutils_JCaTimeStamp.h"
#include <cstdlib>
#include <cstring>
#include <ctime>

// A JCaBlob: the bytes it was made from.
struct BlobData : Obj { std::string bytes; };
// A JCaData: one typed value. type is JCaConst's field type: 0 none (null), 1 int, 2 string,
// 3 blob, 4 timestamp. Timestamps and blobs are copied in at once.
struct Data : Obj { int type = 0; int i = 0; std::string s; TimeStamp t; std::string bytes; };

// ---- JCaTimeStamp ------------------------------------------------------------------------------
// Fields are kept as given: full year, month 1-12, day, hour, minute, second, fraction.
// toString gives "YYYY-MM-DD HH:MM:SS.FFF", the fraction printed as given, zero padded to 3 digits.
// convertGMTime reads the fields as the machine's local time and rewrites them as GMT, in place.
// changeTime(tz) shifts the time in place by tz hours (tz may be negative). Both keep the fraction
// and leave the all-zero (NULL) timestamp as it is.
static std::string tsText(const int f[7]) {
    char b[64];
    snprintf(b, sizeof b, "%04d-%02d-%02d %02d:%02d:%02d.%03d", f[0], f[1], f[2], f[3], f[4], f[5], f[6]);
    return b;
}
static struct tm tsTm(const int f[7]) {
    struct tm g; memset(&g, 0, sizeof g);
    g.tm_year = f[0] - 1900; g.tm_mon = f[1] - 1; g.tm_mday = f[2]; g.tm_hour = f[3]; g.tm_min = f[4]; g.tm_sec = f[5];
    return g;
}
static bool tsNull(const int f[7]) { return f[0] == 0 && f[1] == 0 && f[2] == 0; }
static void tsFromEpoch(time_t t, int f[7]) { int fr = f[6]; toFields((i64)t, f); f[6] = fr; }
static jobject tsJava(JNIEnv* e, const int f[7]) {
    jclass c = e->FindClass(HUT "JCaTimeStamp");
    return e->NewObject(c, e->GetMethodID(c, "<init>", "(IIIIIII)V"), f[0], f[1], f[2], f[3], f[4], f[5], f[6]);
}

// The no-argument constructor gives the empty timestamp, all fields 0.
extern "C" jlong JNIH(JCaTimeStamp, initializePointer__)(JNIEnv*, jobject) { return reg(new TimeStamp()); }
extern "C" jlong JNIH(JCaTimeStamp, initializePointer__IIIIIII)(JNIEnv*, jobject, jint y, jint mo, jint d, jint h, jint mi, jint s, jint fr) {
    TimeStamp* t = new TimeStamp();
    int f[7] = {y, mo, d, h, mi, s, fr};
    memcpy(t->f, f, sizeof f);
    return reg(t);
}
extern "C" void JNIH(JCaTimeStamp, changeTime)(JNIEnv*, jobject, jint tz, jlong h) {
    TimeStamp* t = get<TimeStamp>(h);
    if (!t || tsNull(t->f)) return;
    struct tm g = tsTm(t->f);
    tsFromEpoch(timegm(&g) + (time_t)tz * 3600, t->f);
}
extern "C" void JNIH(JCaTimeStamp, convertGMTime)(JNIEnv*, jobject, jlong h) {
    TimeStamp* t = get<TimeStamp>(h);
    if (!t || tsNull(t->f)) return;
    struct tm g = tsTm(t->f); g.tm_isdst = -1;
    tsFromEpoch(mktime(&g), t->f);
}
GET_INT(hutils_JCaTimeStamp, getYear, TimeStamp, o->f[0])
GET_INT(hutils_JCaTimeStamp, getMonth, TimeStamp, o->f[1])
GET_INT(hutils_JCaTimeStamp, getDay, TimeStamp, o->f[2])
GET_INT(hutils_JCaTimeStamp, getHour, TimeStamp, o->f[3])
GET_INT(hutils_JCaTimeStamp, getMinute, TimeStamp, o->f[4])
GET_INT(hutils_JCaTimeStamp, getSecond, TimeStamp, o->f[5])
GET_INT(hutils_JCaTimeStamp, getFraction, TimeStamp, o->f[6])
SET_INT(hutils_JCaTimeStamp, setYear, TimeStamp, f[0])
SET_INT(hutils_JCaTimeStamp, setMonth, TimeStamp, f[1])
SET_INT(hutils_JCaTimeStamp, setDay, TimeStamp, f[2])
SET_INT(hutils_JCaTimeStamp, setHour, TimeStamp, f[3])
SET_INT(hutils_JCaTimeStamp, setMinute, TimeStamp, f[4])
SET_INT(hutils_JCaTimeStamp, setSecond, TimeStamp, f[5])
SET_INT(hutils_JCaTimeStamp, setFraction, TimeStamp, f[6])
extern "C" jboolean JNIH(JCaTimeStamp, equals)(JNIEnv*, jobject, jlong other, jlong h) {
    TimeStamp* a = get<TimeStamp>(h); TimeStamp* b = get<TimeStamp>(other);
    return a && b && memcmp(a->f, b->f, sizeof a->f) == 0;
}
GET_STR(hutils_JCaTimeStamp, toString, TimeStamp, tsText(o->f))
extern "C" void JNIH(JCaTimeStamp, deletePointer)(JNIEnv*, jobject, jlong h) { if (get<TimeStamp>(h)) unreg(h); }

// ---- JCaBlob -----------------------------------------------------------------------------------
// Made from the first iSize bytes of the array (all of them when the array is shorter).
extern "C" jlong JNIH(JCaBlob, initializePointer)(JNIEnv* e, jobject, jlong size, jbyteArray data) {
    BlobData* b = new BlobData();
    jsize n = data ? e->GetArrayLength(data) : 0;
    if (size >= 0 && size < n) n = (jsize)size;
    b->bytes.resize(n);
    if (n > 0) e->GetByteArrayRegion(data, 0, n, (jbyte*)&b->bytes[0]);
    return reg(b);
}
GET_BOOL(hutils_JCaBlob, isValid, BlobData, true)
extern "C" jlong JNIH(JCaBlob, getSize)(JNIEnv*, jobject, jlong h) { BlobData* b = get<BlobData>(h); return b ? (jlong)b->bytes.size() : 0; }
static jbyteArray bytesJava(JNIEnv* e, const std::string& s) {
    jbyteArray a = e->NewByteArray((jsize)s.size());
    if (!s.empty()) e->SetByteArrayRegion(a, 0, (jsize)s.size(), (const jbyte*)s.data());
    return a;
}
extern "C" jbyteArray JNIH(JCaBlob, getData)(JNIEnv* e, jobject, jlong h) { BlobData* b = get<BlobData>(h); return bytesJava(e, b ? b->bytes : std::string()); }
extern "C" void JNIH(JCaBlob, deletePointer)(JNIEnv*, jobject, jlong h) { if (get<BlobData>(h)) unreg(h); }

// ---- JCaData -----------------------------------------------------------------------------------
// Reading in another type than the one stored answers 0, "" or null.
extern "C" jlong JNIH(JCaData, initializePointer)(JNIEnv*, jobject) { return reg(new Data()); }
extern "C" void JNIH(JCaData, setNull)(JNIEnv*, jobject, jlong h) { if (Data* d = get<Data>(h)) *d = Data(); }
GET_BOOL(hutils_JCaData, isNull, Data, o->type == 0)
extern "C" void JNIH(JCaData, setInt)(JNIEnv*, jobject, jint v, jlong h) { if (Data* d = get<Data>(h)) { *d = Data(); d->type = 1; d->i = v; } }
GET_INT(hutils_JCaData, getInt, Data, o->type == 1 ? o->i : 0)
extern "C" void JNIH(JCaData, setString)(JNIEnv* e, jobject, jstring v, jlong h) { if (Data* d = get<Data>(h)) { *d = Data(); d->type = 2; d->s = str(e, v); } }
GET_STR(hutils_JCaData, getString, Data, o->type == 2 ? o->s : "")
extern "C" void JNIH(JCaData, setTimeStamp)(JNIEnv*, jobject, jlong ts, jlong h) {
    Data* d = get<Data>(h); TimeStamp* t = get<TimeStamp>(ts);
    if (d && t) { *d = Data(); d->type = 4; memcpy(d->t.f, t->f, sizeof t->f); }
}
extern "C" jobject JNIH(JCaData, getTimeStamp)(JNIEnv* e, jobject, jlong h) {
    Data* d = get<Data>(h);
    return d && d->type == 4 ? tsJava(e, d->t.f) : nullptr;
}
extern "C" void JNIH(JCaData, setBlob)(JNIEnv*, jobject, jlong blob, jlong h) {
    Data* d = get<Data>(h); BlobData* b = get<BlobData>(blob);
    if (d && b) { std::string bytes = b->bytes; *d = Data(); d->type = 3; d->bytes = bytes; }
}
extern "C" jobject JNIH(JCaData, getBlob)(JNIEnv* e, jobject, jlong h) {
    Data* d = get<Data>(h);
    if (!d || d->type != 3) return nullptr;
    jclass c = e->FindClass(HUT "JCaBlob");
    return e->NewObject(c, e->GetMethodID(c, "<init>", "(J[B)V"), (jlong)d->bytes.size(), bytesJava(e, d->bytes));
}
GET_INT(hutils_JCaData, getType, Data, o->type)
extern "C" void JNIH(JCaData, deletePointer)(JNIEnv*, jobject, jlong h) { if (get<Data>(h)) unreg(h); }

// ---- JCaContainer ------------------------------------------------------------------------------
// Values are read back in the type asked for: an int read as string gives its decimal text, a
// timestamp its toString text; a string read as int is parsed (0 when it does not parse as a whole).
// A missing key or index reads as 0, "" or the 0 handle.
static const Val* valAt(Container* c, const std::string& key, int index) {
    if (!c || index < 0) return nullptr;
    auto it = c->keys.find(key);
    return it == c->keys.end() || index >= (int)it->second.size() ? nullptr : &it->second[index];
}
static i64 valInt(const Val* v) {
    if (!v) return 0;
    if (v->type == 1) return v->i;
    if (v->type != 2 || v->s.empty()) return 0;
    char* end = nullptr;
    long long n = strtoll(v->s.c_str(), &end, 10);
    return *end == 0 ? n : 0;
}
static std::string valStr(const Val* v) {
    if (!v) return "";
    if (v->type == 1) return std::to_string(v->i);
    if (v->type == 4 && v->t) return tsText(v->t->f);
    return v->type == 2 ? v->s : "";
}
static jintArray intsJava(JNIEnv* e, const std::vector<jint>& v) {
    jintArray a = e->NewIntArray((jsize)v.size());
    if (!v.empty()) e->SetIntArrayRegion(a, 0, (jsize)v.size(), v.data());
    return a;
}

extern "C" jlong JNIH(JCaContainer, initializePointer)(JNIEnv*, jobject) { return reg(new Container()); }
extern "C" void JNIH(JCaContainer, clear)(JNIEnv*, jobject, jlong h) { if (Container* c = get<Container>(h)) c->clear(); }
GET_INT(hutils_JCaContainer, getKeyCount, Container, o->order.size())
extern "C" jint JNIH(JCaContainer, getKeyElementCount)(JNIEnv* e, jobject, jstring key, jlong h) {
    Container* c = get<Container>(h);
    return c ? c->rows(str(e, key)) : 0;
}
extern "C" jobjectArray JNIH(JCaContainer, getKeyList)(JNIEnv* e, jobject, jlong h) {
    std::vector<jobject> v;
    if (Container* c = get<Container>(h)) for (auto& k : c->order) v.push_back(jstr(e, k));
    return newArray(e, "java/lang/String", v);
}
GET_BOOL(hutils_JCaContainer, isEmpty, Container, o->keys.empty())
extern "C" jboolean JNIH(JCaContainer, isKeyExist)(JNIEnv* e, jobject, jstring key, jlong h) {
    Container* c = get<Container>(h);
    return c && c->keys.count(str(e, key)) > 0;
}
extern "C" void JNIH(JCaContainer, setInt)(JNIEnv* e, jobject, jstring key, jint v, jint index, jlong h) {
    Container* c = get<Container>(h);
    if (c && index >= 0) c->setInt(str(e, key), index, v);
}
extern "C" jint JNIH(JCaContainer, getInt)(JNIEnv* e, jobject, jstring key, jint index, jlong h) {
    return (jint)valInt(valAt(get<Container>(h), str(e, key), index));
}
extern "C" void JNIH(JCaContainer, setString)(JNIEnv* e, jobject, jstring key, jstring v, jint index, jlong h) {
    Container* c = get<Container>(h);
    if (c && index >= 0) c->setStr(str(e, key), index, str(e, v));
}
extern "C" jstring JNIH(JCaContainer, getString)(JNIEnv* e, jobject, jstring key, jint index, jlong h) {
    return jstr(e, valStr(valAt(get<Container>(h), str(e, key), index)));
}
// Copies the given timestamp at once into the container's own TimeStamp for that value.
extern "C" void JNIH(JCaContainer, setTimeStamp)(JNIEnv* e, jobject, jstring key, jlong ts, jint index, jlong h) {
    Container* c = get<Container>(h); TimeStamp* t = get<TimeStamp>(ts);
    if (!c || !t || index < 0) return;
    Val& x = c->at(str(e, key), index);
    if (!x.t) { x.t = new TimeStamp(); reg(x.t); }
    memcpy(x.t->f, t->f, sizeof t->f); x.type = 4;
}
// The handle of the container's own TimeStamp (Java wraps it without owning it).
extern "C" jlong JNIH(JCaContainer, getTimeStamp)(JNIEnv* e, jobject, jstring key, jint index, jlong h) {
    const Val* v = valAt(get<Container>(h), str(e, key), index);
    return v && v->type == 4 && v->t ? H(v->t) : 0;
}
// Indexes whose value, read as string, contains the substring.
extern "C" jintArray JNIH(JCaContainer, find__Ljava_lang_String_2Ljava_lang_String_2J)(JNIEnv* e, jobject, jstring key, jstring sub, jlong h) {
    Container* c = get<Container>(h); std::string k = str(e, key), s = str(e, sub);
    std::vector<jint> r;
    for (int i = 0, n = c ? c->rows(k) : 0; i < n; i++) if (valStr(valAt(c, k, i)).find(s) != std::string::npos) r.push_back(i);
    return intsJava(e, r);
}
// Indexes whose value, read as int, has any bit of the mask set.
extern "C" jintArray JNIH(JCaContainer, find__Ljava_lang_String_2IJ)(JNIEnv* e, jobject, jstring key, jint mask, jlong h) {
    Container* c = get<Container>(h); std::string k = str(e, key);
    std::vector<jint> r;
    for (int i = 0, n = c ? c->rows(k) : 0; i < n; i++) if ((valInt(valAt(c, k, i)) & (i64)mask) != 0) r.push_back(i);
    return intsJava(e, r);
}
extern "C" void JNIH(JCaContainer, deletePointer)(JNIEnv*, jobject, jlong h) { if (get<Container>(h)) unreg(h); }
