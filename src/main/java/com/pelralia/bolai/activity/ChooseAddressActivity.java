/*
 * Shows provinces read from the area database. loadCities and loadDistricts refill the same
 * ListView with the children of a given code. Each load opens the database, turns rows into
 * Address items whose names are decoded from GBK bytes in column 2, closes everything, and
 * installs a new adapter with the click listener for the next level. Each listener is built with
 * this activity. onBackPressed reads the province, city and flag fields to write an address into
 * the UserInfo singleton.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.AddressAdapter;
import com.pelralia.bolai.database.AreaDatabaseHelper;
import com.pelralia.bolai.domain.Address;
import com.pelralia.bolai.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends Activity {
	
	private View topTitleLayout;
	private TextView topTitleTextView;
	private Resources res;
	private ListView addressListView;
	UserInfo userInfo;
	private AreaDatabaseHelper myDatabaseHelper;
	private SQLiteDatabase db;
	/**
	 * Selection state read by onBackPressed; every field starts unset.
	 */
	String province = null;
	String city = null;
	String district = null;
	boolean provinceChosen = false;
	boolean cityChosen = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_address);
		initViews();
		loadProvinces();
	}
	
	private void initViews(){
		res = this.getResources();
		addressListView = (ListView) findViewById(R.id.address_list);
		userInfo = UserInfo.getInstance();
		topTitleLayout = findViewById(R.id.back_top_rl);
		topTitleLayout.setOnClickListener(new CloseClickListener(this));
		topTitleTextView = (TextView) findViewById(R.id.top_title);
		topTitleTextView.setText(res.getString(R.string.choose_address));
	}
	
	/**
	 * Reads every province row. The loop stops on the last row and the block after it adds that
	 * row, so each row is added once: with three rows the loop adds rows 1 and 2, then the tail
	 * adds row 3. With an empty table the first read throws, the catch swallows it, and the list
	 * stays empty.
	 */
	public void loadProvinces(){
		myDatabaseHelper = new AreaDatabaseHelper(this);
		myDatabaseHelper.openDatabase();
		db = myDatabaseHelper.getDatabase();
		List<Address> addressList = new ArrayList<Address>();
		Cursor cursor = null;
		try{
			String sql = "select * from " + "province";
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while(!cursor.isLast()){
				String code = cursor.getString(cursor.getColumnIndex("code"));
				// Names are stored as GBK-encoded blobs in the third column, which is read by
				// index, not by column name.
				byte[] data = cursor.getBlob(2);
				String pName = new String(data,"gbk");
				Address addrItem = new Address();
				addrItem.setName(pName);
				addrItem.setCode(code);
				addressList.add(addrItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] data = cursor.getBlob(2);
			String pName = new String(data,"gbk");
			Address addrItem = new Address();
			addrItem.setName(pName);
			addrItem.setCode(code);
			addressList.add(addrItem);
		}catch(Exception e){}
		if(cursor != null){
			cursor.close();
		}
		// Both the helper and the database handle are closed, and every load opens them again.
		myDatabaseHelper.closeDatabase();
		db.close();
		AddressAdapter adapter = new AddressAdapter(this, addressList);
		addressListView.setAdapter(adapter);
		// The province listener is installed with the adapter, so taps on this list act on
		// provinces.
		addressListView.setOnItemClickListener(new ProvinceItemClickListener(this));
	}
	
	public void loadCities(String provinceCode){
		myDatabaseHelper = new AreaDatabaseHelper(this);
		myDatabaseHelper.openDatabase();
		db = myDatabaseHelper.getDatabase();
		List<Address> addressList = new ArrayList<Address>();
		Cursor cursor = null;
		try{
			String sql = "select * from " + "city" + " where pcode=?";
			// The province code is bound as a query parameter and picks the cities whose pcode
			// matches it.
			cursor = db.rawQuery(sql, new String[]{provinceCode});
			cursor.moveToFirst();
			while(!cursor.isLast()){
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] data = cursor.getBlob(2);
				String cName = new String(data,"gbk");
				Address addrItem = new Address();
				addrItem.setName(cName);
				addrItem.setCode(code);
				addressList.add(addrItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] data = cursor.getBlob(2);
			String cName = new String(data,"gbk");
			Address addrItem = new Address();
			addrItem.setName(cName);
			addrItem.setCode(code);
			addressList.add(addrItem);
		}catch(Exception e){}
		if(cursor != null){
			cursor.close();
		}
		myDatabaseHelper.closeDatabase();
		db.close();
		AddressAdapter adapter = new AddressAdapter(this, addressList);
		addressListView.setAdapter(adapter);
		// The listener changes along with the adapter, so the next tap acts on cities.
		addressListView.setOnItemClickListener(new CityItemClickListener(this));
	}
	
	public void loadDistricts(String cityCode){
		myDatabaseHelper = new AreaDatabaseHelper(this);
		myDatabaseHelper.openDatabase();
		db = myDatabaseHelper.getDatabase();
		List<Address> addressList = new ArrayList<Address>();
		Cursor cursor = null;
		try{
			String sql = "select * from " + "district" + " where pcode=?";
			// Same row pattern as loadProvinces, filtered to the districts whose pcode equals the
			// city code.
			cursor = db.rawQuery(sql, new String[]{cityCode});
			cursor.moveToFirst();
			while(!cursor.isLast()){
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] data = cursor.getBlob(2);
				String cName = new String(data,"gbk");
				Address addrItem = new Address();
				addrItem.setName(cName);
				addrItem.setCode(code);
				addressList.add(addrItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] data = cursor.getBlob(2);
			String cName = new String(data,"gbk");
			Address addrItem = new Address();
			addrItem.setName(cName);
			addrItem.setCode(code);
			addressList.add(addrItem);
		}catch(Exception e){}
		if(cursor != null){
			cursor.close();
		}
		myDatabaseHelper.closeDatabase();
		db.close();
		AddressAdapter adapter = new AddressAdapter(this, addressList);
		addressListView.setAdapter(adapter);
		addressListView.setOnItemClickListener(new DistrictItemClickListener(this));
	}
	
	@Override
	public void onBackPressed() {
		// provinceChosen is checked first, so it wins if both flags are set. Under cityChosen,
		// province "A" and city "B" are stored as "AB".
		if(provinceChosen){
			userInfo.setAddress(province);
			ChooseAddressActivity.this.finish();
		}else if(cityChosen){
			userInfo.setAddress(province+city);
			ChooseAddressActivity.this.finish();
		}else{
			// With neither flag set, the stored address is left as it was.
			ChooseAddressActivity.this.finish();
		}
	}
	
}
