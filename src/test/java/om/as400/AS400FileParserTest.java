/*
 * Tests AS400FileParser round trips between value arrays and fixed-length record files described
 * by type lists. They cover a layout loaded from a CSV, packed rounding, text trimming, and the
 * cutting of mixed single- and double-byte text to its byte width.
 */
package om.as400;

import static org.junit.Assert.*;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import om.as400.config.ConfigLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AS400FileParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Encodes one value under the define and decodes it back, returning the text as it survives
	 * the byte width.
	 */
	private static String cut(String value, String define) {
		return (String) AS400FileParser.as400ValueToObjectArray(
				AS400FileParser.objectArrayToAS400Value(new Object[] { value }, define), define)[0];
	}

	@Test
	public void host6867RecordsWrittenAndReadBack() throws Exception {
		Map<String, List<String>> config = ConfigLoader.getConfig("/om/as400/test/Host6867_1.csv", "6867_1",
				"FIELD_NAME", "DATA_TYPE", "FIELD_DESC");
		AS400Data layout = new AS400Data(config);
		List<Object[]> list = new ArrayList<Object[]>();
		for (int i = 1; i <= 2; i++) {
			list.add(layout.newInstance().set("BQNENO", String.valueOf(i * 2)).set("BQRDNO", String.valueOf(i))
					.set("BQDFAM", "22343.34").set("BQSBST", "张三5和应用技巧额外示例银行将4条46行业研究6564个人我个人积分网络金额网络")
					.getValueArray());
		}
		File file = tmp.newFile();
		AS400FileParser.objectListToAS400File(list, config.get("DATA_TYPE"), file);
		// Packed fields take digits/2+1 bytes (7P0 is 4, 5P0 is 3, 15P2 is 8) and 60O takes 60.
		// Each record is therefore 75 bytes, with nothing between the two records.
		assertEquals(2 * (4 + 3 + 8 + 60), file.length());

		List<Object[]> read = AS400FileParser.as400FileToObjectList(file, config.get("DATA_TYPE"));
		assertEquals(2, read.size());
		String text = "张三5和应用技巧额外示例银行将4条46行业研究6564个人";
		// The second record carries 4 and 2, and the long text comes back cut to what fits in 60
		// bytes.
		assertEquals(Arrays.asList(new BigDecimal("4"), new BigDecimal("2"), new BigDecimal("22343.34"), text),
				Arrays.asList(read.get(1)));
		AS400Data record = layout.newInstance();
		record.setValues(read.get(1));
		assertTrue(record.toString(2).contains("<value>" + text + "</value><dataType>60O</dataType><fieldDesc>摘要</fieldDesc>"));
	}

	@Test
	public void packedRoundedTextTrimmedLongMixedTextCut() throws Exception {
		String defines = "10P0,15P2,40A,40O";
		Object[] values = AS400FileParser.procAS400ObjectArrayByDefines(
				new Object[] { "2.5", 0.125d, " ABC ", "中华人民共和国ABC美利坚合众国联邦政府" }, defines);
		File file = tmp.newFile();
		AS400FileParser.objectListToAS400File(Arrays.asList(values, values), defines, file);
		// At 10P0, 2.5 rounds up to 3, and at 15P2, 0.125 becomes 0.13. The 40O text loses its
		// last character once that character no longer fits.
		assertEquals(Arrays.asList(new BigDecimal("3"), new BigDecimal("0.13"), "ABC", "中华人民共和国ABC美利坚合众国联邦政"),
				Arrays.asList(AS400FileParser.as400FileToObjectList(file, defines).get(1)));
		assertEquals(BigDecimal.ZERO, AS400FileParser.procAS400ObjectArrayByDefines(new Object[] { "" }, "10P0")[0]);
		// The exact binary value of 1.005d lies just below 1.005, so the expected 1.01 requires
		// rounding from the double's decimal text.
		assertEquals(new BigDecimal("1.01"), AS400FileParser.getBigDecimal(1.005d, "15P2"));
		try {
			AS400FileParser.getAS400DataTypes("10P0,10X");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("10X"));
		}
	}

	@Test
	public void mixedTextCutWithShiftCodesFixed() {
		// The expected cuts fit a count of one byte per single-byte character, two per double-byte
		// character, and two more around a double-byte run. For example, 中华人民 uses 2+8=10 bytes,
		// and an eleventh byte is too few for another character.
		assertEquals("中华人民", cut("中华人民共和国", "10O"));
		assertEquals("中华人民", cut("中华人民共和国", "11O"));
		assertEquals("A中华人", cut("A中华人民共和国", "10O"));
		assertEquals("A中华人民", cut("A中华人民共和国", "11O"));
		assertEquals("ABCDEFGHI", cut("ABCDEFGHI中", "10O"));
		assertEquals("中华AB", cut("中华ABCDEFGH", "8O"));
		assertArrayEquals(new byte[] { (byte) 0xC1, 0x40, 0x40 }, new OAS400Text(3, 1388).toBytes("A"));
	}
}
