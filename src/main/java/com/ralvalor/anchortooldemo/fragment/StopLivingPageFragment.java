/*
 * Summary screen for a stopped broadcast, showing play time and traffic from a TrafficMonitor and
 * the peak online count from the arguments, with a back button that closes the host activity.
 * setTrafficMonitor must be called before the view is created, because onCreateView fills the
 * texts at once through initValue.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.utils.TrafficMonitor;

public class StopLivingPageFragment extends Fragment implements View.OnClickListener
{
	private View mContentView;
	
	private TextView tv_time;
	private TextView tv_online;
	private TextView tv_costflow;
	
	private Button bt_back;
	
	/**
	 * Read from the "maxOnline" argument in onCreate; it stays 0 when no arguments are set.
	 */
	private int maxOnline;
	private TrafficMonitor trafficMonitor;
	
	private void initView()
	{
		bt_back = (Button) mContentView.findViewById(R.id.bt_back);
		tv_time = (TextView) mContentView.findViewById(R.id.tv_play_time);
		tv_online = (TextView) mContentView.findViewById(R.id.tv_online_person);
		tv_costflow = (TextView) mContentView.findViewById(R.id.tv_cost_flow);
	}
	
	private void initValue()
	{
		tv_time.setText("播放时长 :" + trafficMonitor.getElapsedTime());		
		tv_costflow.setText(trafficMonitor.getFlowText());
		// Appending "" turns the count into text; setText with a bare int would treat the number
		// as a string resource id.
		tv_online.setText(maxOnline + "");
	}
	
	private void initListener()
	{
		bt_back.setOnClickListener(this);
	}
	
	public void setTrafficMonitor(TrafficMonitor monitor)
	{
		this.trafficMonitor = monitor;
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.bt_back:
				// Back finishes the whole host activity, not just this fragment.
				getActivity().finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			maxOnline = getArguments().getInt("maxOnline");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContentView = inflater.inflate(R.layout.close_living_layout, container, false);
		
		initView();
		initValue();
		initListener();
		
		// Setting even a null click listener makes the view clickable, so taps on empty space are
		// consumed here rather than reaching views beneath.
		mContentView.setOnClickListener(null);
		mContentView.setVisibility(View.VISIBLE);
		return mContentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
}
