package om.expdata.helper;

import om.expdata.IDataGetter;

/**
 * 导出辅助类基类
 */
public abstract class ExportHelper {

	/**
	 * 导出数据
	 * 
	 * @param dataGetter 数据来源
	 * @throws Exception
	 */
	public abstract void export(IDataGetter dataGetter) throws Exception;
}
