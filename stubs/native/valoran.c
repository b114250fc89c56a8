/*
 * Stand-in for the native core libvaloran, which is not in the repository. It binds every native
 * method of ValoranEngine, RtcInterfaceImpl, RtmInterfaceImpl and HttpInterfaceImpl to the static
 * method of com.evdedex.valoran.internal.ValoranCore with the same parameters: the callbacks of
 * the RTC, RTM and HTTP handlers get the prefix rtc, rtm and http (onWarning -> rtcOnWarning).
 * ValoranCore does the work; this file only forwards.
 */
#include <jni.h>
#include <stdarg.h>

#define S "Ljava/lang/String;"
#define AS "[Ljava/lang/String;"
#define ENGINE(name) JNIEXPORT void JNICALL Java_com_evdedex_valoran_ValoranEngine_##name
#define RTC(name) JNIEXPORT void JNICALL Java_com_evdedex_valoran_internal_RtcInterfaceImpl_##name
#define RTM(name) JNIEXPORT void JNICALL Java_com_evdedex_valoran_internal_RtmInterfaceImpl_##name
#define HTTP(name) JNIEXPORT void JNICALL Java_com_evdedex_valoran_internal_HttpInterfaceImpl_##name

static jclass core = NULL;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    jclass found;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    /* Resolved through the loader of the class that loads this library. */
    found = (*env)->FindClass(env, "com/evdedex/valoran/internal/ValoranCore");
    if (found == NULL) {
        return JNI_ERR;
    }
    core = (jclass) (*env)->NewGlobalRef(env, found);
    return JNI_VERSION_1_6;
}

/* A missing method leaves NoSuchMethodError pending for the Java caller. */
static void call(JNIEnv *env, const char *name, const char *sig, ...) {
    va_list args;
    jmethodID method = (*env)->GetStaticMethodID(env, core, name, sig);
    if (method == NULL) {
        return;
    }
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, core, method, args);
    va_end(args);
}

static jint callInt(JNIEnv *env, const char *name, const char *sig, ...) {
    va_list args;
    jint result;
    jmethodID method = (*env)->GetStaticMethodID(env, core, name, sig);
    if (method == NULL) {
        return -1;
    }
    va_start(args, sig);
    result = (*env)->CallStaticIntMethodV(env, core, method, args);
    va_end(args);
    return result;
}

