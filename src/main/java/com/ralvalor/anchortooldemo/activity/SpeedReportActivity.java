/*
 * Shows the measured speed from the "speed" extra in KB/s and Mbps, and stores a matching video
 * definition in AppSettings.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.AppSettings;

public class SpeedReportActivity extends SuperActivity {
	private float speedKb,speedMbps;
	/**
	 * 显示清晰度
	 */
	private void showClarity(float speed){
		TextView tvClarity=(TextView)findViewById(R.id.tv_clarity);
		// Thresholds are in Mbps: above 2 is shd, above 1.5 up to 2 is hd, and anything else is
		// sd.
		if(speed>2){
			tvClarity.setText(R.string.SHD);
			AppSettings.getInstance().setDefinition("shd");
		}else if(speed>1.5){
			tvClarity.setText(R.string.HD);
			AppSettings.getInstance().setDefinition("hd");
		}else {
			tvClarity.setText(R.string.SD);
			AppSettings.getInstance().setDefinition("sd");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed_report);
		speedKb=getIntent().getFloatExtra("speed", -1);
		if(speedKb!=-1){
			// KB/s times 8 gives kilobits per second, and dividing by 1024 gives megabits. For
			// example, 256 KB/s is exactly 2 Mbps, which is not above 2 and so rates hd.
			speedMbps=speedKb*8/1024;
			((TextView)findViewById(R.id.tv_mbps)).setText(String.format("%.2f", speedMbps));
			((TextView)findViewById(R.id.tv_kb)).setText(String.format("%.2f", speedKb));
		}
		// Without the extra, speedMbps stays 0 and the setting becomes sd.
		showClarity(speedMbps);
		findViewById(R.id.ll_back).setOnClickListener(new BackClickListener(this));
	}

}
