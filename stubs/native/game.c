/*
 * Stand-in for the native game library (libgame.so, a cocos2d-x game): the side of
 * com.lannoria.platform.LannoRiaPlatformJNI that the game implements. It prints what the game got
 * from the platform to stdout (and, when the system property game.log names a file, appends each
 * line there) and answers what the platform reads back: for event 101 the key the game signs its payments with.
 * Once loaded, the game asks for its auto login (LannoRiaPlatformJNI.login(true)) as the game does
 * when it starts. Built with gcc and the JDK's JNI headers during the Maven build.
 */
#include <jni.h>
#include <stdio.h>

/* The game's payment signing key, handed to the platform on event 101. */
#define PAY_SIGN_KEY "game-pay-sign-key"

static void print_call(JNIEnv *env, const char *name, jint what, jstring msg)
{
	const char *text = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	printf("game: %s(%d, %s)\n", name, (int) what, text ? text : "null");
	fflush(stdout);
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring path = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "game.log"));
	if (path) {
		const char *p = (*env)->GetStringUTFChars(env, path, NULL);
		FILE *f = fopen(p, "a");
		if (f) {
			fprintf(f, "%s(%d, %s)\n", name, (int) what, text ? text : "null");
			fclose(f);
		}
		(*env)->ReleaseStringUTFChars(env, path, p);
	}
	if (text)
		(*env)->ReleaseStringUTFChars(env, msg, text);
}

JNIEXPORT jstring JNICALL
Java_com_lannoria_platform_LannoRiaPlatformJNI_onEvent(JNIEnv *env, jclass cls, jint what, jstring msg)
{
	print_call(env, "onEvent", what, msg);
	if (what == 101)
		return (*env)->NewStringUTF(env, PAY_SIGN_KEY);
	return NULL;
}

JNIEXPORT void JNICALL
Java_com_lannoria_platform_LannoRiaPlatformJNI_onPayBack(JNIEnv *env, jclass cls, jint ret, jstring msg)
{
	print_call(env, "onPayBack", ret, msg);
}

JNIEXPORT void JNICALL
Java_com_lannoria_platform_LannoRiaPlatformJNI_onLoginBack(JNIEnv *env, jclass cls, jint ret, jstring msg)
{
	print_call(env, "onLoginBack", ret, msg);
}

JNIEXPORT jint JNICALL
JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	jclass cls;
	jmethodID login;

	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	cls = (*env)->FindClass(env, "com/lannoria/platform/LannoRiaPlatformJNI");
	login = cls ? (*env)->GetStaticMethodID(env, cls, "login", "(Z)V") : NULL;
	if (login)
		(*env)->CallStaticVoidMethod(env, cls, login, JNI_TRUE);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionDescribe(env);
	return JNI_VERSION_1_6;
}
