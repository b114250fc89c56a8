/*
 * Collects the int and string codes passed between the SDK and its callers: NOTIFY_ event codes
 * with the KEY_ names used by IValoranEvents.onNotify, REASON_ bit flags, and enums that each wrap
 * a fixed int. Every enum stores its code in a private final value set by its constructor and
 * returns it through getValue. The earlier enums, up to ShareResultType, use a static
 * getValue(type); EffectType and the later ones use an instance getValue(). Callbacks carry these
 * codes as plain ints, and no method here maps an int back to an enum constant.
 */
package com.evdedex.valoran;

/**
 * 提供[Valoran]中使用的常量定义
 */
public class Constants {
    /**
     * 第三方来源类型
     */
    public enum ThirdPartySource {
        /**
         * Codes 0, 1 and 2 follow declaration order, so getValue equals ordinal() here; the
         * explicit value keeps each number fixed even if a constant is inserted or reordered.
         */
        UNKNOWN(0), WE_CHAT_WORK(1), SOURCE_EMAIL(2);

        private final int value;

        ThirdPartySource(int type) {
            value = type;
        }

        /**
         * The static form is called as ThirdPartySource.getValue(SOURCE_EMAIL), which returns 2; a
         * null argument throws NullPointerException when the field is read.
         */
        public static int getValue(ThirdPartySource type) {
            return type.value;
        }
    }

    /**
     * 分辨率类型
     */
    public enum ResolutionType {
        /**
         * Values rise with declaration order, LOW 0 to HIGH 2, so comparing getValue results
         * follows that order; getValue(MEDIUM) gives 1, below HIGH's 2.
         */
        LOW(0), MEDIUM(1), HIGH(2);

        private final int value;

        ResolutionType(int type) {
            value = type;
        }

        public static int getValue(ResolutionType type) {
            return type.value;
        }
    }

    /**
     * These strings name entries in the keys array of IValoranEvents.onNotify, whose values array
     * holds one value per key. Because they are static final literals, javac copies them into
     * calling classes, so changing a key needs those classes recompiled too.
     */
    public final static String KEY_TARGET_NAME = "target_name";
    public final static String KEY_SOURCE_NAME = "source_name";
    public final static String KEY_SOURCE_AVATAR = "source_avatar";
    public final static String KEY_TARGET_THIRD_PARTY_NAME = "target_third_party_name";
    public final static String KEY_SOURCE_THIRD_PARTY_NAME = "source_third_party_name";
    public final static String KEY_TARGET_THIRD_PARTY_ALIAS = "target_third_party_alias";
    public final static String KEY_SOURCE_THIRD_PARTY_ALIAS = "source_third_party_alias";
    public final static String KEY_TARGET_STREAM_ID = "target_stream_id";
    public final static String KEY_SOURCE_STREAM_ID = "source_stream_id";
    public final static String KEY_RESOLUTION_LABEL = "resolution_label";
    /**
     * Its string is the same one named in the doc of NOTIFY_ENCRYPTION_MODE_CHANGED as that
     * notice's single parameter.
     */
    public final static String KEY_ENCRYPTION_MODE = "encryption_mode";
    public final static String KEY_ROOM_RID = "room_rid";
    public final static String KEY_ROOM_TICKET = "room_ticket";
    public final static String KEY_ROOM_PWD = "room_pwd";
    public final static String KEY_REQUEST_ID = "request_id";

    /**
     * These fill the int[] type array of IValoranEvents.onRoomIssueDumpingStatus: 1 for audio and
     * 2 for video.
     */
    public static int ISSUE_DUMP_TYPE_AUDIO = 1;
    public static int ISSUE_DUMP_TYPE_VIDEO = 2;

    /**
     * 本端音频/视频被对端关闭的提醒通知
     */
    public static final int NOTIFY_LOCAL_AUDIO_MUTE_BY_REMOTE = 1;
    /**
     * Event codes come in ranges: 1 to 16 local media and connection notices, 20 to 35 remote-user
     * events, 40 to 43 host and incoming calls, 50 to 54 assistant, 60 to 70 operation results,
     * 100 to 107 business errors, 110 to 114 recording, 120 to 125 incoming-call failures, and 200
     * and 201. No constant in this class uses 17 to 19, 24, 28 or 29.
     */
    public static final int NOTIFY_LOCAL_VIDEO_MUTE_BY_REMOTE = 2;

