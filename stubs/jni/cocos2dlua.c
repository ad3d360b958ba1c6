/* Stand-in for the game's native library (libcocos2dlua): binds the two natives that
 * cn.solteto.xlddz.AppActivity declares, for a release build in landscape. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_cn_solteto_xlddz_AppActivity_nativeIsDebug(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_cn_solteto_xlddz_AppActivity_nativeIsLandScape(JNIEnv *env, jclass cls)
{
	return JNI_TRUE;
}
