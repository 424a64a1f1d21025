/*
 * Wraps a dom4j document and its root element so that XML messages can be built, read, edited and
 * serialized through slash-separated paths. A builder gets its tree from one of the constructors,
 * from an instance parse call or from the static parse that copies an element. After that, the get
 * methods read through XPath relative to the root, and the add and set methods create any missing
 * levels along the path. The encoding field drives serialization: toString and asXML(Element)
 * produce flattened single-line text, asXML produces tab-indented text, and save writes the
 * indented form to a file in that encoding.
 */
package om.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.DOMReader;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.io.XPP3Reader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * XML Builder 类
 *
 */
public class XmlBuilder {
	/** 外部 DTD 及实体一律解析为空内容 */
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		// One shared stateless resolver, used by both the SAX-based and the DOM-based parse paths.
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Name of the root element, kept in step with rootElement by every method that replaces the
	 * tree.
	 */
	private String rootId;
	private String encoding;

	/**
	 * Stays null after the no-argument constructor until a parse method fills it; most instance
	 * methods assume it is set.
	 */
	private Document document;
	
	/**
	 * Base for every instance path lookup and creation, so paths are written relative to the root,
	 * not from the document node.
	 */
	private Element rootElement;
	
	/**
	 * 默认构造
	 */
	public XmlBuilder(){}
	
	/**
	 * 读取XML文件
	 * @param file
	 * @throws Exception
	 */
	public XmlBuilder(File file, String encoding) throws Exception{
		// File contents are decoded with the caller's encoding, not with any encoding named in the
		// XML declaration.
		XPP3Reader reader = new XPP3Reader();
        InputStreamReader io = null;
        try {
			io = new InputStreamReader(new FileInputStream(file),encoding);
	        this.document = reader.read(io);
        }finally{
	        OmUtils.close(io);
        }
		this.encoding = encoding;
		// Runs only when reading succeeded; a parse failure propagates after the finally block
		// closes the reader.
		this.rootElement = this.document.getRootElement();
		this.rootId = this.rootElement.getName();
	}
	
	/**
	 * 
	 * @param url
	 * @param encoding
	 * @throws Exception
	 */
	public XmlBuilder(URL url, String encoding) throws Exception{
		XPP3Reader reader = new XPP3Reader();
        InputStreamReader io = null;
        try {
			io = new InputStreamReader(url.openStream(),encoding);
	        this.document = reader.read(io);
        }finally{
	        OmUtils.close(io);
        }
		this.encoding = encoding;
		this.rootElement = this.document.getRootElement();
		this.rootId = this.rootElement.getName();
	}
	
	/**
	 * 
	 * @param rootId
	 */
	public XmlBuilder(String rootId, String encoding){
		this.rootId = rootId;
		this.encoding = encoding;
		// Starts an empty document whose only content is a new root element with the given name.
		this.document = DocumentFactory.getInstance().createDocument();
		this.document.setXMLEncoding(encoding);
		this.rootElement = createElement(this.rootId);
		this.document.add(rootElement);
	}
	
    /**
     * 分析
     *
     * @param xml
     * @throws DocumentException
     * @throws IOException
     */
	public void parse(String xml, String encoding) throws DocumentException, IOException {
		// Encodes the string with the given charset and decodes it again with the same one, so the
		// text reaches the parser unchanged for any charset that can represent it.
		parse(xml.getBytes(encoding), encoding);
	}
	
	
    /**
     * 分析
     *
     * @param xml
     * @throws DocumentException
     * @throws IOException
     */
    public void parse(byte[] xml, String encoding) throws DocumentException, IOException {
    	this.encoding = encoding;
        // A fresh reader per call, with external DTDs and entities resolved to empty content.
        SAXReader reader = new SAXReader();
        reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
        //读取字节数组
        ByteArrayInputStream inStream = new ByteArrayInputStream(xml);
        //实例化一个字节指定编码输入流
        Charset charset = Charset.forName(encoding);
        //设置编码
        InputStreamReader inputStreamReader = new InputStreamReader(inStream,charset);
        //采用设置编码流初始化源
        InputSource source = new InputSource(inputStreamReader);

        this.document = reader.read(source);
        
        // Records the caller's encoding as the declared one, so later serialization uses it.
        this.document.setXMLEncoding(encoding);
        this.rootElement = this.document.getRootElement();
		this.rootId = this.rootElement.getName();
		
		inputStreamReader.close();
		inStream.close();
    }
	    
