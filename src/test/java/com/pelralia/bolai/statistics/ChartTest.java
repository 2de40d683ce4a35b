/*
 * Checks the statistics charts by drawing LineGraph views onto a RecordingCanvas. That canvas
 * notes the x at which each label's text is drawn and the y at each end of every non-vertical
 * line. One test draws the day chart from its fragment's own sample. One runs the hour and day
 * tasks with the default zone set to Asia/Kolkata and reads the desk state to see that every
 * pm/hour and pm/day request carried that zone with its minutes. Two tests post a reading to the
 * desk and wait until the week or day chart puts today's or this hour's point at the top of the
 * line. Every graph is laid out at 2200 by 400 before drawing, so the view has a size to draw in.
 */
package com.pelralia.bolai.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.pelralia.bolai.Host;
import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.StatisticsActivity;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.engine.DayStatisticsTask;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.engine.HourStatisticsTask;
import com.pelralia.bolai.engine.QueryDayPowerTask;
import com.pelralia.bolai.storage.SettingsStore;
import com.pelralia.bolai.view.LineGraph;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

	/** Where each label was written, and the lowest point of the line above it. */
	static class RecordingCanvas extends Canvas {
		/**
		 * Maps label text to the x it was drawn at; a label drawn twice keeps the x of the last
		 * draw.
		 */
		final Map<String, Float> labelX = new HashMap<String, Float>();
		/**
		 * Maps x to y for line ends; where two segments share an x, the later segment's y wins. On
		 * an Android canvas y grows downward, so a smaller y is higher on screen.
		 */
		final Map<Float, Float> lineY = new HashMap<Float, Float>();
		/**
		 * Counts non-vertical lines; with one segment joining each pair of neighbouring points, 24
		 * points give 23.
		 */
		int segments;

		RecordingCanvas() {
			// Canvas needs a bitmap; a 1 by 1 one is enough for drawText and drawLine, which only
			// record here.
			super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}

		/** The graph laid out as the tests show it, and drawn. */
		static RecordingCanvas of(LineGraph graph) {
			graph.layout(0, 0, 2200, 400);
			RecordingCanvas canvas = new RecordingCanvas();
			graph.draw(canvas);
			return canvas;
		}

		/** Whether the label is drawn and no point of the line stands above its point. */
		boolean highestAt(String label) {
			if (labelX.get(label) == null) {
				return false;
			}
			// Relies on the label's x also being the x of a line end; otherwise get returns null
			// and unboxing it throws NullPointerException.
			float reading = lineY.get(labelX.get(label));
			for (float y : lineY.values()) {
				// A point with a smaller y stands higher, so any such point fails the label; a
				// point at an equal height still lets it pass.
				if (y < reading) {
					return false;
				}
			}
			return true;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			labelX.put(text, x);
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
			// Vertical lines are neither counted nor recorded, so only lines that move along x
			// shape segments and lineY.
			if (x1 != x2) {
				segments++;
				lineY.put(x1, y1);
				lineY.put(x2, y2);
			}
		}
	}

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void theDayChartDrawsTheHoursItsFragmentHandsIt() {
		new SettingsStore(RuntimeEnvironment.getApplication()).setUsername("13800000001");
		Host.knownPurifier();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class).putExtra("mac", "112233445566");
		StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();

		RecordingCanvas canvas = RecordingCanvas.of((LineGraph) activity.findViewById(R.id.energy_graph));

		// The fragment's sample fills 24 hours; a repeated hour keeps its last value, so the highest
		// is 7 at 03:00, and 05:00 has 0.
		assertEquals(23, canvas.segments);
		// Compares y values: 03:00 drawn above 05:00 means that 03:00 has the smaller y.
		assertTrue(canvas.lineY.get(canvas.labelX.get("03:00")) < canvas.lineY.get(canvas.labelX.get("05:00")));
		assertTrue(canvas.highestAt("03:00"));
	}

	@Test
	public void theChartsAskForThePhonesZoneWithItsMinutes() throws Exception {
		Host.start();
		Host.signUp("13800006002", "secret1");
		// The default zone is saved and put back in finally, so a task that throws does not leave
		// Kolkata as the default zone for later tests.
		TimeZone zone = TimeZone.getDefault();
		// Asia/Kolkata is GMT+5:30, so a zone sent without its minutes would read GMT+5 and fail
		// the check below.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			// Each task is run by calling run directly on the test thread rather than starting it
			// on another thread.
			new HourStatisticsTask(RuntimeEnvironment.getApplication(), "112233445566", new Handler(Looper.getMainLooper())).run();
			new QueryDayPowerTask(RuntimeEnvironment.getApplication(), "112233445566", new Handler(Looper.getMainLooper())).run();
			new DayStatisticsTask(RuntimeEnvironment.getApplication(), "112233445566", new Handler(Looper.getMainLooper())).run();
		} finally {
			TimeZone.setDefault(zone);
		}
		int asked = 0;
		for (String line : Host.desk("state").split("\n")) {
			// Only GET lines for pm/hour or pm/day that carry this test's username are counted, so
			// requests from other tests' users are skipped.
			if (line.matches("GET /api/pm/(hour|day) .*") && line.contains("username=13800006002")) {
				assertTrue(line, line.contains("timeZone=GMT+5:30"));
				asked++;
			}
		}
		// Three tasks must give exactly three matching requests; a task that sent none or two
		// would change the count.
		assertEquals(3, asked);
	}

	@Test
	public void theWeekChartEndsWithTodaysReading() throws Exception {
		Host.start();
		Host.signUp("13800006003", "secret1");
		// The desk keeps the reading under the current time, so only today has a value.
		Host.deskPost("pm?mac=AABBCCDDEE03&value=66");
		DeviceManager.getInstance().loadDevices();
		Host.knownDevice("AABBCCDDEE03", "书房净化器");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class).putExtra("mac", "AABBCCDDEE03");
		StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
		activity.findViewById(R.id.energy_week_rl).performClick();
		LineGraph found = null;
		// If more than one week fragment is attached, the last one's graph is kept; if none is,
		// graph stays null.
		for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
			if (page instanceof StatisticsPmWeekFragment) {
				found = (LineGraph) page.getView().findViewById(R.id.energy_graph);
			}
		}
		final LineGraph graph = found;
		// unit_day formats today's day of the month into the label that the week chart is expected
		// to draw for today.
		final String today = activity.getString(R.string.unit_day, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		Host.waitFor("today's reading at the top of the week", 20, () -> {
			RecordingCanvas canvas = RecordingCanvas.of(graph);
			// Six segments mean seven points, one for each day shown.
			return canvas.highestAt(today) && canvas.segments == 6;
		});
	}

	@Test
	public void j19_theDayChartShowsThePurifiersReadingsFromTheCloud() throws Exception {
		Host.start();
		Host.signUp("13800006001", "secret1");
		// The purifier reported 88 this hour.
		Host.deskPost("pm?mac=112233445566&value=88");
		Host.knownPurifier();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticsActivity.class).putExtra("mac", "112233445566");
		StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
		final LineGraph graph = (LineGraph) activity.findViewById(R.id.energy_graph);
		// The label for the current hour in the default zone, for example 09:00 when the hour is
		// 9.
		final String now = String.format("%02d:00", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		Host.waitFor("this hour's reading at the top", 20, () -> {
			RecordingCanvas canvas = RecordingCanvas.of(graph);
			// Because highestAt lets equal heights pass, this hour must also stand strictly above
			// another label's point: 00:00, or 01:00 when the current hour is midnight. A flat
			// line therefore fails.
			return canvas.highestAt(now) && canvas.labelX.size() > 1
					&& canvas.lineY.get(canvas.labelX.get(now)) < canvas.lineY.get(canvas.labelX.get(now.equals("00:00") ? "01:00" : "00:00"));
		});
	}
}
