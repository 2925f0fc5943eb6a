/*
 * Stand-in for the native "security" library, the driver of the hardware security device
 * (encryption machine) behind com.dc.eai.security.CryptMACBean and com.symetor.eai.security's
 * CCBSCipher and CCBSPinCipher. The device can't be had, so this is a plain stand-in with exactly
 * their native methods and no real cryptography: it masks the data with a byte stream made from
 * the attached (local) node and the given (remote) node, the same for either order of the two,
 * so that what one node encrypts for the other, the other decrypts.
 *   GenEncrypt   out = 32-byte header (length, sum of the data, a check of the node pair) + the
 *                masked data (len + 32 bytes); GenDecrypt undoes it and answers nonzero when the
 *                header does not fit (wrong nodes, damaged data).
 *   EncryptPIN / DecryptPIN   the masked bytes, as long as the input.
 *   AttachSecurityNode / DetachSecurityNode   set and clear the local node.
 * Each call answers 0 on success.
 */
#include <string.h>
#include <jni.h>
#include "com_dc_eai_security_CryptMACBean.h"
#include "com_symetor_eai_security_CCBSCipher.h"
#include "com_symetor_eai_security_CCBSPinCipher.h"

#define HEADER 32

static char local_node[64];
static int local_len = 0;

static unsigned int fnv(const unsigned char *p, int n, unsigned int h)
{
    int i;
    for (i = 0; i < n; i++)
        h = (h ^ p[i]) * 16777619u;
    return h;
}

/* the seed of a node pair: the same for (a, b) and (b, a); kind separates data from PINs */
static unsigned int pair_seed(JNIEnv *env, jbyteArray node, unsigned int kind)
{
    unsigned char buf[64];
    int n = (*env)->GetArrayLength(env, node);
    if (n > (int) sizeof(buf))
        n = sizeof(buf);
    (*env)->GetByteArrayRegion(env, node, 0, n, (jbyte *) buf);
    return fnv((const unsigned char *) local_node, local_len, 2166136261u)
           + fnv(buf, n, 2166136261u) + kind;
}

static unsigned char next_byte(unsigned int *seed)
{
    *seed = *seed * 1103515245u + 12345u;
    return (unsigned char) (*seed >> 16);
}

static jint attach(JNIEnv *env, jbyteArray node)
{
    int n = (*env)->GetArrayLength(env, node);
    if (n > (int) sizeof(local_node))
        return -1;
    (*env)->GetByteArrayRegion(env, node, 0, n, (jbyte *) local_node);
    local_len = n;
    return 0;
}

static jint detach(void)
{
    local_len = 0;
    return 0;
}

static void put_int(unsigned char *p, unsigned int v)
{
    p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v;
}

static unsigned int get_int(const unsigned char *p)
{
    return ((unsigned int) p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3];
}

