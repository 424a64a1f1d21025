package om.param;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态参数实体加载实例类
 * <p><p>
 * 提供在系统运行过程中以及运行时重新加载指定的实体参数类<br>
 * 根据参数名查找注册的实体类,调用相应的reload()方法进行重新加载实体参数
 */
public class ReloadService {

	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static ReloadService reloadService = new ReloadService();

	/** 注册映射集合<名称,注册类> */
	private Map<String, IReloadable> registMap;

	/**
	 * 私有构造方法,防止在外部创建实体类
	 * <p>
	 * 初始化注册映射集合
	 */
	private ReloadService() {
		// A plain HashMap; concurrent register and reload calls are not synchronized.
		registMap = new HashMap<String, IReloadable>();
	}

	/**
	 * 获取实例
	 * <p>
	 * 
	 * @return Reload实例
	 */
	public static ReloadService getInstance() {
		return reloadService;
	}

	/**
	 * 注册参数接口
	 * <p>
	 * 将参数注册存储类和参数名存储到集合中<br>
	 * 
	 * @param key
	 *            参数名
	 * @param reloader
	 *            存储实现类
	 * @return 返回自身，支持连加 reloadService.registReloader("key",reloader).registReloader(
	 *         "key",reloader);
	 */
	public ReloadService registReloader(String key, IReloadable reloader) {
		// Registering an existing key replaces the earlier reloader.
		registMap.put(key, reloader);
		return this;
	}

	/**
	 * 是否已经存在指定名称的参数类
	 * <p>
	 * 用于比对传入的参数名，与已经存在的注册数据进行比对<br>
	 * 
	 * @param key
	 *            参数名
	 * @return true : 已经存在指定存储类<br>
	 *         false : 还不存在指定存储类
	 */
	public boolean registedReloader(String key) {
		return registMap.containsKey(key);
	}

	/**
	 * 实体加载方法
	 * <p>
	 * 提供给外部调用的重新加载实体参数的方法<br>
	 * 通过参数名获取注册的存储类，调用相应的reload()加载该类对应的实体参数
	 * 
	 * @param key
	 *            参数名
	 * @throws Exception
	 *             参数重新加载异常处理
	 */
	public void reload(String key) throws Exception {
		// An unknown key throws instead of doing nothing, so callers learn about a typo in the
		// parameter name.
		if (registMap.containsKey(key)) {
			registMap.get(key).reload();
		} else
			throw new Exception("No registed reloader for " + key);
	}
}