    /**
     * 本端用户因为上行网络质量极差被动关闭摄像头的提醒通知
     * 参数为空
     * resultCode为1表示fallback为badVideo 2表示fallback为audio
     */
    public static final int NOTIFY_LOCAL_AUDIO_VIDEO_AUTO_MUTE = 3;

    /**
     * 本端用户因为上行网络质量低被动关闭摄像头的提醒通知
     * 参数为空
     * resultCode为1表示fallback为badVideo 2表示fallback为audio
     */
    public static final int NOTIFY_LOCAL_AUDIO_AUTO_MUTE = 4;

    public static final int NOTIFY_LOCAL_VIDEO_AUTO_MUTE = 5;

    /**
     * 本端用户因为对端下行网络质量低主动降低分辨率通知
     * 参数为空
     */
    public static final int NOTIFY_LOCAL_RESOLUTION_HAS_TURN_DOWN = 6;

    /**
     * 本端用户因为系统服务无法关闭摄像头，引导用户切换账号
     * 参数为空
     */
    public static final int NOTIFY_CAMERA_DISABLED_BY_PROMPT_ACTION = 7;

    /**
     * 本端用户因为对端不支持视频，需要向用户确认是否降级音频或离开
     * 参数为空
     */
    public static final int NOTIFY_LOCAL_MEDIA_NEED_TO_DETERMINE = 8;

    /**
     * 本端用户因为对端重新支持了视频，取消提醒
     * 参数为空
     */
    public static final int NOTIFY_LOCAL_MEDIA_NEED_TO_DETERMINE_CANCEL = 9;

    /**
     * 本端用户因为服务端判断网络质量过低，请求上传日志
     * 参数为空
     */
    public static final int NOTIFY_SERVER_REQUEST_UPLOAD_LOG = 10;

    /**
     * 模拟视频流采集完毕，接入SDK测试用
     * 参数为String {"video_path", "audio_path"}
     */
    public static final int NOTIFY_UX_VIDEO_PLAN_DUMP_OVER = 11;

    /**
     * 通知断网消息
     * 参数为空 String[0]
     * resultCode为0回复正常 非0代表断网多久
     */
    public static final int NOTIFY_MEDIA_LOST = 12;

    /**
     * 通知从断网状态回复正常的消息
     * 参数为空 String[0]
     */
    public static final int NOTIFY_MEDIA_LOST_RECOVERY = 13;

    /**
     * 通知对方暂时离会消息
     * 参数为空 String[0]
     */
    public static final int NOTIFY_USER_TEMPORARY_LEAVE = 14;

    /**
     * 通知有远端用户或第三方在进行屏幕共享，并传递屏幕共享Key
     * 参数为空 String[2] {"screen_share_key", "screen_share_key"}
     */
    public static final int NOTIFY_REMOTE_SHARE_START = 15;

    /**
     * 通知主动改变加密模式，并将加密模式传递给上层
     * 参数为空 String[1] {"encryption_mode"}
     */
    public static final int NOTIFY_ENCRYPTION_MODE_CHANGED = 16;

    /**
     * XXX 被移出房间
     */
    public static final int NOTIFY_REMOTE_USER_KICKED_OUT = 20;
    public static final int NOTIFY_REMOTE_USER_KICKED_OUT_BY_SERVER = 21;

    /**
     * XXX 拒绝v/a
     */
    public static final int NOTIFY_REMOTE_REFUSE = 22;

    /**
     * 陌生人进入
     */
    public static final int NOTIFY_STRANGER_IN = 23;

    /**
     * 你被移出房间
     */
    public static final int NOTIFY_ME_KICKED_OUT = 25;
    public static final int NOTIFY_ME_KICKED_OUT_BY_SERVER = 26;
    public static final int NOTIFY_ME_KICKED_OUT_BY_ASSISTANT = 27;

    public static final int NOTIFY_REMOTE_REFUSE_AUDIO = 30;
    public static final int NOTIFY_REMOTE_REFUSE_VIDEO = 31;

    /**
     * 邀请对方online开v/a，对端不回应
     */
    public static final int NOTIFY_LOCAL_REQUEST_REMOTE_NOT_RESPONSE_AUDIO = 32;
    public static final int NOTIFY_LOCAL_REQUEST_REMOTE_NOT_RESPONSE_VIDEO = 33;

