/*
 * Builds small jar files in a temporary folder and checks ClassFinder in two ways. It looks for a
 * class entry in one jar, and it walks a folder tree collecting the jars that contain the class.
 * Files that are not jars should give false or be skipped, and a jar with many entries must be
 * searched to its last one.
 */
package om.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassFinderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes each name as an empty entry, so a name ending in a slash becomes a directory entry,
	 * and returns the jar's path.
	 */
	private String jar(File file, String... entries) throws Exception {
		file.getParentFile().mkdirs();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
		for (String entry : entries) {
			out.putNextEntry(new JarEntry(entry));
			out.closeEntry();
		}
		out.close();
		return file.getPath();
	}

	@Test
	public void classFoundInAJarAndInAFolderOfJars() throws Exception {
		File dir = tmp.getRoot();
		String one = jar(new File(dir, "one.jar"), "a/", "a/B.class", "c/D.class");
		String two = jar(new File(dir, "lib/two.jar"), "c/D.class");
		new FileOutputStream(new File(dir, "notes.txt")).close();
		assertTrue(ClassFinder.findClassByJar(one, "c.D"));
		assertFalse(ClassFinder.findClassByJar(one, "c.E"));
		// An empty text file is not a jar, and the lookup answers false instead of throwing.
		assertFalse(ClassFinder.findClassByJar(new File(dir, "notes.txt").getPath(), "c.D"));
		List<String> found = new ArrayList<String>();
		// The search goes down into the lib subfolder and skips notes.txt.
		ClassFinder.findClassByDir(dir.getPath(), "c.D", found);
		// Sorting removes any dependence on directory listing order: dir/lib/two.jar sorts before
		// dir/one.jar because l comes before o.
		Collections.sort(found);
		assertEquals("[" + two + ", " + one + "]", found.toString());
	}

	@Test
	public void classAtTheEndOfALongJarFound() throws Exception {
		String[] entries = new String[50000];
		for (int i = 0; i < entries.length; i++)
			entries[i] = "p/C" + i + ".class";
		String big = jar(new File(tmp.getRoot(), "big.jar"), entries);
		assertTrue(ClassFinder.findClassByJar(big, "p.C49999"));
	}
}
