/*
 * A plain stand-in for the game's native core (library "lygame"), for running the
 * Java SDK (com.ly.*) under Robolectric. It keeps a key/value table of strings,
 * preloaded by JSdk.nativeInit from the key=value file named by $LYGAME_CONFIG,
 * records the calls it receives in that table, and answers queries from it.
 */
#define _POSIX_C_SOURCE 200809L
#include <ctype.h>
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ---- The key/value table ---- */

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static char **g_keys, **g_vals;
static size_t g_count, g_cap;

/* Index of key, or -1. Caller holds g_lock. */
static long find_locked(const char *key) {
    for (size_t i = 0; i < g_count; i++)
        if (strcmp(g_keys[i], key) == 0)
            return (long)i;
    return -1;
}

/* Sets key to val. Caller holds g_lock. */
static void put_locked(const char *key, const char *val) {
    long i = find_locked(key);
    if (i >= 0) {
        free(g_vals[i]);
        g_vals[i] = strdup(val);
        return;
    }
    if (g_count == g_cap) {
        g_cap = g_cap ? g_cap * 2 : 32;
        g_keys = realloc(g_keys, g_cap * sizeof *g_keys);
        g_vals = realloc(g_vals, g_cap * sizeof *g_vals);
    }
    g_keys[g_count] = strdup(key);
    g_vals[g_count++] = strdup(val);
}

static void put(const char *key, const char *val) {
    pthread_mutex_lock(&g_lock);
    put_locked(key, val);
    pthread_mutex_unlock(&g_lock);
}

/* A malloc'd copy of key's value, or NULL when absent. */
static char *get(const char *key) {
    pthread_mutex_lock(&g_lock);
    long i = find_locked(key);
    char *val = i >= 0 ? strdup(g_vals[i]) : NULL;
    pthread_mutex_unlock(&g_lock);
    return val;
}

/* Whether val is "1"; frees val. */
static int take_flag(char *val) {
    int set = val && strcmp(val, "1") == 0;
    free(val);
    return set;
}

/* Sets key to a printf-formatted value. */
static void putf(const char *key, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    char *val = malloc((size_t)n + 1);
    va_start(ap, fmt);
    vsnprintf(val, (size_t)n + 1, fmt, ap);
    va_end(ap);
    put(key, val);
    free(val);
}

/* Records a call without arguments: its count so far. */
static void count_call(const char *key) {
    char buf[24];
    pthread_mutex_lock(&g_lock);
    long i = find_locked(key);
    snprintf(buf, sizeof buf, "%ld", i >= 0 ? atol(g_vals[i]) + 1 : 1L);
    put_locked(key, buf);
    pthread_mutex_unlock(&g_lock);
}

/* Strips leading and trailing white space (spaces, tabs, \r, \n) in place. */
static char *trim(char *s) {
    while (isspace((unsigned char)*s))
        s++;
    char *end = s + strlen(s);
    while (end > s && isspace((unsigned char)end[-1]))
        *--end = '\0';
    return s;
}

/* Loads key=value lines from the file named by LYGAME_CONFIG, if any. */
static void load_config(void) {
    const char *path = getenv("LYGAME_CONFIG");
    FILE *f = path ? fopen(path, "r") : NULL;
    if (!f)
        return;
    char *line = NULL;
    size_t size = 0;
    while (getline(&line, &size, f) != -1) {
        char *s = trim(line);
        char *eq = strchr(s, '=');
        if (*s == '\0' || *s == '#' || !eq)
            continue;
        *eq = '\0';
        put(trim(s), trim(eq + 1));
    }
    free(line);
    fclose(f);
}

/* ---- JNI helpers ---- */