    /**
     * 静音(包括静音、关摄像头)对端，对端不回应
     */
    public static final int NOTIFY_MUTE_REMOTE_AUDIO_NOT_RESPONSE = 34;
    public static final int NOTIFY_MUTE_REMOTE_VIDEO_NOT_RESPONSE = 35;

    /**
     * 产生新主持人
     */
    public static final int NOTIFY_HOST_NEW = 40;
    /**
     * 当前主持人放弃
     */
    public static final int NOTIFY_HOST_GIVE_UP = 41;

    /**
     * XXX 收到新邀请
     */
    public static final int NOTIFY_INCOMING_NEW = 42;
    /**
     * 来电邀请者取消邀请
     */
    public static final int NOTIFY_INCOMING_CANCENLED = 43;

    /**
     * Wrm Assistant响应后，对方成功加入
     * (仅邀请方收到) 参数userIds数组size=1
     */
    public static final int NOTIFY_ASSISTANT_JOIN = 50;
    /**
     * Wrm Assistant请求挂断/自行超时挂断
     * (全用户收到) 参数data为reason，0=挂断；1=超时
     */
    public static final int NOTIFY_ASSISTANT_LEAVE = 51;
    /**
     * Wrm Assistant临时离会
     * 参数data为reason，0=分屏；1=网络
     */
    public static final int NOTIFY_ASSISTANT_TEMPORARY_LEAVE = 52;
    /**
     * Wrm Assistant从离开状态恢复
     */
    public static final int NOTIFY_ASSISTANT_RESUME_FROM_TEMPORARY_LEAVE = 53;
    /**
     * Wrm Assistant被其他人召回
     * 接受到这个通知，表示这个邀请失效了
     */
    public static final int NOTIFY_ASSISTANT_CANCELED_BY_OTHERS = 54;

    /**
     * 申请成为主持人的结果
     */
    public static final int NOTIFY_APPLY_HOST_OPERATION_RESULT = 60;

    /**
     * 主动放弃主持权结果
     */
    public static final int NOTIFY_GIVE_UP_HOST_OPERATION_RESULT = 61;

    /**
     * 房间禁言/解禁音频结果
     */
    public static final int NOTIFY_ROOM_AUDIO_OPERATION_RESULT = 62;

    /**
     * 房间禁言/解禁视频结果
     */
    public static final int NOTIFY_ROOM_VIDEO_OPERATION_RESULT = 63;

    /**
     * 开始云端录制结果
     */
    public static final int NOTIFY_START_RECORDING_OPERATION_RESULT = 64;

    /**
     * 关闭云端录制结果
     */
    public static final int NOTIFY_STOP_RECORDING_OPERATION_RESULT = 65;

    public static final int NOTIFY_APPLY_ASSISTANT_OPERATION_RESULT = 66;
    public static final int NOTIFY_CANCEL_ASSISTANT_OPERATION_RESULT = 67;
    public static final int NOTIFY_INVITE_CONTACTS_OPERATION_RESULT = 68;

    public static final int NOTIFY_PICK_UP_INCOMING_OPERATION_RESULT = 69;
    public static final int NOTIFY_HANG_UP_INCOMING_OPERATION_RESULT = 70;

    /**
     * 内部错误
     */
    public static final int NOTIFY_BIZ_GENERAL_ERROR = 100;
    /**
     * RTM 发送消息错误
     */
    public static final int NOTIFY_BIZ_RTM_SEND_ERROR = 101;
    /**
     * 请求超时
     */
    public static final int NOTIFY_BIZ_RTM_SEND_TIMEOUT = 102;
    /**
     * 请求等待回复超时
     */
    public static final int NOTIFY_BIZ_WAIT_RESPONSE_TIMEOUT = 103;
    /**
     * 房间操作无权限
     */
    public static final int NOTIFY_BIZ_ROOM_OPERATION_NO_PERMISSION = 104;
    /**
     * 用户操作无权限
     */
    public static final int NOTIFY_BIZ_USER_OPERATION_NO_PERMISSION = 105;
    /**
     * 呼叫过程中房间断开
     */
    public static final int NOTIFY_BIZ_ROOM_DISCONNECTED = 106;
    /**
     * 呼叫过程中对端SDK提示拒绝
     */
    public static final int NOTIFY_BIZ_REJECT_BY_USER = 107;

