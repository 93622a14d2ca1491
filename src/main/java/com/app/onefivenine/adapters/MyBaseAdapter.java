/*
 * A list adapter that draws stage and route items in a single stage row layout, using a reused
 * view holder. A stage row shows its name, its distance with direction, and a green or gray marker
 * chosen by whether its name matches the first nearby stage; a route row shows only its
 * destination. filterResults either swaps the shown list for a prefix-filtered copy of the full
 * list or restores the full list, and then notifies the list view.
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
import com.app.onefivenine.constants.TabSelection;
import com.app.onefivenine.vo.BaseVO;
import com.app.onefivenine.vo.RouteVO;
import com.app.onefivenine.vo.StageVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * itemsList is what is shown; itemsListAll holds the constructor's list, which is the source
	 * for each filter and the list restored when the filter is cleared.
	 */
	private List<? extends BaseVO> itemsList;
	private List<? extends BaseVO> itemsListAll;
	private TabSelection selectedTab;
	private List<StageVO> nearestStageList;

	public MyBaseAdapter(Context context, ArrayList<? extends BaseVO> itemList, TabSelection tabSelection, List<StageVO> nearByStages) {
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
		
		// Every row uses the stage layout, so route items are drawn in it too. The holder is
		// stored as the tag so that recycled rows skip the view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.onefivenine_bus_stage_row, parent, false);
	        mViewHolder = new MyViewHolder(convertView);
	        convertView.setTag(mViewHolder);
        } else {
        	mViewHolder = (MyViewHolder) convertView.getTag();
        }
        
        if(currentListData instanceof StageVO) {
        	StageVO stageVO = (StageVO) currentListData;
        	mViewHolder.cityOrRouteTextView.setText(stageVO.getStageName());
    		String distanceFromCurrentLoc = stageVO.getDistanceFromCurrentLoc();
    		// The text is built before the check, so "2.5" and "North" give "2.5KM towards North".
    		// The view is left untouched when it is missing from the row.
    		distanceFromCurrentLoc = distanceFromCurrentLoc + "KM towards " + stageVO.getDistanceDirectionFromCurrentLoc();
    		if(mViewHolder.distanceFromCurrentTextView != null && distanceFromCurrentLoc != null && !"".equals(distanceFromCurrentLoc.trim())) {
    			mViewHolder.distanceFromCurrentTextView.setText(distanceFromCurrentLoc);
    		}
    		// The nearby list must hold at least one stage here, since its first entry is read
    		// without a size check. Both icons are set every time, because a recycled row may still
    		// show the other state.
    		if(stageVO.getStageName().equals(nearestStageList.get(0).getStageName())) {
    			mViewHolder.currentLocationViewInGreen.setVisibility(View.VISIBLE);
    			// GONE drops the hidden icon from the layout, unlike INVISIBLE, which keeps its
    			// space.
    			mViewHolder.currentLocationViewInGray.setVisibility(View.GONE);
    		} else {
    			mViewHolder.currentLocationViewInGray.setVisibility(View.VISIBLE);
    			mViewHolder.currentLocationViewInGreen.setVisibility(View.GONE);
    		}
        } else if (currentListData instanceof RouteVO) {
        	RouteVO routeVO = (RouteVO) currentListData;
    		// Route rows reuse the name view for the destination; the holder's origin and
    		// destination views are not filled here.
    		mViewHolder.cityOrRouteTextView.setText(routeVO.getRouteTo());
        }
        mViewHolder.slNoTextView.setText((position + 1) + ". ");
		return convertView;
	}

	/**
	 * A null or empty argument restores the full list. Any other value keeps the stages of the
	 * full list whose names start with it, ignoring case.
	 */
	public void filterResults(String itemNameStartsWith) {
		// A non-empty prefix builds a new list from itemsListAll. Only stage names are compared,
		// and a route's name stays empty, so routes never match. For example, "ce" keeps the stage
		// "Central" but no routes.
		if(itemNameStartsWith != null && itemNameStartsWith.length() != 0) {
			List<BaseVO> filteredList = new ArrayList<BaseVO>();
			Iterator<? extends BaseVO> itemIterator = itemsListAll.iterator();
			while (itemIterator.hasNext()) {
				itemsList = filteredList;
				BaseVO item = itemIterator.next();
				String itemName = "";
				if (item instanceof StageVO) {
					itemName = ((StageVO) item).getStageName();
				}
				
				if (itemName.toUpperCase().startsWith(itemNameStartsWith.toUpperCase())) {
					filteredList.add(item);
				}
				if (item instanceof RouteVO) {
					((RouteVO) item).getRouteId();
				}
			}
			
			// Returning here skips the reset below, which would restore the full list.
			notifyDataSetChanged();
			return;
		}
		// With the full list back, the view is told of the change, and invalidated as well when the
		// list is empty.
		itemsList = itemsListAll;
		notifyDataSetChanged();
		if( itemsList.size() == 0 )
	    {
	        notifyDataSetInvalidated();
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
    	
    	/**
    	 * Ids absent from the stage row layout leave the matching fields null.
    	 */
    	public MyViewHolder(View view) {
    		cityOrRouteTextView = (TextView) view.findViewById(R.id.route_stage_name);
    		slNoTextView = (TextView) view.findViewById(R.id.route_stage_slno);
    		distanceFromCurrentTextView = (TextView) view.findViewById(R.id.distance_from_currentLoc);
    		routeFromTextView = (TextView) view.findViewById(R.id.route_from);
    		routeToTextView = (TextView) view.findViewById(R.id.route_to);
    		currentLocationViewInGray = (ImageView) view.findViewById(R.id.currentStageInGray);
    		currentLocationViewInGreen = (ImageView) view.findViewById(R.id.currentStageInGreen);
    	}
	}
}
