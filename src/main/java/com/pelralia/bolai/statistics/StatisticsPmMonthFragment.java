/*
 * Draws one point per day for the 30 days ending today, beside a six-step scale list. onCreateView
 * draws bundled sample JSON, and each onResume starts a task on a new thread; MonthHandler passes
 * code-4369 string replies to showStatistics. That method parses day-to-value pairs and rewrites
 * the scale labels. It then walks a Calendar forward from 29 days ago to fill the points, widens
 * the graph and scrolls near its right end. The attached flag gates fetching and drawing.
 */
package com.pelralia.bolai.statistics;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.StatisticsActivity;
import com.pelralia.bolai.engine.DayStatisticsTask;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.util.DisplayUtil;
import com.pelralia.bolai.view.ChartData;
import com.pelralia.bolai.view.ChartPoint;
import com.pelralia.bolai.view.LineGraph;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsPmMonthFragment extends Fragment {
	
	private View rootView;
	private LineGraph graph;
	private ListView scaleList;
	private TextView unitLabel;
	private String[] scaleLabels = new String[] { "1", "10", "15", "20", "25", "30" };
	private ArrayAdapter scaleAdapter;
	private SettingsStore settings;
	HorizontalScrollView scrollView;
	
	private String serverUrl;
	
	private String sampleJson = "{\"data\":[{\"18\":5.0},{\"19\":6.0},{\"20\":7.0},{\"21\":9.0},{\"22\":0.0},{\"23\":10.0},{\"0\":0.0},{\"1\":0.0},{\"2\":0.0},{\"3\":0.0},"
			+ "{\"4\":0.0},{\"5\":0.0},{\"6\":0.0},{\"7\":0.0},{\"8\":0.0},{\"9\":0.0},{\"10\":0.0},{\"11\":0.0},{\"12\":0.0},{\"13\":0.0},"
			+ "{\"14\":0.0},{\"15\":0.0},{\"16\":0.0},{\"17\":0.0}],\"success\":true}";
	
	private StatisticsActivity activity;
	private ProgressDialog progressDialog;
	
	/**
	 * True from onAttach until onDetach(). While false, nothing is fetched and replies are dropped.
	 */
	private boolean attached;
	
	/**
	 * Built together with the fragment, so replies run on the looper of the thread that
	 * constructed it.
	 */
	private final Handler handler = new MonthHandler(this);
	
	private void initViews() {
		graph = (LineGraph) rootView.findViewById(R.id.energy_graph);
		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontal_scroll);
		scaleList = (ListView) rootView.findViewById(R.id.energy_scale);
		unitLabel = (TextView) rootView.findViewById(R.id.energy_unit);
		
		// The adapter wraps this same array, so in-place writes to scaleLabels show after
		// notifyDataSetChanged.
		scaleAdapter = new ArrayAdapter<String>(getActivity(), R.layout.energy_scale_list_item, scaleLabels);
		scaleList.setAdapter(scaleAdapter);
	}
	
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private void loadData() {
		if (attached) {
			// The host intent supplies the "mac" extra. Every call starts a new thread, so each
			// resume fetches again.
			DayStatisticsTask task = new DayStatisticsTask(getActivity(), getActivity().getIntent().getStringExtra("mac"), handler);
			new Thread(task).start();
		}
	}
	
	void showStatistics(String jsonStr) {
		if (attached) {
			ArrayList<Float> values = new ArrayList<Float>();
			ArrayList<Integer> labels = new ArrayList<Integer>();
			Map<Integer, Float> valueMap = new HashMap<Integer, Float>();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				JSONArray arr = jsonObject.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					String key = obj.names().get(0).toString();
					String val = obj.getString(key);
					
					float f = Float.parseFloat(val);
					// new BigDecimal(f) uses the float's exact binary value and then rounds
					// half-up to two places, so 5.678f gives 5.68.
					float fr = new BigDecimal(f).setScale(2, RoundingMode.HALF_UP).floatValue();
					
					values.add(fr);
					labels.add(Integer.parseInt(key));
					
					// A repeated day overwrites its map entry, but values and labels keep every
					// copy, so max, min and the size test still count it.
					valueMap.put(Integer.parseInt(key), fr);
				}
			} catch (Exception ex) {
				// A bad entry ends the loop, and the entries parsed before it are still drawn.
				Log.e("StatisticsPMMonthFragment", ex.getMessage(), ex);
			}
			if (!valueMap.isEmpty()) {
				int subIndex = -1;
				// 按照显示到曲线图上的天数，从当前时间往回推29天
				Calendar c = Calendar.getInstance();
				// Starting 29 days back and stepping one day per point gives exactly 30 days, with
				// today last.
				c.add(Calendar.DAY_OF_MONTH, -29);
				
				ChartData data = new ChartData();
				float maxValue = Collections.max(values);
				float minValue = Collections.min(values);
				// With fewer than 30 values, the scale is anchored at 0 rather than at the
				// smallest value.
				if (values.size() < 30) {
					minValue = 0f;
				}
				
				for (int i = 0; i <= 5; i++) {
					// Slot 5 - i gets min + (max - min) * i / 5 as a whole number, so max 10 and
					// min 0 give 10, 8, 6, 4, 2, 0 from the top down.
					scaleLabels[5 - i] = String.format(
							"%1.0f",
							minValue + ((maxValue - minValue) * ((i / 5f)))
					);
				}
				
				float sum = 0f;
				for (int i = 0; i < values.size(); i++) {
					sum += values.get(i);
				}
				for (int i = 0; i < 30; i++) {
					ChartPoint p = new ChartPoint();
					p.setIndex(i);
					
					p.setLabel(getString(R.string.unit_day, c.get(Calendar.DAY_OF_MONTH)));
					// Points are matched by day-of-month number only. A day number seen twice in
					// the window reads the same map entry, and days with no entry plot as 0.
					if (labels.contains(c.get(Calendar.DAY_OF_MONTH))) {
						p.setValue(valueMap.get(c.get(Calendar.DAY_OF_MONTH)));
					} else {
						p.setValue(0f);
					}
					data.addPoint(p);
					
					// If day 1 appears twice, the later index wins. For example, if today is day
					// 15 after a 31-day month, days 17 to 31 fill points 0 to 14, so subIndex is
					// 15.
					if (c.get(Calendar.DAY_OF_MONTH) == 1) {
						subIndex = i;
					}
					c.add(Calendar.DAY_OF_MONTH, 1);
				}
				
				scaleAdapter.notifyDataSetChanged();
				
				ViewGroup.LayoutParams params = graph.getLayoutParams();
				params.width = 22 * DisplayUtil.dpToPx(getActivity(), 50f);
				graph.setLayoutParams(params);
				graph.setSubValue(subIndex);
				graph.setLineToFill(0);
				graph.setData(data);
				
				// Width is 22 times DisplayUtil's pixel size for 50dp, and the target sits 400px
				// left of its right edge. The 20ms delay lets layout apply the new width before
				// scrollTo clamps to the content width.
				int x = params.width - 400;
				Handler h = new Handler();
				h.postDelayed(new MonthScrollTask(this, x), 20);
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a StatisticsActivity, or this cast throws.
		this.activity = (StatisticsActivity) activity;
		attached = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.energy_onsumption_day, null);
		settings = new SettingsStore(getActivity());
		initViews();

		showStatistics(sampleJson);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}
}
