/*
 * Fragment that draws twelve months of energy values as a horizontally scrolling line graph beside
 * a six-step value scale. onCreateView renders the JSON in sampleData, and onResume starts a
 * QueryMonthPowerTask on a new thread. YearFragmentHandler then hands that task's reply to
 * renderData. The attached flag, set in onAttach and cleared in onDetach, makes loading and
 * rendering do nothing while the fragment has no activity.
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
import com.pelralia.bolai.engine.QueryMonthPowerTask;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.util.DisplayUtil;
import com.pelralia.bolai.view.ChartData;
import com.pelralia.bolai.view.ChartPoint;
import com.pelralia.bolai.view.LineGraph;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnergyYearFragment extends Fragment {
	
	private View rootView;
	private StatisticsActivity activity;
	private ProgressDialog progressDialog;
	private SettingsStore settings;
	private LineGraph energyGraph;
	private ArrayAdapter scaleAdapter;
	private ListView scaleList;
	private TextView unitView;
	HorizontalScrollView scrollView;
	/**
	 * scaleAdapter was built from this array, so renderData overwrites its entries in place and
	 * then notifies the adapter.
	 */
	private String[] scaleLabels = {"0", "10", "15", "20", "25", "30"};
	private String requestUrl;
	private boolean attached;
	
	private String sampleData = "{\"data\":[{\"1\":5.0},{\"2\":6.0},{\"3\":7.0},{\"4\":9.0},{\"5\":0.0},{\"6\":10.0},"
			+ "{\"7\":0.0},{\"8\":2.0},{\"9\":6.0},{\"10\":7.0},{\"11\":0.0},{\"12\":15.0}],\"success\":true}";
	
	private final Handler handler = new YearFragmentHandler(this);
	
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private void loadData() {
		if (!attached) {
			return;
		}
		// The device is identified by the "mac" extra of the hosting activity's intent.
		QueryMonthPowerTask task = new QueryMonthPowerTask(getActivity(), getActivity().getIntent().getStringExtra("mac"), handler);
		(new Thread(task)).start();
	}
	
	private void initViews() {
		energyGraph = (LineGraph) rootView.findViewById(R.id.energy_graph);
		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontal_scroll);
		scaleList = (ListView) rootView.findViewById(R.id.energy_scale);
		unitView = (TextView) rootView.findViewById(R.id.energy_unit);
		
		scaleAdapter = new ArrayAdapter<>(getActivity(), R.layout.energy_scale_list_item, scaleLabels);
		scaleList.setAdapter(scaleAdapter);
	}
	
	void renderData(String responseString) {
		if (!attached) {
			return;
		}

		ArrayList<Float> values = new ArrayList<>();
		ArrayList<Integer> keysList = new ArrayList<>();
		Map<Integer, Float> keysValues = new HashMap<>();
		try {
			JSONArray jsonArray = new JSONObject(responseString).getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Each array element is a one-key object that maps a month number to its value,
				// and the first key is taken.
				String key = jsonObject.names().get(0).toString();
				float f = Float.parseFloat(jsonObject.getString(key));
				// Values are rounded half-up to two decimals. For example, 7.126 becomes 7.13.
				BigDecimal bigDecimal = new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP);
				float value = bigDecimal.floatValue();
				values.add(value);
				keysList.add(Integer.parseInt(key));
				keysValues.put(Integer.parseInt(key), value);
			}
		} catch (Exception e) {
			Log.e("StatisticsPMYearFragment", e.getMessage(), e);
		}
		// A parse error stops the loop but keeps the entries read so far. If there are none,
		// nothing is drawn.
		if (keysValues.isEmpty()) {
			return;
		}
		String[] months = getResources().getStringArray(R.array.month_array);
		
		int[] monthDays = new int[12];
		int count = 0;
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		monthDays[11] = day - 1;
		count = count + (day - 1);

		// For example, on 15 March, c starts at April of last year. The loop below then steps
		// through eleven months and ends with month back at March (2).
		if (month == 11) {
			month = 0;
		} else {
			year -= 1;
			month += 1;
		}
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DATE, 1);

		for (int i = 0; i < 11; i ++) {
			monthDays[i] = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			count = count + monthDays[i];
			month += 1;
			if (month == 12) {
				year += 1;
				month = 0;
			}
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
		}
        
		// currentMonth is the chart's first month, the one after today's, as a 0-based index into
		// month_array. In December it wraps to 0.
		int currentMonth = month + 1;
		if (currentMonth == 12) {
			year += 1;
			currentMonth = 0;
		}
	
		ChartData chartData = new ChartData();
		float sum = 0;
		for (int i = 0; i < values.size(); i++) {
			sum += values.get(i);
		}
		
		float max = Collections.max(values);
		float min = Collections.min(values);
		// With fewer than twelve entries the scale starts at 0. Labels run top to bottom from max
		// down to min in fifths: with max 15 and min 0 they read 15, 12, 9, 6, 3, 0.
		if (values.size() < 12) {
			min = 0f;
		}
		float diff = max - min;

		for (int j = 0; j <= 5; j++) {
			scaleLabels[5 - j] = String.format("%1.0f", min + diff * ((float)j / 5));
		}
		
		int subValue = -1;
		for (int i = 0; i < 12; i ++) {
			ChartPoint point = new ChartPoint();
			point.setIndex(i);
			point.setLabel(months[currentMonth]);
			// Keys are 1-based month numbers, so index currentMonth matches key currentMonth + 1.
			// Months with no entry are plotted as 0.
			if (keysList.contains(currentMonth + 1)) {
				point.setValue(keysValues.get(currentMonth + 1));
			} else {
				point.setValue(0f);
			}
			chartData.addPoint(point);

			// subValue records the point index of month index 0. For example, it is 9 when the
			// chart starts at April.
			if (currentMonth == 0) {
				subValue = i;
			}

			currentMonth += 1;
			if (currentMonth == 12) {
				currentMonth = 0;
			}
		}
		
		scaleAdapter.notifyDataSetChanged();

		ViewGroup.LayoutParams layoutParams = energyGraph.getLayoutParams();
		// Each month gets 50 dp of width. scrollX, the width minus 400 px, is applied after 20 ms
		// through a Handler on the current thread's looper.
		layoutParams.width = DisplayUtil.dpToPx(getActivity(), 50.0F) * 12;
		energyGraph.setLayoutParams(layoutParams);
		energyGraph.setSubValue(subValue);
		energyGraph.setLineToFill(0);
		energyGraph.setData(chartData);
		
		int scrollX = layoutParams.width - 400;
		new Handler().postDelayed(new ScrollToPositionTask(this, scrollX), 20L);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.energy_onsumption_day, null);
		settings = new SettingsStore(getActivity());
		initViews();
		renderData(sampleData);
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (StatisticsActivity) activity;
        attached = true;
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
