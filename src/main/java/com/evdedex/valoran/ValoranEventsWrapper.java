/*
 * Relays every IValoranEvents callback from the thread that raises it to another IValoranEvents
 * implementation on Android's main thread. Each override first does any work that must happen on
 * the calling thread: it decodes byte-array fields of the bean objects into their String fields,
 * then logs. It then posts a Runnable to a Handler on the main looper, which calls the same method
 * on the wrapped handler with the same arguments. All callbacks share one Handler queue, so the
 * wrapped handler receives them in the order they were posted. HasImportantReason decides whether
 * the item-change and major-media callbacks are logged.
 */
package com.evdedex.valoran;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evdedex.valoran.bean.ChatMessage;
import com.evdedex.valoran.bean.RoomInfo;
import com.evdedex.valoran.bean.RoomUser;
import com.evdedex.valoran.bean.SimpleRoomUser;

import java.util.Arrays;

/**
 * Decorator over IValoranEvents. Beans are mutated in place and handed on by reference, so the
 * object the wrapped handler receives is the same instance the caller passed in.
 */
public class ValoranEventsWrapper implements IValoranEvents {
    /**
     * Log tag shared by every callback's log line.
     */
    private static String TAG = "[VALORAN][EVENTS-WRAPPER]";

    /**
     * Bound to the main looper in the constructor. Every delivery goes through this queue, which
     * fixes both the delivery thread and the delivery order.
     */
    private Handler handler;
    /**
     * Target that receives each callback once it has been re-posted to the main thread.
     */
    private IValoranEvents eventsHandler;

    /**
     * Bit mask tested by HasImportantReason; a reason is treated as important when it shares at
     * least one set bit with this value.
     */
    public static final int IMPORTANT_REASONS = 1011;

