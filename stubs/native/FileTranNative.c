/*
 * Stand-in for the file-transfer client library behind com.symetor.eai.adapter.file.FileTranNative
 * (libFileTranNative); the library and its file server can't be had. The file server is a folder
 * of this machine, one per server: $TMPDIR/filesvr-IP-PORT for a server named by address,
 * $TMPDIR/filesvr-SERVICE for one named by service. fileput sends the file of the given name
 * (resolved as the operating system does, from the working folder) to the server, fileget fetches
 * it from there; each returns 0, or -1 when the file can't be read or written.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include "com_symetor_eai_adapter_file_FileTranNative.h"

static int copy(const char *from, const char *to) {
    FILE *in = fopen(from, "rb"), *out;
    char buf[8192];
    size_t n;
    int rc = 0;
    if (in == NULL)
        return -1;
    out = fopen(to, "wb");
    if (out == NULL) {
        fclose(in);
        return -1;
    }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0)
        if (fwrite(buf, 1, n, out) != n)
            rc = -1;
    if (ferror(in))
        rc = -1;
    fclose(in);
    if (fclose(out) != 0)
        rc = -1;
    return rc;
}

/* Copies the file to (put) or from (get) the server's folder; port < 0: a server named by service. */
static jint transfer(JNIEnv *env, jstring server, jint port, jstring file, int put) {
    const char *tmp = getenv("TMPDIR");
    const char *s = (*env)->GetStringUTFChars(env, server, NULL);
    const char *f = (*env)->GetStringUTFChars(env, file, NULL);
    const char *base = strrchr(f, '/') == NULL ? f : strrchr(f, '/') + 1;
    char dir[4096], remote[8192];
    int rc;
    if (port < 0)
        snprintf(dir, sizeof dir, "%s/filesvr-%s", tmp == NULL ? "/tmp" : tmp, s);
    else
        snprintf(dir, sizeof dir, "%s/filesvr-%s-%d", tmp == NULL ? "/tmp" : tmp, s, (int) port);
    mkdir(dir, 0700);
    snprintf(remote, sizeof remote, "%s/%s", dir, base);
    rc = put ? copy(f, remote) : copy(remote, f);
    (*env)->ReleaseStringUTFChars(env, server, s);
    (*env)->ReleaseStringUTFChars(env, file, f);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_symetor_eai_adapter_file_FileTranNative_fileput__Ljava_lang_String_2Ljava_lang_String_2II(
        JNIEnv *env, jclass c, jstring ip, jstring file, jint port, jint timeout) {
    return transfer(env, ip, port, file, 1);
}

JNIEXPORT jint JNICALL Java_com_symetor_eai_adapter_file_FileTranNative_fileput__Ljava_lang_String_2Ljava_lang_String_2I(
        JNIEnv *env, jclass c, jstring service, jstring file, jint timeout) {
    return transfer(env, service, -1, file, 1);
}

JNIEXPORT jint JNICALL Java_com_symetor_eai_adapter_file_FileTranNative_fileget__Ljava_lang_String_2Ljava_lang_String_2II(
        JNIEnv *env, jclass c, jstring ip, jstring file, jint port, jint timeout) {
    return transfer(env, ip, port, file, 0);
}

JNIEXPORT jint JNICALL Java_com_symetor_eai_adapter_file_FileTranNative_fileget__Ljava_lang_String_2Ljava_lang_String_2I(
        JNIEnv *env, jclass c, jstring service, jstring file, jint timeout) {
    return transfer(env, service, -1, file, 0);
}