    /**
     * 已经存在录制主持人（且非自己）
     */
    public static final int NOTIFY_RECORDING_HOST_EXISTS = 110;
    /**
     * 已存在录制文件
     */
    public static final int NOTIFY_RECORDING_ALREADY_EXISTS = 111;
    /**
     * 录制文件较小
     */
    public static final int NOTIFY_RECORDING_TIME_TOO_SHORT = 112;
    /**
     * 文件名异常
     */
    public static final int NOTIFY_RECORDING_FILE_FAILURE = 113;
    /**
     * 此房间不允许录制
     */
    public static final int NOTIFY_RECORDING_ROOM_NOT_ALLOWED = 114;

    /**
     * 来电已过期
     */
    public static final int NOTIFY_INCOMING_EXPIRED = 120;
    /**
     * 来电时呼入失败
     */
    public static final int NOTIFY_INCOMING_ANSWER_FAILED = 121;
    /**
     * 来电时邀请联系人失败
     */
    public static final int NOTIFY_INCOMING_INVITE_FAILED = 122;
    /**
     * 来电时不处于合法房间
     */
    public static final int NOTIFY_INCOMING_NOT_IN_INNER_ROOM = 123;
    /**
     * 来电时已经在某个房间中
     */
    public static final int NOTIFY_INCOMING_ALREADY_IN = 124;

    /**
     * 来电时bad login
     */
    public static final int NOTIFY_INCOMING_LOGIN_EXPIRED = 125;

    /**
     * 服务端mos触发的assistant
     */
    public static final int NOTIFY_CODE_ASSISTANT_APPLIED_BY_SERVER = 200;

    /**
     * 主持人触发的assistant
     */
    public static final int NOTIFY_CODE_ASSISTANT_APPLIED_BY_HOST = 201;

    /**
     * -1 in two's complement has every bit set, so a test such as (reason & REASON_HOST) != 0 is
     * true for REASON_SETUP whatever mask is used. Each flag below takes one bit, and flags
     * combine with |.
     */
    public static final int REASON_SETUP = -1;
    /**
     * Worked example: REASON_AUDIO | REASON_VIDEO is 1 | 2 = 3, and 3 & REASON_SPEAKING is 0
     * because SPEAKING is 4.
     */
    public static final int REASON_AUDIO = (0x1 << 0);
    public static final int REASON_VIDEO = (0x1 << 1);
    public static final int REASON_SPEAKING = (0x1 << 2);
    public static final int REASON_QUALITY = (0x1 << 3);
    public static final int REASON_HOST = (0x1 << 4);
    public static final int REASON_SHARE = (0x1 << 5);
    public static final int REASON_INFO = (0x1 << 6);
    public static final int REASON_INTERRUPT = (0x1 << 7);
    public static final int REASON_DUMPING = (0x1 << 8);
    public static final int REASON_CLOUD_RECORDING = (0x1 << 9);

    /**
     * No flag in this class uses bits 10 and 11; the statistics flags start at bit 12, so
     * AUDIO_STATICS is 4096 and VIDEO_STATICS is 8192.
     */
    public static final int REASON_AUDIO_STATICS = (0x1 << 12);
    public static final int REASON_VIDEO_STATICS = (0x1 << 13);
    public static final int REASON_VIDEO_SIZE_CHANGE = (0x1 << 14);

    public static final int REASON_ASSISTANT = (0x1 << 15);

    /**
     * 1 << 16 is 65536. Shifts up to 30 stay positive, but 1 << 31 is Integer.MIN_VALUE, so a flag
     * in that bit would fail a test written as (reason & flag) > 0.
     */
    public static final int REASON_STATUS = (0x1 << 16);

    /**
     * 网络质量
     */
    public enum NetworkQuality {
        /**
         * enum value
         */
        Unknown(0),
        Excellent(1),
        Good(2),
        Poor(3),
        Bad(4),
        VBad(5),
        Down(6),
        /**
         * Codes equal ordinal(), 0 to 7. Unknown 0 and Detecting 7 sit on either side of the
         * Excellent 1 to Down 6 run, so a range test such as value >= 3 matches Detecting as well
         * as Poor, Bad, VBad and Down.
         */
        Detecting(7);

        NetworkQuality(int type) {
            this.value = type;
        }

        /**
         * type is dereferenced directly, so null throws NullPointerException rather than returning
         * Unknown's 0.
         */
        public static int getValue(NetworkQuality type) {
            return type.value;
        }

        private final int value;
    }

    /**
     * 聊天消息发送状态
     */
    public enum ChatMessageStatus {
        /**
         * enum ChatMessageStatus
         */
        OK(0), SENDING(1), FAILURE(2);

