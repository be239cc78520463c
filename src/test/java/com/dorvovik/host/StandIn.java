package com.dorvovik.host;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Starts the stand-in trading server of stubs/server (the app's server list points at it on this machine) in its
 * own process, once, unless one already listens; it ends with the JVM.
 */
public final class StandIn {
	static final int PORT = 8088;

	public static synchronized void ensure() throws Exception {
		if (listening())
			return;
		String java = System.getProperty("java.home") + "/bin/java";
		File build = new File(System.getProperty("build.dir", "target"));
		Process process = new ProcessBuilder(java, "-cp", new File(build, "classes").getAbsolutePath(),
				"stubserver.Main", "--data=stubs/server")
				.redirectErrorStream(true).redirectOutput(new File(build, "stand-in.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// After 200 tries it returns without error, even if nothing listens yet.
		for (int i = 0; i < 200 && !listening(); i++)
			Thread.sleep(50);
	}

	/**
	 * Probes by connecting; any IOException, such as a refused connection, counts as not
	 * listening.
	 */
	private static boolean listening() {
		try (Socket socket = new Socket("localhost", PORT)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
