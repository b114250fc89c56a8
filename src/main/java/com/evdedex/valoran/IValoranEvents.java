package com.evdedex.valoran;

import com.evdedex.valoran.bean.ChatMessage;
import com.evdedex.valoran.bean.RoomInfo;
import com.evdedex.valoran.bean.RoomUser;
import com.evdedex.valoran.bean.SimpleRoomUser;

/**
 * Enum-like arguments arrive as plain ints. Match them against the explicit codes from the
 * Constants enums' getValue, not against ordinal(); for example, onNetworkQualityPrompt names
 * PromptType and PromptActionType. The two agree in most enums, but EffectType starts at 1.
 */
public interface IValoranEvents {

    /**
     * roomState and roomStateReason hold the codes of RoomState and RoomStateReason. A reason of 0
     * is NONE, meaning there is nothing to report.
     */
    void onRoomState(int roomState, int roomStateReason);

    /**
     * Called when local audio state changed.
     *
     * @param open true if opened, else closed
     */
    void onLocalAudioState(boolean open);

    /**
     * Called when local video state changed.
     *
     * @param open true if opened, else closed
     */
    void onLocalVideoState(boolean open);

    /**
     * Called when biz state changed.
     *
     * @param bizState group biz state
     */
    void onBizState(int bizState);

    /**
     * On receiving a new chat message.
     *
     * @param message indicating chat message received
     */
    void onNewChatMessage(ChatMessage message);

    void onChatMessageUpdate(int id, int status);

    /**
     * Called when the current room's info change.
     *
     * @param info changed room info
     */
    void onRoomInfoChanged(RoomInfo info);

    /**
     * Called when receiving remote request media stream(s) from users.
     *
     * @param type      audio, video or assistant request type
     * @param users     full user list who request at one time
     * @param count     suggestion list count
     * @param requestId for user request operation sync
     */
    void onRemoteRequest(int type, SimpleRoomUser[] users, int count, String requestId);

    /**
     * Called when the remote request is canceled by users.
     *
     * @param type      audio, video or assistant request type
     * @param reason    cancel reason
     * @param requestId for user cancel request operation sync
     */
    void onRemoteRequestCanceled(int type, int reason, String requestId);

    /**
     * Called when assistant status changed.
     *
     * @param hasAssistant assistant agent worker status
     * @param type         source type of the running assistant
     * @param owner        user related to the assistant status
     */
    void onRoomAssistantStatus(boolean hasAssistant, int type, SimpleRoomUser owner);

    /**
     * Called when local user's assist state changed.
     *
     * @param assistState current assist state
     */
    void onLocalAssistState(int assistState);

    /**
     * Called when local user requests screen sharing.
     *
     * @param seq            sequence number of the request
     * @param result         result code of [ShareResultType]
     * @param cname          channel name of the sharing
     * @param shareId        stream id of the sharing
     * @param token          token of the sharing channel
     * @param encryptionMode encryption mode of the sharing channel
     * @param encryptionKey  encryption key of the sharing channel
     * @param encryptionSalt encryption salt of the sharing channel
     */
    void onApplyScreenShare(int seq, int result, String cname, int shareId, String token, int encryptionMode, String encryptionKey, String encryptionSalt);

    /**
     * Called when cloud recording status changed.
     *
     * @param recording recording status true for recording
     * @param time      recording time
     * @param detail    user related to the recording
     */
    void onRoomCloudRecordingStatus(boolean recording, long time, SimpleRoomUser detail);

    /**
     * Called when issue dumping status changed.
     *
     * @param dumping public issue dumping status for users
     * @param users   users requesting issue dump
     * @param type    dump type [Constants#ISSUE_DUMP_TYPE_AUDIO] or [Constants#ISSUE_DUMP_TYPE_VIDEO]
     */
    void onRoomIssueDumpingStatus(boolean dumping, SimpleRoomUser[] users, int[] type);

    /**
     * Called when screen sharing status changed.
     *
     * @param sharing window sharing status for users
     * @param detail  user of current sharing
     */
    void onRoomScreenSharingStatus(boolean sharing, SimpleRoomUser detail);

    /**
     * Eight raw ints are passed positionally: the quality and round-trip time, then loss rate,
     * jitter and bandwidth of the uplink, then the same three of the downlink. Swapping two
     * arguments silently mixes the directions.
     */
    void onLastMileQuality(int quality, int preRtt, int preUpLossRate, int preUpJitter, int preUpBandwidth, int preDownLossRate, int preDownJitter, int preDownBandwidth);

    /**
     * Called when there is network status changes.
     *
     * @param quality       network quality
     * @param lastMileDelay 链路延时
     * @param upLossRate    uplink loss rate
     * @param downLossRate  downlink loss rate
     */
    void onLocalNetworkStatus(int quality, int lastMileDelay, int upLossRate, int downLossRate);

