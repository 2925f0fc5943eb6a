/*
 * Stand-in for the BEA Tuxedo client library behind com.dc.eai.adapter.tuxedo.TuxedoFacade
 * (libTuxedoFacade, which also holds FMLTpPacketConv's FML32 natives); the Tuxedo host can't be
 * had. Only the members the adapters call: tpinit, tpterm, tpalloc, tpfree, tpcall, Fadd32 and
 * Fget32. A typed buffer is memory of this process: its capacity, the bytes used, then the FML32
 * fields one after another (id, type, length, value). tpcall answers as the host's service
 * would, with a reply made from the request: its fields again, each carray field (the message)
 * as the status '0' followed by the request's bytes in capitals.
 */
#include <ctype.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "com_dc_eai_adapter_tuxedo_TuxedoFacade.h"
#include "com_dc_eai_adapter_tuxedo_FMLTpPacketConv.h"

/* FML32Type's codes */
enum { FML32_LONG = 1, FML32_DOUBLE = 3, FML32_STRING = 5, FML32_CARRAY = 6 };

typedef struct { jlong capacity; jlong used; char data[]; } buffer;
typedef struct { jlong id; jint type; jint length; } field;

static buffer *buffer_of(JNIEnv *env, jobject packet) {
    jclass c = (*env)->GetObjectClass(env, packet);
    return (buffer *) (intptr_t) (*env)->GetLongField(env, packet, (*env)->GetFieldID(env, c, "address", "J"));
}

static int add(buffer *b, jlong id, jint type, const void *value, jint length) {
    field f = { id, type, length };
    if (b == NULL || b->used + (jlong) sizeof f + length > b->capacity)
        return -1;
    memcpy(b->data + b->used, &f, sizeof f);
    memcpy(b->data + b->used + sizeof f, value, length);
    b->used += sizeof f + length;
    return 0;
}

static field *find(buffer *b, jlong id) {
    for (jlong at = 0; b != NULL && at < b->used;) {
        field *f = (field *) (b->data + at);
        if (f->id == id)
            return f;
        at += sizeof *f + f->length;
    }
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_dc_eai_adapter_tuxedo_TuxedoFacade_tpinit(JNIEnv *env, jclass c, jobject info) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dc_eai_adapter_tuxedo_TuxedoFacade_tpterm(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dc_eai_adapter_tuxedo_TuxedoFacade_tpalloc(JNIEnv *env, jclass c, jobject packet) {
    jclass pc = (*env)->GetObjectClass(env, packet);
    jlong length = (*env)->GetLongField(env, packet, (*env)->GetFieldID(env, pc, "length", "J"));
    buffer *b = calloc(1, sizeof(buffer) + length);
    if (b == NULL)
        return -1;
    b->capacity = length;
    (*env)->SetLongField(env, packet, (*env)->GetFieldID(env, pc, "address", "J"), (jlong) (intptr_t) b);
    return 0;
}

JNIEXPORT void JNICALL Java_com_dc_eai_adapter_tuxedo_TuxedoFacade_tpfree(JNIEnv *env, jclass c, jobject packet) {
    free(buffer_of(env, packet));
    jclass pc = (*env)->GetObjectClass(env, packet);
    (*env)->SetLongField(env, packet, (*env)->GetFieldID(env, pc, "address", "J"), 0);
}

JNIEXPORT jint JNICALL Java_com_dc_eai_adapter_tuxedo_TuxedoFacade_tpcall(JNIEnv *env, jclass c, jstring service,
        jobject inbuf, jobject outbuf, jlong flags) {
    buffer *in = buffer_of(env, inbuf), *out = buffer_of(env, outbuf);
    if (in == NULL || out == NULL)
        return -1;
    out->used = 0;
    for (jlong at = 0; at < in->used;) {
        field *f = (field *) (in->data + at);
        char *value = in->data + at + sizeof *f;
        int rc;
        if (f->type == FML32_CARRAY) {
            char *reply = malloc(f->length + 1);
            reply[0] = '0';
            for (jint i = 0; i < f->length; i++)
                reply[i + 1] = toupper((unsigned char) value[i]);
            rc = add(out, f->id, f->type, reply, f->length + 1);
            free(reply);
        } else
            rc = add(out, f->id, f->type, value, f->length);
        if (rc != 0)
            return -1;
        at += sizeof *f + f->length;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dc_eai_adapter_tuxedo_FMLTpPacketConv_Fadd32(JNIEnv *env, jobject conv, jint type,
        jlong id, jobject fld, jobject packet) {
    jclass fc = (*env)->GetObjectClass(env, fld);
    buffer *b = buffer_of(env, packet);
    if (type == FML32_LONG) {
        jlong v = (*env)->CallLongMethod(env, fld, (*env)->GetMethodID(env, fc, "longValue", "()J"));
        return add(b, id, type, &v, sizeof v);
    }
    if (type == FML32_DOUBLE) {
        jdouble v = (*env)->CallDoubleMethod(env, fld, (*env)->GetMethodID(env, fc, "doubleValue", "()D"));
        return add(b, id, type, &v, sizeof v);
    }
    if (type == FML32_STRING) {
        jstring s = (*env)->CallObjectMethod(env, fld, (*env)->GetMethodID(env, fc, "strValue", "()Ljava/lang/String;"));
        const char *v = s == NULL ? "" : (*env)->GetStringUTFChars(env, s, NULL);
        int rc = add(b, id, type, v, strlen(v) + 1);
        if (s != NULL)
            (*env)->ReleaseStringUTFChars(env, s, v);
        return rc;
    }
    if (type == FML32_CARRAY) {
        jbyteArray a = (*env)->CallObjectMethod(env, fld, (*env)->GetMethodID(env, fc, "imageValue", "()[B"));
        jint length = (*env)->GetArrayLength(env, a);
        jbyte *v = (*env)->GetByteArrayElements(env, a, NULL);
        int rc = add(b, id, type, v, length);
        (*env)->ReleaseByteArrayElements(env, a, v, JNI_ABORT);
        return rc;
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_dc_eai_adapter_tuxedo_FMLTpPacketConv_Fget32(JNIEnv *env, jobject conv, jint type,
        jlong id, jobject fld, jobject packet) {
    jclass fc = (*env)->GetObjectClass(env, fld);
    field *f = find(buffer_of(env, packet), id);
    if (f == NULL || f->type != type)
        return -1;
    char *value = (char *) (f + 1);
    if (type == FML32_LONG)
        (*env)->CallVoidMethod(env, fld, (*env)->GetMethodID(env, fc, "setValue", "(J)V"), *(jlong *) value);
    else if (type == FML32_DOUBLE)
        (*env)->CallVoidMethod(env, fld, (*env)->GetMethodID(env, fc, "setValue", "(D)V"), *(jdouble *) value);
    else if (type == FML32_STRING)
        (*env)->CallVoidMethod(env, fld, (*env)->GetMethodID(env, fc, "setValue", "(Ljava/lang/String;)V"),
                (*env)->NewStringUTF(env, value));
    else if (type == FML32_CARRAY) {
        jbyteArray a = (*env)->NewByteArray(env, f->length);
        (*env)->SetByteArrayRegion(env, a, 0, f->length, (jbyte *) value);
        (*env)->CallVoidMethod(env, fld, (*env)->GetMethodID(env, fc, "setValue", "([B)V"), a);
    }
    return f->length;
}
