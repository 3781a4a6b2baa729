/*
 * Stand-in for libhm, the game's native engine, which is not part of this project and is not
 * rebuilt. It implements only the native methods that the Java side calls: each logs one line of
 * what it was handed through android.util.Log (tag "hm"), and AudioSystem.nativeInit hands the
 * audio system's context to IOProxy as the engine does. It draws nothing and runs no game.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>

static void logLine(JNIEnv *env, const char *line)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "hm"),
			(*env)->NewStringUTF(env, line));
}

/* Reads the pack that afdd points at (FD, Offset, Length); an empty string when there is none. */
static char *readPack(JNIEnv *env, jobject afdd)
{
	jclass cls = (*env)->GetObjectClass(env, afdd);
	jobject fd = (*env)->GetObjectField(env, afdd,
			(*env)->GetFieldID(env, cls, "FD", "Ljava/io/FileDescriptor;"));
	jlong offset = (*env)->GetLongField(env, afdd, (*env)->GetFieldID(env, cls, "Offset", "J"));
	jlong length = (*env)->GetLongField(env, afdd, (*env)->GetFieldID(env, cls, "Length", "J"));
	char *bytes = calloc(1, (fd != NULL ? length : 0) + 1);
	if (fd != NULL)
	{
		jclass fdCls = (*env)->GetObjectClass(env, fd);
		int n = (*env)->GetIntField(env, fd, (*env)->GetFieldID(env, fdCls, "fd", "I"));
		ssize_t got = pread(n, bytes, length, offset);
		bytes[got > 0 ? got : 0] = 0;
	}
	return bytes;
}

JNIEXPORT void JNICALL Java_com_pelrovia_zge_AudioSystem_nativeInit(JNIEnv *env, jobject thiz)
{
	jobject context = (*env)->GetObjectField(env, thiz, (*env)->GetFieldID(env,
			(*env)->GetObjectClass(env, thiz), "mContext", "Landroid/content/Context;"));
	jclass ioProxy = (*env)->FindClass(env, "com/pelrovia/zge/IOProxy");
	(*env)->CallStaticVoidMethod(env, ioProxy, (*env)->GetStaticMethodID(env, ioProxy,
			"setContext", "(Landroid/content/Context;)V"), context);
	logLine(env, "audio init");
}

JNIEXPORT void JNICALL Java_com_syvirel_HotelMogul_GameView_nativeInit(JNIEnv *env, jobject thiz,
		jstring language, jstring dataDir, jstring userDataDir, jobject afdd, jobject locAfdd)
{
	const char *lang = (*env)->GetStringUTFChars(env, language, NULL);
	const char *dir = (*env)->GetStringUTFChars(env, dataDir, NULL);
	const char *userDir = (*env)->GetStringUTFChars(env, userDataDir, NULL);
	char *pack = readPack(env, afdd);
	char *locPack = readPack(env, locAfdd);
	char line[4096];
	snprintf(line, sizeof line, "init %s %s %s [%s] [%s]", lang, dir, userDir, pack, locPack);
	logLine(env, line);
	free(pack);
	free(locPack);
	(*env)->ReleaseStringUTFChars(env, language, lang);
	(*env)->ReleaseStringUTFChars(env, dataDir, dir);
	(*env)->ReleaseStringUTFChars(env, userDataDir, userDir);
}

JNIEXPORT void JNICALL Java_com_syvirel_HotelMogul_GameView_nativeResize(JNIEnv *env, jobject thiz,
		jint w, jint h)
{
	char line[64];
	snprintf(line, sizeof line, "resize %dx%d", w, h);
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_syvirel_HotelMogul_GameView_nativeUpdate(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL Java_com_syvirel_HotelMogul_GameView_nativeOnKeyEvent(JNIEnv *env,
		jobject thiz, jint action, jint keyCode, jint uniChar)
{
	char line[64];
	snprintf(line, sizeof line, "key %d %d %d", action, keyCode, uniChar);
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_syvirel_HotelMogul_GameView_nativeOnTouchEvent(JNIEnv *env,
		jobject thiz, jint action, jfloat x, jfloat y)
{
	char line[64];
	snprintf(line, sizeof line, "touch %d %g %g", action, x, y);
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_syvirel_HotelMogul_GameView_nativeOnTextEdited(JNIEnv *env,
		jobject thiz, jstring s)
{
	const char *text = (*env)->GetStringUTFChars(env, s, NULL);
	char line[1024];
	snprintf(line, sizeof line, "text %s", text);
	logLine(env, line);
	(*env)->ReleaseStringUTFChars(env, s, text);
}

JNIEXPORT void JNICALL Java_com_syvirel_HotelMogul_GameView_nativePaused(JNIEnv *env, jobject thiz)
{
	logLine(env, "paused");
}

JNIEXPORT void JNICALL Java_com_syvirel_HotelMogul_GameView_nativeShutdown(JNIEnv *env, jobject thiz)
{
	logLine(env, "shutdown");
}
