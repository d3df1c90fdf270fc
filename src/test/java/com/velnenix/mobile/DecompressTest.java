/*
 * Checks unpacking in two ways: through Decompress from a stream, and through Utils.UnZipFile from
 * a file. Both use one zip that holds nested folders, .DS_Store entries and an entry whose name
 * climbs out of the target. A second test checks that svLog writes only once sdcard/sv.log exists,
 * and that init starts the log with a line of stars.
 */
package com.velnenix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecompressTest {
	@Test
	public void unzipsNestedFoldersFromAStreamOrAFileAndSkipsWhatDoesNotBelong() throws IOException {
		String cDir = RuntimeEnvironment.getApplication().getFilesDir() + "/";
		// DownloadTest.zip takes pairs of name and text; "../escaped.txt" would land in the files
		// folder itself if its path were followed.
		byte[] zip = DownloadTest.zip("a/b/c.txt", "c", "top.txt", "t", ".DS_Store", "x", "a/.DS_Store", "x",
				"../escaped.txt", "x");
		new Decompress(new ByteArrayInputStream(zip), cDir + "stream/").unzip();
		FileOutputStream out = new FileOutputStream(cDir + "in.zip");
		out.write(zip);
		out.close();
		Utils.UnZipFile(cDir + "in.zip", cDir + "file/");

		for (String cTarget : new String[] {"stream/", "file/"}) {
			assertTrue(new File(cDir + cTarget + "a/b/c.txt").isFile());
			assertTrue(new File(cDir + cTarget + "top.txt").isFile());
			assertFalse(new File(cDir + cTarget + ".DS_Store").exists());
			assertFalse(new File(cDir + cTarget + "a/.DS_Store").exists());
		}
		// cDir is the parent of both targets, so this checks that the climbing entry was kept out.
		assertFalse(new File(cDir + "escaped.txt").exists());
	}

	@Test
	public void svLogAppendsOnlyWhenItsFileExists() throws IOException {
		// The path is relative, so it resolves under the test's working folder.
		File log = new File("sdcard/sv.log");
		svLog.append("unseen");
		assertFalse(log.exists());
		log.getParentFile().mkdirs();
		log.createNewFile();
		try {
			svLog.init();
			svLog.append("seen");
			List<String> lines = Files.readAllLines(log.toPath());
			assertEquals(2, lines.size());
			// init writes a timestamped line of ten stars, and append adds a timestamped line that
			// ends with " - " and the text.
			assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.* - \\*{10}"));
			assertTrue(lines.get(1).endsWith(" - seen"));
		} finally {
			log.delete();
			log.getParentFile().delete();
		}
	}
}
