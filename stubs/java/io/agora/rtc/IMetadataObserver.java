// Stand-in for the Agora RTC engine 3.x, which no registry here serves: only the members that
// Valoran calls, doing no media work.
package io.agora.rtc;

public interface IMetadataObserver {
    int getMaxMetadataSize();

    byte[] onReadyToSendMetadata(long timeStampMs);

    void onMetadataReceived(byte[] buffer, int uid, long timeStampMs);
}
