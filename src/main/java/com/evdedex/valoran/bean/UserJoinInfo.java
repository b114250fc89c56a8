/*
 * Public, mutable fields with no checks or toString; unset fields keep null, false or zero, and
 * rtcChannelParams has no layout fixed here.
 */
package com.evdedex.valoran.bean;

public class UserJoinInfo {
    public String name;
    public byte[] nameBytes;
    public boolean audioDefault;
    public boolean videoDefault;
    public int resolution;
    public boolean isThirdPartyLoggedIn;
    public int thirdPartySource;
    public String thirdPartyName;
    public byte[] thirdPartyNameBytes;
    public String thirdPartyAlias;
    public byte[] thirdPartyAliasBytes;
    public String thirdPartyDepartment;
    public byte[] thirdPartyDepartmentBytes;
    public String[] rtcChannelParams;
}