    /**
     * 去除空白行
     * <br>String.replaceAll 中" \n|\r|\t " 消除空格，也消除了转义字符 之间的空格，但只能将空白行去除，行结束处
     * <br>后面的空格消除不了，下例中的(e)
     * <li>(a)<Document>
     * <li>(b)	<CommercialDraftAcceptanceRegister>(c)
     * <li>(d)		<DrwrAgt><Nm>出票代理人名称(e)</Nm><CtctPrsn><Nm>出票代理联系人姓名</Nm></CtctPrsn></DrwrAgt>(f)
     * <li>(g)	</CommercialDraftAcceptanceRegister>
     * <li>(h)</Document>
     * @see String#replaceAll
     */
    @Override
    public String toString() {
		// Removes every newline, carriage return and tab, including those inside text, then drops
		// runs of spaces between tags; for example ">\n\t  <b>" becomes "><b>".
		return this.document.asXML().replaceAll("\\n|\r|\t", "").replaceAll(">[ ]*<", "><");
    }
 
    /**
	 * 返回Byte
	 * @param encoding
	 * @return byte[]
	 * @throws UnsupportedEncodingException
	 */
	public byte[] getBytes(String encoding) throws UnsupportedEncodingException{
		// Updates the declared encoding before serializing, so the document's encoding setting
		// matches the charset used for the returned bytes.
		this.setEncoding(encoding);
		return this.toString().getBytes(encoding);
	}
    
	/**
     * 修改编码
     *
     * @param encoding
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
        this.document.setXMLEncoding(encoding);
    }
	
    /**
     * 存档
     *
     * @param fileName
     * @throws IOException
     */
    public void save(String fileName) throws IOException {
    	// The encoding field must have been set by a constructor, a parse or setEncoding before
    	// saving; the constructors used here throw IOException subclasses for a missing path or an
    	// unknown encoding.
    	PrintWriter printWriter = new PrintWriter(fileName, encoding);
        printWriter.println(asXML());
        printWriter.close();
        // PrintWriter keeps write errors to itself; checkError still reports them after close
        if (printWriter.checkError()) throw new IOException("Save to " + fileName + " failed!");
    }
    
    /**
     * 存档
     * @param file
     * @throws IOException
     */
    public void save(File file) throws IOException {
    	PrintWriter printWriter = new PrintWriter(file, encoding);
        printWriter.println(asXML());
        printWriter.close();
        // PrintWriter keeps write errors to itself; checkError still reports them after close
        if (printWriter.checkError()) throw new IOException("Save to " + file + " failed!");
    }

    private String format(Node node) throws IOException {
        // Pretty printing with a tab indent; the later setIndent("\t") call overrides the earlier
        // boolean one.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setNewLineAfterDeclaration(false);
        format.setIndent(true);
        format.setIndent("\t");
        // The format's encoding is the one written into the XML declaration.
        format.setEncoding(this.encoding);
        //实例化一个字符写入流
        StringWriter out = new StringWriter();
        XMLWriter writer = new XMLWriter(out, format);
        writer.write(node);
        writer.close();
        out.close();
        return out.toString();
    }

    /**
     * 档案以 XML 格式表示
     *
     * @return 档案以 XML 格式表示
     */
    public String asXML() throws IOException {
        StringBuilder xmlValue = new StringBuilder("");
        // Pretty-prints first, then rebuilds the text line by line, skipping blank lines and
        // right-trimming the rest, joined by "\n" with no trailing newline.
        String value = format(this.document);
		BufferedReader reader = new BufferedReader(new StringReader(value));
		while (true) {
			String line = reader.readLine();
			if (line == null)
				break;
			if (line.trim().length() == 0) continue;
			if (xmlValue.length() != 0)
				xmlValue.append("\n");
			xmlValue.append(rtrim(line));
		}
		reader.close();
        return xmlValue.toString();
    }

    public String asXML(Element element) {
        // The same flattening as toString, applied to one element, whose output carries no XML
        // declaration.
        return element.asXML().replaceAll("\\n|\r|\t", "").replaceAll(">[ ]*<", "><");

    }
    
    public Element createElement(String nodeName) {
        return DocumentFactory.getInstance().createElement(nodeName);
    }

    public Element createElement(String nodeName, String nodeValue) {
        Element element = createElement(nodeName);
        element.setText(nodeValue);
        return element;
    }
    
    /**
     * Scans backwards for the last character that is not tab, CR, LF or space; for "ab \t" it
     * stops at 'b' with endIndex 2 and returns "ab", and for all-whitespace input endIndex stays 0
     * and the result is empty.
     */
    public String rtrim(String value) {
    	int endIndex = 0;
		String filter = "\t\r\n ";
		for (int i = value.length(); i > 0; i--) {
			if (filter.indexOf(value.charAt(i - 1)) < 0) {
				endIndex = i;
				break;
			}
		}
		return value.substring(0, endIndex);		
	}
    
