/*
 * Writes an Excel 2003 SpreadsheetML workbook straight to a PrintWriter, filling format templates
 * built once in a static block. Calls must follow the document's nesting: the constructor writes
 * the header and styles, then each sheet takes addSheet, addColumns, any number of addTableRows
 * and endSheet, and endXmlXLS closes the workbook. The column definitions and the row buffer are
 * instance state shared by these calls, so a later sheet can reuse the first sheet's columns and
 * title through addColumns(boolean, boolean).
 */
package om.expdata.xls;

import java.io.PrintWriter;

/**
 * Excel 2003 XML Spreadsheet(SpreadsheetML)格式导出，一个工作簿可含多个页签
 */
public class XML_XLS {

    private String title;
    private Column[] columns;
    private PrintWriter pw = null;
    /**
     * Scratch buffer for one row's cells, cleared at the start of each use.
     */
    private StringBuilder line = new StringBuilder();

    /**
     * Templates for printf and String.format; they are filled only in the static block and only
     * read afterwards.
     */
    private static StringBuilder formatHead = new StringBuilder();
    private static StringBuilder formatSheet = new StringBuilder();
    private static StringBuilder formatColm = new StringBuilder();
    private static StringBuilder formatTitle = new StringBuilder();
    private static StringBuilder formatLine = new StringBuilder();
    private static StringBuilder formatCell = new StringBuilder();
    private static StringBuilder formatSheetFoot = new StringBuilder();
    private static StringBuilder formatFoot = new StringBuilder();

    /**
     * These IDs must match the Style ss:ID entries written in the header, or cells point to
     * undefined styles.
     */
    public static final String STYLE_STR = "S_STR";
    public static final String STYLE_NM0 = "S_NM0";
    public static final String STYLE_NM2 = "S_NM2";

    static {
        // The declared GBK encoding must match how the PrintWriter encodes characters, or
        // non-ASCII text is misread on opening.
        formatHead.append("<?xml version=\"1.0\" encoding=\"GBK\"?>").append("\n");
        formatHead.append("<?mso-application progid=\"Excel.Sheet\"?>").append("\n");
        formatHead.append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"").append("\n");
        formatHead.append(" xmlns:o=\"urn:schemas-microsoft-com:office:office\"").append("\n");
        formatHead.append(" xmlns:x=\"urn:schemas-microsoft-com:office:excel\"").append("\n");
        formatHead.append(" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">").append("\n");
        formatHead.append("<Styles>").append("\n");
        formatHead.append("    <Style ss:ID=\"Default\" ss:Name=\"Normal\"><Alignment ss:Vertical=\"Center\"/></Style>").append("\n");
        formatHead.append("    <Style ss:ID=\"S_STR\"><NumberFormat ss:Format=\"@\"/></Style>").append("\n");
        formatHead.append("    <Style ss:ID=\"S_NM0\"><NumberFormat ss:Format=\"0\"/></Style>").append("\n");
        formatHead.append("    <Style ss:ID=\"S_NM2\"><NumberFormat ss:Format=\"#,##0.00\"/></Style>").append("\n");
        formatHead.append("</Styles>").append("\n");

        formatSheet.append("<Worksheet ss:Name=\"%s\">").append("\n");
        formatSheet.append("<Table>").append("\n");

        formatColm.append("    <Column ss:Width=\"%d\"/>").append("\n");

        // 标题行合并全部列
        formatTitle.append("    <Row><Cell ss:MergeAcross=\"%d\"><Data ss:Type=\"String\">%s</Data></Cell></Row>").append("\n");

        formatLine.append("    <Row>%s</Row>").append("\n");

        // The placeholders are the style ID, the data type (String or Number) and the cell text.
        formatCell.append("<Cell ss:StyleID=\"%s\"><Data ss:Type=\"%s\">%s</Data></Cell>");

        formatSheetFoot.append("</Table>\n</Worksheet>\n");

        formatFoot.append("</Workbook>\n");
    }

    /**
     * 输出工作簿头及单元格式定义
     */
    public XML_XLS(PrintWriter pw) {
        this.pw = pw;
        // The header is written during construction, so the writer must be ready before this
        // object is created.
        pw.print(formatHead.toString());
    }

    /**
     * 添加页签
     * 
     * @param name 页签名称
     */
    public void addSheet(String name) {
        pw.printf(formatSheet.toString(), escape(name));
    }

    /**
     * 设置列宽、标题行及字段标题行
     * 
     * @param title 标题
     * @param columns 字段标题行定义
     */
    public void addColumns(String title, Column[] columns) {
        // The title is escaped once here and kept for the two-flag overload to reuse on later
        // sheets.
        this.title = escape(title);
        this.columns = columns;
        addColumns(true, true);
    }

    /**
     * 按已设置的列定义输出列宽，以及标题行、字段标题行(用于后续页签)
     * 
     * @param withTitle 是否输出标题行
     * @param withColumnName 是否输出字段标题行
     */
    public void addColumns(boolean withTitle, boolean withColumnName) {
        // Throws until the title overload has stored columns, including after endXmlXLS has
        // cleared them.
        if (this.columns == null || this.columns.length == 0)
            throw new RuntimeException("Not set columns!");

        for (int i = 0; i < columns.length; i++) {
            pw.printf(formatColm.toString(), columns[i].getWidth());
        }
        if (withTitle) {
            // MergeAcross counts the cells beyond the first, so four columns give 3 and the title
            // spans all four.
            pw.printf(formatTitle.toString(), columns.length - 1, title);
        }
        if (withColumnName) {
            line.setLength(0);
            for (int i = 0; i < columns.length; i++) {
                // Names were already escaped in the Column constructor, so they are not escaped
                // again here.
                line.append(String.format(formatCell.toString(), STYLE_STR, "String", columns[i].getName()));
            }
            pw.printf(formatLine.toString(), line.toString());
        }
    }

    /**
     * 添加字段值到导出文件(数字格式的列输出为Number类型)
     * 
     * @param values 字段值列表
     */
    public void addTableRows(String... values) {
        line.setLength(0);
        if (this.columns == null || this.columns.length == 0)
            throw new RuntimeException("Not set columns!");

        String value = null;
        String style = null;
        for (int i = 0; i < values.length; i++) {
            // Each value is trimmed and then escaped, and null becomes an empty cell. Values pair
            // with columns by position, so more values than columns runs past the array.
            value = (values[i] == null) ? "" : escape(values[i].trim());
            style = this.columns[i].getStyle();
            // An empty value stays typed String even under a numeric style, so no Number cell is
            // written empty. A value of "12.5" under S_NM2 gives a Number cell.
            boolean number = value.length() > 0 && (STYLE_NM0.equals(style) || STYLE_NM2.equals(style));
            line.append(String.format(formatCell.toString(), style, number ? "Number" : "String", value));
        }
        pw.printf(formatLine.toString(), line.toString());
    }

    public void endSheet() {
        pw.print(formatSheetFoot.toString());
    }

    public void endXmlXLS() {
        this.columns = null;
        line.setLength(0);
        pw.print(formatFoot.toString());
    }

    private static String escape(String value) {
        // The ampersand is replaced first so that the entities added afterwards are not escaped a
        // second time.
        return value.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    public static class Column {
        private String style;
        private String name;
        private int width;

        public Column(String name, String style, int width) {
            this.name = escape(name);
            this.style = style;
            this.width = width;
        }

        public String getName() {
            return name;
        }

        public String getStyle() {
            return style;
        }

        public int getWidth() {
            return width;
        }
    }
}
