package om.expdata;

public interface IDataGetter {

    /**
     * Returns one record's fields, or null once no records remain.
     */
    public String[] next() throws Exception;
    
    /**
     * 取得导出的头信息. 如果没有头信息, 则返回null.
     * 返回的信息数据将被原样的存入文件的第一行中.
     * @return
     */
    public String getHeadLine() throws Exception;
    
    /**
     * 取得导出的尾信息. 如果没有尾信息, 则返回null.
     * 返回的信息数据将被原样的存入文件的末尾.
     * @return
     */
    public String getTailLine() throws Exception;
}
