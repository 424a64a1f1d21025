/*
 * Declares the single compile operation that JCIFactory loads by class name and hands to callers.
 */
package om.code;

import java.util.List;

import org.apache.commons.jci.readers.ResourceReader;
import org.apache.commons.jci.stores.ResourceStore;

public interface JCIIF {
	public void compile(String className, String buffer, ResourceReader reader, ResourceStore store, ClassLoader cl, List<String> cr) throws Exception;
}
