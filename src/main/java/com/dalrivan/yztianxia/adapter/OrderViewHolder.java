/*
 * Holds the looked-up views of one order row for the order adapters; a field the adapter does not
 * fill stays null.
 */
package com.dalrivan.yztianxia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class OrderViewHolder {
	
   public TextView categoryView;
   public TextView stateView;
   public TextView titleView;
   public TextView desView;
   public TextView priceView;
   public TextView bottomAccountView;
   public TextView bottomPriceView;
   public ImageView logoView;
   
   /**
    * Only OrderRelationAdapter sets this field; it is the one field OrderAdapter never fills.
    */
   public TextView accountView;
   public ViewGroup btnLayout;
   public Button btnView;
   public View moreView;

}