/* ValoranEngine */
ENGINE(setParameters)(JNIEnv *e, jobject o, jint type, jstring content) { call(e, "setParameters", "(I" S ")V", type, content); }
ENGINE(init)(JNIEnv *e, jobject o, jobject events, jobject rtc, jobject rtm, jobject http, jobject profile, jboolean production, jstring logPath, jint customType) {
    call(e, "init", "(Lcom/evdedex/valoran/IValoranEvents;Lcom/evdedex/valoran/internal/RtcInterfaceImpl;"
            "Lcom/evdedex/valoran/internal/RtmInterfaceImpl;Lcom/evdedex/valoran/internal/HttpInterfaceImpl;"
            "Lcom/evdedex/valoran/internal/ProfileInterfaceImpl;Z" S "I)V",
         events, rtc, rtm, http, profile, production, logPath, customType);
}
ENGINE(clear)(JNIEnv *e, jobject o) { call(e, "clear", "()V"); }
ENGINE(setMediaProxy)(JNIEnv *e, jobject o, jobjectArray endpoints, jstring policy) { call(e, "setMediaProxy", "(" AS S ")V", endpoints, policy); }
ENGINE(configUser)(JNIEnv *e, jobject o, jint id, jstring name, jstring key) { call(e, "configUser", "(I" S S ")V", id, name, key); }
ENGINE(configClientInfo)(JNIEnv *e, jobject o, jstring appId, jint role, jlong streamId, jstring hardwareId, jstring scope, jstring userType) {
    call(e, "configClientInfo", "(" S "IJ" S S S ")V", appId, role, streamId, hardwareId, scope, userType);
}
ENGINE(changeToAudioMode)(JNIEnv *e, jobject o) { call(e, "changeToAudioMode", "()V"); }
ENGINE(changeToVideoMode)(JNIEnv *e, jobject o) { call(e, "changeToVideoMode", "()V"); }
ENGINE(leaveRoom)(JNIEnv *e, jobject o) { call(e, "leaveRoom", "()V"); }
ENGINE(setTemporaryLeave)(JNIEnv *e, jobject o, jboolean leave) { call(e, "setTemporaryLeave", "(Z)V", leave); }
ENGINE(setLocalAudio)(JNIEnv *e, jobject o, jboolean open) { call(e, "setLocalAudio", "(Z)V", open); }
ENGINE(setLocalVideo)(JNIEnv *e, jobject o, jboolean open) { call(e, "setLocalVideo", "(Z)V", open); }
ENGINE(setResolution)(JNIEnv *e, jobject o, jint index) { call(e, "setResolution", "(I)V", index); }
ENGINE(switchCamera)(JNIEnv *e, jobject o) { call(e, "switchCamera", "()V"); }
ENGINE(startRenderVideo)(JNIEnv *e, jobject o, jint uid, jobject view, jint sourceType) { call(e, "startRenderVideo", "(ILandroid/view/View;I)V", uid, view, sourceType); }
ENGINE(stopRenderVideo)(JNIEnv *e, jobject o, jint uid) { call(e, "stopRenderVideo", "(I)V", uid); }
ENGINE(setMajorUser)(JNIEnv *e, jobject o, jint uid) { call(e, "setMajorUser", "(I)V", uid); }
ENGINE(setRemoteAudio)(JNIEnv *e, jobject o, jint uid, jboolean open) { call(e, "setRemoteAudio", "(IZ)V", uid, open); }
ENGINE(setRemoteVideo)(JNIEnv *e, jobject o, jint uid, jboolean open) { call(e, "setRemoteVideo", "(IZ)V", uid, open); }
ENGINE(kickRemote)(JNIEnv *e, jobject o, jint uid) { call(e, "kickRemote", "(I)V", uid); }
ENGINE(acceptRemoteRequest)(JNIEnv *e, jobject o, jint uid, jstring orderId) { call(e, "acceptRemoteRequest", "(I" S ")V", uid, orderId); }
ENGINE(refuseRemoteRequest)(JNIEnv *e, jobject o, jint uid, jstring orderId) { call(e, "refuseRemoteRequest", "(I" S ")V", uid, orderId); }
ENGINE(applyHost)(JNIEnv *e, jobject o) { call(e, "applyHost", "()V"); }
ENGINE(giveUpHost)(JNIEnv *e, jobject o) { call(e, "giveUpHost", "()V"); }
ENGINE(setRoomAudio)(JNIEnv *e, jobject o, jboolean open) { call(e, "setRoomAudio", "(Z)V", open); }
ENGINE(setRoomVideo)(JNIEnv *e, jobject o, jboolean open) { call(e, "setRoomVideo", "(Z)V", open); }
ENGINE(applyScreenShare)(JNIEnv *e, jobject o, jint sourceType, jboolean bandCodec) { call(e, "applyScreenShare", "(IZ)V", sourceType, bandCodec); }
ENGINE(cancelScreenShare)(JNIEnv *e, jobject o) { call(e, "cancelScreenShare", "()V"); }
JNIEXPORT jint JNICALL Java_com_evdedex_valoran_ValoranEngine_doJoinRoom(JNIEnv *e, jobject o, jstring rid, jstring pwd, jint type, jobject joinInfo) {
    return callInt(e, "doJoinRoom", "(" S S "ILcom/evdedex/valoran/bean/UserJoinInfo;)I", rid, pwd, type, joinInfo);
}
ENGINE(sendChat)(JNIEnv *e, jobject o, jbyteArray chat) { call(e, "sendChat", "([B)V", chat); }
ENGINE(resendChat)(JNIEnv *e, jobject o, jint seq) { call(e, "resendChat", "(I)V", seq); }
ENGINE(closeNetworkPrompt)(JNIEnv *e, jobject o) { call(e, "closeNetworkPrompt", "()V"); }
ENGINE(tryNetworkPromptAction)(JNIEnv *e, jobject o) { call(e, "tryNetworkPromptAction", "()V"); }
ENGINE(startIssueDumping)(JNIEnv *e, jobject o, jint cmdId, jstring ticket) { call(e, "startIssueDumping", "(I" S ")V", cmdId, ticket); }
ENGINE(stopIssueDumping)(JNIEnv *e, jobject o, jint cmdId) { call(e, "stopIssueDumping", "(I)V", cmdId); }
ENGINE(startCloudRecording)(JNIEnv *e, jobject o) { call(e, "startCloudRecording", "()V"); }
ENGINE(stopCloudRecording)(JNIEnv *e, jobject o) { call(e, "stopCloudRecording", "()V"); }
ENGINE(createMeetup)(JNIEnv *e, jobject o, jint seq, jstring name, jobjectArray users) { call(e, "createMeetup", "(I" S AS ")V", seq, name, users); }
ENGINE(updateMeetup)(JNIEnv *e, jobject o, jint seq, jstring id, jstring name, jobjectArray add, jobjectArray remove) {
    call(e, "updateMeetup", "(I" S S AS AS ")V", seq, id, name, add, remove);
}
ENGINE(deleteMeetup)(JNIEnv *e, jobject o, jint seq, jstring id) { call(e, "deleteMeetup", "(I" S ")V", seq, id); }
ENGINE(getMeetupList)(JNIEnv *e, jobject o, jint seq, jint offset, jint limit) { call(e, "getMeetupList", "(III)V", seq, offset, limit); }
ENGINE(getMeetupDetail)(JNIEnv *e, jobject o, jint seq, jstring id) { call(e, "getMeetupDetail", "(I" S ")V", seq, id); }
ENGINE(applyAssistant)(JNIEnv *e, jobject o, jint sourceType) { call(e, "applyAssistant", "(I)V", sourceType); }
ENGINE(cancelAssistant)(JNIEnv *e, jobject o) { call(e, "cancelAssistant", "()V"); }
ENGINE(enableAssist)(JNIEnv *e, jobject o, jboolean showTips) { call(e, "enableAssist", "(Z)V", showTips); }
ENGINE(disableAssist)(JNIEnv *e, jobject o) { call(e, "disableAssist", "()V"); }
ENGINE(getAddressBook)(JNIEnv *e, jobject o, jint sourceType, jstring params) { call(e, "getAddressBook", "(I" S ")V", sourceType, params); }
ENGINE(searchAddressBook)(JNIEnv *e, jobject o, jint sourceType, jbyteArray keyword) { call(e, "searchAddressBook", "(I[B)V", sourceType, keyword); }
ENGINE(doInviteContacts)(JNIEnv *e, jobject o, jint seq, jobjectArray invitees) { call(e, "doInviteContacts", "(I[Lcom/evdedex/valoran/bean/SimpleRoomUser;)V", seq, invitees); }
ENGINE(doAnswerIncoming)(JNIEnv *e, jobject o, jint seq, jboolean answer, jboolean confirm, jobject data) {
    call(e, "doAnswerIncoming", "(IZZLcom/evdedex/valoran/bean/IncomingData;)V", seq, answer, confirm, data);
}
ENGINE(configAudioEffects)(JNIEnv *e, jobject o, jintArray ids, jobjectArray files) { call(e, "configAudioEffects", "([I" AS ")V", ids, files); }
ENGINE(log)(JNIEnv *e, jobject o, jint level, jstring msg) { call(e, "log", "(I" S ")V", level, msg); }
ENGINE(biRecord)(JNIEnv *e, jobject o, jint kind, jint code, jint result, jint subresult, jstring extra) {
    call(e, "biRecord", "(IIII" S ")V", kind, code, result, subresult, extra);
}

