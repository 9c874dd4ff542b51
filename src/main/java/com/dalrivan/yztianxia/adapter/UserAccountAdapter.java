/*
 * Lists account transactions. Each row shows the message, a signed amount whose sign and color
 * depend on a type code, and the date. Rows are inflated once and reused through a ViewHolder kept
 * in the view tag, and setData swaps the list and redraws.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.UserAccountModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class UserAccountAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<UserAccountModel> list;
	  
	/**
	 * The list is kept as given; setData replaces it later.
	 */
	public UserAccountAdapter(Context context,List<UserAccountModel> list) {
		      this.mContext = context;
		      this.inflater = LayoutInflater.from(context);
		      this.list=list;
		
     }
	
	 public void setData(List<UserAccountModel> listModel){
		  list = listModel;
		  notifyDataSetChanged();
	   }

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size(); 
	}

	@Override
	public Object getItem(int position) {
		return list == null ? 0 : list.get(position); 
	}

	@Override
	public long getItemId(int position) {
		return position; 
	}
	
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		      ViewHolder holder = null;
		        if (convertView == null) {
				          convertView = inflater.inflate(R.layout.my_account_item, parent, false);
				          holder = new ViewHolder();
					     holder.tradeTypeTv = (TextView) convertView.findViewById(R.id.tradeType);
					     holder.tradeSizeTv = (TextView) convertView.findViewById(R.id.tradeSize);
					     holder.tradeTimeTv = (TextView) convertView.findViewById(R.id.tradeTime);
					  convertView.setTag(holder);
				    } else {
				    	 holder = (ViewHolder) convertView.getTag();
				    }
		        // For an out-of-range position or a null entry, the row keeps whatever text it was
		        // inflated or recycled with.
		        if(list!=null&&list.size()>position)
		        {
		  	        UserAccountModel accountModel = list.get(position);
		  	        if(accountModel!=null)
		  	        {
		  	        	       holder.tradeTypeTv.setText(accountModel.getMsg());
		  			           String  price =AppUtils.getPriceFormat(accountModel.getAmount());
		  			           
		  			            // Types "1" and "3" show "+" in _40B631, and "2" shows "-" in
		  			            // _ff3b3b. Any other type, including null, leaves the amount text
		  			            // and color from the row's previous bind.
		  			            if(TextUtils.equals(accountModel.getType(),"1"))
		  			            {
		  			            	holder.tradeSizeTv.setText("+"+price);
		  			            	holder.tradeSizeTv.setTextColor(mContext.getResources().getColor(R.color._40B631));
		  			            }
		  			            else if(TextUtils.equals(accountModel.getType(),"2"))
		  			            {
		  			            	holder.tradeSizeTv.setTextColor(mContext.getResources().getColor(R.color._ff3b3b));
		  			            	holder.tradeSizeTv.setText("-"+price);
		  			            }
		  			            else if(TextUtils.equals(accountModel.getType(),"3"))
		  			            {
		  			            	holder.tradeSizeTv.setText("+"+price);
		  			            	holder.tradeSizeTv.setTextColor(mContext.getResources().getColor(R.color._40B631));
		  			             }
		  			            
		  	                    // addtime is parsed as a whole number and multiplied by 1000
		  	                    // before formatting, so "1000" becomes 1000000 ms. Null or
		  	                    // non-numeric text throws NumberFormatException.
		  	                    holder.tradeTimeTv.setText(AppUtils.simpleDateFormat_YYYY_MM_DD.format(Long.parseLong(accountModel.getAddtime())*1000));
			        
		  	        }
		        }
		          return convertView;
	  }
	
	
	  /**
	   * Caches the three text views of one row and is stored as the row's tag.
	   */
	  private class ViewHolder {
		    TextView tradeTypeTv;
		    TextView tradeSizeTv;
		    TextView tradeTimeTv;
	   }
}
