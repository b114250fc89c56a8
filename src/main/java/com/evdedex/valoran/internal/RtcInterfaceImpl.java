/*
 * Wraps one RtcEngine and forwards its events to native methods. The public methods log their
 * arguments, convert the plain int, String and Object values they are given into the library's
 * config and canvas types, and call `engine`. The inner EventHandler gets the engine's callbacks,
 * flattens their structs into primitives or VolumeInfo arrays, and passes them to the private
 * native methods of the same instance. initEngine must succeed first, because every wrapper except
 * updateMetadata dereferences `engine` without a null check. Outgoing media metadata is held in a
 * shared field: updateMetadata writes it, and the observer that listenMediaMetadata registers
 * reads it.
 */
package com.evdedex.valoran.internal;

import android.util.Log;
import android.view.View;

import com.evdedex.valoran.ValoranEngine;

import io.agora.rtc.IMetadataObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineConfig;
import io.agora.rtc.internal.EncryptionConfig;
import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;

/**
 * EventHandler is an inner class, so every event it receives is routed to the native methods of
 * the instance whose initEngine created it.
 */
public class RtcInterfaceImpl {
    private static String TAG = "[VALORAN][RTC-IMPL]";
    /**
     * Null until initEngine succeeds and again after destroyEngine; calling any wrapper outside
     * that window throws NullPointerException at the engine call.
     */
    private RtcEngine engine = null;
    /**
     * Built in initEngine and registered or unregistered by listenMediaMetadata; stays null if
     * RtcEngine.create throws before it is assigned.
     */
    private IMetadataObserver metadataObserver = null;
    /**
     * Starts empty, so until updateMetadata runs the observer reports a maximum size of 0 and
     * hands the engine an empty array. updateMetadata stores the caller's array by reference, so
     * later writes to that array change what is sent.
     */
    private byte[] metadata = new byte[0];

    /**
     * Returns true only when RtcEngine.create returned without throwing. Any exception is logged
     * and false is returned, with `engine` and the observer left as they were. The Android context
     * is read from the static ValoranEngine.sContext at call time.
     */
    boolean initEngine(String appId, String logFile, int fileSize, int logLevel) {
        Log.i(TAG, "InitEngine " + appId);
        try {
            RtcEngineConfig config = new RtcEngineConfig();
            config.mAppId = appId;
            config.mContext = ValoranEngine.sContext;
            config.mLogConfig.filePath = logFile;
            config.mLogConfig.fileSize = fileSize;
            config.mLogConfig.level = logLevel;
            // A fresh handler for each initialization, bound to this instance through the
            // inner-class reference.
            config.mEventHandler = new EventHandler();
            engine = RtcEngine.create(config);

            // Created only after create succeeds, and not registered here;
            // listenMediaMetadata(true) must be called for it to take effect.
            metadataObserver = new IMetadataObserver() {

                @Override
                public int getMaxMetadataSize() {
                    // Follows the current buffer length, so after updateMetadata with a 64-byte
                    // array the engine is told 64. A null buffer reports 0.
                    return metadata != null ? metadata.length : 0;
                }

                @Override
                public byte[] onReadyToSendMetadata(long timeStampMs) {
                    // The same buffer is returned on every request, so identical metadata repeats
                    // on each send until updateMetadata replaces it.
                    return metadata;
                }


                @Override
                public void onMetadataReceived(byte[] buffer, int uid, long timeStampMs) {
                    // Swaps the argument order for the native side, uid first and then bytes, and
                    // drops the timestamp.
                    onRecvMetadata(uid, buffer);
                }
            };
            return true;
        } catch (Exception e) {
            Log.e(TAG, "RtcInterfaceImpl initEngine ", e);
        }
        return false;
    }

    /**
     * Plain holder filled by onAudioVolumeIndication; target carries the speaker's uid from the
     * engine's AudioVolumeInfo.
     */
    public static class VolumeInfo {
        public int target;
        public int volume;
        public int vad;
    }

