/* Stand-in for the game engine's native library: each native method of Gateway writes one
 * line through android.util.Log, so that a run can see that the engine was reached. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_welletec_android_library_Gateway_nativeResumeAudio(JNIEnv *env, jclass cls)
{
	say(env, "audio resumed");
}

JNIEXPORT void JNICALL Java_com_welletec_android_library_Gateway_nativePauseAudio(JNIEnv *env, jclass cls)
{
	say(env, "audio paused");
}

JNIEXPORT void JNICALL Java_com_welletec_android_library_Gateway_nativeSetPlayerName(JNIEnv *env, jclass cls, jstring name)
{
	char text[256];
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(text, sizeof text, "player name %s", chars);
	(*env)->ReleaseStringUTFChars(env, name, chars);
	say(env, text);
}
