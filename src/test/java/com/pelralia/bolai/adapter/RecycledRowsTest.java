/*
 * Checks that list rows reused through convertView bind to the item at their new position. A fault
 * row that is tapped after rebinding selects only the fault it now shows. A timer row shows the
 * second timer's time, days and switch, and the first timer object is left unchanged.
 */
package com.pelralia.bolai.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelralia.bolai.R;
import com.pelralia.bolai.domain.FaultType;
import com.pelralia.bolai.domain.TimeSwitcher;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A list row handed back for another item shows and acts on that item. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

	/**
	 * The Robolectric application, used to inflate the rows.
	 */
	final Context context = RuntimeEnvironment.getApplication();

	static FaultType fault(String name) {
		FaultType fault = new FaultType();
		fault.setName(name);
		return fault;
	}

	@Test
	public void aTapOnARecycledFaultRowPicksTheFaultItNowShows() {
		List<FaultType> faults = Arrays.asList(fault("异响"), fault("不出风"));
		FaultAdapter adapter = new FaultAdapter(context, faults);
		FrameLayout list = new FrameLayout(context);
		// The row built for position 0 is passed back as convertView for position 1, as a ListView
		// does when it recycles a row.
		View row = adapter.getView(0, null, list);
		row = adapter.getView(1, row, list);
		row.findViewById(R.id.fault_rl).performClick();
		// getSelected holds positions, and here only position 1.
		assertEquals(Arrays.asList(1), adapter.getSelected());
		assertTrue(faults.get(1).isChecked());
		assertFalse(faults.get(0).isChecked());
	}

	@Test
	public void aTimerRowShowsItsTimeDaysAndState() {
		// On at 07:30 on Monday and Tuesday, enabled; then off at 22:05, disabled.
		TimeSwitcher on = new TimeSwitcher(1, (byte) 0x03, 1, 1, (byte) 7, (byte) 30, (byte) 0, (byte) 0, (byte) 0);
		// The second argument is the day mask. The first timer's 0x03 turns on two days, shown as
		// week[0] and week[1], while this timer's 0x00 turns on none.
		TimeSwitcher off = new TimeSwitcher(2, (byte) 0x00, 0, 0, (byte) 22, (byte) 5, (byte) 0, (byte) 0, (byte) 0);
		TimeSwitchAdapter adapter = new TimeSwitchAdapter(Arrays.asList(on, off), context, "");
		FrameLayout list = new FrameLayout(context);
		View row = adapter.getView(0, null, list);
		assertEquals("07:30", ((TextView) row.findViewById(R.id.open_time)).getText().toString());
		assertEquals("07:30", ((TextView) row.findViewById(R.id.close_time)).getText().toString());
		String[] week = context.getResources().getStringArray(R.array.day_of_week);
		// Days are shown as the week prefix string, followed by the day names joined with ", ".
		assertEquals(context.getString(R.string.week) + week[0] + ", " + week[1], ((TextView) row.findViewById(R.id.period_tv)).getText().toString());
		assertTrue(((ToggleButton) row.findViewById(R.id.btn_time_use)).isChecked());

		// Binding the other timer into the row leaves the first timer as it was.
		row = adapter.getView(1, row, list);
		assertEquals("22:05", ((TextView) row.findViewById(R.id.close_time)).getText().toString());
		// With no day bits set, the period text is empty.
		assertEquals("", ((TextView) row.findViewById(R.id.period_tv)).getText().toString());
		assertFalse(((ToggleButton) row.findViewById(R.id.btn_time_use)).isChecked());
		// The first timer's enabled value stays 1 after its row was bound to the other timer.
		assertEquals(1, on.getEnabled());
	}
}
