/*
 * Inherits every save, update, delete and lookup from BaseDAO for ShopCarModel rows.
 */
package com.dalrivan.yztianxia.db;

import android.content.Context;

import com.dalrivan.yztianxia.model.ShopCarModel;

/**
 * 表示数据库存储管理用户购买的内容，就是下的单
 */
public class ShopCarDAO extends BaseDAO<ShopCarModel> {

	public ShopCarDAO(Context context) {
		super(context);
	}

}
