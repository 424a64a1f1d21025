package om.common;

import java.lang.reflect.Field;

/**
 * 反射取得字段
 */
public class FieldGetter {

	/**
	 * 取得类或其父类中声明的字段，并设为可访问
	 * 
	 * @param clazz 类
	 * @param fieldName 字段名
	 * @return 字段，不存在或不能访问时返回null
	 */
	public static Field getField(Class<?> clazz, String fieldName) {
		// Walks up the class chain to Object, so a subclass field hides a superclass field of the
		// same name.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			} catch (RuntimeException e) {
				// setAccessible can throw a SecurityException. The search then stops with null
				// instead of trying superclasses.
				return null;
			}
		}
		return null;
	}
}
