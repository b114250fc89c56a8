/*
 * Exposes a Java front end to a native engine loaded from the "valoran" library, with most room,
 * media, meetup, contact and logging operations declared as native methods. A single engine is
 * created through the synchronized create factory: the constructor builds four internal handler
 * objects plus an events wrapper and hands them all to native init, and destroy calls native clear
 * before dropping the instance. Several public wrappers prepare arguments before the native call,
 * converting text fields to byte arrays or lists to arrays. The static sContext is shared state
 * that the constructor reads, so create assigns it before constructing.
 */
package com.evdedex.valoran;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.evdedex.valoran.bean.IncomingData;
import com.evdedex.valoran.bean.SimpleRoomUser;
import com.evdedex.valoran.bean.UserJoinInfo;
import com.evdedex.valoran.internal.HttpInterfaceImpl;
import com.evdedex.valoran.internal.ProfileInterfaceImpl;
import com.evdedex.valoran.internal.RtcInterfaceImpl;
import com.evdedex.valoran.internal.RtmInterfaceImpl;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;

import java.util.ArrayList;
import java.util.List;

public class ValoranEngine {
    public native void setParameters(int customType, String content);

    // init & clear
    native void init(IValoranEvents eventsHandler, RtcInterfaceImpl rtcHandler, RtmInterfaceImpl rtmHandler,
                     HttpInterfaceImpl httpHandler, ProfileInterfaceImpl profileHandler, boolean isEnvProduction, String logPath, int customType);

    /**
     * Invoked by destroy just before the singleton reference is cleared.
     */
    native void clear();

    // general
    public native void setMediaProxy(String[] endpoints, String policy);

    public native void configUser(int userId, String userName, String chatKey);

    public native void configClientInfo(String appId, int clientRole, long streamId, String hardwareId, String scope, String userType);

    public native void changeToAudioMode();

    public native void changeToVideoMode();

    // in room
    public native void leaveRoom();

    public native void setTemporaryLeave(boolean leave);

    public native void setLocalAudio(boolean open);

    public native void setLocalVideo(boolean open);

    public native void setResolution(int index);

    public native void switchCamera();

    public native void startRenderVideo(int uid, View view, int sourceType);

    public native void stopRenderVideo(int uid);

    public native void setMajorUser(int uid);

    // in room remote
    public native void setRemoteAudio(int uid, boolean open);

    public native void setRemoteVideo(int uid, boolean open);

    public native void kickRemote(int uid);

    public native void acceptRemoteRequest(int uid, String orderId);

    public native void refuseRemoteRequest(int uid, String orderId);

    public native void applyHost();

    public native void giveUpHost();

    // room
    public native void setRoomAudio(boolean open);

    public native void setRoomVideo(boolean open);

    public native void applyScreenShare(int sourceType, boolean bandCodec);

    public native void cancelScreenShare();

    // model
    private native int doJoinRoom(String roomId, String roomPassword, int roomType, UserJoinInfo joinInfo);

    private native void sendChat(byte[] chat);

    public native void resendChat(int seq);

    // the message is passed to native code as bytes
    public void sendChat(String chat) {
        // A null message is dropped silently and nothing reaches native code.
        if (chat == null) {
            return;
        }
        // getBytes() with no argument encodes with the platform default charset.
        byte[] bytes = chat.getBytes();
        sendChat(bytes);
    }

    public native void closeNetworkPrompt();

    public native void tryNetworkPromptAction();

    // issue
    public native void startIssueDumping(int cmdId, String jiraTicket);

    public native void stopIssueDumping(int cmdId);

    public native void startCloudRecording();

    public native void stopCloudRecording();

    // meetup
    public native void createMeetup(int seq, String name, String[] userIds);

    /**
     * Converts the list to a String[] for the native overload; a null list throws
     * NullPointerException before any native call.
     */
    public void createMeetup(int seq, String name, ArrayList<String> userIds) {
        String[] userIdsArray = userIds.toArray(new String[userIds.size()]);
        createMeetup(seq, name, userIdsArray);
    }

    public native void updateMeetup(int seq, String id, String name, String[] newIds, String[] deleteIds);

    /**
     * Both lists are converted in the same way, so neither may be null; an empty list yields an
     * empty array.
     */
    public void updateMeetup(int seq, String id, String name, ArrayList<String> newIds, ArrayList<String> deleteIds) {
        String[] newIdArray = newIds.toArray(new String[newIds.size()]);
        String[] deleteIdArray = deleteIds.toArray(new String[deleteIds.size()]);
        updateMeetup(seq, id, name, newIdArray, deleteIdArray);
    }

    public native void deleteMeetup(int seq, String id);

    public native void getMeetupList(int seq, int offset, int limit);

    public native void getMeetupDetail(int seq, String id);

    // assistant
    public native void applyAssistant(int sourceType);

    public native void cancelAssistant();

    public native void enableAssist(boolean showTips);

    public native void disableAssist();

    // addressbook
    public native void getAddressBook(int sourceType, String params);

    public native void searchAddressBook(int sourceType, byte[] keyword);

    // contacts
    public native void doInviteContacts(int seq, SimpleRoomUser[] invitees);
    public native void doAnswerIncoming(int seq, boolean answer, boolean confirm, IncomingData incomingData);
    private native void configAudioEffects(int[] ids, String[] files);

    /**
     * Builds two parallel arrays in list iteration order, so ids[k] and files[k] come from the
     * same pair; for two pairs, index 0 holds the first effect's value and file.
     */
    public void configAudioEffects(List<Pair<Constants.EffectType, String>> musics) {
        int[] ids = new int[musics.size()];
        String[] files = new String[musics.size()];
        int i = 0;
        for (Pair<Constants.EffectType, String> music : musics) {
            ids[i] = music.first.getValue();
            files[i] = music.second;
            i++;
        }
        // Logs every pair before the native call, one line per index.
        for (int j = 0; j < musics.size(); j++) {
            Log.i("VALORAN","configAudioEffects index: "+ids[j] + " files: " + files[j]);
        }

        configAudioEffects(ids, files);
    }