        ChatMessageStatus(int type) {
            this.value = type;
        }

        public static int getValue(ChatMessageStatus type) {
            return type.value;
        }

        private final int value;
    }

    /**
     * SDK的警告
     */
    public enum ValoranWarning {
        /**
         * enum ValoranWarning
         */
        NONE(0), ECHO_DETECTED(1), SYSTEM_SPEAKER_VOLUME_TOO_LOW(2), WIFI_DISTANCE_FAR_AWAY(3);

        /**
         * NONE is 0 here and in ValoranError, so an int of 0 from either enum means its NONE case.
         */
        ValoranWarning(int type) {
            this.value = type;
        }

        public static int getValue(ValoranWarning type) {
            return type.value;
        }

        private final int value;
    }

    /**
     * SDK的异常
     */
    public enum ValoranError {
        /**
         * enum ValoranError
         */
        NONE(0), ROOM_ENCRYPTED(1), HAS_NO_MICROPHONE(2), HAS_NO_CAMERA(3);

        ValoranError(int type) {
            this.value = type;
        }

        public static int getValue(ValoranError type) {
            return type.value;
        }

        private final int value;
    }

    /**
     * 视频房间的类型
     */
    public enum RoomMode {
        /**
         * enum RoomMode
         */
        MODE_NORMAL(0), MODE_AGORA(1);

        RoomMode(int type) {
            this.value = type;
        }

        /**
         * Because getValue takes the constant as a parameter, an instance-style call such as
         * MODE_NORMAL.getValue() does not compile; write RoomMode.getValue(MODE_NORMAL), which
         * gives 0.
         */
        public static int getValue(RoomMode type) {
            return type.value;
        }

        private final int value;
    }

    /**
     * request media type
     */
    public enum RequestType {
        /**
         * enum RequestType
         */
        AUDIO(0), VIDEO(1), ASSISTANT(2);

        /**
         * AUDIO 0, VIDEO 1 and ASSISTANT 2 line up in name with the audio, video or assistant
         * request type that onRemoteRequest and onRemoteRequestCanceled receive as an int.
         */
        RequestType(int type) {
            this.value = type;
        }

        public static int getValue(RequestType type) {
            return type.value;
        }

        private final int value;
    }

    /**
     * valoran Biz sdk connection state
     * <p>
     * To indicate the state of business server connection
     */
    public enum BizConnState {
        /**
         * Denotes business server is disconnected.
         */
        BIZ_DISCONNECTED(0),
        /**
         * Denotes SDK is connecting to business server.
         */
        BIZ_CONNECTING(1),
        /**
         * Denotes SDK is reconnecting to business server.
         */
        BIZ_RECONNECTING(2),
        /**
         * Value 3 falls between reconnecting 2 and connected 4, so BIZ_CONNECTED is the highest
         * code and equals its ordinal() of 4.
         */
        BIZ_RECONNECTING_PEER(3),
        /**
         * Denotes SDK is connected to business server and joined a room
         * successfully.
         */
        BIZ_CONNECTED(4);

        BizConnState(int type) {
            this.value = type;
        }

        public static int getValue(BizConnState type) {
            return type.value;
        }

        private final int value;
    }

    /**
     * valoran RTC sdk connection state
     * <p>
     * To indicate the state of RTC connection
     */
    public enum RoomState {
        /**
         * Denotes RTC connection is disconnected.
         */
        ROOM_DISCONNECTED(0),
        /**
         * Denotes sdk is connecting to RTC server.
         */
        ROOM_CONNECTING(1),
        /**
         * Denotes sdk is connected RTC server and joined a room successfully.
         */
        ROOM_CONNECTED(2);

        /**
         * The parameter names of IValoranEvents.onRoomState, roomState and roomStateReason, match
         * this enum and RoomStateReason below; both arrive there as ints.
         */
        RoomState(int type) {
            this.value = type;
        }

        public static int getValue(RoomState type) {
            return type.value;
        }

        private final int value;
    }

    /**
     * Indicating the connection state reason.
     */
    public enum RoomStateReason {
        /**
         * No reason to report.
         */
        NONE(0),
        /**
         * Failed to join the channel.
         */
        RTC_JOIN_FAILURE(1),
        /**
         * Temporary network disconnection.
         */
        RTC_CONNECTION_ABORT(2),

