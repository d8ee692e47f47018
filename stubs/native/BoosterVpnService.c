/*
 * Stand-in for the app's native VPN library (libBoosterVpnService.so), which can't be had: the
 * ten natives of vpn.service.BoosterVpnService on real sockets. The TCP login sends the key
 * (4-byte big-endian length, then its bytes) and returns the server's reply (16 bytes, then 4 per
 * DNS server); UDP carries the TUN packets to the server, and a thread writes the server's
 * packets back to the TUN device.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

static JavaVM *vm;
static jclass serviceClass;
static char key[256];
static void *tunBuffer;   /* the TUN packet to send, set by GetAddres */
static void *serverBuffer; /* the server's packet, set by SetByteAdres */
static int tcpSocket = -1, udpSocket = -1;

static int connectTo(JNIEnv *env, jstring ip, jint port, int type) {
    const char *host = (*env)->GetStringUTFChars(env, ip, NULL);
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_port = htons((unsigned short) port);
    int ok = inet_pton(AF_INET, host, &addr.sin_addr) == 1;
    (*env)->ReleaseStringUTFChars(env, ip, host);
    int fd = ok ? socket(AF_INET, type, 0) : -1;
    if (fd >= 0 && connect(fd, (struct sockaddr *) &addr, sizeof addr) != 0) {
        close(fd);
        fd = -1;
    }
    return fd;
}

static int readFully(int fd, unsigned char *buf, int len) {
    for (int done = 0; done < len;) {
        ssize_t n = recv(fd, buf + done, len - done, 0);
        if (n <= 0) return -1;
        done += n;
    }
    return len;
}

JNIEXPORT void JNICALL Java_vpn_service_BoosterVpnService_SetJniEnv(JNIEnv *env, jobject thiz) {
    (*env)->GetJavaVM(env, &vm);
    if (serviceClass == NULL) {
        serviceClass = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
    }
}

JNIEXPORT void JNICALL Java_vpn_service_BoosterVpnService_SetKey(JNIEnv *env, jobject thiz, jstring value) {
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    strncpy(key, text, sizeof key - 1);
    (*env)->ReleaseStringUTFChars(env, value, text);
}

JNIEXPORT jint JNICALL Java_vpn_service_BoosterVpnService_ConnectSerByTcp(JNIEnv *env, jobject thiz, jstring ip, jint port) {
    tcpSocket = connectTo(env, ip, port, SOCK_STREAM);
    return tcpSocket;
}

JNIEXPORT jbyteArray JNICALL Java_vpn_service_BoosterVpnService_LoginTCP(JNIEnv *env, jobject thiz, jint fd) {
    unsigned char reply[16 + 4 * 255];
    uint32_t length = htonl((uint32_t) strlen(key));
    if (send(fd, &length, 4, 0) != 4 || send(fd, key, strlen(key), 0) != (ssize_t) strlen(key)) return NULL;
    if (readFully(fd, reply, 16) < 0) return NULL;
    int dnsCount = reply[14] | (reply[15] << 8);
    if (dnsCount > 255 || readFully(fd, reply + 16, 4 * dnsCount) < 0) return NULL;
    jbyteArray result = (*env)->NewByteArray(env, 16 + 4 * dnsCount);
    (*env)->SetByteArrayRegion(env, result, 0, 16 + 4 * dnsCount, (jbyte *) reply);
    return result;
}

JNIEXPORT jint JNICALL Java_vpn_service_BoosterVpnService_UdpConnect(JNIEnv *env, jobject thiz, jstring ip, jint port) {
    udpSocket = connectTo(env, ip, port, SOCK_DGRAM);
    return udpSocket;
}

JNIEXPORT void JNICALL Java_vpn_service_BoosterVpnService_DisConnect(JNIEnv *env, jobject thiz, jint tcp, jint udp) {
    if (tcp >= 0 && tcp == tcpSocket) {
        shutdown(tcp, SHUT_RDWR);
        close(tcp);
        tcpSocket = -1;
    }
    if (udp >= 0 && udp == udpSocket) {
        shutdown(udp, SHUT_RDWR);
        close(udp);
        udpSocket = -1;
    }
}

JNIEXPORT void JNICALL Java_vpn_service_BoosterVpnService_MsgUdpToSer(JNIEnv *env, jobject thiz, jint fd, jint length) {
    if (tunBuffer != NULL) send(fd, tunBuffer, length, 0);
}

JNIEXPORT void JNICALL Java_vpn_service_BoosterVpnService_GetAddres(JNIEnv *env, jobject thiz, jobject buffer) {
    tunBuffer = (*env)->GetDirectBufferAddress(env, buffer);
}

JNIEXPORT jboolean JNICALL Java_vpn_service_BoosterVpnService_SetByteAdres(JNIEnv *env, jobject thiz, jobject buffer) {
    serverBuffer = (*env)->GetDirectBufferAddress(env, buffer);
    return serverBuffer != NULL;
}

/* The TUN device's descriptor, from the service's static tunInterface; -1 when there is none. */
static int tunFd(JNIEnv *env) {
    jfieldID field = (*env)->GetStaticFieldID(env, serviceClass, "tunInterface", "Landroid/os/ParcelFileDescriptor;");
    jobject tun = field ? (*env)->GetStaticObjectField(env, serviceClass, field) : NULL;
    if (tun == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    jmethodID getFd = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, tun), "getFd", "()I");
    int fd = (*env)->CallIntMethod(env, tun, getFd);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    return fd;
}

static void *serverToTun(void *arg) {
    int fd = (int) (long) arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    for (;;) {
        ssize_t n = recv(fd, serverBuffer, 4096, 0);
        if (n <= 0) break;
        int tun = tunFd(env);
        if (tun >= 0 && write(tun, serverBuffer, n) < 0) {
            /* a TUN that can't take the packet drops it */
        }
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_vpn_service_BoosterVpnService_CreateThread(JNIEnv *env, jobject thiz, jint fd) {
    pthread_t thread;
    if (pthread_create(&thread, NULL, serverToTun, (void *) (long) fd) == 0) pthread_detach(thread);
}
