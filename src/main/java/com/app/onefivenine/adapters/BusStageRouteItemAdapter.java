/*
 * Backs a list view with a mix of stage and route items, drawing each with its own row layout
 * through a cached view holder. A stage row shows its name, its distance and direction, and a
 * green or gray marker chosen by whether it matches the first nearby stage. A route row shows its
 * id, origin and destination. filterResults narrows the shown list by a case-insensitive prefix
 * while the full list is kept. The hosting OneFiveNineBusRouteHome decides, through its row
 * selection depth count, whether the arrow is shown.
 */
package com.app.onefivenine.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.onefivenine.R;
import com.app.onefivenine.activities.OneFiveNineBusRouteHome;
import com.app.onefivenine.constants.TabSelection;
import com.app.onefivenine.vo.BaseVO;
import com.app.onefivenine.vo.RouteVO;
import com.app.onefivenine.vo.StageVO;

import java.util.ArrayList;
import java.util.List;

public class BusStageRouteItemAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * itemsList is what the list shows; itemsListAll keeps the constructor's list, so each filter
	 * starts from it and can be undone.
	 */
	private List<? extends BaseVO> itemsList;
	private List<? extends BaseVO> itemsListAll;
	private TabSelection selectedTab;
	private List<StageVO> nearestStageList;

	public BusStageRouteItemAdapter(Context context, List<? extends BaseVO> itemList, TabSelection tabSelection, List<StageVO> nearByStages) {
		this.itemsList = itemList;
		this.itemsListAll = itemList;
        this.context = context;
        this.nearestStageList = nearByStages;
        this.selectedTab = tabSelection;
        inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public BaseVO getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseVO currentListData = getItem(position);
		MyViewHolder mViewHolder;
		
		// A new row takes the stage or route layout by the type of its item; a recycled row keeps
		// the layout and holder it was built with.
		if (convertView == null) {
			if(currentListData instanceof StageVO) {
				convertView = inflater.inflate(R.layout.onefivenine_bus_stage_row, parent, false);
			} else if(currentListData instanceof RouteVO) {
				convertView = inflater.inflate(R.layout.onefivenine_bus_route_row, parent, false);
			}
	        // The holder looks up every view once. Ids absent from the chosen layout leave their
	        // fields null, which is why the distance view is checked for null below.
	        mViewHolder = new MyViewHolder(convertView);
	        convertView.setTag(mViewHolder);
        } else {
        	mViewHolder = (MyViewHolder) convertView.getTag();
        }
        
        if(currentListData instanceof StageVO) {
        	StageVO stageVO = (StageVO) currentListData;
        	mViewHolder.cityOrRouteTextView.setText(stageVO.getStageName());
    		String distanceFromCurrentLoc = stageVO.getDistanceFromCurrentLoc();
			// The distance is shown only when it is non-blank; for "2.5" and "North" the text
			// reads "2.5KM towards North". A blank one clears the text a recycled row may hold. A
			// row without the distance view skips this.
			if (mViewHolder.distanceFromCurrentTextView != null && distanceFromCurrentLoc != null && !"".equals(distanceFromCurrentLoc.trim())) {
				distanceFromCurrentLoc = distanceFromCurrentLoc + "KM towards " + stageVO.getDistanceDirectionFromCurrentLoc();
				mViewHolder.distanceFromCurrentTextView.setText(distanceFromCurrentLoc);
			} else if (mViewHolder.distanceFromCurrentTextView != null) {
				mViewHolder.distanceFromCurrentTextView.setText("");
			}
    		// Only the first nearby stage counts as the current one, matched by name; a null or
    		// empty nearby list gives the gray marker. INVISIBLE keeps the hidden icon's space in
    		// the layout.
    		if(nearestStageList != null && nearestStageList.size() > 0 && stageVO.getStageName().equals(nearestStageList.get(0).getStageName())) {
    			mViewHolder.currentLocationViewInGreen.setVisibility(View.VISIBLE);
    			mViewHolder.currentLocationViewInGray.setVisibility(View.INVISIBLE);
    		} else {
    			mViewHolder.currentLocationViewInGray.setVisibility(View.VISIBLE);
    			mViewHolder.currentLocationViewInGreen.setVisibility(View.INVISIBLE);
    		}
        } else if (currentListData instanceof RouteVO) {
        	RouteVO routeVO = (RouteVO) currentListData;
        	mViewHolder.cityOrRouteTextView.setText(routeVO.getRouteId());
        	mViewHolder.routeFromTextView.setText(routeVO.getRouteFrom());
        	mViewHolder.routeToTextView.setText(routeVO.getRouteTo());
        }
        // The context must be an OneFiveNineBusRouteHome, or the cast throws. At a depth of 2 or
        // more the arrow is hidden; at 0 or 1 it shows. Both branches set it because rows are
        // recycled.
        if (((OneFiveNineBusRouteHome) context).getRowSelectionDepthCount() > 1) {
        	mViewHolder.arrow.setVisibility(View.INVISIBLE);
        } else {
        	mViewHolder.arrow.setVisibility(View.VISIBLE);
        }
        // Serial numbers are 1-based and follow the current, possibly filtered, position, so the
        // third shown row reads "3. ".
        mViewHolder.slNoTextView.setText((position + 1) + ". ");
		return convertView;
	}

	public void filterResults(String itemNameStartsWith) {
		// Every call restarts from the full list, so a shorter prefix widens the results again.
		itemsList = itemsListAll;
		
		if(itemNameStartsWith == null) {
			// After a null prefix, the list is told of the change, and invalidated as well when it
			// is empty.
			notifyDataSetChanged();
			if( itemsList.size() == 0 )
		    {
		        notifyDataSetInvalidated();
		    }	
		} else {
			// A stage matches on its name. A route matches if its id, origin or destination starts
			// with the prefix, ignoring case; for example, "ce" keeps a route from "Central". Null
			// route fields count as empty. Items of any other type are dropped.
			List<BaseVO> filteredList = new ArrayList<BaseVO>();
			for(BaseVO item : itemsList) {
				if (item instanceof StageVO) {
					String stageName = ((StageVO) item).getStageName();
					if ((stageName != null && stageName.toUpperCase().startsWith(itemNameStartsWith.toUpperCase()))) {
						filteredList.add(item);
					}
				} else if (item instanceof RouteVO) {
					RouteVO route = (RouteVO) item;
					String routeId = route.getRouteId();
					String routeSource = route.getRouteFrom();
					String routeDestination = route.getRouteTo();
					
					routeId = (routeId == null ? "" : routeId.toUpperCase());
					routeSource = (routeSource == null ? "" : routeSource.toUpperCase());
					routeDestination = (routeDestination == null ? "" : routeDestination.toUpperCase());
					
					if (routeId.startsWith(itemNameStartsWith.toUpperCase()) || 
							routeSource.startsWith(itemNameStartsWith.toUpperCase()) || 
								routeDestination.startsWith(itemNameStartsWith.toUpperCase())) {
						filteredList.add(item);
					}
				}
			}
			
			// Only the shown list is replaced; itemsListAll is untouched, and the next call starts
			// from it again.
			itemsList = filteredList;
			notifyDataSetChanged();
		}
		
	}
	
	private class MyViewHolder {
    	public TextView cityOrRouteTextView;
 
    	public TextView slNoTextView;
    	public TextView distanceFromCurrentTextView;
    	public ImageView currentLocationViewInGray;
    	public ImageView currentLocationViewInGreen;
    	public TextView routeFromTextView;
    	public TextView routeToTextView;
    	public ImageView arrow;
    	
    	public MyViewHolder(View view) {
    		cityOrRouteTextView = (TextView) view.findViewById(R.id.route_stage_name);
    		slNoTextView = (TextView) view.findViewById(R.id.route_stage_slno);
    		distanceFromCurrentTextView = (TextView) view.findViewById(R.id.distance_from_currentLoc);
    		routeFromTextView = (TextView) view.findViewById(R.id.route_from);
    		routeToTextView = (TextView) view.findViewById(R.id.route_to);
    		currentLocationViewInGray = (ImageView) view.findViewById(R.id.currentStageInGray);
    		currentLocationViewInGreen = (ImageView) view.findViewById(R.id.currentStageInGreen);
    		arrow = (ImageView) view.findViewById(R.id.arrow);
    	}
	}
}
