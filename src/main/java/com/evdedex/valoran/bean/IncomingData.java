/*
 * Carries one answered invitation's inviter name, both as text and as bytes.
 */
package com.evdedex.valoran.bean;

/**
 * An incoming invitation as the app answers it. The inviter name has a byte[] twin, filled by
 * ValoranEngine.answerIncoming before the native call.
 */
public class IncomingData {
    public String inviterName;
    public byte[] inviterNameBytes;
}
