// Stand-in for the Agora RTC engine 3.x, which no registry here serves: only the members that
// Valoran calls, doing no media work.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

import io.agora.rtc.internal.EncryptionConfig;
import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.List;
import java.util.UUID;

/**
 * Keeps the config it was created with, so tests raise engine events through
 * config.mEventHandler. Joining and leaving a channel and the last-mile probe fire their own
 * callbacks at once, on the caller's thread; every other call returns 0.
 */
public class RtcEngine {
    private static RtcEngine sInstance = null;

    public RtcEngineConfig config;
    private boolean inChannel = false;
    private String callId = "";

    protected RtcEngine(RtcEngineConfig config) {
        this.config = config;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) {
        sInstance = new RtcEngine(config);
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    /**
     * Returns a fixed string in this stub, whereas the SDK returns the version of the library it
     * loaded.
     */
    public static String getSdkVersion() {
        return "3.7.0-stand-in";
    }

    /**
     * This stub raises its callbacks inside this call, on the caller's thread, while the SDK
     * returns first and raises them later on its own callback thread.
     */
    public int joinChannel(String token, String channel, String info, int uid) {
        if (inChannel) {
            return -17;
        }
        inChannel = true;
        callId = UUID.randomUUID().toString();
        config.mEventHandler.onConnectionStateChanged(2, 0);
        config.mEventHandler.onJoinChannelSuccess(channel, uid, 0);
        config.mEventHandler.onConnectionStateChanged(3, 1);
        return 0;
    }

    public int leaveChannel() {
        if (inChannel) {
            inChannel = false;
            config.mEventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            config.mEventHandler.onConnectionStateChanged(1, 5);
        }
        return 0;
    }

    public String getCallId() {
        return callId;
    }

    /**
     * This stub reports at once and passes the expected bitrates back as the available bandwidth,
     * while the SDK probes the network and reports its measured results later.
     */
    public int startLastmileProbeTest(LastmileProbeConfig probe) {
        IRtcEngineEventHandler.LastmileProbeResult result = new IRtcEngineEventHandler.LastmileProbeResult();
        result.state = 1;
        result.uplinkReport.availableBandwidth = probe.expectedUplinkBitrate;
        result.downlinkReport.availableBandwidth = probe.expectedDownlinkBitrate;
        config.mEventHandler.onLastmileQuality(1);
        config.mEventHandler.onLastmileProbeResult(result);
        return 0;
    }

    public int stopLastmileProbeTest() {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int enableEncryption(boolean enabled, EncryptionConfig encryptionConfig) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        return 0;
    }

    public int enableDeepLearningDenoise(boolean enabled) {
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    /**
     * Each call gives a new manager whose methods play nothing, unlike the SDK's manager, which
     * loads and plays the sound files.
     */
    public IAudioEffectManager getAudioEffectManager() {
        return new IAudioEffectManager() {
            @Override
            public int preloadEffect(int soundId, String filePath) {
                return 0;
            }

            @Override
            public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
                return 0;
            }
        };
    }

    public int createDataStream(boolean reliable, boolean ordered) {
        return 0;
    }

    public int sendStreamMessage(int streamId, byte[] message) {
        return 0;
    }

    public int registerMediaMetadataObserver(IMetadataObserver observer, int type) {
        return 0;
    }

    public int setLocalAccessPoint(List<String> ips, String domain) {
        return 0;
    }
}