/* RtcInterfaceImpl */
RTC(onWarning)(JNIEnv *e, jobject o, jint warn) { call(e, "rtcOnWarning", "(I)V", warn); }
RTC(onError)(JNIEnv *e, jobject o, jint err) { call(e, "rtcOnError", "(I)V", err); }
RTC(onJoinChannelSuccess)(JNIEnv *e, jobject o, jstring channel, jint uid, jstring callId, jint elapsed) {
    call(e, "rtcOnJoinChannelSuccess", "(" S "I" S "I)V", channel, uid, callId, elapsed);
}
RTC(onUserJoined)(JNIEnv *e, jobject o, jint uid) { call(e, "rtcOnUserJoined", "(I)V", uid); }
RTC(onUserOffline)(JNIEnv *e, jobject o, jint uid) { call(e, "rtcOnUserOffline", "(I)V", uid); }
RTC(onConnectionStateChanged)(JNIEnv *e, jobject o, jint state, jint reason) { call(e, "rtcOnConnectionStateChanged", "(II)V", state, reason); }
RTC(requestNewToken)(JNIEnv *e, jobject o) { call(e, "rtcRequestNewToken", "()V"); }
RTC(onVolumeIndication)(JNIEnv *e, jobject o, jobjectArray infos) {
    call(e, "rtcOnVolumeIndication", "([Lcom/evdedex/valoran/internal/RtcInterfaceImpl$VolumeInfo;)V", infos);
}
RTC(onVideoSizeChanged)(JNIEnv *e, jobject o, jint uid, jint width, jint height, jint rotation) {
    call(e, "rtcOnVideoSizeChanged", "(IIII)V", uid, width, height, rotation);
}
RTC(onRemoteAudioStateChanged)(JNIEnv *e, jobject o, jint uid, jint state, jint reason) { call(e, "rtcOnRemoteAudioStateChanged", "(III)V", uid, state, reason); }
RTC(onRemoteVideoStateChanged)(JNIEnv *e, jobject o, jint uid, jint state, jint reason) { call(e, "rtcOnRemoteVideoStateChanged", "(III)V", uid, state, reason); }
RTC(onLastMileQuality)(JNIEnv *e, jobject o, jint quality) { call(e, "rtcOnLastMileQuality", "(I)V", quality); }
RTC(onLastMileProbeResult)(JNIEnv *e, jobject o, jint state, jint rtt, jint upLoss, jint upJitter, jint upBandwidth, jint downLoss, jint downJitter, jint downBandwidth) {
    call(e, "rtcOnLastMileProbeResult", "(IIIIIIII)V", state, rtt, upLoss, upJitter, upBandwidth, downLoss, downJitter, downBandwidth);
}
RTC(onRtcStats)(JNIEnv *e, jobject o, jint delay, jint txLoss, jint txBytes, jint rxLoss, jint rxBytes) {
    call(e, "rtcOnRtcStats", "(IIIII)V", delay, txLoss, txBytes, rxLoss, rxBytes);
}
RTC(onDataStreamData)(JNIEnv *e, jobject o, jint uid, jint streamId, jbyteArray data) { call(e, "rtcOnDataStreamData", "(II[B)V", uid, streamId, data); }
RTC(onDataStreamError)(JNIEnv *e, jobject o, jint uid, jint streamId, jint error, jint missed, jint cached) {
    call(e, "rtcOnDataStreamError", "(IIIII)V", uid, streamId, error, missed, cached);
}
RTC(onNetworkQuality)(JNIEnv *e, jobject o, jint uid, jint tx, jint rx) { call(e, "rtcOnNetworkQuality", "(III)V", uid, tx, rx); }
RTC(onLocalVideoStats)(JNIEnv *e, jobject o, jint width, jint height, jint fps, jint bitrate) {
    call(e, "rtcOnLocalVideoStats", "(IIII)V", width, height, fps, bitrate);
}
RTC(onRemoteVideoStats)(JNIEnv *e, jobject o, jint uid, jint width, jint height, jint fps, jint bitrate, jint streamType) {
    call(e, "rtcOnRemoteVideoStats", "(IIIIII)V", uid, width, height, fps, bitrate, streamType);
}
RTC(onRecvMetadata)(JNIEnv *e, jobject o, jint uid, jbyteArray metadata) { call(e, "rtcOnRecvMetadata", "(I[B)V", uid, metadata); }
RTC(onNetworkTypeChanged)(JNIEnv *e, jobject o, jint type) { call(e, "rtcOnNetworkTypeChanged", "(I)V", type); }
RTC(onConnectionLost)(JNIEnv *e, jobject o) { call(e, "rtcOnConnectionLost", "()V"); }
RTC(onNetworkApMessage)(JNIEnv *e, jobject o, jint protocol, jint rtt, jint type, jint duration, jstring bssid) {
    call(e, "rtcOnNetworkApMessage", "(IIII" S ")V", protocol, rtt, type, duration, bssid);
}
RTC(onLeaveChannel)(JNIEnv *e, jobject o, jdouble cpuApp, jdouble cpuTotal, jint memory, jint mos) {
    call(e, "rtcOnLeaveChannel", "(DDII)V", cpuApp, cpuTotal, memory, mos);
}

