/*
 * Stores and reads one model type per subclass through xUtils. Each operation opens DbUtils on the
 * current user's database file "db_yztianxia", runs one call, and turns any DbException into a
 * YzDBException.
 */
package com.dalrivan.yztianxia.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dalrivan.yztianxia.utils.Variable;

import java.util.List;

/** 
 * @describe // DAO对应本地的sqlite数据库 注意这里不是所有的方法都是同步方法，所以能在ThreadPool里面执行就在线程中执行该方法，如果在
 *  UIThread中执行注意UIThread阻塞 
 */

public abstract class BaseDAO<T> implements DbInterface<T> {
	/**
	 * Private, so every subclass must pass a Context, which getDbUtils needs.
	 */
	private BaseDAO() {
	}

	private Context mcontext;

	public BaseDAO(Context mcontext) {
		this.mcontext = mcontext;
	}

	protected Context getContext() {
		return mcontext;
	}

	@Override
	public void save(T obj) {
		DbUtils db = getDbUtils();
		try {
			// saveOrUpdate inserts a new row or updates the row whose id already exists.
			db.saveOrUpdate(obj);
		} catch (DbException e) {
			throw new YzDBException("save "  +   obj.getClass().getName() + " error  ", e);
		}
	}

	/**
	 * 根据用户ID,获取数据库文件所在路径
	 */
	protected String getDbDirByUserId() {
		// A missing user id falls back to the directory "0"; otherwise the id is appended to the
		// cache directory path.
		String uid = Variable.getInstance().getUserUID();
		return uid == null ? "0" : mcontext.getCacheDir() +uid;
	}

	@Override
	public void update(T obj,String... updateColumnNames) {

		DbUtils db = getDbUtils();
		try {
			db.update(obj, updateColumnNames);
		} catch (DbException e) {
			throw new YzDBException("update "  +   obj.getClass().getName() + " error  ", e);
		}
	}

	@Override
	public void saveAll(List<T> objs) {
		// Returns early on null or empty input, which also keeps objs.get(0) in the error message
		// from failing.
		if (objs == null || objs.isEmpty())
			return;
		DbUtils db = getDbUtils();
		try {
			db.saveAll(objs);
		} catch (DbException e) {
			throw new YzDBException("saveAll "  +  objs.get(0).getClass().getName() + " error  ", e);
		}
	}

	@Override
	public void delete(T obj) {
		DbUtils db = getDbUtils();
		try {
			db.delete(obj);
		} catch (DbException e) {
			throw new YzDBException("delete "  +   obj.getClass().getName() + " error  ", e);
		} 
	}

	@Override
	public void clear(Class<T> clz) {
		DbUtils db = getDbUtils();

		try {
			// Drops the whole table rather than deleting its rows.
			db.dropTable(clz);
		} catch (DbException e) {
			throw new YzDBException("clear table "  +   clz.getName() + " error  ", e);
		} 
	}

	@Override
	public List<T> findAll(Class<T> clz) {
		DbUtils db = getDbUtils();
		try {
			return db.findAll(clz);
		} catch (DbException e) {
			throw new YzDBException("findAll table "  +   clz.getName() + " error  ", e);
		} 
	}

	@Override
	public T findById(Class<T> clz, int id) {
		DbUtils db = getDbUtils();
		try {
			return db.findById(clz, id);
		} catch (DbException e) {
			throw new YzDBException("findById table "  +   clz.getName() + "with  id  = " +  id + " error  ", e);
		}		 
	}
	/**
	 * Runs again for every operation, so a change of user id switches databases at the next call.
	 */
	protected DbUtils getDbUtils() {
		return DbUtils.create(mcontext, getDbDirByUserId(),
				"db_yztianxia");
	}

}
