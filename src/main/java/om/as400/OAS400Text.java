/*
 * Encodes text into a fixed-length AS400 field using the wrapped AS400Text's CCSID, and decodes by
 * passing bytes straight to that same instance. Encoding converts the whole string first, then
 * either pads the result with 0x40 blanks to the field length or cuts it to that length, rewriting
 * the tail so a cut double-byte run is still closed by a 0x0F Shift In code. Length, type and Java
 * class are read from the wrapped instance.
 */
package om.as400;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400DataType;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ConvTableWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * AS400文本处理<br/>
 * 半角与全角混合的文本超出字段长度被截断时，修正末尾的Shift Out(0x0E)/Shift In(0x0F)控制代码，
 * 使截断后的全角字符段仍以Shift In代码结束<br/>
 * This wraps AS400Text and overrides only the encoding path; decoding is passed straight to the
 * wrapped instance.
 */
public class OAS400Text implements AS400DataType {
	private static final long serialVersionUID = 7877279859393573512L;
	
	private AS400Text as400Text = null;

	public OAS400Text(int length, int ccsid) {
		as400Text = new AS400Text(length, ccsid, new AS400());
	}

	@Override
	public OAS400Text clone() {
		try {
			return (OAS400Text) super.clone();
		} catch (CloneNotSupportedException e) {
			// super.clone copies shallowly, so the clone shares the wrapped AS400Text.
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Converts the full string with no length limit; the shift repair in the offset toBytes needs
	 * every converted byte before it cuts.
	 */
	public byte[] toBytes(int ccsid, String text) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ConvTableWriter writer = new ConvTableWriter(baos, ccsid);
		writer.write(text);
		writer.flush();
		writer.close();
		
		return baos.toByteArray();
	}

	public byte[] toBytes(Object text) {
		byte[] value = new byte[this.getByteLength()];
		this.toBytes(text, value);
		return value;
	}

	public int getByteLength() {
		return as400Text.getByteLength();
	}

	/**
	 * An empty string, not the wrapped instance's default.
	 */
	public Object getDefaultValue() {
		return "";
	}

	public int getInstanceType() {
		return as400Text.getInstanceType();
	}

	public Class getJavaType() {
		return as400Text.getJavaType();
	}

	public int toBytes(Object text, byte[] buffer) {
		return this.toBytes(text, buffer, 0);
	}

	public int toBytes(Object text, byte[] buffer, int offset) {
		byte[] as400Bytes = new byte[0];
		
		try {
			// Any failure here, including a non-String argument failing the cast, is rethrown as
			// RuntimeException.
			as400Bytes = this.toBytes(as400Text.getCcsid(), (String)text);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		
		if (as400Bytes.length > this.getByteLength()) {
			int indexOf0F = -1;
			int indexOf0E = -1;
			
			// 在截断范围内向前查找最后一个Shift控制代码
			for (int idx = this.getByteLength() - 1; idx >= 0; idx--) {
				// Scanning backwards stops at the last 0x0E inside the field; indexOf0F ends as
				// the nearest 0x0F after it, so indexOf0F >= 0 means that run is already closed
				// within the field.
				if (as400Bytes[idx] == 0x0F) {				// Shift In代码
					indexOf0F = idx;
				} else if (as400Bytes[idx] == 0x0E) {		// Shift Out代码
					indexOf0E = idx;
					break;
				}
			}

			// Shift Out 恰好放在最后一个字节
			if (as400Bytes[this.getByteLength() - 1] == 0x0E) {
				as400Bytes[this.getByteLength() - 1] = 0x40;		// 半角空格
			} else if ((indexOf0E >= 0 && indexOf0F < 0 && (this.getByteLength() - 1 - indexOf0E) % 2 == 0)) {	// 加上Shift In代码后，剩下一个半角字符
				// Example with field length 10 and Shift Out at index 3: bytes 4 to 9 are six, an
				// even count, so bytes 8 and 9 become Shift In and a blank, keeping two
				// double-byte characters.
				as400Bytes[this.getByteLength() - 2] = 0x0F;	// Shift In代码
				as400Bytes[this.getByteLength() - 1] = 0x40;		// 半角空格
			} else if ((indexOf0E >= 0 && indexOf0F < 0 && (this.getByteLength() - 1 - indexOf0E) % 2 != 0)) {	// 剩下的空间只能放下一个Shift In代码
				// With Shift Out at index 4, bytes 5 to 9 are five, an odd count, so only byte 9
				// becomes Shift In and bytes 5 to 8 keep two double-byte characters.
				as400Bytes[this.getByteLength() - 1] = 0x0F;		// Shift In代码
			}
			System.arraycopy(as400Bytes, 0, buffer, offset, this.getByteLength());		
		} else {
			// Shorter text is padded with half-width blanks to the full field length.
			System.arraycopy(as400Bytes, 0, buffer, offset, as400Bytes.length);
			Arrays.fill(buffer, offset + as400Bytes.length, offset + this.getByteLength(), (byte) 0x40);
		}
		
		// Both paths fill exactly the field length, so callers advance their offset by it whatever
		// the text length.
		return this.getByteLength();
	}

	public Object toObject(byte[] bytes) {
		return as400Text.toObject(bytes);
	}

	public Object toObject(byte[] bytes, int offset) {
		return as400Text.toObject(bytes, offset);
	}
}
