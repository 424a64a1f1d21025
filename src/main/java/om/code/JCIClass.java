package om.code;

import java.util.List;

import org.apache.commons.jci.compilers.CompilationResult;
import org.apache.commons.jci.compilers.JavaCompiler;
import org.apache.commons.jci.compilers.JavaCompilerFactory;
import org.apache.commons.jci.readers.MemoryResourceReader;
import org.apache.commons.jci.readers.ResourceReader;
import org.apache.commons.jci.stores.MemoryResourceStore;
import org.apache.commons.jci.stores.ResourceStore;
import org.apache.log4j.Logger;

/**
 * Compiles Java source held in memory with the Eclipse compiler of Commons JCI.
 */
public class JCIClass implements JCIIF {

	private static Logger logger = Logger.getLogger(JCIClass.class);

	public static final String newLine = System.getProperty("line.separator");

	/**
	 * Compiles the given source.
	 * 
	 * Parameters:
	 * @param className java  class name , with package name , like ompackage.Test 
	 * @param buffer  java file source context
	 * @param reader  reader
	 * @param store   store
	 * @param cl      ClassLoader
	 * @param cr      compile errors by List<String>; if null, errors are thrown as RuntimeException
	 * @throws Exception
	 */
	public void compile(String className, String buffer, ResourceReader reader, ResourceStore store, ClassLoader cl, List<String> cr) throws Exception {
        StringBuilder result;
        int           c;
        
		result = new StringBuilder();
		if(className == null || className.length() == 0
				|| buffer == null || buffer.length() == 0
				|| reader == null
				|| store == null
				|| cl == null)
			throw new RuntimeException("Compile error: invalid parameters");
		// The casts require the Commons JCI in-memory reader and store; any other ResourceReader
		// or ResourceStore fails here with ClassCastException.
		MemoryResourceReader src = (MemoryResourceReader)reader;
		MemoryResourceStore dst = (MemoryResourceStore)store;
		
		byte[] sourceChar;
		// Uses the platform default charset, so non-ASCII source depends on the JVM's file
		// encoding.
		sourceChar = buffer.getBytes();
		// The source is registered under a path built from the class name, e.g. ompackage.Test
		// becomes ompackage/Test.java, and the compiler is given that same resource name below.
		src.add(className.replace('.', '/') + ".java", sourceChar);

		String[] fileNames = { className.replace('.', '/') + ".java" };

		JavaCompiler compiler = JavaCompilerFactory.getInstance().createCompiler("Eclipse");

		CompilationResult compileResult = compiler.compile(fileNames, src, dst, cl);
		
		String errorFormat = "Compile error: className[%s] exists error[%s] @Line [%d]";
		// Every error is formatted once, collected for the exception text and, when a list is
		// given, also added to it.
		for (c=0; c<compileResult.getErrors().length; c++) {
			String error = String.format(errorFormat, className, compileResult.getErrors()[c].getMessage(), compileResult.getErrors()[c].getStartLine());
			result.append(error).append(newLine);
			if(cr != null)
				cr.add(error);
		}

		// With a caller list the errors are only reported through it and the method returns
		// normally; without one, any error becomes a RuntimeException.
		if(cr==null && compileResult.getErrors().length > 0) {
			throw new RuntimeException(result.toString().trim());
		}
		// Logged even when errors were collected into the caller list.
		logger.info(className + " compiled!");
	}
}
