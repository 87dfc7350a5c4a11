/* Stand-in for the sound devices: tells Java Sound about the stand-in microphone and speakers
 * (registered in META-INF/services/javax.sound.sampled.spi.MixerProvider), so that
 * AudioSystem.getMixerInfo/getMixer/getLine find them on a machine without a sound card. */
package standin.sound;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/** Offers the two stand-in mixers, one instance of each. */
public class StandInMixerProvider extends MixerProvider {
    static final StandInMixer MICROPHONE = new StandInMixer(true);
    static final StandInMixer SPEAKERS = new StandInMixer(false);

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { MICROPHONE.getMixerInfo(), SPEAKERS.getMixerInfo() };
    }

    /** The mixer of that info; null asks for this provider's default, the speakers. */
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(SPEAKERS.getMixerInfo()))
            return SPEAKERS;
        if (info.equals(MICROPHONE.getMixerInfo()))
            return MICROPHONE;
        throw new IllegalArgumentException("Not a stand-in mixer: " + info);
    }
}
