package com.taltevex.speechvisualization.audioctrl;

import com.taltevex.speechvisualization.SpeechVisualization;
import com.taltevex.speechvisualization.audioio.MicReader;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.Port;
import javax.sound.sampled.TargetDataLine;

/** This is a static class containing code serving the purpose of learning about the
 *  audio subsystem at a level higher than that provided through calls to the system itself.
 */
public class AudioSystemInfo
{
	/** Returns a string detailing all relevant audio system information as obtainable through the methods provided in this class */
	public static String dumpAudioSystemInfo()
	{
		String ret = "";
		ret = "Supported File Types\n";
		ret += "--------------------\n\n";
		// Each file type line ends in a newline. The extra newline separates this section from the
		// next.
		ret += dumpAudioFileTypes() + "\n";
		ret += "Mixers\n";
		ret += "------\n\n";
		ret += dumpAudioMixerInfo();
		ret += "Target Data Lines\n";
		ret += "-----------------\n\n";
		ret += dumpTargetLineInfo();
		ret += "Microphone Input\n";
		ret += "----------------\n\n";
		ret += dumpMicInputInfo();
		return ret;
	}

	/** Returns a string briefly describing each type of file the system currently supports */
	public static String dumpAudioFileTypes()
	{
		// Only the extension of each type is listed, e.g. "wav".
		AudioFileFormat.Type[] fmts = AudioSystem.getAudioFileTypes();
		String ret = "";
		for(int i = 0; i < fmts.length; ++i)
		{
			ret += fmts[i].getExtension() + "\n";
		}
		return ret;
	}

	/** Returns a string describing each audio mixer present in the system */
	public static String dumpAudioMixerInfo()
	{
		Mixer.Info[] info = AudioSystem.getMixerInfo();
		String ret = "";
		for(int i = 0; i < info.length; ++i)
		{
			// The index is the mixer's position in the array returned by
			// AudioSystem.getMixerInfo().
			ret += "Mixer " + i + ": " + dumpMixer(info[i]) + "\n";
		}
		return ret;
	}

	/** Dumps a string describing each audio target data line present in the system */
	public static String dumpTargetLineInfo()
	{
		// The query uses the microphone reader's format at SAMPLING_RATE. Only target lines that
		// can capture in that format are listed.
		AudioFormat f = MicReader.makeFormat(SpeechVisualization.SAMPLING_RATE);
		DataLine.Info info = new DataLine.Info(TargetDataLine.class, f);
		Line.Info[] i = AudioSystem.getTargetLineInfo(info);
		String s = "";
		for(int n = 0; n < i.length; ++n)
		{
			s += dumpLine(i[n]) + "\n";
		}
		return s;
	}

	/** Creates a strings describing the information received through the reference to an audio mixer provided */
	public static String dumpMixer(Mixer.Info i)
	{
		Mixer m = AudioSystem.getMixer(i);
		Line.Info[] sli = m.getSourceLineInfo();
		Line.Info[] tli = m.getTargetLineInfo();
		String ret = "";

		// This prints the class name of the info object, not of the mixer.
		ret += i.getClass().getName() + "\n";
		ret += "  Name:        " + i.getName() + "\n";
		ret += "  Description: " + i.getDescription() + "\n";
		ret += "  Vendor:      " + i.getVendor() + "\n";
		ret += "  Version:     " + i.getVersion() + "\n";
		ret += "  Source lines:\n";
		int n;
		for(n = 0; n < sli.length; ++n)
		{
			ret += dumpLine(sli[n]);
		}
		ret += "  Target lines:\n";
		for(n = 0; n < tli.length; ++n)
		{
			ret += dumpLine(tli[n]);
		}
		return ret;
	}

	/** Produces a string describing a line structure that's been passed */
	public static String dumpLine(Line.Info i)
	{
		String ret = "";
		// Any Line.Info that is not a DataLine.Info is cast to Port.Info. Any other subtype throws
		// ClassCastException.
		if(i instanceof DataLine.Info)
		{
			DataLine.Info dl = (DataLine.Info) i;
			AudioFormat[] fmts = dl.getFormats();
			ret += "    Data line: [" + dl.getLineClass().getName() + "]\n";
			// When a size is unknown, it is printed as AudioSystem.NOT_SPECIFIED, which is -1.
			ret += "      Buffer Size Range: " + dl.getMinBufferSize() + " to " + dl.getMaxBufferSize() + " bytes\n";
			for(int n = 0; n < fmts.length; ++n)
			{
				ret += "      Format: " + fmts[n] + "\n";
			}
		}
		else
		{
			Port.Info p = (Port.Info) i;
			ret += "    Port: " + p.getName() + "\n";
		}
		return ret;
	}

	/** Returns a dump of the capabilities of the user-requested microphone from which samples are taken */
	public static String dumpMicInputInfo()
	{
		try
		{
			// The configured microphone line is opened just to read its format and line info. Only
			// LineUnavailableException is turned into text; other exceptions propagate.
			MicReader m = new MicReader(SpeechVisualization.SAMPLING_RATE);
			TargetDataLine d = m.getLine();
			AudioFormat fmt = d.getFormat();
			Line.Info li = d.getLineInfo();
			String ret = "User requested mixer " + SpeechVisualization.getOptions().getMicID() + "\n";
			ret += "Using format: " + fmt + "\n\n";
			ret += dumpLine(li);
			m.finish();
			return ret;
		}
		catch(LineUnavailableException e)
		{
			return "LineUnavailableException: " + e.getMessage();
		}
	}
}