        /**
         * Codes run without gaps from NONE 0 to BIZ_TOKEN_ERROR 11. The first three are RTC-side
         * reasons, and 3 onward carry the BIZ_ prefix.
         */
        BIZ_PWD_NOT_MATCH(3),
        BIZ_RID_INVALID(4),
        /**
         * 无权限进入付费房间
         */
        BIZ_AGORA_ROOM_NO_PERMISSION(5),
        BIZ_KICK_OUT(6),
        BIZ_KICK_OUT_BY_SERVER(7),
        BIZ_JOIN_TIME_OUT(8),
        BIZ_ID_INVALID(9),
        BIZ_HTTP_FAILURE(10),
        /**
         * Token错误
         */
        BIZ_TOKEN_ERROR(11);

        RoomStateReason(int type) {
            this.value = type;
        }

        public static int getValue(RoomStateReason type) {
            return type.value;
        }

        private final int value;
    }

    /**
     * 提示类型
     * 4级网络质量波动采取的策略分为单选提示和单选Action两个部分
     */
    public enum PromptType {
        /**
         * 提示类型-无
         */
        NONE(0),
        /**
         * 本地音视频关闭提示
         */
        LOCAL_OFF(1),
        /**
         * 对方音视频关闭提示
         */
        REMOTE_OFF(2),
        /**
         * 本地网络下降提示
         */
        LOCAL_DOWN_WEAK(3),
        /**
         * 对方网络提升提示
         */
        REMOTE_UP_WEAK(4),
        /**
         * 本地网络提升提示
         */
        LOCAL_UP_WEAK(5),
        /**
         * 对方网络下降提示
         */
        REMOTE_DOWN_WEAK(6);

        private final int value;

        PromptType(int type) {
            this.value = type;
        }

        /**
         * The returned int is the type argument of IValoranEvents.onNetworkQualityPrompt, which
         * pairs it with a PromptActionType code as actionType.
         */
        public static int getValue(PromptType type) {
            return type.value;
        }
    }

    /**
     * 操作类型
     */
    public enum PromptActionType {
        /**
         * 操作类型-无
         */
        ACTION_NONE(0),
        /**
         * 对本地进行操作
         */
        ACTION_CHECK_LOCAL(1),
        /**
         * 等待对方操作
         */
        ACTION_WAIT_REMOTE(2),
        /**
         * 等待服务端通知对方操作
         */
        ACTION_CHECK_REMOTE(3),
        /**
         * 服务端降低分辨率 上行网络差导致的卡顿情况
         */
        ACTION_TURN_DOWN_RESOLUTION(4),
        /**
         * 直接关闭上行的视频
         */
        ACTION_CLOSE_LOCAL_VIDEO(5);

        private final int value;

        PromptActionType(int type) {
            this.value = type;
        }

        public static int getValue(PromptActionType type) {
            return type.value;
        }
    }

    /**
     * 远端用户发起共享屏幕的结果
     */
    public enum ShareResultType {
        /**
         * 成功
         */
        SUCCESS(0),
        /**
         * 已存在一个远端屏幕共享
         */
        FAILURE_ALREADY_EXISTS(1);

        private final int value;

        ShareResultType(int type) {
            this.value = type;
        }

        /**
         * The code reaches onApplyScreenShare as its result argument: 0 for SUCCESS, 1 when a
         * remote share already exists.
         */
        public static int getValue(ShareResultType type) {
            return type.value;
        }
    }

    /**
     * 音效类型
     */
    public enum EffectType {
        /**
         * 加入会议时的提示音
         */
        EFFECT_JOIN_SUCCESS(1),
        /**
         * 本端音视频断开时的提示音
         */
        EFFECT_MEDIA_DISCONNECTED(2),
        /**
         * 本端音视频恢复时的提示音
         */
        EFFECT_MEDIA_RECONNECTED(3),
        /**
         * 麦克风静音时的提示音
         */
        EFFECT_MUTE_AUDIO(4),
        /**
         * 摄像头关闭时的提示音
         */
        EFFECT_MUTE_VIDEO(5),
        /**
         * 麦克风音摄像头取消静音时的提示音
         */
        EFFECT_UNMUTE(6),
        /**
         * 开始录制的提示音
         */
        EFFECT_RECORDING(7),
        /**
         * 开始日志上传的提示音
         */
        EFFECT_DUMPING(8);

