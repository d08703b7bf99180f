/* Stand-in for the native effect engine libeffectcore (com.renvozo.core natives): images live in
 * a table indexed by small int handles; its own cache file format; JPEG saving, drawing and a
 * plain box-blur wrinkle smoothing, with android.graphics.Bitmap reached through JNI. */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { int w, h; uint32_t *px; } Img;   /* pixels as 0xAARRGGBB, row by row */

#define MAX_IMG 1024
static Img *table[MAX_IMG];                        /* handle 0 is never used */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static const char MAGIC[4] = {'N', 'B', 'C', '1'};

static Img *get(int id) { return id > 0 && id < MAX_IMG ? table[id] : NULL; }

static int create(int w, int h) {
    Img *im = malloc(sizeof(Img));
    if (w < 1) w = 1;
    if (h < 1) h = 1;
    im->w = w; im->h = h; im->px = calloc((size_t) w * h, 4);
    pthread_mutex_lock(&lock);
    for (int i = 1; i < MAX_IMG; i++)
        if (!table[i]) { table[i] = im; pthread_mutex_unlock(&lock); return i; }
    pthread_mutex_unlock(&lock);
    free(im->px); free(im);
    return 0;
}

static void replace(Img *im, uint32_t *px, int w, int h) { free(im->px); im->px = px; im->w = w; im->h = h; }

/* A copy of an android Bitmap's pixels (getPixels). */
static uint32_t *read_bitmap(JNIEnv *env, jobject bmp, int *w, int *h) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    *w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    jsize n = *w * *h;
    jintArray a = (*env)->NewIntArray(env, n);
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), a, 0, *w, 0, 0, *w, *h);
    uint32_t *px = malloc((size_t) n * 4);
    (*env)->GetIntArrayRegion(env, a, 0, n, (jint *) px);
    (*env)->DeleteLocalRef(env, a);
    return px;
}

