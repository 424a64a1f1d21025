/*
 * Feeds an export with rows from a JDBC result set, reading each column as a trimmed string; the
 * column count is read from the metadata on the first row and cached, and head and tail lines are
 * always null here.
 */
package om.expdata;

import java.sql.ResultSet;

import om.util.OmUtils;

public class ResultSetDataGetter implements IDataGetter {
    /**
     * Stays 0 until fetch reads the first row, then holds the column count that sizes every row
     * array.
     */
    private int columnCount = 0;

    private ResultSet resultSet = null;

    public ResultSetDataGetter() {
    }

    public ResultSetDataGetter(ResultSet resultSet) throws Exception {
        this.resultSet = resultSet;
    }

    public ResultSetDataGetter withResultSet(ResultSet resultSet) throws Exception {
        this.resultSet = resultSet;
        // Reset so that the next fetch reads the count from the new result set instead of reusing
        // the old one.
        this.columnCount = 0;
        return this;
    }

    /**
     * 读取下一条数据记录(如果有则返回true, 否则返回false)<br>
     * @return 如果有下一条数据记录则返回true, 否则返回false.
     * @throws Exception
     */
    public boolean fetch() throws Exception {
        if (this.resultSet != null && this.resultSet.next()) {
            if (this.columnCount == 0)
                this.columnCount = this.resultSet.getMetaData().getColumnCount();
            return true;
        }
        return false;
    }

    /**
     * 如果有下一条记录, 则返回下一条的数据, 并移到下一条数据记录.<br>
     * 没有下一条数据记录时返回null.
     * @return 如果有下一条, 则返回下一条数据记录的内容, 否则返回null.
     * @throws Exception
     */
    public String[] next() throws Exception {
        // A null or exhausted result set ends the export with null.
        if (!fetch())
            return null;

        String[] data = new String[this.columnCount];
        for (int i = 0; i < data.length; i++) {
            // JDBC columns are 1-based, so array slot i holds column i+1.
            data[i] = OmUtils.trim(this.resultSet.getString(i + 1));
        }
        return data;
    }

    /**
     * 返回字段个数.<br>
     * 读取第一条数据之后, 字段个数会分析出来并保存; 在此之前返回0.
     * @return 当前分析出的字段个数.
     */
    public int getColumnCount() {
        return this.columnCount;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    /**
     * 如果想在导出文件第一行写标题, 返回值需要为非空, 否则不输出
     * @throws Exception
     */
    public String getHeadLine() throws Exception {
        return null;
    }

    /**
     * 如果想在导出文件末尾行写附加信息, 返回值需要为非空, 否则不输出
     * @throws Exception
     */
    public String getTailLine() throws Exception {
        return null;
    }
}
