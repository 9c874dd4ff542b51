/*
 * Unchecked database error: an Error subclass that logs the message and the DbException when it is
 * created.
 */
package com.dalrivan.yztianxia.db;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

public class YzDBException   extends Error {
	private static final long serialVersionUID = 1L;

	public YzDBException(String detailMessage, DbException cause) {
		super();
		  LogUtils.e(detailMessage, cause);

	}




}
