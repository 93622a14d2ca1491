/*
 * Builds both adapters over the same three stages for the FIND_STAGES tab. A registered observer
 * counts onChanged calls to show that each filter call notifies the list. The row test reuses one
 * row view across positions, as a ListView recycles rows, to check that icon visibility is set
 * again each time.
 */
package com.app.onefivenine.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;

import com.app.onefivenine.R;
import com.app.onefivenine.constants.TabSelection;
import com.app.onefivenine.vo.StageVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The stage filters of both list adapters, and the current-stage icons of MyBaseAdapter's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private Context context = RuntimeEnvironment.getApplication();
	private ArrayList<StageVO> stages = new ArrayList<>(Arrays.asList(stage("Market Square"), stage("Fort"), stage("Mill Lane")));
	private int changes;
	private DataSetObserver counter = new DataSetObserver() {
		@Override
		public void onChanged() {
			changes++;
		}
	};

	@Test
	public void filtersStartFromTheFullListAndTellTheListOfEveryChange() {
		// The last argument is the full list that each filter starts from.
		MyBaseAdapter adapter = new MyBaseAdapter(context, stages, TabSelection.FIND_STAGES, stages);
		adapter.registerDataSetObserver(counter);

		adapter.filterResults("ma");
		assertEquals(1, adapter.getCount());
		assertEquals("Market Square", adapter.getItem(0).toString());
		// Each call starts again from the full list: "M" finds Market Square and Mill Lane even
		// though "ma" had cut the list to one.
		adapter.filterResults("M");
		assertEquals(2, adapter.getCount());
		assertEquals("Mill Lane", adapter.getItem(1).toString());
		adapter.filterResults("");
		assertEquals(3, adapter.getCount());
		assertEquals(3, changes);
		// Filtering an adapter that shows nothing must not throw.
		new MyBaseAdapter(context, new ArrayList<StageVO>(), TabSelection.FIND_STAGES, stages).filterResults("m");

		BusStageRouteItemAdapter other = new BusStageRouteItemAdapter(context, stages, TabSelection.FIND_STAGES, stages);
		other.registerDataSetObserver(counter);
		other.filterResults("f");
		// Null counts as no filter and brings back all three; these two calls bring the count to
		// five.
		other.filterResults(null);
		assertEquals(3, other.getCount());
		assertEquals(5, changes);
	}

	@Test
	public void aRecycledRowShowsOnlyTheIconOfItsOwnStage() {
		MyBaseAdapter adapter = new MyBaseAdapter(context, stages, TabSelection.FIND_STAGES, stages);
		FrameLayout parent = new FrameLayout(context);

		View row = adapter.getView(0, null, parent);
		// Row 0 shows the green icon and row 1 the gray one. Reusing the view checks that the
		// other icon is hidden, not left over.
		row = adapter.getView(1, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.currentStageInGray).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.currentStageInGreen).getVisibility());
		row = adapter.getView(0, row, parent);
		assertEquals(View.VISIBLE, row.findViewById(R.id.currentStageInGreen).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.currentStageInGray).getVisibility());
	}

	private static StageVO stage(String name) {
		StageVO stage = new StageVO();
		stage.setStageName(name);
		return stage;
	}
}