    /**
     * Called when user should be prompted.
     *
     * @param type        prompt reason for showing [PromptType].
     * @param actionType  user requests what to do if possible [PromptActionType].
     * @param txtKeys     text to tip for some wishes.
     */
    void onNetworkQualityPrompt(int type, int actionType, String txtKeys);

    /**
     * On rtc auth token expired.
     */
    void onTokenBad();

    /**
     * 处理各类通知事件，如果自己用不到的时候可以直接忽略
     * 特殊说明：该回调大多数将在主线程中回调，并且不能在该函数里做卡顿的操作，如繁重的算法或者UI绘制，否则会造成卡顿。
     *
     * @param type   事件码，定义在 {@link com.evdedex.valoran.Constants}
     * @param keys   names of the values, the KEY_ constants of {@link com.evdedex.valoran.Constants}
     * @param values one value for each key
     */
    void onNotify(int type, String[] keys, String[] values);

    void onNotifyResult(int type, boolean success, int code, int seq);

    /**
     * MOS 发生实时更新
     * @param rid        room id
     * @param callId     call id
     * @param localUser  local user
     * @param localMos   local mos score
     * @param videoMos   video mos score
     * @param users      mos user list
     * @param usersMos   mos scores of the users
     */
    void onMosResult(String rid, String callId,SimpleRoomUser localUser,int localMos,int videoMos,SimpleRoomUser users[],int[] usersMos);

    /**
     * 通讯录加载结果
     * @param seq request sequence number
     * @param operationType 操作类型
     * @param resultType 如果加载成功，则resultType=0
     * @param content  指数组或者异常提示文本
     */
    void onAddressBookResult(int seq,int operationType, int resultType,String content);

    /**
     * The operationType parameter takes the MeetupOperationType codes: CREATE 0, UPDATE 1 and
     * DELETE 2.
     */
    void onMeetupOperationResult(int seq, String meetupId,int operationType, int resultType);

    /**
     * This has the same seq, resultType and content shape as onMeetupGetDetailResult below;
     * onAddressBookResult adds an operationType after seq.
     */
    void onMeetupGetListResult(int seq, int resultType, String content);

    void onMeetupGetDetailResult(int seq, int resultType, String content);

    /**
     * 处理SDK的warning
     *
     * @param warn 对应WARN_CODE类型
     */
    void onWarning(int warn);

    /**
     * 处理SDK的error
     *
     * @param err 对应ERROR_CODE类型
     */
    void onError(int err);

    /**
     * 当主媒体成员改变时，会回调此接口
     *
     * @param user  生效的主媒体
     * @param type  改变类型
     */
    void onMajorMediaChange(RoomUser user,int type);


    /**
     * 主媒体列表插入了一个新媒体成员
     * @param index  媒体列表索引
     * @param user  媒体成员
     */
    void onMediaListItemAdd(int index, RoomUser user);

    /**
     * 主媒体列表删除了一个媒体成员
     * @param index  媒体列表索引
     */
    void onMediaListItemRemove(int index);

    /**
     * 主媒体列表移动了一个媒体成员
     * @param index  媒体列表索引
     * @param dest  需要移动到的媒体列表索引
     * @param user  媒体成员
     * @param flag  移动标志
     */
    void onMediaListItemMove(int index, int dest, RoomUser user,int flag);

    /**
     * 主媒体列表中的媒体成员数据改变
     * @param index 人在列表中的位置索引
     * @param user 成员数据
     * @param flag 改变标志
     */
    void onMediaListItemChange(int index, RoomUser user,int flag);

    /**
     * This count covers the media list from the onMediaListItem callbacks. It is separate from
     * onUserListAttendeeCount, which counts the user list.
     */
    void onMediaUsersCount(int count);

    /**
     * 会话列表全量更新
     * @param users 参会者列表
     */
    void onUserListSetup(RoomUser[] users);

    /**
     * 会话列表插入了多个用户数据
     * @param index 参会者列表的起始位置
     * @param users 参会者列表
     */
    void onUserListRangeAdd(int index,RoomUser[] users);

    /**
     * 会话列表插入了一个新用户
     * @param index  人在列表中的位置索引
     * @param user   成员数据
     */
    void onUserListItemAdd(int index, RoomUser user);

    /**
     * 会话列表删除了一个用户
     * @param index  人在列表中的位置索引
     */
    void onUserListItemRemove(int index);

    /**
     * 会话列表移动了一个用户
     * @param index  人在列表中的位置索引
     * @param dest  需要移动到的列表索引
     * @param user  用户数据
     * @param flag  移动标志
     **/
    void onUserListItemMove(int index, int dest, RoomUser user, int flag);

    /**
     * 会话列表中的用户数据改变
     * @param index 人在列表中的位置索引
     * @param user 成员数据
     * @param flag 改变标志
     */
    void onUserListItemChange(int index, RoomUser user,int flag);

    /**
     * 会话列表中的参会者数量改变
     * @param count 参会者数量
     */
    void onUserListAttendeeCount(int count);

}
