/*
 * Holds one chat message as public, mutable fields with no checks, so unset fields keep null, zero
 * or false. toString leaves out all four byte[] fields.
 */
package com.evdedex.valoran.bean;

public class ChatMessage {
    public int chatId;
    public String ownerUid;

    public String content;
    public byte[] bytesContent;
    public long ts;
    public String name;
    public byte[] nameBytes;
    public String thirdPartyId;
    public String thirdPartyName;
    public byte[] thirdPartyNameBytes;
    public String thirdPartyAlias;
    public byte[] thirdPartyAliasBytes;
    public String portraitId;
    public int status;

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null, so name='null' means name is
        // null.
        return "ChatMessage{" +
                "chatId=" + chatId +
                ", ownerUid='" + ownerUid + '\'' +
                ", content='" + content + '\'' +
                ", ts=" + ts +
                ", name='" + name + '\'' +
                ", thirdPartyId='" + thirdPartyId + '\'' +
                ", thirdPartyName='" + thirdPartyName + '\'' +
                ", thirdPartyAlias='" + thirdPartyAlias + '\'' +
                ", portraitId='" + portraitId + '\'' +
                ", status=" + status +
                '}';
    }
}
