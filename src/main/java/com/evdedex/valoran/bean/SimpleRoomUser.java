/*
 * Holds a shorter set of participant fields than RoomUser as public, mutable fields with no
 * checks; unset ones stay null or zero.
 */
package com.evdedex.valoran.bean;

public class SimpleRoomUser {
    public int streamId;
    public String uid;
    public String name;
    public byte[] nameBytes;
    public String thirdPartyId;
    public String thirdPartyDepartment;
    public String thirdPartyName;
    public byte[] thirdPartyNameBytes;
    public String thirdPartyAlias;
    public byte[] thirdPartyAliasBytes;


    @Override
    public String toString() {
        // The three byte[] fields are not printed, and a null string shows as the text null.
        return "SimpleRoomUser{" +
                "streamId=" + streamId +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", thirdPartyId='" + thirdPartyId + '\'' +
                ", thirdPartyDepartment='" + thirdPartyDepartment + '\'' +
                ", thirdPartyName='" + thirdPartyName + '\'' +
                ", thirdPartyAlias='" + thirdPartyAlias + '\'' +
                '}';
    }
}
