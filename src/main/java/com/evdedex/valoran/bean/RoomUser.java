/*
 * Holds one participant's identity, flags and media figures as public, mutable fields with no
 * checks; unset fields keep null, false or zero. Two text forms split the fields: toString gives
 * identity and state, and mediaStaticsToString gives the media numbers. Neither prints any byte[]
 * field or rotation.
 */
package com.evdedex.valoran.bean;

public class RoomUser {
    public int streamId;
    public String name;
    public byte[] nameBytes;
    public String avatar;
    public String uid;
    public boolean isHost;
    public boolean isInterrupt;
    public boolean isCloudRecording;
    public boolean isAttendee;
    public int issueDumpState;
    public int feature;
    public String portraitId;
    public boolean isThirdPartyLoggedIn;
    public String thirdPartyName;
    public String thirdPartyUid;
    public String thirdPartyAlias;
    public String thirdPartyDepartment;
    public String inviteBy;
    public byte[] thirdPartyNameBytes;
    public byte[] thirdPartyAliasBytes;
    public byte[] thirdPartyDepartmentBytes;
    public byte[] thirdPartyUidBytes;
    public byte[] inviteByBytes;
    public boolean audioState;
    public boolean isAudioPending;
    public boolean videoState;
    public boolean isVideoPending;
    public boolean isSpeaking;
    public int quality;
    public boolean hasWatermark;
    public boolean isAssistant;
    public boolean online;
    public boolean isDialing;
    public int shareId;
    public int parentStreamId;

    // media statistics
    public int volume;
    public int width;
    public int height;
    public int fps;
    public int bitrate;
    public int streamType;
    /**
     * rotation is the only media field that neither toString nor mediaStaticsToString prints.
     */
    public int rotation;

    @Override
    public String toString() {
        // The six byte[] fields and all seven media statistics fields are left out here; null
        // strings print as null, so name='null' means name is null.
        return "RoomUser{" +
                "streamId=" + streamId +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", uid='" + uid + '\'' +
                ", isHost=" + isHost +
                ", isInterrupt=" + isInterrupt +
                ", isCloudRecording=" + isCloudRecording +
                ", isAttendee=" + isAttendee +
                ", issueDumpState=" + issueDumpState +
                ", feature=" + feature +
                ", portraitId='" + portraitId + '\'' +
                ", isThirdPartyLoggedIn=" + isThirdPartyLoggedIn +
                ", thirdPartyName='" + thirdPartyName + '\'' +
                ", thirdPartyUid='" + thirdPartyUid + '\'' +
                ", thirdPartyAlias='" + thirdPartyAlias + '\'' +
                ", thirdPartyDepartment='" + thirdPartyDepartment + '\'' +
                ", inviteBy='" + inviteBy + '\'' +
                ", audioState=" + audioState +
                ", isAudioPending=" + isAudioPending +
                ", videoState=" + videoState +
                ", isVideoPending=" + isVideoPending +
                ", isSpeaking=" + isSpeaking +
                ", quality=" + quality +
                ", hasWatermark=" + hasWatermark +
                ", isAssistant=" + isAssistant +
                ", online=" + online +
                ", isDialing=" + isDialing +
                ", shareId=" + shareId +
                ", parentStreamId=" + parentStreamId +
                '}';
    }

    /**
     * Prints six of the seven media statistics fields, leaving out rotation, with no class name or
     * braces around them; for example, width 1280, height 720 and the rest zero give "volume=0,
     * width=1280, height=720, fps=0, bitrate=0, streamType=0".
     */
    public String mediaStaticsToString() {
        return "volume=" + volume +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", bitrate=" + bitrate +
                ", streamType=" + streamType;
    }
}
