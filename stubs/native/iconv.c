/*
 * Stand-in for libiconv, the character-set library that ZBar's Android binding loads before its
 * scanner (CodeBarScannerFragment: System.loadLibrary("iconv")). The ZBar stand-in
 * (stubs/java/net/sourceforge/zbar) decodes with ZXing, which converts text itself, so this
 * library only has to load: it reports the JNI version and offers nothing else.
 * Built by the Maven build with gcc into target/native/libiconv.so.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
