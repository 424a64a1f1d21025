/*
 * Contract for parameter holders that ReloadService reloads by name.
 */
package om.param;

/**
 * 可重新加载的参数接口
 */
public interface IReloadable {

	public void reload() throws Exception;
}
