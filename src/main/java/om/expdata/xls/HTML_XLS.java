/*
 * Writes an HTML table that spreadsheet programs open as a sheet, with cell number formats set
 * through CSS classes. Calls must run in order: the constructor, then addColumns once to print the
 * page head, title row and column header row, then addTableRows for each data row, and endHtmlXLS
 * to close the table and page. Static templates are built once and filled with printf, and a
 * per-instance buffer collects each row's cells before printing. Title, column names and values
 * are HTML-escaped, with & replaced first so the entities added afterwards are not escaped again.
 */
package om.expdata.xls;

import java.io.PrintWriter;

public class HTML_XLS {

    private String title;
    private Column[] columns;
    private PrintWriter pw = null;
    private StringBuilder line = new StringBuilder();
    
    /**
     * Shared printf templates, appended to only in the static block below; formatHead takes the
     * column count and the title.
     */
    private static StringBuilder formatHead = new StringBuilder();
    private static StringBuilder formatColm = new StringBuilder();
    private static StringBuilder formatLine = new StringBuilder();
    private static StringBuilder formatFoot = new StringBuilder();
    
    public static final String STYLE_STR = "ss";
    public static final String STYLE_NM0 = "n0";
    public static final String STYLE_NM2 = "n2";
    
    static {
        formatHead.append("<html>").append("\n");
        formatHead.append("<head>").append("\n");
        // The page declares GBK, so the caller's writer must encode in GBK for the text to be read
        // back correctly.
        formatHead.append("<meta http-equiv=Content-Type content=\"text/html; charset=GBK\">").append("\n");
        formatHead.append("<style type=\"text/css\">").append("\n");
        formatHead.append("    td,th {").append("\n");
        formatHead.append("        word-break :keep-all;").append("\n");
        formatHead.append("        white-space:nowrap;").append("\n");
        formatHead.append("    }").append("\n");
        formatHead.append("    .ss {").append("\n");
        formatHead.append("        mso-number-format:'\\@';").append("\n");
        formatHead.append("    }").append("\n");
        formatHead.append("    .n0 {").append("\n");
        formatHead.append("        mso-number-format:'0_ ';").append("\n");
        formatHead.append("    }").append("\n");
        formatHead.append("    .n2 {").append("\n");
        formatHead.append("        mso-number-format:'#,##0\\.00_ ';").append("\n");
        formatHead.append("   }").append("\n");
        formatHead.append("</style>").append("\n");
        formatHead.append("</head>").append("\n");
        formatHead.append("<body>").append("\n");
        formatHead.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"0\">").append("\n");
        formatHead.append("<thead>").append("\n");
        formatHead.append("    <tr><th colspan=\"%d\">%s</th></tr>").append("\n");
        
        formatColm.append("    <tr>%s</tr>").append("\n");
        formatColm.append("</thead>").append("\n");
        formatColm.append("<tbody>").append("\n");
        
        formatLine.append("    <tr>%s</tr>").append("\n");
        
        formatFoot.append("</tbody>\n</table>\n</body>\n</html>\n");
    }
    
    public HTML_XLS(PrintWriter pw, String title) {
        this.pw = pw;
        // The title must not be null; A<B becomes A&lt;B.
        this.title = title.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }
    
    /**
     * 设置表格字段标题行及单元格式
     * 
     * @param columns 标题行定义，原始数据定义
     */
    public void addColumns(Column[] columns) {
        line.setLength(0);
        this.columns = columns;
        // The title cell spans every column, so three columns give colspan 3.
        pw.printf(formatHead.toString(), columns.length, title);
        
        for (int i=0; i<columns.length; i++) {
            line.append("<th>").append(columns[i].getName()).append("</th>");
        }
        pw.printf(formatColm.toString(), line.toString());
    }
    
    /**
     * 添加字段值到导出文件
     * 
     * @param values 字段值列表
     */
    public void addTableRows(String... values) {
        line.setLength(0);
        if (this.columns == null || this.columns.length == 0)
            throw new RuntimeException("Not set columns!");
        
        String value = null;
        for (int i=0; i<values.length; i++) {
            // Values must not outnumber the columns, since value i takes the style of column i;
            // null, empty or blank values give an empty cell, and others are trimmed and escaped.
            value = (values[i] == null || values[i].length() == 0) ? "" : values[i].trim().replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
            line.append("<td class=\"").append(this.columns[i].getStyle()).append("\">").append(value).append("</td>");
        }
        pw.printf(formatLine.toString(), line.toString());
    }
    
    public void endHtmlXLS() {
        // After this, addTableRows throws until addColumns is called again.
        this.columns = null;
        line.setLength(0);
        pw.print(formatFoot.toString());
    }
    
    public static class Column {
        private String style;
        private String name;
        
        public Column(String name, String style) {
            this.name = name.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
            // The style is written unescaped as the cell's class and is meant to be one of the
            // STYLE constants.
            this.style = style;
        }
        
        public String getName() {
            return name;
        }
        
        public String getStyle() {
            return style;
        }
    }
}