    /**
     * 初始化节点及其层级
     * @param pelement
     * @param path
     * @return
     */
    public Element initElementByPath(Element pelement,String path){
		Element element = null;
		// 分割字符串为节点数组
		String[] nodeNameList = path.split("/");
		// 通过循环，创建不存在的节点 
		for (int i = 0; i < nodeNameList.length; i++) {
			String nodeName = nodeNameList[i];
			// The segment is used as a relative XPath; when no node matches, a new element with
			// that name is appended to the current parent.
			element = (Element) pelement.selectSingleNode(nodeName);
			if (element == null) {
				element = DocumentFactory.getInstance().createElement(nodeName);
				pelement.add(element);
				pelement = element;
			}
			// Descends into the found or newly created element, so for "A/B" with only A present,
			// B is created under A and returned.
			pelement = element;
		}
		return element;
    }

    /**
     * 创建指定层级节点的值
     * @param path
     * @param fValue
     * @return
     */
    public Element addElement(String path, String fValue) {
    	Element element = initElementByPath(this.rootElement,path);
    	// setText replaces any existing text, so calling this again with the same path overwrites
    	// the value rather than adding a sibling.
    	element.setText(fValue);
    	return element;
    }

    /**
	 * 设置节点文本内容.
	 * 节点存在上覆盖有值，节点不存在，创建节点并设置值
	 * 					
	 * @param path 节点xpath 
	 * @param fValue 节点值
	 * @throws Exception
	 */
	public Element setElementText(String path,String fValue) throws Exception {
		Element element = null;
		// The value is passed through OmUtils.trim before it is stored.
		fValue = OmUtils.trim(fValue);
		// The lookup uses XPath relative to the root; only when nothing matches is the path split
		// on "/" and any missing levels created.
		element = getElement(path,false);
		if(element == null)
			element = addElement(path, fValue);
		else
			element.setText(fValue);
		return element;
	}
    
    public Element addElementAsCDATA(String path, String fValue) {
    	Element element = initElementByPath(rootElement, path);
    	// Appends a CDATA node, so on an element that already exists the new section is added
    	// after the existing content instead of replacing it.
    	element.addCDATA(fValue);
        return element;
    }

    public Element addElement(String path, String fValue, String pName, String pValue) {
        Element element = addElement(path, fValue);
        // Sets the attribute on the element reached by the path, replacing an attribute with the
        // same name.
        element.addAttribute(pName, pValue);
        return element;
    }

    public Element addElementAsCDATA(String path, String fValue,
            String pName, String pValue) {
    	Element element = addElementAsCDATA(path, fValue);
        element.addAttribute(pName, pValue);
        return element;
    }
    
    /**
     * 取得节点值
     * @param path
     * @param existCheck
     * @return
     * @throws Exception
     */
    public String getElementText(String path, boolean existCheck) throws Exception {
    	// Text is returned trimmed; a missing element is either an exception or an empty string,
    	// depending on existCheck.
    	Element element = (Element) rootElement.selectSingleNode(path);
        if (element != null) {
            return element.getTextTrim();
        } else {
            if (existCheck)
                throw new Exception("XmlBuilder: No Element(Node[" + path + "] not exists)!");
            return "";
        }
    }
    
    /**
     * 
     * @param path
     * @param existCheck
     * @return
     * @throws Exception
     */
    public Element getElement(String path, boolean existCheck) throws Exception {
    	Element element = (Element) rootElement.selectSingleNode(path);
        if (element != null) {
        	return element;
        } else {
            if (existCheck)
                throw new Exception("XmlBuilder: No Element(Node[" + path + "] not exists)!");
            return null;
        }
    }
    

    
    public static Element getElement(Element pelement, String path) throws Exception {
    	// Returns null when nothing matches; the lookup is relative to the given element, not to
    	// this builder's root.
    	return (Element) pelement.selectSingleNode(path);
    }
    
    public static String getElementText(Element pelement, String path) throws Exception {
    	Element element = (Element) pelement.selectSingleNode(path);
        if (element != null) {
            // Unlike the instance getElementText, this returns the text untrimmed.
            return element.getText();
        }
        return "";
    }

