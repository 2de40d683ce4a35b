/*
 * Shows the device fault records in a pull-to-refresh list. Loading and deletion each run as a
 * task on a new thread that reports to handler. loadRepairs is called on every onResume, so the
 * list is fetched again whenever the screen returns. The refresh and item-click listeners are
 * built with this activity, and openFaultDetail and deleteFault pick their item from faults by
 * position.
 */
package com.pelralia.bolai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.pelralia.bolai.R;
import com.pelralia.bolai.adapter.RepairsAdapter;
import com.pelralia.bolai.domain.DeviceFault;
import com.pelralia.bolai.engine.FaultListTask;
import com.pelralia.bolai.engine.ServiceDeleteTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class RepairsListActivity extends Activity implements OnClickListener{

    private View backTopLayout;
    private TextView titleView;
    Resources resources;
    
    PullToRefreshListView repairsList;
    RepairsAdapter adapter = null;
    /**
     * Stays null until a load result arrives. openFaultDetail and deleteFault index into it, so
     * they need a loaded list and a position within its size.
     */
    List faults = null;
    DeviceFault selectedFault;
    
    Context context;
    DisplayMetrics displayMetrics;

    private Handler handler = new RepairsListHandler(this);
    
    private void initViews() {
        context = this;
        resources = getResources();
        displayMetrics = new DisplayMetrics();
        // Screen metrics are read once here and kept in the package-visible displayMetrics field.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        backTopLayout = findViewById(R.id.back_top_rl);
        backTopLayout.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.top_title);
        titleView.setText(resources.getString(R.string.warranty_list));
        repairsList = (PullToRefreshListView)findViewById(R.id.repairs_list);
        repairsList.setOnRefreshListener(new RepairsRefreshListener(this));
        repairsList.getRefreshableView().setOnItemClickListener(
                new RepairsItemClickListener(this));
    }
    
    final void loadRepairs() {
        FaultListTask task = new FaultListTask(context, handler);
        new Thread(task).start();
    }
    
    public void openFaultDetail(int position) {
        DeviceFault fault = (DeviceFault) faults.get(position);
        // The chosen fault travels to FaultDisposeResultActivity as a Parcelable under
        // "deviceFault".
        Intent intent = new Intent(context, FaultDisposeResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("deviceFault", fault);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    public void deleteFault(int position) {
        // The whole fault is kept in selectedFault while only its id goes to ServiceDeleteTask, so
        // its other fields stay available after the task starts.
        selectedFault = (DeviceFault) faults.get(position);
        ServiceDeleteTask task = 
                new ServiceDeleteTask(context, handler, selectedFault.getId());
        new Thread(task).start();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_top_rl:
            finish();
            break;

        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.repairs_list);
        initViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so data is loaded on first display and again on each return,
        // for example after the detail screen closes.
        loadRepairs();
    }
    
}
