/*
 * Stand-in for the native "encrypt" library (libencrypt.so) that com.fast.wind.JniEncrypt loads;
 * that library is not in this repository and no registry serves it. Built by the Maven build
 * (gcc, JDK JNI headers) into target/.
 * encrypt: hex of a random 8-byte nonce, then the text's (modified) UTF-8 bytes XORed with a
 * keystream made from the library key and the nonce; decrypt reverses it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/random.h>

#define ENCRYPT_VERSION 1

static const uint64_t KEY0 = 0x6b3f2a91c4d85e17ULL, KEY1 = 0x1f8e4c7a92b5d063ULL;
static pthread_once_t uuid_once = PTHREAD_ONCE_INIT;
static char uuid[37];

static uint64_t mix(uint64_t z) {
    z += 0x9E3779B97F4A7C15ULL;
    z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
    z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
    return z ^ (z >> 31);
}

/* XORs buf with the keystream for this nonce. */
static void xor_stream(unsigned char *buf, size_t n, uint64_t nonce) {
    uint64_t seed = KEY0 ^ mix(nonce ^ KEY1), block = 0;
    for (size_t i = 0; i < n; i++) {
        if (i % 8 == 0) block = mix(seed + i / 8);
        buf[i] ^= (unsigned char) (block >> (8 * (i % 8)));
    }
}

static void make_uuid(void) {
    unsigned char b[16];
    if (getrandom(b, sizeof b, 0) != sizeof b) abort();
    b[6] = (b[6] & 0x0f) | 0x40; /* version 4 */
    b[8] = (b[8] & 0x3f) | 0x80; /* RFC 4122 variant */
    snprintf(uuid, sizeof uuid, "%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
             b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]);
}

static int hexval(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    return -1;
}

JNIEXPORT jint JNICALL Java_com_fast_wind_JniEncrypt_getVersion(JNIEnv *env, jclass cls) {
    return ENCRYPT_VERSION;
}

/* A random UUID made once per process. */
JNIEXPORT jstring JNICALL Java_com_fast_wind_JniEncrypt_getUUID(JNIEnv *env, jclass cls, jobject context) {
    pthread_once(&uuid_once, make_uuid);
    return (*env)->NewStringUTF(env, uuid);
}

JNIEXPORT jstring JNICALL Java_com_fast_wind_JniEncrypt_init(JNIEnv *env, jclass cls, jobject context) {
    return Java_com_fast_wind_JniEncrypt_getUUID(env, cls, context);
}

JNIEXPORT jstring JNICALL Java_com_fast_wind_JniEncrypt_encrypt(JNIEnv *env, jclass cls, jstring data) {
    if (data == NULL) return NULL;
    size_t n = (size_t) (*env)->GetStringUTFLength(env, data);
    const char *in = (*env)->GetStringUTFChars(env, data, NULL);
    unsigned char *buf = malloc(n + 1);
    char *out = malloc(16 + 2 * n + 1);
    uint64_t nonce;
    if (in == NULL || buf == NULL || out == NULL || getrandom(&nonce, sizeof nonce, 0) != sizeof nonce) {
        if (in != NULL) (*env)->ReleaseStringUTFChars(env, data, in);
        free(buf);
        free(out);
        return NULL;
    }
    memcpy(buf, in, n);
    (*env)->ReleaseStringUTFChars(env, data, in);
    xor_stream(buf, n, nonce);
    for (int i = 0; i < 8; i++) sprintf(out + 2 * i, "%02x", (unsigned) (nonce >> (8 * i)) & 0xff);
    for (size_t i = 0; i < n; i++) sprintf(out + 16 + 2 * i, "%02x", buf[i]);
    out[16 + 2 * n] = '\0';
    jstring result = (*env)->NewStringUTF(env, out);
    free(buf);
    free(out);
    return result;
}

/* Gives null for null, or for text that is not even-length hex of at least 16 digits. */
JNIEXPORT jstring JNICALL Java_com_fast_wind_JniEncrypt_decrypt(JNIEnv *env, jclass cls, jstring data) {
    if (data == NULL) return NULL;
    const char *in = (*env)->GetStringUTFChars(env, data, NULL);
    if (in == NULL) return NULL;
    size_t len = strlen(in);
    unsigned char *buf = (len >= 16 && len % 2 == 0) ? malloc(len / 2 + 1) : NULL;
    int ok = buf != NULL;
    for (size_t i = 0; ok && i < len / 2; i++) {
        int hi = hexval(in[2 * i]), lo = hexval(in[2 * i + 1]);
        ok = hi >= 0 && lo >= 0;
        buf[i] = (unsigned char) (hi << 4 | lo);
    }
    (*env)->ReleaseStringUTFChars(env, data, in);
    jstring result = NULL;
    if (ok) {
        uint64_t nonce = 0;
        for (int i = 0; i < 8; i++) nonce |= (uint64_t) buf[i] << (8 * i);
        size_t n = len / 2 - 8;
        xor_stream(buf + 8, n, nonce);
        buf[8 + n] = '\0';
        result = (*env)->NewStringUTF(env, (const char *) buf + 8);
    }
    free(buf);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_fast_wind_JniEncrypt_encryptJson(JNIEnv *env, jclass cls, jstring json) {
    return Java_com_fast_wind_JniEncrypt_encrypt(env, cls, json);
}
