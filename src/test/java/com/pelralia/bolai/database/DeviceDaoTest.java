/*
 * Runs one device through DeviceDao for a set username: insert, then a rename and level change,
 * then delete. After the update it checks the stored row and the operation type kept for syncing.
 * After the delete, the device is gone from getAllDevices but is still listed by
 * getUnsyncedDevices with operation type 3. The database is closed after the test.
 */
package com.pelralia.bolai.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelralia.bolai.domain.Device;
import com.pelralia.bolai.storage.SettingsStore;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceDaoTest {

	@After
	public void closeDatabase() {
		DatabaseHelper.getInstance().closeDatabase();
	}

	@Test
	public void aDeviceGoesInIsRenamedAndIsSoftDeletedForTheNextSync() {
		new SettingsStore(RuntimeEnvironment.getApplication()).setUsername("13800000001");
		DeviceDao dao = new DeviceDao();
		Device device = new Device();
		device.setMac("A1B2C3D4E5F6");
		device.setName("客厅");
		dao.insertDevice(device, false);

		device.setName("卧室");
		device.setLevel(2);
		dao.updateDevice(device, false);
		List devices = dao.getAllDevices();
		assertEquals(1, devices.size());
		Device stored = (Device) devices.get(0);
		assertEquals("A1B2C3D4E5F6", stored.getMac());
		assertEquals("卧室", stored.getName());
		assertEquals(2, stored.getLevel());
		// After an insert followed by an update, the device's operation type is 2.
		assertEquals(2, stored.getOperationType());

		dao.deleteDevices(Collections.singletonList(stored));
		// A soft delete: the row leaves the normal listing, but it stays in the table for the next
		// sync.
		assertTrue(dao.getAllDevices().isEmpty());
		Device deleted = (Device) dao.getUnsyncedDevices().get(0);
		assertEquals(3, deleted.getOperationType());
	}
}
