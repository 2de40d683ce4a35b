/*
 * Runs the customer-service journeys J15 to J17: sending feedback, reporting a fault for the known
 * purifier, moving a report to another purifier, and a repair record that is confirmed and then
 * appraised. Before each test a new account is signed up and the purifier 112233445566 is added,
 * and the database is closed after. Each next screen is built from the intent the previous one
 * started, and chooser screens hand their results back through pick. Progress is checked by
 * searching the desk's state for this account's own record.
 */
package com.pelralia.bolai.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelralia.bolai.Host;
import com.pelralia.bolai.R;
import com.pelralia.bolai.activity.ChooseDeviceFaultActivity;
import com.pelralia.bolai.activity.ChooseRepairsDeviceActivity;
import com.pelralia.bolai.activity.ClientServiceActivity;
import com.pelralia.bolai.activity.EvaluateActivity;
import com.pelralia.bolai.activity.FaultDisposeResultActivity;
import com.pelralia.bolai.activity.FeedbackActivity;
import com.pelralia.bolai.activity.RepairsListActivity;
import com.pelralia.bolai.activity.TroublshootingActivity;
import com.pelralia.bolai.database.DatabaseHelper;
import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.engine.DeviceManager;
import com.pelralia.bolai.view.RatingBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J15 to J17: feedback, a fault report, and its repair record from open to appraised. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

	/**
	 * Counts the tests run in this JVM so that each one signs up a new phone; the first test gets
	 * 13800003001.
	 */
	static int account = 0;
	/**
	 * The phone of this test's account, used to find its record on the desk.
	 */
	String phone;

	@Before
	public void aLoggedInUserWithAPurifier() throws Exception {
		Host.start();
		phone = "1380000300" + (++account);
		Host.signUp(phone, "secret1");
		Host.knownPurifier();
	}

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	/**
	 * Takes the next started intent of from off the queue and builds screen with it. The caller
	 * names the class that the intent is expected to start.
	 */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Picks, on the screen the form opened, what the user picks, and hands the result back. */
	static void pick(Activity form, Runnable choose, Activity chooser) {
		// Takes the result request the form made, so the chooser's answer can be matched to it.
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		choose.run();
		// Returns the chooser's result code and intent as Android would. A chooser closed with
		// back hands back whatever result it had set.
		shadowOf(form).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	static int records(ListView list) {
		// Header and footer views count in the adapter, so they are subtracted. The tests click
		// position 1 for the first record, past the list's header.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** This test's own repair record on the cloud, as the service desk shows it. */
	String ownRecord() throws Exception {
		// Matches the first {id=..., owner=phone, ...} entry in the desk's state, up to its
		// closing brace. With no match the result is an empty string, so the contains checks fail
		// and waitFor keeps waiting.
		Matcher mine = Pattern.compile("\\{id=\\d+, owner=" + phone + ", [^}]*\\}").matcher(Host.desk("state"));
		return mine.find() ? mine.group() : "";
	}

	void reportAFault() throws Exception {
		ClientServiceActivity menu = Robolectric.buildActivity(ClientServiceActivity.class).setup().get();
		menu.findViewById(R.id.troublshooting_rl).performClick();
		final TroublshootingActivity form = open(menu, TroublshootingActivity.class);
		form.findViewById(R.id.send_validate_code).performClick();
		// Sent empty, the form stops at the missing contact name.
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());

		type(form, R.id.contact_name, "王先生");
		type(form, R.id.contact_person_number_et, "13800003000");
		type(form, R.id.remark_info_et, "开机后没有风");
		type(form, R.id.repair_address_et, "南京市玄武区中山路1号");
		form.findViewById(R.id.repair_the_machine_tv).performClick();
		final ChooseRepairsDeviceActivity devices = open(form, ChooseRepairsDeviceActivity.class);
		final ListView deviceList = (ListView) devices.findViewById(R.id.repairs_device_lv);
		// Picks the first device in the chooser's list.
		pick(form, () -> deviceList.performItemClick(null, 0, 0), devices);

		// The fault text opens the fault list too; back before the list has come picks nothing.
		form.findViewById(R.id.machine_fault_tv).performClick();
		final ChooseDeviceFaultActivity early = open(form, ChooseDeviceFaultActivity.class);
		pick(form, () -> early.onBackPressed(), early);
		// The result handed back holds no fault, so the fault text stays empty.
		assertEquals("", ((TextView) form.findViewById(R.id.machine_fault_tv)).getText().toString());

		form.findViewById(R.id.choose_fault).performClick();
		final ChooseDeviceFaultActivity faults = open(form, ChooseDeviceFaultActivity.class);
		final ListView faultList = (ListView) faults.findViewById(R.id.device_failure_lv);
		// The fault list stays empty until the catalogue has arrived, so the test waits for the
		// adapter to hold rows.
		Host.waitFor("the fault catalogue", 20, () -> faultList.getAdapter() != null && faultList.getAdapter().getCount() > 0);
		// A row is built from the adapter and its fault area is clicked, as a tap would do.
		View row = faultList.getAdapter().getView(0, null, faultList);
		row.findViewById(R.id.fault_rl).performClick();
		pick(form, () -> faults.onBackPressed(), faults);

		form.findViewById(R.id.send_validate_code).performClick();
		// The record on the desk shows the fault picked, the first in the catalogue.
		Host.waitFor("the report on the cloud", 20, () -> ownRecord().contains("fault=不通电"));
	}

	@Test
	public void j15_feedbackIsSentAndListed() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.sent_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feed_back_et, "滤芯在哪里买？");
		feedback.findViewById(R.id.sent_btn).performClick();
		final ListView list = (ListView) feedback.findViewById(R.id.message_list);
		// A count of 1 means only this feedback is listed.
		Host.waitFor("the feedback listed", 20, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("滤芯在哪里买？", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
	}

	@Test
	public void j16_aFaultIsReportedForThePurifier() throws Exception {
		reportAFault();
		String mine = ownRecord();
		// The record holds the purifier's MAC, the contact name typed and state 1.
		assertEquals(true, mine.contains("mac=112233445566") && mine.contains("name=王先生") && mine.contains("state=1"));
	}

	@Test
	public void j16_aReportNotYetAcceptedIsMovedToAnotherPurifier() throws Exception {
		reportAFault();
		// A second device is added after the report. Its position in the chooser is its index in
		// DeviceManager's list.
		final Device bedroom = Host.knownDevice("AABBCCDDEEFF", "卧室净化器");
		final RepairsListActivity records = Robolectric.buildActivity(RepairsListActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) records.findViewById(R.id.repairs_list)).getRefreshableView();
		Host.waitFor("the record listed", 20, () -> records(list) == 1);
		list.performItemClick(null, 1, 0);
		FaultDisposeResultActivity record = open(records, FaultDisposeResultActivity.class);
		record.findViewById(R.id.repair_the_machine_tv).performClick();
		final ChooseRepairsDeviceActivity devices = open(record, ChooseRepairsDeviceActivity.class);
		final ListView deviceList = (ListView) devices.findViewById(R.id.repairs_device_lv);
		pick(record, () -> deviceList.performItemClick(null, DeviceManager.getInstance().getDevices().indexOf(bedroom), 0), devices);
		// The record screen now names the bedroom purifier, before the change is sent.
		assertEquals("卧室净化器", ((TextView) record.findViewById(R.id.repair_the_machine_tv)).getText().toString());
		record.findViewById(R.id.send_validate_code).performClick();
		// The same record on the cloud now carries the second device's MAC.
		Host.waitFor("the report moved on the cloud", 20, () -> ownRecord().contains("mac=AABBCCDDEEFF"));
	}

	@Test
	public void j17_theRepairRecordIsConfirmedAndAppraised() throws Exception {
		reportAFault();
		// Keeps only the number at the start of the record, so {id=7, owner=...} gives 7.
		String id = ownRecord().replaceAll("\\{id=(\\d+),.*", "$1");
		// The desk marks the repair done, so the record's button then reads as a request for
		// confirmation.
		Host.deskPost("repair/done?id=" + id);

		ActivityController<RepairsListActivity> screen = Robolectric.buildActivity(RepairsListActivity.class).setup();
		final RepairsListActivity records = screen.get();
		final ListView list = ((PullToRefreshListView) records.findViewById(R.id.repairs_list)).getRefreshableView();
		Host.waitFor("the record listed", 20, () -> records(list) == 1);
		list.performItemClick(null, 1, 0);
		FaultDisposeResultActivity record = open(records, FaultDisposeResultActivity.class);
		assertEquals("确认维修完成", ((TextView) record.findViewById(R.id.send_validate_code)).getText().toString());
		record.findViewById(R.id.send_validate_code).performClick();
		// Once confirmed, the record's state on the desk is 4.
		Host.waitFor("the repair confirmed", 20, () -> ownRecord().contains("state=4"));

		// Back on the list, which reloads on resume.
		screen.pause().resume();
		// Row 1 is rebuilt from the adapter on every check, so the text reflects the reloaded
		// data.
		Host.waitFor("the record reloaded", 20, () -> "待评价".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.dispose_status)).getText().toString()));
		list.performItemClick(null, 1, 0);
		FaultDisposeResultActivity confirmed = open(records, FaultDisposeResultActivity.class);
		confirmed.findViewById(R.id.send_validate_code).performClick();
		EvaluateActivity appraise = open(confirmed, EvaluateActivity.class);
		appraise.findViewById(R.id.send_validate_code).performClick();
		assertEquals("请选择满意度", ShadowToast.getTextOfLatestToast());
		((RatingBarView) appraise.findViewById(R.id.custom_ratingbar)).getChildAt(4).performClick();
		type(appraise, R.id.content_et, "师傅很专业");
		appraise.findViewById(R.id.send_validate_code).performClick();
		// After the appraisal, the record reaches state 5 with the score stored.
		Host.waitFor("the appraisal on the cloud", 20, () -> ownRecord().contains("state=5") && ownRecord().contains("score=100"));
	}
}
