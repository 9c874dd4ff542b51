/*
 * Reads the bank card table in the current user's database. Like the base DAO, it turns an xUtils
 * DbException into a YzDBException.
 */
package com.dalrivan.yztianxia.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dalrivan.yztianxia.model.BankCardModel;

public class BankCardDAO extends BaseDAO<BankCardModel> {

    public BankCardDAO(Context mcontext) {
        super(mcontext);
    }

    /**
     * Returns the first stored BankCardModel row, as xUtils findFirst yields it.
     */
    public BankCardModel findFirst() {
        DbUtils db = getDbUtils();
        try {
            return db.findFirst(BankCardModel.class);
        } catch (DbException e) {
            throw new YzDBException("findFirst table "  +   BankCardModel.class.getName() + " error  ", e);
        } 
    }

    /**
     * Returns the row count of the bank card table.
     */
    public long count(){
    	DbUtils db = getDbUtils();
    	try {
			
			return db.count(BankCardModel.class);
		} catch (DbException e) {
			throw new YzDBException("count table "  +   BankCardModel.class.getName() + " error  ", e);
		}
    	
    }

}
