/*
 * Shows a list of shops on a Baidu map, read from the host activity's intent under "key_obj" on
 * the first resume, with one marker per shop sharing the bd icon. Tapping a marker or a list row
 * sends that shop's position and name to JumpUtil.intentToMapApp. A handle button toggles the list
 * between a collapsed 85dp strip and an expanded height, and the MapView lifecycle methods are
 * forwarded from the fragment's onResume, onPause and onDestroy.
 */
package com.dalrivan.yztianxia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.core.android.utils.DensityUtil;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.adapter.MapListAdapter;
import com.dalrivan.yztianxia.model.ShopModel;
import com.dalrivan.yztianxia.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends BaseFragment implements View.OnClickListener ,AdapterView.OnItemClickListener{

	private BaiduMap mBaiduMap;
    private MapView mapView;
    private ImageView backBtn;
    private ImageView handlerView;
    private ListView listView;
    MapListAdapter mapListAdapter;
    
    /**
     * One marker bitmap shared by every marker; it is recycled in onDestroy.
     */
    private BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    
    /**
     * The adapter is built over this same list, so filling it and calling notifyDataSetChanged
     * updates the rows.
     */
    private List<ShopModel> list = new ArrayList<ShopModel>();
    
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		
		backBtn = (ImageView) view.findViewById(R.id.fragment_map_back_view);
		backBtn.setOnClickListener(this);
		handlerView = (ImageView) view.findViewById(R.id.fragment_map_handler_view);
		handlerView.setOnClickListener(this);
		// The tag stores whether the list is expanded and starts as false; onClick casts it to
		// Boolean.
		handlerView.setTag(false);
		
		listView = (ListView) view.findViewById(R.id.fragment_map_listview);
		
		mapView = (MapView) view.findViewById(R.id.fragment_map_mapView);
		mapView.showZoomControls(false);
		mBaiduMap = mapView.getMap();
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				
				LatLng ll = marker.getPosition();
				String title = marker.getTitle();
				JumpUtil.intentToMapApp(getActivity(), ll, title);
				// Returning true marks the tap as handled, so only the jump to the map app runs.
				return true;
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mapListAdapter = new MapListAdapter(getActivity(), list);
		listView.setAdapter(mapListAdapter);
        
        listView.setOnItemClickListener(this);
        
        mapListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShopModel shopModel = (ShopModel) parent.getItemAtPosition(position);
		LatLng ll = new LatLng(shopModel.getMapinput_bdlat(), shopModel.getMapinput_bdlng());
		String title = shopModel.getName();
		JumpUtil.intentToMapApp(getActivity(), ll, title);
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.equals(backBtn)){
			getActivity().finish();
		}else if(v.equals(handlerView)){
			
			// Expands from collapsed: WRAP_CONTENT for five items or fewer, or else five 40dp
			// rows, 200dp, so the list scrolls.
			if(!(Boolean)handlerView.getTag()){
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				if(mapListAdapter.getCount() > 5){
					// 每条列表的高度
					int itemHeight = 40;
					height = DensityUtil.dip2px(getActivity(), itemHeight*5);
				}
				listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				handlerView.setTag(true);
				handlerView.setImageResource(R.drawable.ic_map_down_view);
			}else{
				// Collapsing always sets a fixed 85dp height, whatever the item count.
				listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 85)));
				handlerView.setTag(false);
				handlerView.setImageResource(R.drawable.ic_map_up_view);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The list is filled only while it is empty, so returning to the fragment neither reloads
		// the extra nor adds duplicate markers.
		if(list.isEmpty()){
			List<ShopModel> shopList = (List<ShopModel>) getActivity().getIntent().getSerializableExtra("key_obj");
	        list.addAll(shopList);
	        mapListAdapter.notifyDataSetChanged();
	        addOverLayNearByLatlng(bd, shopList);
		}
		// The map view's own onResume runs on every resume, whether or not the list was just
		// filled.
		mapView.onResume();
	}
	
	/***
	 * 根据传递过来的商家列表来显示地图上的标记
	 * @param bd
	 * @param list
	 */
	private void addOverLayNearByLatlng(BitmapDescriptor bd, List<ShopModel> list) {
		// A null list adds no markers and leaves the map position unchanged.
		if(null == list)
			return;
        
        for (int i=0; i<list.size(); i++) {
        	ShopModel shopModel = list.get(i);
        	double lat = shopModel.getMapinput_bdlat();
        	double lng = shopModel.getMapinput_bdlng();
        	LatLng ll = new LatLng(lat, lng);
            OverlayOptions overlayOption = new MarkerOptions().position(ll).icon(bd).title(shopModel.getName());
            mBaiduMap.addOverlay(overlayOption);
            // Only the first shop centres the map and sets zoom level 14; later markers are added
            // without moving the view.
            if(i == 0){
           	 //设置地图中心点
           	mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
           	//设置地图缩放级别
       		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
            mBaiduMap.setMapStatus(msu);
       }
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared marker bitmap and the map view are released only when the fragment is
		// destroyed, after all markers have been added.
		bd.recycle();
		mapView.onDestroy();
	}
}
