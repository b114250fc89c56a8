// Stand-in for the Agora RTC engine 3.x, which no registry here serves: only the members that
// Valoran calls, doing no media work.
package io.agora.rtc;

public interface IAudioEffectManager {
    int preloadEffect(int soundId, String filePath);

    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);
}