/* A malloc'd copy of s in (modified) UTF-8; "" for null. */
static char *jstr(JNIEnv *env, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char *copy = strdup(c ? c : "");
    if (c)
        (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* A Java string of val, which it frees; Java null when val is NULL. */
static jstring take_jstring(JNIEnv *env, char *val) {
    jstring s = val ? (*env)->NewStringUTF(env, val) : NULL;
    free(val);
    return s;
}

/* A malloc'd copy of the value of "ad.<name>.<field>", or NULL when absent. */
static char *ad_get(JNIEnv *env, jstring name, const char *field) {
    char *n = jstr(env, name);
    size_t len = strlen(n) + strlen(field) + 5;
    char *key = malloc(len);
    snprintf(key, len, "ad.%s.%s", n, field);
    char *val = get(key);
    free(key), free(n);
    return val;
}

/* Sets key to the Java string s ("" for null). */
static void put_jstr(JNIEnv *env, const char *key, jstring s) {
    char *val = jstr(env, s);
    put(key, val);
    free(val);
}

/* Answers an open call: onOpenAdResult(ready), then onAdClosed(reward) when ready. */
static void answer_open(JNIEnv *env, jstring name, jobject callback) {
    if (!callback)
        return;
    jboolean ready = (jboolean)take_flag(ad_get(env, name, "ready"));
    jclass cls = (*env)->GetObjectClass(env, callback);
    jmethodID m = (*env)->GetMethodID(env, cls, "onOpenAdResult", "(Z)V");
    if (!m)
        return;
    (*env)->CallVoidMethod(env, callback, m, ready);
    if (!ready || (*env)->ExceptionCheck(env))
        return;
    jboolean reward = (jboolean)take_flag(ad_get(env, name, "reward"));
    m = (*env)->GetMethodID(env, cls, "onAdClosed", "(Z)V");
    if (m)
        (*env)->CallVoidMethod(env, callback, m, reward);
}

/* Tells SdkManager.onUserAgreementChanged(JSdk.getApplication(), agree). */
static void notify_agreement(JNIEnv *env, jclass sdk, jboolean agree) {
    jmethodID get_app = (*env)->GetStaticMethodID(env, sdk, "getApplication", "()Landroid/app/Application;");
    jobject app = get_app ? (*env)->CallStaticObjectMethod(env, sdk, get_app) : NULL;
    jclass mgr = (*env)->ExceptionCheck(env) ? NULL : (*env)->FindClass(env, "com/ly/core/SdkManager");
    jmethodID changed = mgr ? (*env)->GetStaticMethodID(env, mgr, "onUserAgreementChanged", "(Landroid/content/Context;Z)V") : NULL;
    if (changed)
        (*env)->CallStaticVoidMethod(env, mgr, changed, app, agree);
    (*env)->ExceptionClear(env);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void)vm, (void)reserved;
    return JNI_VERSION_1_6;
}

/* ---- com.ly.core.jni.JSystem ---- */

JNIEXPORT void JNICALL Java_com_ly_core_jni_JSystem_nativeSetProperty__Ljava_lang_String_2I(JNIEnv *env, jclass cls, jstring key, jint value) {
    char *k = jstr(env, key);
    putf(k, "%d", (int)value);
    free(k);
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JSystem_nativeSetProperty__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jclass cls, jstring key, jstring value) {
    char *k = jstr(env, key);
    put_jstr(env, k, value);
    free(k);
}

JNIEXPORT jstring JNICALL Java_com_ly_core_jni_JSystem_nativeGetProperty(JNIEnv *env, jclass cls, jstring key) {
    char *k = jstr(env, key);
    char *val = get(k);
    free(k);
    return take_jstring(env, val);
}

JNIEXPORT jstring JNICALL Java_com_ly_core_jni_JSystem_nativeGetDeviceId(JNIEnv *env, jclass cls) {
    char *val = get("device_id");
    return take_jstring(env, val ? val : strdup(""));
}

JNIEXPORT jstring JNICALL Java_com_ly_core_jni_JSystem_nativeGetDeviceIdStrict(JNIEnv *env, jclass cls) {
    return Java_com_ly_core_jni_JSystem_nativeGetDeviceId(env, cls);
}

/* ---- com.ly.core.jni.JSdk ---- */

JNIEXPORT void JNICALL Java_com_ly_core_jni_JSdk_nativeInit(JNIEnv *env, jclass cls, jint type) {
    load_config();
    putf("nativeInit", "%d", (int)type);
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JSdk_nativeUpdate(JNIEnv *env, jclass cls) {
    count_call("nativeUpdate");
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JSdk_nativeSetSplashScreen(JNIEnv *env, jclass cls, jboolean isSplashScreen) {
    put("nativeSetSplashScreen", isSplashScreen ? "1" : "0");
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JSdk_nativeOnSplashScreenFinish(JNIEnv *env, jclass cls) {
    count_call("nativeOnSplashScreenFinish");
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JSdk_nativeOnBecameForeground(JNIEnv *env, jclass cls) {
    count_call("nativeOnBecameForeground");
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JSdk_nativeOnBecameBackground(JNIEnv *env, jclass cls) {
    count_call("nativeOnBecameBackground");
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JSdk_nativeOnOpenMiniAppReturn(JNIEnv *env, jclass cls, jboolean isSuccess) {
    put("nativeOnOpenMiniAppReturn", isSuccess ? "1" : "0");
}

JNIEXPORT jboolean JNICALL Java_com_ly_core_jni_JSdk_nativeIsAgreeUserAgreement(JNIEnv *env, jclass cls) {
    return (jboolean)take_flag(get("user_agreement"));
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JSdk_nativeSetUserAgreement(JNIEnv *env, jclass cls, jboolean agree) {
    pthread_mutex_lock(&g_lock);
    long i = find_locked("user_agreement");
    int changed = (i >= 0 && strcmp(g_vals[i], "1") == 0) != (agree != 0);
    put_locked("user_agreement", agree ? "1" : "0");
    pthread_mutex_unlock(&g_lock);
    if (changed)
        notify_agreement(env, cls, agree);
}

/* ---- com.ly.core.jni.JAccount ---- */

JNIEXPORT void JNICALL Java_com_ly_core_jni_JAccount_nativeOnLoginSuccess(JNIEnv *env, jclass cls, jstring userId, jstring token) {
    char *u = jstr(env, userId), *t = jstr(env, token);
    putf("nativeOnLoginSuccess", "%s,%s", u, t);
    free(u), free(t);
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JAccount_nativeOnLoginFail(JNIEnv *env, jclass cls, jstring reason) {
    put_jstr(env, "nativeOnLoginFail", reason);
}

/* ---- com.ly.core.jni.JAd ---- */

JNIEXPORT void JNICALL Java_com_ly_core_jni_JAd_nativeOnAdEvent(JNIEnv *env, jclass cls, jstring event, jstring adAgentName, jstring adType,
                                                                jstring placementId, jint ecpm, jint errorCode, jstring errorMsg) {
    char *e = jstr(env, event), *a = jstr(env, adAgentName), *t = jstr(env, adType);
    char *p = jstr(env, placementId), *m = jstr(env, errorMsg);
    putf(e, "%s,%s,%s,%d,%d,%s", a, t, p, (int)ecpm, (int)errorCode, m);
    free(e), free(a), free(t), free(p), free(m);
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JAd_setAutoLoadNativeAd(JNIEnv *env, jclass cls, jstring name, jint retainCount) {
    char *n = jstr(env, name);
    putf("setAutoLoadNativeAd", "%s,%d", n, (int)retainCount);
    free(n);
}

JNIEXPORT void JNICALL Java_com_ly_core_jni_JAd_preloadNativeAd(JNIEnv *env, jclass cls, jstring name, jint count) {
    char *n = jstr(env, name);
    putf("preloadNativeAd", "%s,%d", n, (int)count);
    free(n);
}

JNIEXPORT jint JNICALL Java_com_ly_core_jni_JAd_getNativeAdCount(JNIEnv *env, jclass cls, jstring name) {
    char *val = ad_get(env, name, "nativeCount"), *end = NULL;
    long count = val ? strtol(val, &end, 10) : 0;
    if (val && (end == val || *end != '\0'))
        count = 0;
    free(val);
    return (jint)count;
}

/* ---- com.ly.core.nativeapi.AdsApi ---- */

JNIEXPORT jboolean JNICALL Java_com_ly_core_nativeapi_AdsApi_isAdReady(JNIEnv *env, jclass cls, jstring name) {
    return (jboolean)take_flag(ad_get(env, name, "ready"));
}

JNIEXPORT void JNICALL Java_com_ly_core_nativeapi_AdsApi_openAd(JNIEnv *env, jclass cls, jstring name) {
    put_jstr(env, "openAd", name);
}

JNIEXPORT void JNICALL Java_com_ly_core_nativeapi_AdsApi_openAd2(JNIEnv *env, jclass cls, jstring name, jobject callback) {
    put_jstr(env, "openAd2", name);
    answer_open(env, name, callback);
}

JNIEXPORT void JNICALL Java_com_ly_core_nativeapi_AdsApi_closeAd(JNIEnv *env, jclass cls, jstring name) {
    put_jstr(env, "closeAd", name);
}

JNIEXPORT void JNICALL Java_com_ly_core_nativeapi_AdsApi_closeAllBannerAd(JNIEnv *env, jclass cls) {
    count_call("closeAllBannerAd");
}

JNIEXPORT void JNICALL Java_com_ly_core_nativeapi_AdsApi_loadExpressAd(JNIEnv *env, jclass cls, jstring name, jint width, jint height) {
    char *n = jstr(env, name);
    putf("loadExpressAd", "%s,%d,%d", n, (int)width, (int)height);
    free(n);
}

JNIEXPORT void JNICALL Java_com_ly_core_nativeapi_AdsApi_openExpressAd(JNIEnv *env, jclass cls, jstring name, jint width, jint height,
                                                                       jint x, jint y, jobject callback) {
    char *n = jstr(env, name);
    putf("openExpressAd", "%s,%d,%d,%d,%d", n, (int)width, (int)height, (int)x, (int)y);
    free(n);
    answer_open(env, name, callback);
}

JNIEXPORT jobject JNICALL Java_com_ly_core_nativeapi_AdsApi_getContentAdParam(JNIEnv *env, jclass cls, jstring name) {
    static const char *const fields[] = {"adType", "adAgentName", "appId", "placementId"};
    jclass map_cls = (*env)->FindClass(env, "java/util/HashMap");
    jmethodID init = (*env)->GetMethodID(env, map_cls, "<init>", "()V");
    jmethodID put_m = (*env)->GetMethodID(env, map_cls, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    jobject map = (*env)->NewObject(env, map_cls, init);
    for (size_t i = 0; i < sizeof fields / sizeof *fields; i++) {
        char *val = ad_get(env, name, fields[i]);
        if (!val)
            continue;
        jstring k = (*env)->NewStringUTF(env, fields[i]);
        jstring v = take_jstring(env, val);
        jobject old = (*env)->CallObjectMethod(env, map, put_m, k, v);
        if ((*env)->ExceptionCheck(env))
            return NULL;
        (*env)->DeleteLocalRef(env, old);
        (*env)->DeleteLocalRef(env, k);
        (*env)->DeleteLocalRef(env, v);
    }
    return map;
}