/* A new mutable ARGB_8888 android Bitmap holding the image (createBitmap + setPixels). */
static jobject to_bitmap(JNIEnv *env, Img *im) {
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject cfg = (*env)->GetStaticObjectField(env, cc, (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject b = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
            "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), im->w, im->h, cfg);
    jsize n = im->w * im->h;
    jintArray a = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, a, 0, n, (jint *) im->px);
    (*env)->CallVoidMethod(env, b, (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V"), a, 0, im->w, 0, 0, im->w, im->h);
    (*env)->DeleteLocalRef(env, a);
    return b;
}

/* Bilinear sample at (fx, fy), clamped to the image. */
static uint32_t sample(const uint32_t *s, int w, int h, float fx, float fy) {
    fx = fx < 0 ? 0 : fx > w - 1 ? w - 1 : fx;
    fy = fy < 0 ? 0 : fy > h - 1 ? h - 1 : fy;
    int x0 = (int) fx, y0 = (int) fy, x1 = x0 + (x0 < w - 1), y1 = y0 + (y0 < h - 1);
    float ax = fx - x0, ay = fy - y0;
    uint32_t r = 0;
    for (int c = 0; c < 32; c += 8) {
        float t = ((s[y0 * w + x0] >> c) & 255) * (1 - ax) + ((s[y0 * w + x1] >> c) & 255) * ax;
        float b = ((s[y1 * w + x0] >> c) & 255) * (1 - ax) + ((s[y1 * w + x1] >> c) & 255) * ax;
        r |= (uint32_t) (t * (1 - ay) + b * ay + 0.5f) << c;
    }
    return r;
}

/* Draws rect sr of source s into rect dr of d, scaled; rects are {l, t, r, b} in fractions of
 * each image's size, so {0, 0, 1, 1} is the whole image. */
static jboolean draw(Img *d, const uint32_t *s, int sw, int sh, const float *sr, const float *dr) {
    float dl = dr[0] * d->w, dt = dr[1] * d->h, dw = (dr[2] - dr[0]) * d->w, dh = (dr[3] - dr[1]) * d->h;
    if (dw <= 0 || dh <= 0) return JNI_FALSE;
    int x0 = dl < 0 ? 0 : (int) (dl + 0.5f), y0 = dt < 0 ? 0 : (int) (dt + 0.5f);
    int x1 = (int) (dl + dw + 0.5f), y1 = (int) (dt + dh + 0.5f);
    if (x1 > d->w) x1 = d->w;
    if (y1 > d->h) y1 = d->h;
    for (int y = y0; y < y1; y++)
        for (int x = x0; x < x1; x++)
            d->px[y * d->w + x] = sample(s, sw, sh,
                    (sr[0] + (x + 0.5f - dl) / dw * (sr[2] - sr[0])) * sw - 0.5f,
                    (sr[1] + (y + 0.5f - dt) / dh * (sr[3] - sr[1])) * sh - 0.5f);
    return JNI_TRUE;
}

/* One pass of a box blur of radius r along lines of len pixels (step apart). */
static void box(const uint32_t *in, uint32_t *out, int lines, int len, int lstep, int step, int r) {
    for (int i = 0; i < lines; i++) {
        const uint32_t *p = in + (size_t) i * lstep;
        uint32_t *q = out + (size_t) i * lstep;
        int s[4] = {0, 0, 0, 0}, n = 0;
        for (int k = -r; k < len; k++) {
            if (k + r < len) { for (int c = 0; c < 4; c++) s[c] += (p[(k + r) * step] >> c * 8) & 255; n++; }
            if (k - r - 1 >= 0) { for (int c = 0; c < 4; c++) s[c] -= (p[(k - r - 1) * step] >> c * 8) & 255; n--; }
            if (k >= 0) q[k * step] = (uint32_t) (s[0] / n) | (uint32_t) (s[1] / n) << 8 | (uint32_t) (s[2] / n) << 16 | (uint32_t) (s[3] / n) << 24;
        }
    }
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeCreate(JNIEnv *env, jclass c, jint w, jint h) {
    return create(w, h);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeRelease(JNIEnv *env, jclass c, jint id) {
    Img *im = get(id);
    if (!im) return;
    pthread_mutex_lock(&lock);
    table[id] = NULL;
    pthread_mutex_unlock(&lock);
    free(im->px); free(im);
}

JNIEXPORT void JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeSetImage(JNIEnv *env, jclass c, jint id, jobject bmp) {
    Img *im = get(id);
    int w, h;
    if (im && bmp) { uint32_t *px = read_bitmap(env, bmp, &w, &h); replace(im, px, w, h); }
}

JNIEXPORT jobject JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeGetImage(JNIEnv *env, jclass c, jint id) {
    Img *im = get(id);
    return im ? to_bitmap(env, im) : NULL;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeCopy(JNIEnv *env, jclass c, jint id) {
    Img *im = get(id);
    int r = im ? create(im->w, im->h) : 0;
    if (r) memcpy(table[r]->px, im->px, (size_t) im->w * im->h * 4);
    return r;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeScale(JNIEnv *env, jclass c, jint id, jint w, jint h) {
    static const float all[4] = {0, 0, 1, 1};
    Img *im = get(id);
    int r = im ? create(w, h) : 0;
    if (r) draw(table[r], im->px, im->w, im->h, all, all);
    return r;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeGetWidth(JNIEnv *env, jclass c, jint id) {
    Img *im = get(id);
    return im ? im->w : 0;
}

JNIEXPORT jint JNICALL Java_com_renvozo_core_types_NativeBitmap_nativeGetHeight(JNIEnv *env, jclass c, jint id) {
    Img *im = get(id);
    return im ? im->h : 0;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_types_NativeCanvas_nativeDraw(JNIEnv *env, jclass c, jint bmp, jint img, jfloatArray src, jfloatArray dst) {
    Img *d = get(bmp), *s = get(img);
    float sr[4], dr[4];
    if (!d || !s) return JNI_FALSE;
    (*env)->GetFloatArrayRegion(env, src, 0, 4, sr);
    (*env)->GetFloatArrayRegion(env, dst, 0, 4, dr);
    return draw(d, s->px, s->w, s->h, sr, dr);
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_types_NativeCanvas_nativeDraw_1bitmap(JNIEnv *env, jclass c, jint bmp, jobject img, jfloatArray src, jfloatArray dst) {
    Img *d = get(bmp);
    float sr[4], dr[4];
    int w, h;
    if (!d) return JNI_FALSE;
    (*env)->GetFloatArrayRegion(env, src, 0, 4, sr);
    (*env)->GetFloatArrayRegion(env, dst, 0, 4, dr);
    uint32_t *px = read_bitmap(env, img, &w, &h);
    jboolean ok = draw(d, px, w, h, sr, dr);
    free(px);
    return ok;
}

/* Cache file: "NBC1", int width, int height, then the raw pixels. */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_CacheUtil_nativeImage2Cache(JNIEnv *env, jclass c, jint id, jstring path) {
    Img *im = get(id);
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = im ? fopen(p, "wb") : NULL;
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return JNI_FALSE;
    size_t n = (size_t) im->w * im->h;
    int ok = fwrite(MAGIC, 4, 1, f) == 1 && fwrite(&im->w, 4, 1, f) == 1 && fwrite(&im->h, 4, 1, f) == 1
            && fwrite(im->px, 4, n, f) == n;
    return fclose(f) == 0 && ok;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_CacheUtil_nativeCache2Image(JNIEnv *env, jclass c, jstring path, jint id) {
    Img *im = get(id);
    char magic[4];
    int w = 0, h = 0;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = im ? fopen(p, "rb") : NULL;
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!f) return JNI_FALSE;
    int ok = fread(magic, 4, 1, f) == 1 && !memcmp(magic, MAGIC, 4) && fread(&w, 4, 1, f) == 1
            && fread(&h, 4, 1, f) == 1 && w > 0 && h > 0;
    uint32_t *px = ok ? malloc((size_t) w * h * 4) : NULL;
    ok = px && fread(px, 4, (size_t) w * h, f) == (size_t) w * h;
    fclose(f);
    if (ok) replace(im, px, w, h); else free(px);
    return ok;
}

JNIEXPORT jboolean JNICALL Java_com_renvozo_core_util_CacheUtil_nativeSaveImage(JNIEnv *env, jclass c, jint id, jstring path, jint quality) {
    Img *im = get(id);
    if (!im) return JNI_FALSE;
    jobject b = to_bitmap(env, im);
    jclass fc = (*env)->FindClass(env, "java/io/FileOutputStream");
    jobject out = (*env)->NewObject(env, fc, (*env)->GetMethodID(env, fc, "<init>", "(Ljava/lang/String;)V"), path);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); return JNI_FALSE; }
    jclass bc = (*env)->GetObjectClass(env, b);
    jclass jc = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject jpeg = (*env)->GetStaticObjectField(env, jc, (*env)->GetStaticFieldID(env, jc, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
    jboolean ok = (*env)->CallBooleanMethod(env, b, (*env)->GetMethodID(env, bc, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), jpeg, quality, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, fc, "close", "()V"));
    (*env)->CallVoidMethod(env, b, (*env)->GetMethodID(env, bc, "recycle", "()V"));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); return JNI_FALSE; }
    return ok;
}

/* Blurs the image (two box-blur passes) and blends the blur in by the mask's brightness times
 * level percent: white at level 100 takes the blur fully, black keeps the pixel as it was. */
JNIEXPORT jboolean JNICALL Java_com_renvozo_core_processor_WrinkleSmoothProcessor_nativeWrinkleSmooth(JNIEnv *env, jclass c, jint id, jobject mask, jint level) {
    Img *im = get(id);
    int mw, mh, w, h;
    if (!im || !mask) return JNI_FALSE;
    w = im->w; h = im->h;
    uint32_t *m = read_bitmap(env, mask, &mw, &mh);
    uint32_t *t = malloc((size_t) w * h * 4), *b = malloc((size_t) w * h * 4);
    int r = 2 + (w > h ? w : h) / 200;
    box(im->px, t, h, w, w, 1, r);
    box(t, b, w, h, 1, w, r);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int a = (int) (m[(size_t) (y * mh / h) * mw + x * mw / w] & 255) * level / 100;
            uint32_t *p = &im->px[(size_t) y * w + x], o = *p, q = b[(size_t) y * w + x], v = 0;
            if (a <= 0) continue;
            if (a > 255) a = 255;
            for (int k = 0; k < 32; k += 8)
                v |= (uint32_t) ((((o >> k) & 255) * (255 - a) + ((q >> k) & 255) * a + 127) / 255) << k;
            *p = v;
        }
    free(m); free(t); free(b);
    return JNI_TRUE;
}