    /**
     * invitees and each element must be non-null. Any null text field leaves its byte field
     * unchanged instead of clearing it.
     */
    public void inviteContacts(int seq, SimpleRoomUser[] invitees) {

        for (SimpleRoomUser invitee : invitees) {
            if (invitee.name != null) {
                invitee.nameBytes = invitee.name.getBytes();
            }
            if (invitee.thirdPartyName != null) {
                invitee.thirdPartyNameBytes = invitee.thirdPartyName.getBytes();
            }
            if (invitee.thirdPartyAlias != null) {
                invitee.thirdPartyAliasBytes = invitee.thirdPartyAlias.getBytes();
            }
        }

        doInviteContacts(seq, invitees);
    }

    public void answerIncoming(int seq, boolean answer, boolean confirm, IncomingData incomingData) {
        // incomingData must not be null; only the inviter name is converted to bytes before the
        // native call.
        if (incomingData.inviterName != null) {
            incomingData.inviterNameBytes = incomingData.inviterName.getBytes();
        }

        doAnswerIncoming(seq, answer, confirm, incomingData);
    }

    /**
     * Maps the enum to its int value for the native log.
     */
    public void Log(Constants.LogLevel level, String msg){
        log(level.getValue(), msg);
    }

    public  native void log(int level, String msg);

    public  native void biRecord(int kind,  int code, int result, int subresult, String extra);

    /**
     * joinInfo must not be null. Each non-null text field is encoded into its matching byte field,
     * while a null field leaves that byte field as it was. The native call then receives the same
     * object.
     */
    public int joinRoom(String roomId, String roomPassword, int roomType, UserJoinInfo joinInfo) {
        if (joinInfo.name != null) {
            joinInfo.nameBytes = joinInfo.name.getBytes();
        }
        if (joinInfo.thirdPartyName != null) {
            joinInfo.thirdPartyNameBytes = joinInfo.thirdPartyName.getBytes();
        }
        if (joinInfo.thirdPartyAlias != null) {
            joinInfo.thirdPartyAliasBytes = joinInfo.thirdPartyAlias.getBytes();
        }
        if (joinInfo.thirdPartyDepartment != null) {
            joinInfo.thirdPartyDepartmentBytes = joinInfo.thirdPartyDepartment.getBytes();
        }

        return doJoinRoom(roomId, roomPassword, roomType, joinInfo);
    }

    /**
     * Holds the single engine between create and destroy; guarded by the class lock that both
     * static methods take.
     */
    private static ValoranEngine sInstance = null;
    /**
     * Overwritten on every create call, even when an instance already exists.
     */
    public static Context sContext = null;

    /**
     * Delegates view creation to RtcEngine; the view is meant for startRenderVideo.
     */
    public static SurfaceView createSurfaceView(Context context) {
        return RtcEngine.CreateRendererView(context);
    }

    public static TextureView createTextureView(Context context) {
        return RtcEngine.CreateTextureView(context);
    }

    /**
     * Delegates to the RTC handler built in the constructor.
     */
    public String getCallId() {
        return rtcInterface.getCallId();
    }

    /**
     * Only the first call after startup or after destroy builds an engine. Later calls return the
     * existing one and ignore eventsHandler, isEnvProduction, logPath and customType.
     */
    public static synchronized ValoranEngine create(Context context, IValoranEvents eventsHandler, boolean isEnvProduction, String logPath, int customType) {
        // Must come before construction because the constructor passes sContext to
        // ProfileInterfaceImpl.
        sContext = context;
        if (sInstance == null) {
            sInstance = new ValoranEngine(eventsHandler, isEnvProduction, logPath, customType);
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            // Native cleanup runs before the reference is cleared, so the next create builds a
            // fresh engine.
            sInstance.clear();
            sInstance = null;
        }
    }

    public static String getRtcVersion() {
        return RtcEngine.getSdkVersion();
    }

    public static String getRtmVersion() {
        return RtmClient.getSdkVersion();
    }

    // internal handler
    private RtcInterfaceImpl rtcInterface;
    private RtmInterfaceImpl rtmInterface;
    private HttpInterfaceImpl httpInterface;
    private ProfileInterfaceImpl profileInterface;

    // external handler
    private ValoranEventsWrapper eventsWrapper;
    private int customType;

    /**
     * Private so that instances come only from create. Every handler is built before init, so
     * native code receives non-null objects.
     */
    private ValoranEngine(IValoranEvents eventsHandler, boolean isEnvProduction, String logPath, int customType) {
        this.eventsWrapper = new ValoranEventsWrapper(eventsHandler);
        this.rtcInterface = new RtcInterfaceImpl();
        this.rtmInterface = new RtmInterfaceImpl();
        this.httpInterface = new HttpInterfaceImpl();
        this.profileInterface = new ProfileInterfaceImpl(sContext);
        this.customType = customType;

        // Native init gets the wrapper rather than the raw eventsHandler.
        init(this.eventsWrapper, this.rtcInterface, this.rtmInterface, this.httpInterface, this.profileInterface, isEnvProduction, logPath, customType);
    }

    /**
     * Returns whatever engine the RTC handler currently holds.
     */
    public RtcEngine GetRtcEngine() {
        return this.rtcInterface.getEngine();
    }

    public RtmClient GetRtmClient() {
        return this.rtmInterface.getClient();
    }

    static {
        // Runs when the class initializes, before any native method here can be called.
        System.loadLibrary("valoran");
    }
}
