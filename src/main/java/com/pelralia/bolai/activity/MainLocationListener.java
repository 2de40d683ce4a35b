/*
 * Receives location fixes from the Baidu location service, builds a text summary of each fix and
 * derives a city name from its address. The summary holds the time, type code, coordinates and
 * radius, plus fields picked by the type code and any nearby points of interest. When a non-empty
 * city is found, it is stored in locationText and a LastPmTask is started on a new thread with the
 * activity, its replyHandler and that city.
 */
package com.pelralia.bolai.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.pelralia.bolai.engine.LastPmTask;
import com.pelralia.droid.util.StringUtils;

import java.util.List;

public class MainLocationListener implements BDLocationListener {
	
	final MainActivity activity;
	
	public MainLocationListener(MainActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		
		// The capacity of 256 is only the starting size; the buffer grows as more text is
		// appended.
		StringBuffer sb = new StringBuffer(256);
		sb.append("time : ");
		sb.append(location.getTime());
		sb.append("\nerror code : ");
		sb.append(location.getLocType());
		sb.append("\nlatitude : ");
		sb.append(location.getLatitude());
		sb.append("\nlontitude : ");
		sb.append(location.getLongitude());
		sb.append("\nradius : ");
		sb.append(location.getRadius());
		if (location.getLocType() == 61) {// GPS定位结果
			sb.append("\nspeed : ");
			sb.append(location.getSpeed());
			sb.append("\nsatellite : ");
			sb.append(location.getSatelliteNumber());
			sb.append("\nheight : ");
			sb.append(location.getAltitude());
			sb.append("\ndirection : ");
			sb.append(location.getDirection());
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			sb.append("\ndescribe : ");
			sb.append("gps定位成功");

		} else if (location.getLocType() == 161) {// 网络定位结果
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			// 运营商信息
			sb.append("\noperationers : ");
			sb.append(location.getOperators());
			sb.append("\ndescribe : ");
			sb.append("网络定位成功");
		} else if (location.getLocType() == 66) {// 离线定位结果
			sb.append("\ndescribe : ");
			sb.append("离线定位成功，离线定位结果也是有效的");
		} else if (location.getLocType() == 167) {// 服务端定位失败
			sb.append("\ndescribe : ");
			sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
		} else if (location.getLocType() == 63) { // 网络不通导致定位失败
			sb.append("\ndescribe : ");
			sb.append("网络不同导致定位失败，请检查网络是否通畅");
		} else if (location.getLocType() == 62) {
			sb.append("\ndescribe : ");
			sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
		}
		sb.append("\nlocationdescribe : ");
		sb.append(location.getLocationDescribe());// 位置语义化信息
		List<Poi> list = location.getPoiList();// 周边Poi信息
		if (list != null) {
			sb.append("\npoilist size = : ");
			sb.append(list.size());
			for (Poi p : list) {
				sb.append("\npoi= : ");
				sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
			}
		}

		// take the city name between the province and city markers of the address
		String loc = location.getAddrStr();
		// The second test requires the first "市" to come after the first "省", so an address where
		// "市" appears before "省" is skipped.
		if (!StringUtils.isEmpty(loc) && loc.indexOf("市") > loc.indexOf("省")) {
			int provinceIndex = loc.indexOf("省");
			int cityIndex = loc.indexOf("市");
			// For "江苏省南京市…", provinceIndex is 2 and cityIndex is 5, so substring(3, 5) gives "南京".
			// With no "省", provinceIndex is -1, so "北京市…" gives "北京". An address with no "市"
			// after the province gives no city.
			activity.locationText = loc.substring(provinceIndex+1, cityIndex);
			
			// A "市" at index 0 with no "省" gives substring(0, 0), an empty name, so no task is
			// started.
			if (!StringUtils.isEmpty(activity.locationText)) {
				LastPmTask aPmTask = new LastPmTask(activity, activity.replyHandler, activity.locationText);
				// The task runs on its own thread, so onReceiveLocation returns without waiting
				// for it.
				Thread aThread= new Thread(aPmTask);
				aThread.start();
			}
		}

	}
	
}
