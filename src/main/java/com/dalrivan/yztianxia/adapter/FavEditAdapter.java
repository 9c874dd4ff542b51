/*
 * Shows favourite entries in a list that has an edit mode. Each FavEditModel wraps one of four
 * content types, and bindDataToView picks the icon, title and description by the wrapped object's
 * runtime type. The overrides supply the row layout to the AbsListAdapter base, build a
 * FavEdtViewHolder from it and fill that holder for each item. The flag set through setEditModel
 * decides whether the per-row checkbox appears, and the checkbox mirrors the model's selected
 * state.
 */
package com.dalrivan.yztianxia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.android.utils.DensityUtil;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.model.CaseModel;
import com.dalrivan.yztianxia.model.ChoiceHelpModel;
import com.dalrivan.yztianxia.model.DesignerModel;
import com.dalrivan.yztianxia.model.FavEditModel;
import com.dalrivan.yztianxia.model.ModelRoomModel;
import com.dalrivan.yztianxia.utils.AppUtils;

import java.util.List;

public class FavEditAdapter extends AbsListAdapter<FavEditModel, FavEdtViewHolder> {

	private Context context;
	/**
	 * Edit mode flag, false until setEditModel is called; it is read only while binding, so a
	 * change shows on rows as they are next bound.
	 */
	private boolean isEditModel ;

	public FavEditAdapter(Context mcontext, ListView listView,
			List<FavEditModel> mlist) {
		super(mcontext, listView, mlist);
		this.context = mcontext;
	}

	@Override
	protected int getItemViewLayout() {
		return R.layout.fav_edt_item;
	}

	@Override
	protected FavEdtViewHolder buildItemViewHolder(View convertView) {
		FavEdtViewHolder viewHolder = new FavEdtViewHolder();
		viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.fav_edit_item_checkbox);
		viewHolder.logoView = (ImageView) convertView.findViewById(R.id.fav_edt_item_logoview);
		viewHolder.titleView = (TextView) convertView.findViewById(R.id.fav_edt_item_titleview);
		viewHolder.desView = (TextView) convertView.findViewById(R.id.fav_edt_item_desview);
		viewHolder.itemLayout = (ViewGroup) convertView.findViewById(R.id.fav_edit_item_layout);
		return viewHolder;
	}

	@Override
	protected void bindDataToView(FavEditModel favEditModel,
			FavEdtViewHolder viewHolder) {
		viewHolder.checkBox.setVisibility(isEditModel ? View.VISIBLE : View.GONE);
		// The check state is set on every bind, even while the box is hidden, so that a recycled
		// row never keeps the previous item's tick.
		viewHolder.checkBox.setChecked(favEditModel.isSelected());

		Object obj = favEditModel.getObj();
		// A null wrapped object, or one of none of the four handled types, leaves the row's icon
		// and texts as they were.
		if (obj != null) {
			if (obj instanceof ModelRoomModel) {
				ModelRoomModel roomModel = (ModelRoomModel)obj;
				AppUtils.setIcon(roomModel.getThunm(),viewHolder.logoView,AppUtils.PIC_TYPE.NORMAL_PIC);
				viewHolder.titleView.setText(roomModel.getTitle());
				viewHolder.desView.setText(roomModel.getTag());
			} else if (obj instanceof ChoiceHelpModel) {
				ChoiceHelpModel helpModel = (ChoiceHelpModel)obj;
				AppUtils.setIcon(helpModel.getThnum(),viewHolder.logoView,AppUtils.PIC_TYPE.NORMAL_PIC);
				viewHolder.titleView.setText(helpModel.getTitle());
				viewHolder.desView.setText(helpModel.getStr());
			} else if (obj instanceof DesignerModel) {
				// Designer avatars get a fixed 30dp square, centred vertically, with the whole
				// image fitted inside it.
				int width_height = DensityUtil.dip2px(context, 30f);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width_height, width_height);
				lp.gravity=Gravity.CENTER_VERTICAL;
				viewHolder.logoView.setLayoutParams(lp);
				viewHolder.logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				DesignerModel desginerModel = (DesignerModel)obj;
				AppUtils.setIcon(desginerModel.getThum(),viewHolder.logoView,AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC);
				viewHolder.titleView.setText(desginerModel.getName());
				// The description joins years of work and appointment count; for example, 8 and 20
				// give "从业8年   预约20次".
				viewHolder.desView.setText("从业"+desginerModel.getUndergo()+"年   预约"+desginerModel.getAppointment()+ "次");
			} else if (obj instanceof CaseModel) {
				CaseModel caseModel = (CaseModel)obj;
				AppUtils.setIcon(caseModel.getThnum(),viewHolder.logoView,AppUtils.PIC_TYPE.NORMAL_PIC);
				viewHolder.titleView.setText(caseModel.getName());
				viewHolder.desView.setText(getTagStr(caseModel.getTags()));
			}
		}
	}

	/**
	 * Joins tags with commas and no trailing comma, so {"a","b","c"} gives "a,b,c"; a null or
	 * empty array gives an empty string.
	 */
	private String getTagStr(String[] tags){
		StringBuffer sBuffer = new StringBuffer();
		if (tags != null && tags.length>0) {
			for (int i=0;i<tags.length;i++) {
				sBuffer.append(tags[i]);
				if (i != tags.length - 1) {
					sBuffer.append(',');
				}
			}
			return sBuffer.toString();
		}
		return "";
	}

	public void setEditModel(boolean isEditModel){
		this.isEditModel = isEditModel;
	}
	
	public boolean isEditModel(){
		return this.isEditModel;
	}

}