    /**
     * Destroys the engine through the static RtcEngine.destroy and clears the field. The observer
     * and metadata buffer are kept, so a later initEngine builds a new observer while the old
     * buffer survives.
     */
    public void destroyEngine(){
        Log.i("TEST", "Java RtcInterfaceImpl destroyEngine ");
        RtcEngine.destroy();
        engine = null;
    }

    /**
     * Each override calls super first and then forwards. High-rate callbacks such as volume,
     * statistics, probe results and stream messages forward without a log line.
     */
    private class EventHandler extends IRtcEngineEventHandler {
        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            Log.i(TAG, "onWarning " + warn);
            RtcInterfaceImpl.this.onWarning(warn);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            Log.e(TAG, "onError " + err);
            RtcInterfaceImpl.this.onError(err);
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.i(TAG, "onJoinChannelSuccess channel: " + channel + " stream id: " + uid + " elapsed: " + elapsed);
            // Adds the call id by reading engine.getCallId() through the outer getCallId, so
            // `engine` must still be set when this callback runs.
            RtcInterfaceImpl.this.onJoinChannelSuccess(channel, uid, getCallId(), elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.i(TAG, "onUserJoined stream id: " + uid + " elapsed: " + elapsed);
            // The elapsed time is dropped; native code gets only the uid.
            RtcInterfaceImpl.this.onUserJoined(uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            Log.i(TAG, "onUserOffline stream id: " + uid + " reason: " + reason);
            // The offline reason is logged but not forwarded.
            RtcInterfaceImpl.this.onUserOffline(uid);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            Log.i(TAG, "onConnectionStateChanged state: " + state + " reason: " + reason);
            RtcInterfaceImpl.this.onConnectionStateChanged(state, reason);
        }

        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            Log.i(TAG, "onTokenPrivilegeWillExpire");
            // The expiring token itself is not passed on; native code gets only a signal, and
            // renewToken is the path that hands the engine a new token.
            RtcInterfaceImpl.this.requestNewToken();
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // Copies each speaker into a VolumeInfo so native code receives a type defined here.
            // An empty speakers array gives an empty array, which is still forwarded.
            VolumeInfo[] infos = new VolumeInfo[speakers.length];
            for (int i = 0; i < speakers.length; i++) {
                infos[i] = new VolumeInfo();
                infos[i].target = speakers[i].uid;
                infos[i].volume = speakers[i].volume;
                infos[i].vad = speakers[i].vad;
            }
            RtcInterfaceImpl.this.onVolumeIndication(infos);
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
            super.onVideoSizeChanged(uid, width, height, rotation);
            Log.i(TAG, "onVideoSizeChanged stream id: " + uid + " width: " + width + " height: " + height + " rotation: " + rotation);
            RtcInterfaceImpl.this.onVideoSizeChanged(uid, width, height, rotation);
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            Log.i(TAG, "onRemoteAudioStateChanged stream id: " + uid + " state: " + state + " reason: " + reason);
            // Elapsed time is dropped here and in the video-state callback below.
            RtcInterfaceImpl.this.onRemoteAudioStateChanged(uid, state, reason);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            Log.i(TAG, "onRemoteVideoStateChanged stream id: " + uid + " state: " + state + " reason: " + reason);
            RtcInterfaceImpl.this.onRemoteVideoStateChanged(uid, state, reason);
        }

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);
            RtcInterfaceImpl.this.onLastMileQuality(quality);
        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result) {
            super.onLastmileProbeResult(result);
            // Flattens the nested probe result into eight ints in the order state, rtt, three
            // uplink values, then three downlink values, matching onLastMileProbeResult's
            // parameters.
            RtcInterfaceImpl.this.onLastMileProbeResult(result.state,
                    result.rtt,
                    result.uplinkReport.packetLossRate,
                    result.uplinkReport.jitter,
                    result.uplinkReport.availableBandwidth,
                    result.downlinkReport.packetLossRate,
                    result.downlinkReport.jitter,
                    result.downlinkReport.availableBandwidth);
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            // Only five of the RtcStats fields reach native code; CPU and memory figures are
            // forwarded only on leaving the channel.
            RtcInterfaceImpl.this.onRtcStats(stats.lastmileDelay,
                    stats.txPacketLossRate,
                    stats.txBytes,
                    stats.rxPacketLossRate,
                    stats.rxBytes);
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            super.onStreamMessage(uid, streamId, data);
            RtcInterfaceImpl.this.onDataStreamData(uid, streamId, data);
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, error, missed, cached);
            RtcInterfaceImpl.this.onDataStreamError(uid, streamId, error, missed, cached);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            RtcInterfaceImpl.this.onNetworkQuality(uid, txQuality, rxQuality);
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            RtcInterfaceImpl.this.onLocalVideoStats(stats.encodedFrameWidth,
                    stats.encodedFrameHeight,
                    stats.sentFrameRate,
                    stats.encodedBitrate);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            RtcInterfaceImpl.this.onRemoteVideoStats(stats.uid,
                    stats.width,
                    stats.height,
                    stats.rendererOutputFrameRate,
                    stats.receivedBitrate,
                    stats.rxStreamType);
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            super.onNetworkTypeChanged(type);
            Log.i(TAG, "onNetworkTypeChanged type: " + type);
            RtcInterfaceImpl.this.onNetworkTypeChanged(type);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            Log.i(TAG, "onConnectionLost");
            RtcInterfaceImpl.this.onConnectionLost();
        }

        /**
         * Forwards the app and total CPU usage plus memory in kilobytes and videoMosValue; the MOS
         * value is forwarded but not logged.
         */
        public void onLeaveChannel(RtcStats stats) {
            Log.i(TAG, "onLeaveChannel cpuAppUsage:" + stats.cpuAppUsage
                    + ", cpuTotalUsage:" + stats.cpuTotalUsage
                    + ", memoryAppUsageInKbytes:" + stats.memoryAppUsageInKbytes);
            RtcInterfaceImpl.this.onLeaveChannel(stats.cpuAppUsage, stats.cpuTotalUsage, stats.memoryAppUsageInKbytes, stats.videoMosValue);
        }
    }

    /**
     * The native methods from here down are bound at runtime; calling one before its library is
     * loaded throws UnsatisfiedLinkError.
     */
    private native void onWarning(int warn);

    private native void onError(int err);

    /**
     * callId is the engine's call id, read at the moment the join succeeded.
     */
    private native void onJoinChannelSuccess(String channel, int uid, String callId, int elapsed);

    private native void onUserJoined(int uid);

    private native void onUserOffline(int uid);

    private native void onConnectionStateChanged(int state, int reason);

    private native void requestNewToken();

    /**
     * Receives one VolumeInfo per speaker in the engine's report.
     */
    private native void onVolumeIndication(VolumeInfo[] info);

    private native void onVideoSizeChanged(int uid, int width, int height, int rotation);

    private native void onRemoteAudioStateChanged(int uid, int state, int reason);

    private native void onRemoteVideoStateChanged(int uid, int state, int reason);

    private native void onLastMileQuality(int quality);

    private native void onLastMileProbeResult(int state,
                                              int rtt,
                                              int uplinkPacketLossRate,
                                              int uplinkJitter,
                                              int uplinkAvailableBandwidth,
                                              int downlinkPacketLossRate,
                                              int downlinkJitter,
                                              int downlinkAvailableBandwidth);

    private native void onRtcStats(int lastmileDelay,
                                   int txPacketLossRate,
                                   int txBytes,
                                   int rxPacketLossRate,
                                   int rxBytes);

    private native void onDataStreamData(int uid, int streamId, byte[] data);

    private native void onDataStreamError(int uid, int streamId, int error, int missed, int cached);

    private native void onNetworkQuality(int uid, int txQuality, int rxQuality);

    private native void onLocalVideoStats(int encodedFrameWidth,
                                          int encodedFrameHeight,
                                          int sentFrameRate,
                                          int encodedBitrate);

    private native void onRemoteVideoStats(int uid,
                                           int width,
                                           int height,
                                           int rendererOutputFrameRate,
                                           int receivedBitrate,
                                           int rxStreamType);

    /**
     * Called only from the metadata observer, with the sender's uid and the raw received bytes.
     */
    private native void onRecvMetadata(int uid, byte[] metadata);

    private native void onNetworkTypeChanged(int type);

    private native void onConnectionLost();

    private native void onNetworkApMessage(int protocol, int rtt, int type, int duration, String bssid);

    /**
     * mos carries RtcStats.videoMosValue; the two CPU figures arrive as doubles.
     */
    private native void onLeaveChannel(double cpuUsageApp, double cpuUsageTotal, int memoryUsage, int mos);

    /**
     * One probe config reused by every start. Each start overwrites all four of its fields, so no
     * value carries over between runs.
     */
    private LastmileProbeConfig config = new LastmileProbeConfig();

    /**
     * With on true, the probe starts using the given directions and bitrates, and results come
     * back through onLastmileProbeResult. With on false, the probe stops and the other arguments
     * are ignored.
     */
    public void setLastMileProbeTest(boolean on, boolean probeUp, boolean probeDown, int expectedUpBitrate, int expectedDownBitrate) {
        Log.i(TAG, "setLastMileProbeTest on: " + on + " expectedUpBitrate: " + expectedUpBitrate + " expectedDownBitrate: " + expectedDownBitrate);
        if (on) {
            config.probeUplink = probeUp;
            config.probeDownlink = probeDown;
            config.expectedUplinkBitrate = expectedUpBitrate;
            config.expectedDownlinkBitrate = expectedDownBitrate;
            engine.startLastmileProbeTest(config);
        } else {
            engine.stopLastmileProbeTest();
        }
    }

    public void setParameters(String parameters) {
        Log.i(TAG, "setParameters " + parameters);
        engine.setParameters(parameters);
    }

    public void setEncryption(boolean enable, int mode, String key, String salt) {
        // The log line prints the labels for key and salt but not their values.
        Log.i(TAG, "setEncryption enable: " + enable + " mode: " + mode + " key: " + " salt: ");
        EncryptionConfig config = new EncryptionConfig();
        // Codes 1 to 8 select a mode; any other value leaves encryptionMode at EncryptionConfig's
        // default.
        switch (mode) {
            case 1:
                config.encryptionMode = EncryptionConfig.EncryptionMode.AES_128_XTS;
                break;
            case 2:
                config.encryptionMode = EncryptionConfig.EncryptionMode.AES_128_ECB;
                break;
            case 3:
                config.encryptionMode = EncryptionConfig.EncryptionMode.AES_256_XTS;
                break;
            case 4:
                config.encryptionMode = EncryptionConfig.EncryptionMode.SM4_128_ECB;
                break;
            case 5:
                config.encryptionMode = EncryptionConfig.EncryptionMode.AES_128_GCM;
                break;
            case 6:
                config.encryptionMode = EncryptionConfig.EncryptionMode.AES_256_GCM;
                break;
            case 7:
                config.encryptionMode = EncryptionConfig.EncryptionMode.AES_128_GCM2;
                break;
            case 8:
                config.encryptionMode = EncryptionConfig.EncryptionMode.AES_256_GCM2;
                break;
        }
        // Only codes 7 and 8, the GCM2 modes, fill in the KDF salt.
        if ( mode == 7 || mode == 8) {
            // Copies as many bytes as both the fixed salt array and the string length allow. With
            // a 32-byte array, a 40-character salt copies 32 bytes and a 10-character salt copies
            // 10, leaving the rest of the array as the config created it. getBytes uses the
            // platform default charset.
            int len = Math.min(config.encryptionKdfSalt.length, salt.length());
            // An empty salt only logs an error; execution continues and the config is still passed
            // to the engine.
            if (len == 0)
                Log.e(TAG, "setEncryption length invalid");
            for (int i = 0;i < len;i++) {
                config.encryptionKdfSalt[i] = salt.getBytes()[i];
            }
        }
        config.encryptionKey = key;
        // The same config is built and passed even when enable is false.
        engine.enableEncryption(enable, config);
        Log.i(TAG, "setEncryption over ");
    }

    public void setAudioProfile(int profile, int scenario) {
        Log.i(TAG, "setAudioProfile profile: " + profile + " scenario: " + scenario);
        engine.setAudioProfile(profile, scenario);
    }

    public void setChannelProfile(int profile) {
        Log.i(TAG, "setChannelProfile profile: " + profile);
        engine.setChannelProfile(profile);
    }

    public void setClientRole(int role) {
        Log.i(TAG, "setClientRole role: " + role);
        engine.setClientRole(role);
    }

    public void enableBeautyEffect(int contrast, float light, float smooth, float redness) {
        Log.i(TAG, "enableBeautyEffect contrast: " + contrast + " light: " + light + " smooth: " + smooth + " redness: " + redness);
        // Always enables the effect; disableBeautyEffect is the only path that turns it off.
        engine.setBeautyEffectOptions(true, new BeautyOptions(contrast, light, smooth, redness));
    }

    public void disableBeautyEffect() {
        Log.i(TAG, "disableBeautyEffect");
        // Passes null options together with false.
        engine.setBeautyEffectOptions(false, null);
    }

    /**
     * interval, smooth and report_vad go to the engine unchanged; the reports arrive through
     * onAudioVolumeIndication.
     */
    public void enableAudioVolumeIndication(int interval, int smooth, boolean report_vad) {
        Log.i(TAG, "enableAudioVolumeIndication interval: " + interval + " smooth: " + smooth + " report_vad: " + report_vad);
        engine.enableAudioVolumeIndication(interval, smooth, report_vad);
    }

    public void enableDualStreamMode(boolean enable) {
        Log.i(TAG, "enableDualStreamMode enable: " + enable);
        engine.enableDualStreamMode(enable);
    }

    public void setLocalVideoEncoderConfiguration(int width, int height, int fps, int bitrateType, int orientationMode) {
        Log.i(TAG, "setLocalVideoEncoderConfiguration width: " + width
                + " height: " + height + " fps: " + fps + " bitrateType: " + bitrateType + " orientationMode: " + orientationMode);
        // Rounds the requested rate up to the next supported step and caps it at 30: 12 gives 15,
        // 20 gives 24, 60 gives 30, and 0 or a negative value gives 1.
        VideoEncoderConfiguration.FRAME_RATE frm;
        if (fps <= 1) {
            frm = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1;
        } else if (fps <= 7) {
            frm = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7;
        } else if (fps <= 10) {
            frm = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10;
        } else if (fps <= 15) {
            frm = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
        } else if (fps <= 24) {
            frm = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24;
        } else {
            frm = VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30;
        }
        // Code 1 fixes landscape and 2 fixes portrait; 0 and any other value give adaptive.
        VideoEncoderConfiguration.ORIENTATION_MODE mode;
        switch (orientationMode) {
            case 1:
                mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE;
                break;
            case 2:
                mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
                break;
            default:
                mode = VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
                break;
        }
        // bitrateType is passed as the raw int bitrate argument of VideoEncoderConfiguration, with
        // no mapping.
        engine.setVideoEncoderConfiguration(
                new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(width, height), frm, bitrateType, mode));
    }

    public void enableDeepLearningDenoise(boolean enable) {
        Log.i(TAG, "enableDeepLearningDenoise enable: " + enable);
        engine.enableDeepLearningDenoise(enable);
    }

    /// 加入频道
    public int joinChannel(String channel, int streamId, String token, String info) {
        // The caller's streamId becomes the engine's uid, and the engine takes token, channel,
        // info and uid in that order. The returned value is the engine's immediate result; success
        // is reported later through onJoinChannelSuccess.
        Log.i(TAG, "joinChannel channel: " + channel + " stream id: " + streamId + " option: " + info);
        return engine.joinChannel(token, channel, info, streamId);
    }

    public void leaveChannel() {
        Log.i(TAG, "leaveChannel");
        // The engine's statistics for the session come back later through onLeaveChannel.
        engine.leaveChannel();
    }

    public void renewToken(String token) {
        Log.i(TAG, "renewToken");
        // The usual response to the requestNewToken signal sent from onTokenPrivilegeWillExpire.
        engine.renewToken(token);
    }

    public int startPreview() {
        Log.i(TAG, "startPreview");
        return engine.startPreview();
    }

    public int stopPreview() {
        Log.i(TAG, "stopPreview");
        return engine.stopPreview();
    }

    ///开启音频模块（调用后即可使用本地音频）
    public void enableAudio() {
        Log.i(TAG, "enableAudio");
        engine.enableAudio();
    }

    public void disableAudio() {
        Log.i(TAG, "disableAudio");
        engine.disableAudio();
    }

    ///开启视频模块（调用后即可使用本地视频）
    public void enableVideo() {
        Log.i(TAG, "enableVideo");
        engine.enableVideo();
    }

    public void disableVideo() {
        Log.i(TAG, "disableVideo");
        engine.disableVideo();
    }

    /**
     * This pair toggles enableLocalAudio, while the mute pair below calls muteLocalAudioStream;
     * they are separate engine switches.
     */
    public int enableLocalAudio() {
        Log.i(TAG, "enableLocalAudio");
        return engine.enableLocalAudio(true);
    }

    public int disableLocalAudio() {
        Log.i(TAG, "disableLocalAudio");
        return engine.enableLocalAudio(false);
    }

    public int muteLocalAudio() {
        Log.i(TAG, "muteLocalAudio");
        return engine.muteLocalAudioStream(true);
    }

    public int unmuteLocalAudio() {
        Log.i(TAG, "unmuteLocalAudio");
        return engine.muteLocalAudioStream(false);
    }

    /**
     * As with audio, enable or disable of local video is a separate engine call from the mute pair
     * below.
     */
    public int enableLocalVideo() {
        Log.i(TAG, "enableLocalVideo");
        return engine.enableLocalVideo(true);
    }

    public int disableLocalVideo() {
        Log.i(TAG, "disableLocalVideo");
        return engine.enableLocalVideo(false);
    }

    public int muteLocalVideo() {
        Log.i(TAG, "muteLocalVideo");
        return engine.muteLocalVideoStream(true);
    }

    public int unmuteLocalVideo() {
        Log.i(TAG, "unmuteLocalVideo");
        return engine.muteLocalVideoStream(false);
    }

    public void switchCamera() {
        Log.i(TAG, "switchCamera");
        engine.switchCamera();
    }

    ///渲染本地视频
    public void renderLocalVideoView(int streamId, Object view, int mode) {
        Log.i(TAG, "renderLocalVideoView stream id: " + streamId + " mode: " + mode);
        // view must be an android.view.View or the cast throws ClassCastException; streamId is
        // used as the canvas uid.
        engine.setupLocalVideo(new VideoCanvas((View) view, mode, streamId));
    }

    ///清除本地视频
    public void clearLocalVideoView(int streamId) {
        Log.i(TAG, "clearLocalVideoView stream id: " + streamId);
        // Clears by setting a canvas with a null view; the mode value 1 is passed with it.
        engine.setupLocalVideo(new VideoCanvas(null, 1, streamId));
    }

    ///渲染远端视频
    public void renderRemoteVideoView(int streamId, Object view, int mode) {
        Log.i(TAG, "renderRemoteVideoView stream id: " + streamId + " mode: " + mode);
        engine.setupRemoteVideo(new VideoCanvas((View) view, mode, streamId));
    }

    ///清除远端视频
    public void clearRemoteVideoView(int streamId) {
        Log.i(TAG, "clearRemoteVideoView stream id: " + streamId);
        // Same clearing pattern as the local view, applied to the remote stream with this uid.
        engine.setupRemoteVideo(new VideoCanvas(null, 1, streamId));
    }

    ///禁音远端音频
    public int muteRemoteAudio(int streamId) {
        Log.i(TAG, "muteRemoteAudio stream id: " + streamId);
        // Returns the engine's result code; the unmute and video variants below do the same.
        return engine.muteRemoteAudioStream(streamId, true);
    }

    public int unmuteRemoteAudio(int streamId) {
        Log.i(TAG, "unmuteRemoteAudio stream id: " + streamId);
        return engine.muteRemoteAudioStream(streamId, false);
    }

    public int muteRemoteVideo(int streamId) {
        Log.i(TAG, "muteRemoteVideo stream id: " + streamId);
        return engine.muteRemoteVideoStream(streamId, true);
    }

    public int unmuteRemoteVideo(int streamId) {
        Log.i(TAG, "unmuteRemoteVideo stream id: " + streamId);
        return engine.muteRemoteVideoStream(streamId, false);
    }

    /**
     * Applies to every remote video stream at once, with no per-stream state kept here.
     */
    public void muteAllRemoteVideo() {
        Log.i(TAG, "muteAllRemoteVideo");
        engine.muteAllRemoteVideoStreams(true);
    }

    public void unmuteAllRemoteVideo() {
        Log.i(TAG, "unmuteAllRemoteVideo");
        engine.muteAllRemoteVideoStreams(false);
    }

    ///调整用户在的音量
    public void adjustUserPlaybackSignalVolume(int streamId, int volume) {
        Log.i(TAG, "adjustUserPlaybackSignalVolume target: " + streamId + " volume: " + volume);
        // streamId is passed as the engine's uid argument; volume goes through unchanged.
        engine.adjustUserPlaybackSignalVolume(streamId, volume);
    }

    ///设置用户视频的流类型
    public void setRemoteVideoType(int streamId, int type) {
        Log.i(TAG, "setRemoteVideoType stream id: " + streamId + " type: " + type);
        engine.setRemoteVideoStreamType(streamId, type);
    }

    ///预加载音频文件
    public void preloadEffect(int effectId, String path) {
        Log.i(TAG, "preloadEffect id: " + effectId + " path: " + path);
        // Preloads the file under effectId; playEffect below takes the same id and path.
        engine.getAudioEffectManager().preloadEffect(effectId, path);
    }

    ///播放音频
    public void playEffect(int effectId, String path) {
        Log.i(TAG, "playEffect id: " + effectId + " path: " + path);
        // Plays once with loop count 0, pitch 1.0, centred pan 0.0, gain 100.0 and publish false.
        engine.getAudioEffectManager().playEffect(effectId, path, 0, 1.0, 0.0, 100.0, false);
    }

    ///创建数据流
    public int createDataStream(boolean reliable, boolean ordered) {
        Log.i(TAG, "createDataStream reliable: " + reliable + " ordered: " + ordered);
        // Returns the engine's value unchanged; sendDataStreamData and onDataStreamData identify a
        // stream by an int id.
        return engine.createDataStream(reliable, ordered);
    }

    ///发送数据流数据
    public void sendDataStreamData(int streamId, byte[] data) {
        Log.i(TAG, "sendDataStreamData id: " + streamId + " size: " + data.length);
        // The log line reads data.length, so a null array throws before the engine is called.
        engine.sendStreamMessage(streamId, data);
    }

    public void listenMediaMetadata(boolean listen) {
        Log.i(TAG, "listenMediaMetadata listen: " + listen);
        // Passing null unregisters the observer; 0 is the metadata type argument.
        engine.registerMediaMetadataObserver(listen ? metadataObserver : null, 0);
    }

    ///设置代理
    public int setMediaProxy(String[] ips, String region) {
        // The joined string is only for the log, for example {"a","b"} logs "a b " with a trailing
        // space.
        StringBuilder builder = new StringBuilder();
        for (String item:ips) {
            builder.append(item).append(" ");
        }
        Log.i(TAG, "set media proxy ips: " + builder.toString() + ", domain:" + region);
        // Copies the array into an ArrayList because setLocalAccessPoint takes a list; the
        // engine's return code is passed back.
        ArrayList<String> list = new ArrayList<>();
        for (String item:ips) {
            list.add(item);
        }
        return engine.setLocalAccessPoint(list, region);
    }

    ///修改元数据
    public void updateMetadata(byte[] metadata) {
        // Takes effect the next time the engine calls onReadyToSendMetadata. Passing null makes
        // getMaxMetadataSize report 0 and the observer hand back null.
        this.metadata = metadata;
    }

    public String getCallId() {
        // Also used by onJoinChannelSuccess to attach the call id to its callback.
        return engine.getCallId();
    }

    /**
     * Exposes the engine itself, so callers can reach calls not wrapped here; returns null before
     * initEngine or after destroyEngine.
     */
    public RtcEngine getEngine() {
        return engine;
    }
}
