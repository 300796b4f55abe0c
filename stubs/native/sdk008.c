/* Replacement in stubs/ of the native library libsdk008: Crypto.makeKey gives the key that signs
 * the SDK's requests and the stand-in server's answers. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_syrelia_sdk_utils_Crypto_makeKey(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "sdk008-local-signing-key");
}
