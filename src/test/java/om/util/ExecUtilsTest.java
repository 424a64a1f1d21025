/*
 * Runs a shell script through ExecUtils.doCommand and checks that the call returns only after the
 * script has finished, even when the script writes a lot to both output streams. The test is
 * skipped on Windows and times out after 20 seconds.
 */
package om.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExecUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 20000)
	public void commandRunsAndIsWaitedFor() throws Exception {
		Assume.assumeFalse(System.getProperty("os.name").toLowerCase().contains("windows"));
		File made = new File(tmp.getRoot(), "made");
		File script = tmp.newFile("make.sh");
		FileWriter out = new FileWriter(script);
		// more output than a pipe holds, on both streams
		out.write("sleep 1\nhead -c 300000 /dev/zero\nhead -c 300000 /dev/zero >&2\ntouch " + made.getPath() + "\n");
		out.close();
		ExecUtils.doCommand("sh " + script.getPath());
		assertTrue(made.exists());
	}
}
