/*
 * Converts objects to and from XML through a single shared XStream instance. The instance also has
 * a date converter from this program registered on it. Every method delegates to that instance, so
 * aliases registered through alias affect all later conversions by any caller.
 */
package om.util;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import om.local.DateConverter;

public class XBean
{
    /**
     * Created and configured once when the class loads, then reused by every call.
     */
    private static final XStream xStream = new XStream();
    
    static {
    	// Registered in the static initializer so that it is in place before the first conversion.
    	xStream.registerConverter(new DateConverter(), XStream.PRIORITY_NORMAL); 
    }

    public static String toXML(Object obj)
    {
        return xStream.toXML(obj);
    }

    public static void toXML(Object obj, Writer out)
    {
        xStream.toXML(obj, out);
    }

    public static void toXML(Object obj, OutputStream out)
    {
        xStream.toXML(obj, out);
    }

    public static Object fromXML(String xml)
    {
        return xStream.fromXML(xml);
    }

    public static Object fromXML(Reader reader)
    {
        return xStream.fromXML(reader);
    }

    public static Object fromXML(InputStream input)
    {
        return xStream.fromXML(input);
    }

    public static Object fromXML(URL url)
    {
        return xStream.fromXML(url);
    }

    public static Object fromXML(File file)
    {
        return xStream.fromXML(file);
    }
    //把XML节点名称变成自定义的名称
    public static void alias(String name,Class type){
    	// Changes the shared instance globally: the element name is used for this type in later
    	// output and is mapped back to it when reading.
    	xStream.alias(name, type);
    }
}
