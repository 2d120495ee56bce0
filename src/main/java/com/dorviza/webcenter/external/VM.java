package com.dorviza.webcenter.external;

import java.io.File;

/**
 * Java virtual machines the server can start helper programs in.
 */
public enum VM {

	/**
	 * The 64-bit Java runtime the server itself runs on.
	 */
	X64(new File(new File(System.getProperty("java.home"), "bin"), isWindows() ? "java.exe" : "java").getAbsolutePath());

	private final String _executable;

	VM(String executable) {
		_executable = executable;
	}

	private static boolean isWindows() {
		// A missing os.name counts as not Windows.
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
	}

	/**
	 * @return the command line that runs this VM with the given arguments: the java executable
	 *         followed by the arguments
	 */
	public String[] argsToCMDArray(String[] args) {
		// e.g. {"-jar", "a.jar"} becomes {java path, "-jar", "a.jar"}. Empty args give only the
		// executable.
		String[] cmd = new String[args.length + 1];
		cmd[0] = _executable;
		System.arraycopy(args, 0, cmd, 1, args.length);
		return cmd;
	}
}
