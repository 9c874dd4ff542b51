/*
 * Binds each order to a list row. The order status sets the status text, its color and whether the
 * pay button row shows, and the first of the order's items supplies the title, price, category and
 * logo. The footer shows the item count and the paid total, and a marker appears when the order
 * has several items. Each bind attaches a click listener for that row's order, which opens the
 * order detail only while the order is still in the wait state.
 */
package com.dalrivan.yztianxia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.OrderModel;
import com.dalrivan.yztianxia.model.OrderRelationModel;
import com.dalrivan.yztianxia.model.OrderTypeEnum;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.Constant;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.List;

public class OrderAdapter extends AbsListAdapter<OrderModel, OrderViewHolder> {
	
   /**
    * Used for color lookups and for the Activity cast in the click handler, so clicks only work
    * when the adapter is built with an Activity.
    */
   private Context context;
   
   public OrderAdapter(Context mcontext, List<OrderModel> list) {
	      super(mcontext, list);
	      context = mcontext;
   }

	@Override
	protected int getItemViewLayout() {
		return R.layout.item_order;
	}

	@Override
	protected OrderViewHolder buildItemViewHolder(View convertView) {
		  // Every field of the holder is looked up here except accountView, which stays null for
		  // these rows.
		  OrderViewHolder holder = new OrderViewHolder();
		  holder.categoryView = ((TextView) convertView.findViewById(R.id.item_order_category_view));
		  holder.stateView = ((TextView) convertView.findViewById(R.id.item_order_state_view));
		  holder.titleView = ((TextView) convertView.findViewById(R.id.item_order_title_view));
		  holder.desView = ((TextView) convertView.findViewById(R.id.item_order_des_view));
		  holder.priceView = ((TextView) convertView.findViewById(R.id.item_order_price_view));
		  holder.bottomAccountView = ((TextView) convertView.findViewById(R.id.item_order_bottom_account_view));
		  holder.bottomPriceView = ((TextView) convertView.findViewById(R.id.item_order_bottom_price_view));
		  holder.btnLayout = ((ViewGroup) convertView.findViewById(R.id.item_order_btn_layout));
		  holder.btnView = ((Button) convertView.findViewById(R.id.item_order_btn_view));
	      holder.logoView = ((ImageView) convertView.findViewById(R.id.item_order_logo_view));
	      holder.moreView = convertView.findViewById(R.id.item_order_more_view);
		  return holder;
	}

	@Override
	protected void bindDataToView(OrderModel order,OrderViewHolder holder) {
	         OrderTypeEnum type = order.getOrderStatus();
		     setOrderState(holder.stateView, holder.btnView, holder.btnLayout, type);
		     List<OrderRelationModel> orderRelationModelList = order.getInfo();
		      // An empty item list blanks title, price, category and logo, so a recycled row shows
		      // nothing of the order it showed before.
		      if (!orderRelationModelList.isEmpty()) {
		    	  // Only the first item is shown in the row; the rest are only counted in the
		    	  // footer and flagged by moreView.
		    	  OrderRelationModel orderRelation= orderRelationModelList.get(0);
		    	  holder.titleView.setText(orderRelation.getTitle());
		    	  holder.desView.setText("");
		    	  holder.priceView.setText("¥ "+orderRelation.getKprice());
		    	  holder.categoryView.setText(orderRelation.getBname());
		    	  AppUtils.setIcon(orderRelation.getLog(), holder.logoView,  AppUtils.PIC_TYPE.NORMAL_PIC);
		    } else {
		    	  holder.titleView.setText("");
		    	  holder.priceView.setText("");
		    	  holder.categoryView.setText("");
		    	  AppUtils.setIcon(null, holder.logoView,  AppUtils.PIC_TYPE.NORMAL_PIC);
		    }
	    holder.bottomAccountView.setText("共" + orderRelationModelList.size() + "件商品");
	    holder.bottomPriceView.setText("实付：" + order.getTotal());
	 
	    // moreView shows only for two or more items: with three items the footer reads 共3件商品 and
	    // the marker is visible, while with one item it is gone.
	    holder.moreView.setVisibility(orderRelationModelList.size() > 1 ? View.VISIBLE : View.GONE);

	    // A new listener is attached on every bind and replaces the one a recycled row held, so a
	    // click always refers to the order bound last.
	    holder.btnView.setOnClickListener(onClickListener(order));
		
	}
	
	
	/**
	 * 按钮点击跳转
	 */
	private View.OnClickListener onClickListener(final OrderModel order) {
	    return new View.OnClickListener() {
	      public void onClick(View v) {
	        // The status is read when the click happens, not when the row is bound; in any state
	        // other than wait the click does nothing.
	        if (OrderTypeEnum.wait.equals(order.getOrderStatus()))
	        {
	        	// The cast throws ClassCastException on click if the adapter's context is not an
	        	// Activity.
	        	JumpUtil.orderDetailAct((Activity)context,order.getId(), Constant.INTENT_SOURCE_ORDER);
	        	
	        }
	      }
	    };
	  }
	
	
	
	
	/**
	 * wait gets the _f5760f color and a 去支付 button, while refund, payed and cancel get _999999
	 * text and a hidden button row.
	 */
	private void setOrderState(TextView stateView, Button btnView, ViewGroup btnLayout, OrderTypeEnum orderType) 
	{
		    stateView.setText(OrderTypeEnum.getStateName(orderType));
		    switch (orderType) {
			case wait:
				 stateView.setTextColor(context.getResources().getColor(R.color._f5760f));
			     btnView.setText("去支付");
			     btnLayout.setVisibility(View.VISIBLE);
				break;
			case refund:
				 stateView.setTextColor(context.getResources().getColor(R.color._999999));
				 btnLayout.setVisibility(View.GONE);
				break;
			case payed:
				stateView.setTextColor(context.getResources().getColor(R.color._999999));
				btnLayout.setVisibility(View.GONE);
				break;
			case cancel:
				stateView.setTextColor(context.getResources().getColor(R.color._999999));
				btnLayout.setVisibility(View.GONE);
				break;

			// Any other status keeps the color and button visibility the row's views already had.
			default:
				break;
			}
	}

}
