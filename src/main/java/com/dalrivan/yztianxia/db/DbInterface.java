package com.dalrivan.yztianxia.db;

import java.util.List;

/**
 * Basic persistence operations; implementations in this package throw YzDBException on database
 * failure.
 */
public interface DbInterface<T> {
	/**
	 * 向数据库汇总保存对象，如果该对象已经存在，则更新该对象
	 * 
	 * @param obj
	 */
	public void save(T obj);

	/**
	 * 更新对象。updateColumnNames 不传 系统对对象的String 的可以自动 保存,对于Boolean ,int ,long
	 * 等必须要在updateColumnNames中指定
	 * 
	 * @param obj
	 */
	public void update(T obj,String... updateColumnNames);
	/**
	 * 保存列表中所有对象
	 * @param obj
	 */
	public void saveAll(List<T> obj);
	/**
	 * 删除对象
	 * @param obj
	 */
	public void delete(T obj);
	/**
	 * 清空对应的表项
	 * @param clz 某个对应对象的Class 
	 */
	public void clear(Class<T> clz);
	/**
	 * 获取当前表所有的值
	 * @param clz
	 * @return
	 */
	public List<T> findAll(Class<T> clz);
	/**
	 * 指定ID查找对象,如果有多个则返回第一个
	 * @param clz
	 * @param id
	 * @return
	 */
	public T     findById(Class<T> clz,int  id);
}