/* RtmInterfaceImpl */
RTM(onLoginResult)(JNIEnv *e, jobject o, jboolean success, jint code, jstring desc) { call(e, "rtmOnLoginResult", "(ZI" S ")V", success, code, desc); }
RTM(onConnectionStateChanged)(JNIEnv *e, jobject o, jint state, jint reason) { call(e, "rtmOnConnectionStateChanged", "(II)V", state, reason); }
RTM(requestNewToken)(JNIEnv *e, jobject o) { call(e, "rtmRequestNewToken", "()V"); }
RTM(onJoinChannelResult)(JNIEnv *e, jobject o, jstring channel, jboolean success, jint code, jstring desc) {
    call(e, "rtmOnJoinChannelResult", "(" S "ZI" S ")V", channel, success, code, desc);
}
RTM(onSendPeerMessageResult)(JNIEnv *e, jobject o, jlong seq, jboolean success, jint code, jstring desc) {
    call(e, "rtmOnSendPeerMessageResult", "(JZI" S ")V", seq, success, code, desc);
}
RTM(onPeerMessage)(JNIEnv *e, jobject o, jstring peer, jstring msg) { call(e, "rtmOnPeerMessage", "(" S S ")V", peer, msg); }
RTM(onPeerMessageBytes)(JNIEnv *e, jobject o, jstring peer, jbyteArray msg) { call(e, "rtmOnPeerMessageBytes", "(" S "[B)V", peer, msg); }
RTM(onChannelMessage)(JNIEnv *e, jobject o, jstring peer, jstring msg) { call(e, "rtmOnChannelMessage", "(" S S ")V", peer, msg); }
RTM(onChannelMessageBytes)(JNIEnv *e, jobject o, jstring peer, jbyteArray msg) { call(e, "rtmOnChannelMessageBytes", "(" S "[B)V", peer, msg); }
RTM(onChannelMemberJoined)(JNIEnv *e, jobject o, jstring peer) { call(e, "rtmOnChannelMemberJoined", "(" S ")V", peer); }
RTM(onChannelMemberLeft)(JNIEnv *e, jobject o, jstring peer) { call(e, "rtmOnChannelMemberLeft", "(" S ")V", peer); }

/* HttpInterfaceImpl */
HTTP(onResponse)(JNIEnv *e, jobject o, jint seq, jobject response) { call(e, "httpOnResponse", "(ILcom/evdedex/valoran/bean/HttpResponse;)V", seq, response); }