    /**
     * 
     * @param path
     * @param attrName
     * @param existCheck
     * @return
     * @throws Exception
     */
    public String getElementAttribute(String path, String attrName,
            boolean existCheck) throws Exception {
    	Element element = (Element) rootElement.selectSingleNode(path);
        if (element != null) {
            // A missing element and a missing attribute are handled separately, each throwing or
            // yielding "" according to existCheck; a found value is trimmed.
            Attribute attribute = element.attribute(attrName);
            if (attribute != null)
                return attribute.getValue().trim();

            if (existCheck)
                throw new Exception("XmlBuilder: No Attribute(Node["+path+"]'s attribute["+attrName+"] not exists)!");
            return "";
        } else {
            if (existCheck)
                throw new Exception("XmlBuilder: No Element(Node[" + path + "] not exists)!");
            return "";
        }
    }
    
    public static XmlBuilder parse(Element element, String encoding) {
    	XmlBuilder nxml = new XmlBuilder();
    	nxml.encoding = encoding;
    	nxml.rootId = element.getName();
		nxml.document = DocumentFactory.getInstance().createDocument();
		nxml.document.setXMLEncoding(encoding);
		// A deep copy, so edits made through the new builder never reach the source document, and
		// the source element keeps its place there.
		nxml.rootElement = (Element)element.clone();
		nxml.document.add(nxml.rootElement);
        return nxml;
    }
    
    /**
     * parse to logic xml document
     * 
     * @param doc
     * @return
     * @throws Exception
     */
    public Document parse(org.w3c.dom.Document doc) throws Exception {
        if (doc == null)
            return null;
        DOMReader xmlReader = new DOMReader();
        // Replaces this builder's whole tree with a conversion of the DOM document.
        this.document = xmlReader.read(doc);
        // The DOM reports a null encoding when the source had no declaration, and that null is
        // then stored as this builder's encoding.
        this.encoding = doc.getXmlEncoding();
        this.document.setXMLEncoding(encoding);
        this.rootElement = this.document.getRootElement();
        this.rootId = this.rootElement.getName();
        return this.document;
    }

    /**
     * parse to dom document
     * 
     * @param doc
     * @return
     * @throws Exception
     */
    public static org.w3c.dom.Document parse(Document doc) throws Exception {
        if (doc == null)
            return null;
        // Converts by serializing the dom4j document to text and parsing that text again with a
        // default JAXP builder.
        StringReader reader = new StringReader(doc.asXML());
        InputSource source = new InputSource(reader);
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        // External DTDs and entities resolve to empty content here as well, matching the SAX parse
        // path.
        documentBuilder.setEntityResolver(NO_EXTERNAL_ENTITIES);
        return documentBuilder.parse(source);
    }

    /**
	 * get document
	 * @return
	 */
	public Document getDocument() {
		return document;
	}
	
	/**
	 * 取得编码
	 */
	public String getEncoding(){
		return this.encoding;
	}
	
	public String getRootId(){
		return this.rootId;
	}
	public Element getRootElement() {
		return rootElement;
	}
	
	/**
	 * Demonstration: parses a sample message, prints it indented, then copies one child element
	 * into a separate builder and prints that too.
	 */
	public static void main(String[] args) {
		try {
			String value = "<Document><CommercialDraftAcceptanceRegister><MsgId><Id>4022690000252009123109489384</Id><CreDtTm>2009-08-26T09:18:09</CreDtTm></MsgId><ComrclDrft><Tp>AC01</Tp><IdNb>GA0140000001</IdNb><IsseAmt Ccy=\"CNY\">777.01</IsseAmt><IsseDt>2009-12-31</IsseDt><DueDt>2010-01-31</DueDt></ComrclDrft><Accptnc><Dt>2009-12-31</Dt><TxlCtrctNb>001</TxlCtrctNb><InvcNb>001</InvcNb><AccptncAgrmtNb>001</AccptncAgrmtNb></Accptnc><Accptr><Nm>承兑人名称</Nm><Acct><AcctSvcr>402269000025</AcctSvcr></Acct></Accptr><Drwr><Nm>出票人名称</Nm></Drwr><Pyee><Nm>收款人名称</Nm></Pyee></CommercialDraftAcceptanceRegister></Document>";
			XmlBuilder xmlBuilder = new XmlBuilder();
			xmlBuilder.parse(value, "UTF-8");
			System.out.println(xmlBuilder.asXML());
			
			Element bussElement = xmlBuilder.getElement("CommercialDraftAcceptanceRegister",true);
			XmlBuilder nXmlBuilder = parse(bussElement, "UTF-8");
			System.out.println(nXmlBuilder.asXML());
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}

	}

}