static jint gen_encrypt(JNIEnv *env, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{
    unsigned int seed = pair_seed(env, node, 0);
    jbyte *src, *dst;
    int i;
    if (len < 0 || len > (*env)->GetArrayLength(env, in) || (*env)->GetArrayLength(env, out) < len + HEADER)
        return -1;
    src = (*env)->GetByteArrayElements(env, in, NULL);
    dst = (*env)->GetByteArrayElements(env, out, NULL);
    put_int((unsigned char *) dst, (unsigned int) len);
    put_int((unsigned char *) dst + 4, fnv((unsigned char *) src, len, 2166136261u));
    for (i = 8; i < HEADER; i++)
        dst[i] = (jbyte) next_byte(&seed);
    for (i = 0; i < len; i++)
        dst[HEADER + i] = (jbyte) (src[i] ^ next_byte(&seed));
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return 0;
}

static jint gen_decrypt(JNIEnv *env, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{
    unsigned int seed = pair_seed(env, node, 0);
    unsigned char *src;
    jbyte *dst;
    int i, n = len - HEADER, rc = 0;
    if (n < 0 || len > (*env)->GetArrayLength(env, in) || (*env)->GetArrayLength(env, out) < n)
        return -1;
    src = (unsigned char *) (*env)->GetByteArrayElements(env, in, NULL);
    if (get_int(src) != (unsigned int) n)
        rc = -2;
    for (i = 8; i < HEADER && rc == 0; i++)
        if (src[i] != next_byte(&seed))
            rc = -3;
    if (rc == 0) {
        dst = (*env)->GetByteArrayElements(env, out, NULL);
        for (i = 0; i < n; i++)
            dst[i] = (jbyte) (src[HEADER + i] ^ next_byte(&seed));
        if (fnv((unsigned char *) dst, n, 2166136261u) != get_int(src + 4))
            rc = -4;
        (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    }
    (*env)->ReleaseByteArrayElements(env, in, (jbyte *) src, JNI_ABORT);
    return rc;
}

/* EncryptPIN and DecryptPIN: the same masking, one undoing the other */
static jint pin(JNIEnv *env, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{
    unsigned int seed = pair_seed(env, node, 1);
    jbyte *src, *dst;
    int i;
    if (len < 0 || len > (*env)->GetArrayLength(env, in) || (*env)->GetArrayLength(env, out) < len)
        return -1;
    src = (*env)->GetByteArrayElements(env, in, NULL);
    dst = (*env)->GetByteArrayElements(env, out, NULL);
    for (i = 0; i < len; i++)
        dst[i] = (jbyte) (src[i] ^ next_byte(&seed));
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dc_eai_security_CryptMACBean_GenEncrypt
  (JNIEnv *env, jclass c, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{ return gen_encrypt(env, node, in, len, out); }

JNIEXPORT jint JNICALL Java_com_dc_eai_security_CryptMACBean_GenDecrypt
  (JNIEnv *env, jclass c, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{ return gen_decrypt(env, node, in, len, out); }

JNIEXPORT jint JNICALL Java_com_dc_eai_security_CryptMACBean_EncryptPIN
  (JNIEnv *env, jclass c, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{ return pin(env, node, in, len, out); }

JNIEXPORT jint JNICALL Java_com_dc_eai_security_CryptMACBean_DecryptPIN
  (JNIEnv *env, jclass c, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{ return pin(env, node, in, len, out); }

JNIEXPORT jint JNICALL Java_com_dc_eai_security_CryptMACBean_AttachSecurityNode
  (JNIEnv *env, jclass c, jbyteArray node)
{ return attach(env, node); }

JNIEXPORT jint JNICALL Java_com_dc_eai_security_CryptMACBean_DetachSecurityNode
  (JNIEnv *env, jclass c)
{ return detach(); }

JNIEXPORT jint JNICALL Java_com_symetor_eai_security_CCBSCipher_GenEncrypt
  (JNIEnv *env, jclass c, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{ return gen_encrypt(env, node, in, len, out); }

JNIEXPORT jint JNICALL Java_com_symetor_eai_security_CCBSCipher_GenDecrypt
  (JNIEnv *env, jclass c, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{ return gen_decrypt(env, node, in, len, out); }

JNIEXPORT jint JNICALL Java_com_symetor_eai_security_CCBSCipher_AttachSecurityNode
  (JNIEnv *env, jclass c, jbyteArray node)
{ return attach(env, node); }

JNIEXPORT jint JNICALL Java_com_symetor_eai_security_CCBSCipher_DetachSecurityNode
  (JNIEnv *env, jclass c)
{ return detach(); }

JNIEXPORT jint JNICALL Java_com_symetor_eai_security_CCBSPinCipher_EncryptPIN
  (JNIEnv *env, jclass c, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{ return pin(env, node, in, len, out); }

JNIEXPORT jint JNICALL Java_com_symetor_eai_security_CCBSPinCipher_DecryptPIN
  (JNIEnv *env, jclass c, jbyteArray node, jbyteArray in, jint len, jbyteArray out)
{ return pin(env, node, in, len, out); }

JNIEXPORT jint JNICALL Java_com_symetor_eai_security_CCBSPinCipher_AttachSecurityNode
  (JNIEnv *env, jclass c, jbyteArray node)
{ return attach(env, node); }

JNIEXPORT jint JNICALL Java_com_symetor_eai_security_CCBSPinCipher_DetachSecurityNode
  (JNIEnv *env, jclass c)
{ return detach(); }