    /**
     * Package-private, so instances are built inside this package. Handler(Looper) does not need a
     * looper on the constructing thread, so the wrapper can be created on any thread and still
     * deliver on the main thread.
     */
    ValoranEventsWrapper(IValoranEvents eventsHandler) {
        this.eventsHandler = eventsHandler;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onRoomState(final int state, final int reason) {
        // Logging runs on the calling thread at once, so the log order reflects when events
        // arrived, not when they were delivered.
        Log.i(TAG, "onRoomState " + state + " " + reason);
        // Posting returns at once. The caller's thread does not wait for the wrapped handler,
        // which runs later on the main thread. The parameters are final so the anonymous Runnable
        // can capture them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onRoomState(state, reason);
            }
        });
    }

    @Override
    public void onLocalAudioState(final boolean isOn) {
        Log.i(TAG, "onLocalAudioState " + isOn);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onLocalAudioState(isOn);
            }
        });
    }

    @Override
    public void onLocalVideoState(final boolean isOn) {
        Log.i(TAG, "onLocalVideoState " + isOn);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onLocalVideoState(isOn);
            }
        });
    }

    @Override
    public void onBizState(final int state) {
        Log.i(TAG, "onBizState " + state);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onBizState(state);
            }
        });
    }

    @Override
    public void onNewChatMessage(final ChatMessage msg) {
        // Each byte field overwrites its String field only when the array is non-null and
        // non-empty; otherwise the existing string is left as it was. new String(byte[]) uses the
        // platform default charset, which is UTF-8 on Android. A null msg throws here on the
        // calling thread, and nothing is posted.
        if (msg.bytesContent != null && msg.bytesContent.length > 0) {
            msg.content = new String(msg.bytesContent);
        }

        if (msg.nameBytes != null && msg.nameBytes.length > 0) {
            msg.name = new String(msg.nameBytes);
        }

        if (msg.thirdPartyNameBytes != null && msg.thirdPartyNameBytes.length > 0) {
            msg.thirdPartyName = new String(msg.thirdPartyNameBytes);
        }

        if (msg.thirdPartyAliasBytes != null && msg.thirdPartyAliasBytes.length > 0) {
            msg.thirdPartyAlias = new String(msg.thirdPartyAliasBytes);
        }

        // Posted only after all four fields are decoded, so the main thread never sees a message
        // with only some fields filled in.
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onNewChatMessage(msg);
            }
        });
    }

    /**
     * Unlike most callbacks, this one is forwarded without logging.
     */
    @Override
    public void onChatMessageUpdate(final int id, final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onChatMessageUpdate(id, status);
            }
        });
    }

    @Override
    public void onRoomInfoChanged(final RoomInfo info) {
        // Logged before the host name fields are decoded, so the log shows the object as it
        // arrived. A null info throws here, before anything is posted.
        Log.i(TAG, "onRoomInfoChanged " + info.toString());

        // The same non-empty rule as for chat messages applies to the three host fields.
        if (info.hostNameBytes != null && info.hostNameBytes.length > 0) {
            info.hostName = new String(info.hostNameBytes);
        }

        if (info.hostThirdPartyNameBytes != null && info.hostThirdPartyNameBytes.length > 0) {
            info.hostThirdPartyName = new String(info.hostThirdPartyNameBytes);
        }

        if (info.hostThirdPartyAliasBytes != null && info.hostThirdPartyAliasBytes.length > 0) {
            info.hostThirdPartyAlias = new String(info.hostThirdPartyAliasBytes);
        }

        // The decoded RoomInfo is the same object the caller passed, so the caller and the main
        // thread share it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onRoomInfoChanged(info);
            }
        });
    }

    /**
     * Fills name, thirdPartyName and thirdPartyAlias from their byte arrays, and only when those
     * arrays hold at least one byte. Used by every callback that carries a SimpleRoomUser.
     */
    private void transformSimpleUser(SimpleRoomUser user) {
        if (user.nameBytes != null && user.nameBytes.length > 0) {
            user.name = new String(user.nameBytes);
        }

        if (user.thirdPartyNameBytes != null && user.thirdPartyNameBytes.length > 0) {
            user.thirdPartyName = new String(user.thirdPartyNameBytes);
        }

        if (user.thirdPartyAliasBytes != null && user.thirdPartyAliasBytes.length > 0) {
            user.thirdPartyAlias = new String(user.thirdPartyAliasBytes);
        }
    }

    /**
     * Decodes every element in place. A null array or a null element throws NullPointerException
     * on the calling thread.
     */
    private void transformSimpleUsers(SimpleRoomUser[] users) {
        for (SimpleRoomUser user : users) {
            transformSimpleUser(user);
        }
    }

    /**
     * RoomUser carries six byte-backed fields, against three in SimpleRoomUser. Each is decoded
     * only when its array is non-null and non-empty. For example, an empty inviteByBytes leaves
     * inviteBy untouched.
     */
    private void transformUser(RoomUser user) {
        if (user.nameBytes != null && user.nameBytes.length > 0) {
            user.name = new String(user.nameBytes);
        }

        if (user.thirdPartyNameBytes != null && user.thirdPartyNameBytes.length > 0) {
            user.thirdPartyName = new String(user.thirdPartyNameBytes);
        }

        if (user.thirdPartyUidBytes != null && user.thirdPartyUidBytes.length > 0) {
            user.thirdPartyUid = new String(user.thirdPartyUidBytes);
        }

        if (user.thirdPartyAliasBytes != null && user.thirdPartyAliasBytes.length > 0) {
            user.thirdPartyAlias = new String(user.thirdPartyAliasBytes);
        }

        if (user.thirdPartyDepartmentBytes != null && user.thirdPartyDepartmentBytes.length > 0) {
            user.thirdPartyDepartment = new String(user.thirdPartyDepartmentBytes);
        }

        if (user.inviteByBytes != null && user.inviteByBytes.length > 0) {
            user.inviteBy = new String(user.inviteByBytes);
        }
    }

    /**
     * Applies transformUser to each element, so the same null rules as transformSimpleUsers apply.
     */
    private void transformUsers(RoomUser[] users) {
        for (RoomUser user : users) {
            transformUser(user);
        }
    }

    @Override
    public void onRemoteRequest(final int type, final SimpleRoomUser[] source, final int subtype, final String tag) {
        // Names are decoded first so the log line below can show them.
        transformSimpleUsers(source);

        // Writes ", " after every name, trailing one included. Users named A and B give "A, B, ",
        // and a user whose name is still null shows as "null, ".
        StringBuilder sb = new StringBuilder();
        for (SimpleRoomUser user : source) {
            sb.append(user.name);
            sb.append(", ");
        }

        Log.i(TAG, "onRemoteRequest type: " + type + " sources: " + sb + " subType: " + subtype + " tag: " + tag);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onRemoteRequest(type, source, subtype, tag);
            }
        });
    }

    @Override
    public void onRemoteRequestCanceled(final int type, final int subType, final String tag) {
        // Nothing to decode here; only primitives and a String are forwarded.
        Log.i(TAG, "onRemoteRequestCanceled type: " + type + " ,subType:" + subType + " ,tag:" + tag);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onRemoteRequestCanceled(type, subType, tag);
            }
        });
    }

    @Override
    public void onRoomAssistantStatus(final boolean hasAssistant, final int type, final SimpleRoomUser owner) {
        // Reads owner.streamId before decoding, so a null owner throws here and the event is not
        // posted.
        Log.i(TAG, "onRoomAssistantStatus has: " + hasAssistant + ", type:" + type + ", owner:" + owner.streamId);

        // Decoded after logging. The log line does not use the name fields, so the order does not
        // affect it.
        transformSimpleUser(owner);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onRoomAssistantStatus(hasAssistant, type, owner);
            }
        });
    }

    @Override
    public void onLocalAssistState(final int state) {
        Log.i(TAG, "onLocalAssistState state: " + state);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onLocalAssistState(state);
            }
        });
    }

    @Override
    public void onApplyScreenShare(final int seq, final int result, final String cname, final int shareId,
                                   final String token, final int encryptionMode, final String encryptionKey,
                                   final String encryptionSalt) {
        // Only seq, result, shareId and encryptionMode go to the log. cname, token, encryptionKey
        // and encryptionSalt are forwarded to the handler unchanged and unlogged.
        Log.i(TAG, "onApplyScreenShare seq: " + seq + " result: " + result + " share_id: " + shareId
                + " encryptionMode: " + encryptionMode);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onApplyScreenShare(seq, result, cname, shareId, token, encryptionMode, encryptionKey, encryptionSalt);
            }
        });
    }

    @Override
    public void onRoomCloudRecordingStatus(final boolean enable, final long elapsedTime, final SimpleRoomUser user) {
        // Decoded before logging, so user.toString() runs on the object with its string fields
        // filled in.
        transformSimpleUser(user);

        Log.i(TAG, "onRoomCloudRecordingStatus enable: " + enable + " elapsedTime: " + elapsedTime +
                " user: " + user.toString());

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onRoomCloudRecordingStatus(enable, elapsedTime, user);
            }
        });
    }

    @Override
    public void onRoomIssueDumpingStatus(final boolean enable, final SimpleRoomUser[] users, final int[] status) {
        transformSimpleUsers(users);
        // The per-user details below are logged only when enable is true.
        Log.i(TAG, "onRoomIssueDumpingStatus enable: " + enable);

        if (enable) {
            // Reads status[i] for each user index. A status array shorter than users throws
            // ArrayIndexOutOfBoundsException here, before posting. When enable is false, no index
            // is read and mismatched lengths pass through.
            for (int i = 0; i < users.length; i++) {
                Log.i(TAG, "onRoomIssueDumpingStatus status: " + status[i] +
                        " user: " + users[i].toString());
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onRoomIssueDumpingStatus(enable, users, status);
            }
        });
    }

    @Override
    public void onRoomScreenSharingStatus(final boolean enable, final SimpleRoomUser owner) {
        transformSimpleUser(owner);
        Log.i(TAG, "onRoomScreenSharingStatus enable: " + enable + " owner: " + owner.toString());

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onRoomScreenSharingStatus(enable, owner);
            }
        });
    }

    @Override
    public void onLastMileQuality(final int quality, final int preRtt, final int preUpLossRate,
                                  final int preUpJitter, final int preUpBandwidth, final int preDownLossRate,
                                  final int preDownJitter, final int preDownBandwidth) {
        // Every probe value is logged here, on the calling thread, before it is posted.
        Log.i(TAG, "onLastMileQuality quality: " + quality +  " rtt: " + preRtt + " upLossRate: " + preUpLossRate
                + " upJitter: " + preUpJitter + " upBandWidth: " + preUpBandwidth + " downLossRate: "
                + preDownLossRate + " downJitter: " + preDownJitter + " downBandWidth: " + preDownBandwidth);
        
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onLastMileQuality(quality, preRtt, preUpLossRate, preUpJitter,
                        preUpBandwidth, preDownLossRate, preDownJitter, preDownBandwidth);
            }
        });
    }

    /**
     * Forwarded without logging, like onChatMessageUpdate and onMediaUsersCount.
     */
    @Override
    public void onLocalNetworkStatus(final int quality, final int lastMileDelay,
                                     final int upLossRate, final int downLossRate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onLocalNetworkStatus(quality, lastMileDelay, upLossRate, downLossRate);
            }
        });
    }

    /**
     * Forwarded without logging. message is passed through as given.
     */
    @Override
    public void onNetworkQualityPrompt(final int type, final int action, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onNetworkQualityPrompt(type, action, message);
            }
        });
    }

    @Override
    public void onTokenBad() {
        // Carries no data; only the fact that it happened is logged and posted.
        Log.i(TAG, "onTokenBad");
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onTokenBad();
            }
        });
    }

    @Override
    public void onNotify(final int type, final String[] keys, final String[] values) {
        // Arrays.toString prints "null" for a null array, so null keys or values do not stop the
        // log line.
        Log.i(TAG, "onNotify type: " + type + "  keys: " + Arrays.toString(keys) + " values: " + Arrays.toString(values));

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onNotify(type, keys, values);
            }
        });
    }

    @Override
    public void onNotifyResult(final int type, final boolean success, final int code, final int seq) {
        Log.i(TAG, "onNotifyResult type: " + type + " code: " + code + " seq:" + seq);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onNotifyResult(type, success, code, seq);
            }
        });
    }

    @Override
    public void onMosResult(final String rid, final String callId, final SimpleRoomUser localUser, final int localMos,
                            final int videoMos, final SimpleRoomUser[] users, final int[] usersMos) {
        // The local user is decoded on its own. The remote users are decoded inside the loop below
        // rather than through transformSimpleUsers, so decoding and collecting names happen in a
        // single pass.
        transformSimpleUser(localUser);

        StringBuilder sb = new StringBuilder();
        for (SimpleRoomUser user : users) {
            transformSimpleUser(user);
            // Reads the name just decoded for this user. The list gets the same trailing ", " as
            // in onRemoteRequest.
            sb.append(user.name);
            sb.append(", ");
        }

        Log.i(TAG, "onMosResult rid:" + rid + ", callId:" + callId + ", localUser:" + localUser.toString() +
                ", localMos:" + localMos + ", videoMos:" + videoMos + ", users:" + sb.toString() + ", usersMos:" +
                Arrays.toString(usersMos));

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onMosResult(rid, callId, localUser, localMos, videoMos, users, usersMos);
            }
        });
    }

    @Override
    public void onAddressBookResult(final int seq, final int operationType, final int resultType, final String content) {
        // content is forwarded but not logged here, whereas the meetup list and detail callbacks
        // do log their content.
        Log.i(TAG, "onAddressBookResult seq:" + seq + ", operationType:" + operationType +
                ", resultType:" + resultType);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onAddressBookResult(seq, operationType, resultType, content);
            }
        });
    }

    @Override
    public void onMeetupOperationResult(final int seq, final String meetupId, final int operationType,
                                        final int resultType) {
        // Logs the meetup id with the operation and result codes before posting.
        Log.i(TAG, "onMeetupOperationResult seq:" + seq + ", id:" + meetupId + ", operationType:" + operationType +
                ", resultType:" + resultType);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onMeetupOperationResult(seq, meetupId, operationType, resultType);
            }
        });
    }

    @Override
    public void onMeetupGetListResult(final int seq, final int resultType, final String content) {
        // The whole content string is written to the log on the calling thread.
        Log.i(TAG, "onMeetupGetListResult seq:" + seq + ", resultType:" + resultType + ", content:" + content);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onMeetupGetListResult(seq, resultType, content);
            }
        });
    }

    @Override
    public void onMeetupGetDetailResult(final int seq, final int resultType, final String content) {
        // Logs the detail content in full, like the list result above.
        Log.i(TAG, "onMeetupGetDetailResult seq:" + seq + ", resultType:" + resultType + ", content:" + content);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onMeetupGetDetailResult(seq, resultType, content);
            }
        });
    }

    @Override
    public void onWarning(final int warn) {
        // Warnings and errors are both logged at info level.
        Log.i(TAG, "onWarning " + warn);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onWarning(warn);
            }
        });
    }

    @Override
    public void onError(final int err) {
        // Logged at info level, like warnings, then posted.
        Log.i(TAG, "onError " + err);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onError(err);
            }
        });
    }

    @Override
    public void onMajorMediaChange(final RoomUser user, final int reason) {

        // The user is always decoded, even when the event is not logged, because the handler
        // receives it either way.
        transformUser(user);

        // Only reasons that share a bit with IMPORTANT_REASONS are logged. Every reason is still
        // posted to the handler.
        if (HasImportantReason(reason)) {
            Log.i(TAG, "onMajorMediaChange reason: " + reason + " " + user);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onMajorMediaChange(user, reason);
            }
        });
    }

    @Override
    public void onMediaListItemAdd(final int pos, final RoomUser user) {
        // The user is decoded before the string concatenation, which calls user.toString().
        transformUser(user);

        Log.i(TAG, "onMediaListItemAdd position: " + pos + " " + user);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onMediaListItemAdd(pos, user);
            }
        });
    }

    @Override
    public void onMediaListItemRemove(final int pos) {
        // Removal carries only a position, so there is nothing to decode.
        Log.i(TAG, "onMediaListItemRemove position: " + pos);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onMediaListItemRemove(pos);
            }
        });
    }

    @Override
    public void onMediaListItemMove(final int curPos, final int newPos, final RoomUser user, final int reason) {
        // Both positions and the reason are logged for every move, without the importance filter.
        transformUser(user);
        Log.i(TAG, "onMediaListItemMove from: " + curPos + " to: " + newPos + " reason: " + reason + " " + user);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onMediaListItemMove(curPos, newPos, user, reason);
            }
        });
    }

    @Override
    public void onMediaListItemChange(final int pos, final RoomUser user, final int reason) {
        // Same pattern as onMajorMediaChange: the user is always decoded, but logged only when the
        // reason is important.
        transformUser(user);

        if (HasImportantReason(reason)) {
            Log.i(TAG, "onMediaListItemChange position: " + pos + " reason: " + reason + " " + user);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onMediaListItemChange(pos, user, reason);
            }
        });
    }

    @Override
    public void onMediaUsersCount(final int count) {
        // Forwarded without logging.
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onMediaUsersCount(count);
            }
        });
    }

    @Override
    public void onUserListSetup(final RoomUser[] users) {
        // Decodes the whole initial list before posting. The log line records only that the event
        // happened, not how many users it holds.
        transformUsers(users);

        Log.i(TAG, "onUserListSetup ");
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onUserListSetup(users);
            }
        });
    }

    @Override
    public void onUserListRangeAdd(final int range_start, final RoomUser[] items) {
        // Decodes the batch before posting. The log reports range_start and items.length, so a
        // null items array throws in the transform step first.
        transformUsers(items);

        Log.i(TAG, "onUserListRangeAdd start: " + range_start + " size: " + items.length);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onUserListRangeAdd(range_start, items);
            }
        });
    }

    @Override
    public void onUserListItemAdd(final int pos, final RoomUser user) {
        // Decoded before logging and posting, like the media list add.
        transformUser(user);

        Log.i(TAG, "onUserListItemAdd position: " + pos + " " + user);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onUserListItemAdd(pos, user);
            }
        });
    }

    @Override
    public void onUserListItemRemove(final int pos) {
        // Only the position is logged and posted.
        Log.i(TAG, "onUserListItemRemove position: " + pos);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onUserListItemRemove(pos);
            }
        });
    }

    @Override
    public void onUserListItemMove(final int curPos, final int newPos, final RoomUser user, final int reason) {
        // Moves are always logged. Only change events go through HasImportantReason.
        transformUser(user);
        Log.i(TAG, "onUserListItemMove from: " + curPos + " to: " + newPos + " reason: " + reason + " " + user);

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onUserListItemMove(curPos, newPos, user, reason);
            }
        });
    }

    @Override
    public void onUserListItemChange(final int pos, final RoomUser user, final int reason) {
        // Decoded whether or not the reason passes the importance filter below.
        transformUser(user);

        if (HasImportantReason(reason)) {
            Log.i(TAG, "onUserListItemChange position: " + pos + " reason: " + reason + " " + user);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onUserListItemChange(pos, user, reason);
            }
        });
    }

    @Override
    public void onUserListAttendeeCount(final int count) {
        // The attendee count is logged, whereas the media users count is not.
        Log.i(TAG, "onUserListAttendeeCount count: " + count);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventsHandler.onUserListAttendeeCount(count);
            }
        });
    }

    /**
     * Returns true when reason has any bit in common with IMPORTANT_REASONS. 1011 in binary is
     * 1111110011, so reason 3 gives 3 & 1011 = 3 and returns true, while reason 4 gives 4 & 1011 =
     * 0 and returns false. Reason 0 always returns false.
     */
    public boolean HasImportantReason(int reason) {
        return (reason & IMPORTANT_REASONS) != 0;
    }
}
