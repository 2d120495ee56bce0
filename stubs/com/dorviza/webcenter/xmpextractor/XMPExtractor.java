// Stand-in for the XMP extractor helper program that DynamicContentXMPExtractor runs as
// "java -Dmax_size_mb=N -jar native/XMPExtractor/XMPExtractor-jar-with-dependencies.jar <input> <output>"
// (the program itself is not in this code). The build jars this package alone at that path. It
// copies the first XMP packet of the input file (from "<?xpacket begin" to the end of the
// "<?xpacket end" instruction) to the output file as it is, and writes an empty output file when
// the input holds none. A file larger than max_size_mb megabytes (10 when not set) is refused.
// Exit code 0 on success, 1 on a refused or unreadable file, 2 on wrong arguments.
package com.dorviza.webcenter.xmpextractor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

public final class XMPExtractor
{
	private XMPExtractor()
	{
	}

	public static void main(String[] args)
	{
		if (args.length != 2)
		{
			System.err.println("usage: XMPExtractor <input> <output>");
			System.exit(2);
		}
		try
		{
			Path input = Paths.get(args[0]);
			long maxSize = Long.getLong("max_size_mb", 10) * 1024 * 1024;
			if (Files.size(input) > maxSize)
			{
				System.err.println(input + " is larger than " + Long.getLong("max_size_mb", 10) + " MB");
				System.exit(1);
			}
			byte[] packet = extract(Files.readAllBytes(input));
			Files.write(Paths.get(args[1]), packet);
			System.out.println(packet.length == 0 ? "No XMP packet in " + input : "XMP packet of " + packet.length + " bytes from " + input);
		}
		catch (IOException e)
		{
			System.err.println(e);
			System.exit(1);
		}
	}

	/** The first XMP packet of the data, or nothing when the data holds no complete packet. */
	private static byte[] extract(byte[] data)
	{
		// ISO-8859-1 maps each byte to one char, so the indexes found are byte offsets.
		String text = new String(data, StandardCharsets.ISO_8859_1);
		int begin = text.indexOf("<?xpacket begin");
		int end = begin < 0 ? -1 : text.indexOf("<?xpacket end", begin);
		int close = end < 0 ? -1 : text.indexOf("?>", end);
		return close < 0 ? new byte[0] : Arrays.copyOfRange(data, begin, close + 2);
	}
}
