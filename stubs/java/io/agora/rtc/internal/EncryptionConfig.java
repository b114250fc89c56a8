// Stand-in for the Agora RTC engine 3.x, which no registry here serves: only the members that
// Valoran calls, doing no media work.
package io.agora.rtc.internal;

public class EncryptionConfig {
    public enum EncryptionMode {
        AES_128_XTS, AES_128_ECB, AES_256_XTS, SM4_128_ECB, AES_128_GCM, AES_256_GCM, AES_128_GCM2, AES_256_GCM2
    }

    public EncryptionMode encryptionMode = EncryptionMode.AES_128_XTS;
    public String encryptionKey;
    public byte[] encryptionKdfSalt = new byte[32];
}
