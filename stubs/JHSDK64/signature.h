// Part of the stand-in for the native library JHSDK64 and its broker: the signature record and the listeners that check-out and check-in share.
#pragma once
#include "jhsdk.h"

// What a JCaSignatureRec reads and changes: one file of a check-out or check-in.
struct SignatureRec : Obj {
    std::string fileName, item, tag, package, environment, state, viewPath, directory, mappedVersion, user, author;
    i64 status = 0, size = 0, versionId = 0, modifiedTime = 0;   // modifiedTime: the file's, seconds since 1970
    int created[7] = {0, 0, 0, 0, 0, 0, 0};                     // the version's creation time, UTC fields
};
// A session-owned record of version v and the local file (full path), with the file's result code.
SignatureRec* signatureOf(Context* ctx, i64 version, const std::string& file, int status);

// The execution and signature listeners of a check-out or check-in (global references).
struct Listeners {
    jobject exec = nullptr, sig = nullptr;
    bool sigOn = false;
    ~Listeners();
    void setExec(JNIEnv* e, jobject l);
    void setSig(JNIEnv* e, jobject l);
    // executionPerformed(code, progress) on the calling thread.
    void progress(JNIEnv* e, int code, i64 progress);
    // readSignature (check-out) or writeSignature (check-in) with the record's handle, when enabled.
    void signature(JNIEnv* e, bool write, int code, Context* ctx, i64 version, const std::string& file);
};

// A new reserved (R) version of parent's item in package, carrying parent's data: on the trunk
// (num = the item's highest trunk num + 1) or on a branch of parent's num (mapped "<num>.<k>").
i64 newReserved(Session* s, i64 package, i64 parent, bool branch, const std::string& clientPath);
std::string hostName();

// Client files and repository paths.
bool isDir(const std::string& d);
bool mkdirs(const std::string& d);                               // creates d and its missing parents
std::string baseName(const std::string& f);                      // after the last '/'
std::string dirName(const std::string& f);                       // before the last '/', "" when none
// The repository path a check-out or check-in works from: its own view path when set (full
// path, "" when unset), else the context's view path, else the project's root path; -1 if none.
i64 basePath(Context* c, const std::string& viewPath);
