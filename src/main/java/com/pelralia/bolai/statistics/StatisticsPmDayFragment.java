/*
 * Draws 24 hourly readings as a line graph beside a six-step scale list. onCreateView draws the
 * bundled sample JSON, and each onResume starts a task on a new thread; DayHandler passes
 * code-4369 string replies to showStatistics. That method parses hour-to-value pairs and rewrites
 * the scale labels. It then builds 24 points starting one hour after DisplayUtil.getHour(), widens
 * the graph and scrolls near its right end. The attached flag gates both fetching and drawing.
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
import com.pelralia.bolai.engine.HourStatisticsTask;
import com.pelralia.bolai.util.DisplayUtil;
import com.pelralia.bolai.view.ChartData;
import com.pelralia.bolai.view.ChartPoint;
import com.pelralia.bolai.view.LineGraph;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsPmDayFragment extends Fragment {
	
	private View rootView;
	private LineGraph graph;
	private ListView scaleList;
	private TextView unitLabel;
	private String[] scaleLabels = new String[] { "0", "5", "10", "15", "20", "25" };
	private ArrayAdapter scaleAdapter;
	HorizontalScrollView scrollView;
	
	private String serverUrl;
	
	/**
	 * Drawn before any fetched reply. Hours 4 to 10 repeat, so their later 0.0 values are what
	 * valueMap keeps.
	 */
	private String sampleJson = "{\"data\":[{\"1\":5.0},{\"2\":6.0},{\"3\":7.0},{\"4\":9.0},{\"5\":0.0},{\"6\":10.0},{\"7\":0.0},{\"8\":0.0},{\"9\":0.0},{\"10\":0.0},"
			+ "{\"4\":0.0},{\"5\":0.0},{\"6\":0.0},{\"7\":0.0},{\"8\":0.0},{\"9\":0.0},{\"10\":0.0},{\"11\":0.0},{\"12\":0.0},{\"13\":0.0},"
			+ "{\"14\":0.0},{\"15\":0.0},{\"16\":0.0},{\"17\":0.0}],\"success\":true}";
	
	private StatisticsActivity activity;
	private ProgressDialog progressDialog;
	
	/**
	 * True from onAttach until onDetach(). While false, no fetch is started and replies are dropped.
	 */
	private boolean attached;
	
	/**
	 * Built together with the fragment, so replies run on the looper of the thread that
	 * constructed it.
	 */
	private final Handler handler = new DayHandler(this);
	
	private void initViews() {
		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontal_scroll);
		graph = (LineGraph) rootView.findViewById(R.id.energy_graph);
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
			HourStatisticsTask task = new HourStatisticsTask(getActivity(), getActivity().getIntent().getStringExtra("mac"), handler);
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
					
					// A repeated hour overwrites its map entry, but values and labels keep every
					// copy, so max, min and the size test still count it.
					valueMap.put(Integer.parseInt(key), fr);
				}
			} catch (Exception ex) {
				// A bad entry ends the loop, and the entries parsed before it are still drawn.
				Log.e("StatisticsPMDayFragment", ex.getMessage(), ex);
			}
			if (!valueMap.isEmpty()) {
				int subIndex = -1;// 统计数据中跨天的临界值

				float maxValue = Collections.max(values);
				float minValue = Collections.min(values);
				// With fewer than 24 values, the scale is anchored at 0 rather than at the
				// smallest value.
				if (values.size() < 24) {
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
				
				ChartData data = new ChartData();
				int hour = DisplayUtil.getHour();
				// When getMinute() is below 60, minute starts at 0, so every pass adds one to hour
				// and the labels fall on whole hours.
				int minute = DisplayUtil.getMinute() < 60 ? 0 : 60;
				// Example at 14:xx: hour starts at 14, so labels run 15:00 through 23:00, then 00:00
				// through 14:00. subIndex becomes 9, where 00:00 falls.
				for (int i = 0; i < 24; i++) {
					ChartPoint p = new ChartPoint();
					p.setIndex(i);
					
					// 从当前时间往回统计24小时的数据，所以这里的label要在上一次统计的基础上加上一个小时
					minute += 60;
					if (minute == 60) {
						hour++;
						minute = 0;
					}
					// 相加之后的时间如果比一天24小时要大，则减去24小时，获取实际统计的时间
					if (hour < 24) {
						p.setLabel(String.format("%02d:%02d", hour, minute));
					} else {
						p.setLabel(String.format("%02d:%02d", hour - 24, minute));
					}
					
					// 计算subIndex，即跨天的位置
					if (hour - 24 == 0 && subIndex == -1) {
						subIndex = i;
					}
					// 设置换算完成后的统计值
					int k = hour < 24 ? hour : hour - 24;
					if (labels.contains(k)) {
						p.setValue(valueMap.get(k));
					} else {
						p.setValue(0f);
					}
					data.addPoint(p);
				}
				
				ViewGroup.LayoutParams params = graph.getLayoutParams();
				// Width is 22 times DisplayUtil's pixel size for 50dp; at 150px per 50dp, that is
				// 3300px.
				params.width = 22 * DisplayUtil.dpToPx(getActivity(), 50f);
				graph.setLayoutParams(params);

				graph.setSubValue(subIndex);
				graph.setLineToFill(0);
				graph.setData(data);
				scaleAdapter.notifyDataSetChanged();
				
				// The scroll target is 400px left of the right edge, which is 2900px in that case.
				// Posting the scroll 20ms later lets layout apply the new width first, since
				// scrollTo clamps to the current content width.
				int x = params.width - 400;
				Handler h = new Handler();
				h.postDelayed(new DayScrollTask(this, x), 20);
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
		initViews();

		graph.setUnit("");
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
