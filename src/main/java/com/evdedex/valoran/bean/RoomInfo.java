/*
 * Holds one room's state as public, mutable fields with no checks; unset fields keep the Java
 * defaults of null, false or zero.
 */
package com.evdedex.valoran.bean;

public class RoomInfo {
    public String rid;
    public String pwd;
    public boolean audioState;
    public boolean videoState;
    public String hostUid;
    public String hostName;
    public byte[] hostNameBytes;
    public String hostThirdPartyName;
    public byte[] hostThirdPartyNameBytes;
    public String hostThirdPartyAlias;
    public byte[] hostThirdPartyAliasBytes;
    public long elapsedTime;

    @Override
    public String toString() {
        // The three byte[] fields, hostNameBytes, hostThirdPartyNameBytes and
        // hostThirdPartyAliasBytes, are left out of this text; null strings print as null.
        return "RoomInfo{" +
                "rid='" + rid + '\'' +
                ", pwd='" + pwd + '\'' +
                ", audioState=" + audioState +
                ", videoState=" + videoState +
                ", hostUid='" + hostUid + '\'' +
                ", hostName='" + hostName + '\'' +
                ", hostThirdPartyName='" + hostThirdPartyName + '\'' +
                ", hostThirdPartyAlias='" + hostThirdPartyAlias + '\'' +
                ", elapsedTime=" + elapsedTime +
                '}';
    }
}