        /**
         * Codes start at 1, not 0, so value is always ordinal() + 1. EFFECT_JOIN_SUCCESS gives 1
         * while its ordinal is 0, so substituting ordinal() would shift every effect down by one.
         */
        private final int value;

        EffectType(int value) {
            this.value = value;
        }

        /**
         * From this enum on, getValue is an instance method: EFFECT_DUMPING.getValue() returns 8,
         * unlike the static getValue(type) form above.
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * 请求打开本地媒体设备的类型
     */
    public enum RequestMediaType {
        /**
         * These share 0 and 1 with RequestType AUDIO and VIDEO, but the enums are distinct, so an
         * int by itself does not show which enum produced it.
         */
        REQUEST_MEDIA_AUDIO(0),
        REQUEST_MEDIA_VIDEO(1);

        private final int value;

        RequestMediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 参数类型
     */
    public enum ParameterType {
        PARAMETER_VALORAN(0),
        PARAMETER_RTC(1),
        PARAMETER_RTM(2);

        private final int value;

        ParameterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 日志级别
     */
    public enum LogLevel {
        /**
         * Severity rises with the value from VERBOSE 1 to ERROR 4, with DEFAULT 0 below all of
         * them. A threshold test such as value >= WARNING.getValue() therefore selects only
         * WARNING and ERROR.
         */
        DEFAULT(0),       // use the default log level
        VERBOSE(1),       // for developer debugging
        INFO(2),          // information that might be useful, may be interesting and prudent to log
        WARNING(3),       // anything that can potentially cause application oddities, but which SDK can self recover
        ERROR(4);         // any error that SDK cannot recover

        private final int value;

        LogLevel(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 翻译以后要用的语言类型
     */
    public enum TransLangType {
        NONE(0),
        ZH(1),
        EN(2);

        TransLangType(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }
        private final int value;
    }

    /**
     * AssistState 会议室Assistant状态
     */
    public enum AssistState {
        /**
         * Both 2 and 3 are enabled states, so a check for "enabled" has to accept either, for
         * example value >= 2; NONE 0 and DISABLED 1 fall outside it.
         */
        NONE(0),                        // 后台未提供状态
        DISABLED(1),                    // Assistant功能被关闭，端上小窗将不被显示
        ENABLE_WITH_ORIGIN_SOUND(2),    // Assistant功能被开启，端上小窗将被显示，且小窗通过原声能听到
        ENABLE_WITHOUT_ORIGIN_SOUND(3); // Assistant功能被开启，端上小窗将被显示，但通话声音将被mute

        AssistState(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }
        private final int value;
    }

    /**
     * GET 0 and SEARCH 1 match by name the operationType int of
     * IValoranEvents.onAddressBookResult.
     */
    public enum AddressBookOperationType {
        GET(0),
        SEARCH(1);

        AddressBookOperationType(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }

        private final int value;
    }

    /**
     * SUCCESS 0 matches onAddressBookResult's rule that resultType is 0 on success. Its content
     * argument holds either the array or an error text, so any code from 1 to 5 implies text.
     */
    public enum AddressBookResultType {
        SUCCESS(0),
        FAILURE_NOT_IN_INNER_ROOM(1),
        FAILURE_DECRYPT_ERROR(2),
        FAILURE_HTTP_ERROR(3),
        FAILURE_LOGIN_EXPIRED(4),
        FAILURE_UNKNOWN(5);

        AddressBookResultType(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }

        private final int value;
    }

    /**
     * The value is explicit, so reordering these constants would not change the int that
     * onMeetupOperationResult receives.
     */
    public enum MeetupOperationType {
        CREATE(0),
        UPDATE(1),
        DELETE(2);

        MeetupOperationType(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }
        private final int value;
    }

    /**
     * The numbers differ from AddressBookResultType: 2 is FAILURE_LOGIN_EXPIRED here but
     * FAILURE_DECRYPT_ERROR there, and FAILURE_UNKNOWN is 6 here against 5. A result int must be
     * decoded with the enum that belongs to the callback that delivered it.
     */
    public enum MeetupResultType {
        SUCCESS(0),
        FAILURE_NOT_IN_INNER_ROOM(1),
        FAILURE_LOGIN_EXPIRED(2),
        FAILURE_MAX(3),
        FAILURE_MAX_MEMBERS(4),
        FAILURE_DECRYPT_ERROR(5),
        FAILURE_UNKNOWN(6);

        MeetupResultType(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }
        private final int value;
    }
}
