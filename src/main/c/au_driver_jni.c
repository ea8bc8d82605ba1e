/* JNI glue for com.veldevan.driver.SDDriver */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* libau_driver: each call returns a handle, a byte count or 0, or -errno on failure */
int au_open(const char *name);
int au_reconnect(int h);
void au_close(int h);
int au_poweron(int h, unsigned char *atr, int len);
int au_poweroff(int h);
int au_transmit(int h, const unsigned char *cmd, int cmdLen, unsigned char *resp, int respLen, long timeout, int *sw);
int au_rf(int h, int on);

/* Throws DriverException(e, strerror(e)) when r is -e; returns r. */
static int check(JNIEnv *env, int r) {
	if (r < 0) {
		jclass c = (*env)->FindClass(env, "com/veldevan/driver/DriverException");
		jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(JLjava/lang/String;)V");
		jstring msg = (*env)->NewStringUTF(env, strerror(-r));
		(*env)->Throw(env, (*env)->NewObject(env, c, init, (jlong)-r, msg));
	}
	return r;
}

static jfieldID handleField(JNIEnv *env, jobject self) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mHandle", "J");
}

static int handle(JNIEnv *env, jobject self) {
	return (int)(*env)->GetLongField(env, self, handleField(env, self));
}

JNIEXPORT void Java_com_veldevan_driver_SDDriver_nativeConnect(JNIEnv *env, jobject self, jstring deviceName) {
	const char *name = (*env)->GetStringUTFChars(env, deviceName, NULL);
	int h = check(env, au_open(name));
	(*env)->ReleaseStringUTFChars(env, deviceName, name);
	if (h >= 0)
		(*env)->SetLongField(env, self, handleField(env, self), h);
}

JNIEXPORT void Java_com_veldevan_driver_SDDriver_nativeReconnect(JNIEnv *env, jobject self) {
	check(env, au_reconnect(handle(env, self)));
}

JNIEXPORT void Java_com_veldevan_driver_SDDriver_nativeDisconnect(JNIEnv *env, jobject self) {
	au_close(handle(env, self));
	(*env)->SetLongField(env, self, handleField(env, self), 0);
}

JNIEXPORT jint Java_com_veldevan_driver_SDDriver_nativePoweron(JNIEnv *env, jobject self, jbyteArray atr, jint offset, jint atrLen) {
	unsigned char *buf = malloc(atrLen + 1);
	int r = check(env, au_poweron(handle(env, self), buf, atrLen));
	if (r > 0)
		(*env)->SetByteArrayRegion(env, atr, offset, r, (jbyte *)buf);
	free(buf);
	return r;
}

JNIEXPORT void Java_com_veldevan_driver_SDDriver_nativePoweroff(JNIEnv *env, jobject self) {
	check(env, au_poweroff(handle(env, self)));
}

JNIEXPORT jobject Java_com_veldevan_driver_SDDriver_nativeTransmit(JNIEnv *env, jobject self, jbyteArray cmd, jint cmdOffset, jint cmdLen, jbyteArray resp, jint offset, jint respLen, jlong timeout) {
	unsigned char *buf = malloc(cmdLen + respLen + 1);
	int sw = 0, r;
	jobject result = NULL;
	(*env)->GetByteArrayRegion(env, cmd, cmdOffset, cmdLen, (jbyte *)buf);
	r = (*env)->ExceptionCheck(env) ? -1 : check(env, au_transmit(handle(env, self), buf, cmdLen, buf + cmdLen, respLen, timeout, &sw));
	if (r >= 0) {
		jclass c = (*env)->FindClass(env, "com/veldevan/driver/ApduResponse");
		result = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
		(*env)->SetIntField(env, result, (*env)->GetFieldID(env, c, "mResponseLen", "I"), r);
		(*env)->SetIntField(env, result, (*env)->GetFieldID(env, c, "mSW", "I"), sw);
		(*env)->SetByteArrayRegion(env, resp, offset, r, (jbyte *)buf + cmdLen);
	}
	free(buf);
	return result;
}

JNIEXPORT void Java_com_veldevan_driver_SDDriver_nativeRfon(JNIEnv *env, jobject self) {
	check(env, au_rf(handle(env, self), 1));
}

JNIEXPORT void Java_com_veldevan_driver_SDDriver_nativeRfoff(JNIEnv *env, jobject self) {
	check(env, au_rf(handle(env, self), 0));
}
