/*
 * Shows the phone's light-sensor reading as a needle gauge, a sun image and a scrolling line
 * chart, and animates a battery image from the system battery state. onCreate wires the views,
 * registers for battery broadcasts and light events, and starts repeating Runnables on one shared
 * Handler; each Runnable re-posts itself until removed. onSensorChanged writes intensityvalue for
 * the chart loop and starts or stops the battery and blink loops as light crosses 120. If sensor
 * registration fails, the needle swing and rising chart are driven by timers instead of readings.
 */
package com.solrivex.charger.energy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

@SuppressLint("NewApi")
public class MainScreen extends AdWrapperActivity implements SensorEventListener {

	/**
	 * Period in milliseconds of both chart loops.
	 */
	private static final long GET_DATA_INTERVAL = 1000;

	SensorManager sensorManager;
	Sensor sensor;
	TimeSeries series;

	/**
	 * Latest light reading truncated to int, written by onSensorChanged and plotted by rungraph on
	 * its next tick.
	 */
	int intensityvalue;

	float dx, dy, dyb, top, bottom;
	ImageView sun, battery;
	boolean isFull, setbattery = true, secondclick = false,senseChange=true,blink=true;
	float initX, initY, y;
	public int width, height;
	/**
	 * blevel is the charge percentage computed in batteryreceiver and read by batterySet.
	 */
	int plugged, scale, level, blevel, count, lightValue, timevalue;
	long gaptime;

	TextView clicktext;

	RelativeLayout.LayoutParams parms;
	LinearLayout graphbutton, lineargraph;
	boolean sensorAvailable;
	float previousDegrees;

	/**
	 * Sliding window of plotted readings; series is rebuilt from it on every chart tick.
	 */
	List<Integer> intensity;
	ProgressBar chargingprogress;
	long prevtime;// used to calculate gap between sensor change

	/**
	 * rotateByDegree and fakeintensity are the timer-driven needle angle and chart value used
	 * without a sensor.
	 */
	int batteryarray[], fakeintensity = 130, rotateByDegree = 8;
	Drawable niddleDrawable;
	ImageView niddle;
	RotateAnimation anim;
	boolean rotateIf = true;

	RelativeLayout relativeslider, meter;

	Handler handler = new Handler();

	Runnable run = new Runnable() {

		@Override
		public void run() {
			// Walks indices 0 to 6 of batteryarray, one frame every 400 ms, so a full cycle takes
			// 2.8 s; resetting before indexing keeps count inside the seven-entry array.
			if (count == 7) {
				count = 0;

			}

			battery.setBackgroundResource(batteryarray[count]);
			count = count + 1;
			handler.postDelayed(run, 400);
		}

	};
	
	Runnable runmeter = new Runnable() {

		@Override
		public void run() {
			// swings rotateByDegree back and forth between 8 and 27
			if(rotateByDegree<27 && rotateIf){
				// Traced from 8: the angle climbs by 2 to 28, since 26 passes the check; it then
				// falls by 2 to 8, holds one tick while rotateIf flips back, and climbs again.
				rotateByDegree=rotateByDegree+2;
			}else if (rotateByDegree>8){
				rotateIf=false;
				rotateByDegree=rotateByDegree-2;
			}
			else{
				rotateIf=true;
			}
			rotate(rotateByDegree);
			handler.postDelayed(runmeter, 800);
		}
	};

	private BroadcastReceiver batteryreceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			isFull = false;
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
					-1);
			// Any other status clears isFull on every broadcast.
			if (status == BatteryManager.BATTERY_STATUS_FULL) {
				isFull = true;
			}
			// Integer percentage; for example level 45 with scale 50 gives 45 * 100 / 50 = 90.
			blevel = level * 100 / scale;

		}
	};

	Runnable alertlight = new Runnable() {

		@Override
		public void run() {
			// Toggles the text background on each 500 ms tick, so one on-off blink takes one
			// second.
			if(!blink){
				clicktext.setBackgroundResource(0);
				blink=true;
			}else{
				clicktext.setBackgroundResource(R.drawable.low_light);
				blink=false;
			}
			handler.postDelayed(alertlight, 500);
		}
	};
	
	Runnable rungraph = new Runnable() {

		@Override
		public void run() {
			// Once the window exceeds ten points it stays at eleven: the oldest reading is dropped
			// as the newest is added.
			if (intensity.size() > 10) {
				Log.i("solar", "size" + intensityvalue);
				intensity.remove(0);
				intensity.add(intensityvalue);
				// X values are renumbered 0, 1, 2 on every tick, so the plot scrolls left instead
				// of growing.
				series.clear();
				timevalue = 0;
				for (int y = 0; y < intensity.size(); y++) {

					series.add(timevalue, intensity.get(y));
					timevalue++;
				}
				// Replaces the chart view each tick because getGraphView builds a new chart from
				// the current series.
				lineargraph.removeAllViews();
				lineargraph.addView(getGraphView(MainScreen.this));
			} else {
				intensity.add(intensityvalue);
				series.clear();
				timevalue = 0;
				for (int y = 0; y < intensity.size(); y++) {

					series.add(timevalue, intensity.get(y));
					Log.i("solar", "time " + timevalue + "  intensity"
							+ String.valueOf(intensity.get(y)));
					timevalue++;
				}
				lineargraph.removeAllViews();
				lineargraph.addView(getGraphView(MainScreen.this));

			}
			handler.postDelayed(rungraph, GET_DATA_INTERVAL);

		}
	};
	
	// simulated readings, used when no light sensor is available
	Runnable runFakeGraph = new Runnable() {

		@Override
		public void run() {
			// With eight values held, the oldest is dropped; the value rises by 15 per tick and,
			// once above 210, restarts from 130, so full-window ticks add 145, 160, up to 220,
			// then repeat.
			if (intensity.size() > 7) {
				Log.i("solar", "size" + intensityvalue);
				intensity.remove(0);
				fakeintensity = fakeintensity + 15;
				intensity.add(fakeintensity);
				Log.i("solar", "fake" + fakeintensity);
				series.clear();
				timevalue = 0;
				for (int y = 0; y < intensity.size(); y++) {

					series.add(timevalue, intensity.get(y));
					Log.i("solar", "gtime " + timevalue + "  intensity"
							+ String.valueOf(intensity.get(y)));
					timevalue++;
				}
				if (fakeintensity > 210) {
					fakeintensity = 130;
				}
				lineargraph.removeAllViews();
				lineargraph.addView(getGraphView(MainScreen.this));
			} else {
				fakeintensity = fakeintensity + 15;
				intensity.add(fakeintensity);

				Log.i("solar", "fake" + fakeintensity);
				series.clear();
				timevalue = 0;
				for (int y = 0; y < intensity.size(); y++) {

					series.add(timevalue, intensity.get(y));
					Log.i("solar", "time " + timevalue + "  intensity"
							+ String.valueOf(intensity.get(y)));
					timevalue++;
				}
				lineargraph.removeAllViews();
				lineargraph.addView(getGraphView(MainScreen.this));

			}
			handler.postDelayed(runFakeGraph, GET_DATA_INTERVAL);

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; removing every pending callback stops all the
		// self-reposting loops.
		unregisterReceiver(batteryreceiver);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Light events stop while paused and are re-registered in onResume.
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset so the first bright reading after resuming restarts the battery cycle; the needle
		// animates from 0 again.
		senseChange=true;
		previousDegrees=0;
		sensorAvailable = sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		loadIconad(R.id.iconad);
		
		loadAdmobInterstitial();
		clicktext = (TextView) findViewById(R.id.clicktext);
		intensity = new ArrayList<Integer>();
		series = new TimeSeries("Intensity");
		// Starts the real-reading chart loop; it is swapped for runFakeGraph below if registration
		// fails.
		handler.postDelayed(rungraph, GET_DATA_INTERVAL);
		meter = (RelativeLayout) findViewById(R.id.meter);

		battery = (ImageView) findViewById(R.id.battery);
		graphbutton = (LinearLayout) findViewById(R.id.graphbuttonid);
		sun = (ImageView) findViewById(R.id.sun);
		lineargraph = (LinearLayout) findViewById(R.id.lineargraph);
		relativeslider = (RelativeLayout) findViewById(R.id.relativeslider);

		parms = (RelativeLayout.LayoutParams) relativeslider.getLayoutParams();
		top = parms.topMargin;
		bottom = parms.bottomMargin;
		// Chart takes 40% of the display height.
		lineargraph.getLayoutParams().height = (int) (getWindowManager()
				.getDefaultDisplay().getHeight() * 0.4);

		// intensity and series must already exist here, since getGraphView reads series.
		lineargraph.addView(getGraphView(this));
		batteryarray = new int[7];

		batteryarray[0] = R.drawable.b0;
		batteryarray[1] = R.drawable.b1;
		batteryarray[2] = R.drawable.b2;
		batteryarray[3] = R.drawable.b3;
		batteryarray[4] = R.drawable.b4;
		batteryarray[5] = R.drawable.b5;
		batteryarray[6] = R.drawable.b6;

		niddle = (ImageView) findViewById(R.id.niddle);
		niddleDrawable = getResources().getDrawable(R.drawable.niddle);

		// Needle drawable size in pixels, halved in rotate to pivot around its centre.
		width = niddleDrawable.getIntrinsicWidth();
		height = niddleDrawable.getIntrinsicHeight();
		previousDegrees = 0;

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		// ACTION_BATTERY_CHANGED is sticky, so the current battery state is returned at once;
		// feeding it to onReceive sets blevel and isFull before batterySet runs.
		Intent sticky = registerReceiver(this.batteryreceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		if (sticky != null) {
			batteryreceiver.onReceive(this, sticky);
		}

		sensorAvailable = sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		if (!sensorAvailable) {

			clicktext.setText("Battery Charging");
			// batterySet leaves the image unchanged for a level of 0.
			batterySet();
			if (!isFull) {
				// setbattery allows only a single start of the battery cycle from this path.
				if (setbattery) {
					handler.postDelayed(run, 400);
				}
				setbattery = false;

			} else {
				Toast.makeText(MainScreen.this, "BatteryFull",
						Toast.LENGTH_LONG).show();
			}
			handler.postDelayed(runmeter, 800);
			// Without a sensor the real-reading chart loop is replaced by simulated values.
			handler.removeCallbacks(rungraph);
			handler.postDelayed(runFakeGraph, GET_DATA_INTERVAL);

		}

		graphbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// secondclick tracks whether the chart is shown; hiding waits 500 ms so the
				// slide-down animation plays before the view is gone.
				if (!secondclick) {
					lineargraph.setVisibility(View.VISIBLE);
					relativeslider.setAnimation(AnimationUtils.loadAnimation(
							MainScreen.this, R.anim.layout_bottom_to_top_slide));
					secondclick = true;
				} else {
					relativeslider.setAnimation(AnimationUtils.loadAnimation(
							MainScreen.this, R.anim.top_to_bottom));
					lineargraph.postDelayed(new Runnable() {

						@Override
						public void run() {
							lineargraph.setVisibility(View.GONE);
						}
					}, 500);
					secondclick = false;
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Log.i("sensor", "accuracy changed" + accuracy + "sensoe "
				+ sensor.getType());

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (event.sensor.getType() == Sensor.TYPE_LIGHT) {

			Log.i("time", "sensorvalue " + (int) event.values[0]);
			// Event timestamps are nanoseconds; dividing by 1,000,000 gives the gap in
			// milliseconds.
			gaptime = (long) ((event.timestamp - prevtime) / 1000000.0);
			Log.i("time", "timegap " + gaptime);
			Log.i("time", "time" + String.valueOf(event.timestamp));
			prevtime = event.timestamp;
			intensityvalue = (int) event.values[0];
			// senseChange lets only the first reading above 120 after a dark period restart the
			// battery cycle and hide the prompt; further bright readings skip this block.
			if ((int) event.values[0] > 120) {
				if(senseChange){
					handler.removeCallbacks(run);
					handler.postDelayed(run, 400);
				clicktext.setVisibility(View.INVISIBLE);
				senseChange=false;
				handler.removeCallbacks(alertlight);
				}
			} else {
				senseChange=true;
				// In the dark the cycle stops and batterySet shows a still image for the current
				// charge.
				handler.removeCallbacks(run);
				clicktext.setVisibility(View.VISIBLE);
				// Each dark reading restarts the one blink loop.
				handler.removeCallbacks(alertlight);
				handler.postDelayed(alertlight, 500);
				
				batterySet();

			}

			// Readings map to degrees at 3.6 per degree, e.g. 180 gives 50; 300 and above are held
			// at 83, close to 300 / 3.6.
			if (event.values[0] > 300) {
				rotate(83);
			} else {
				rotate(event.values[0] / 3.6f);
			}

			// Picks one of nine sun images by band; e.g. 150 falls in 140 to 169 and shows s3.
			if ((int) event.values[0] < 80) {
				sun.setBackgroundResource(R.drawable.s0);
			}

			if ((int) event.values[0] >= 80 && (int) event.values[0] < 110) {
				sun.setBackgroundResource(R.drawable.s1);
			}

			if ((int) event.values[0] >= 110 && (int) event.values[0] < 140) {
				sun.setBackgroundResource(R.drawable.s2);
			}

			if ((int) event.values[0] >= 140 && (int) event.values[0] < 170) {
				sun.setBackgroundResource(R.drawable.s3);
			}

			if ((int) event.values[0] >= 170 && (int) event.values[0] < 200) {
				sun.setBackgroundResource(R.drawable.s4);
			}

			if ((int) event.values[0] >= 200 && (int) event.values[0] < 210) {
				sun.setBackgroundResource(R.drawable.s5);
			}

			if ((int) event.values[0] >= 210 && (int) event.values[0] < 230) {
				sun.setBackgroundResource(R.drawable.s6);
			}

			if ((int) event.values[0] >= 230 && (int) event.values[0] < 250) {
				sun.setBackgroundResource(R.drawable.s7);
			}

			if ((int) event.values[0] >= 250) {
				sun.setBackgroundResource(R.drawable.s8);
			}

		}

	}

	public void rotate(float degree) {
		Log.i("mymobilespeedtest", "degree = " + degree);

		niddle.clearAnimation();

		Log.d("time", "animation " + previousDegrees + " , " + degree);

		// Starting from previousDegrees makes each swing continue from where the last one ended;
		// fill-after keeps the needle at the end angle.
		anim = new RotateAnimation(previousDegrees, degree, width / 2,
				height / 2);
		previousDegrees = degree;

		anim.setInterpolator(new LinearInterpolator());
		anim.setDuration(800);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		niddle.startAnimation(anim);

	}

	private void batterySet() {
		// Maps percentage bands to images b0 to b6; e.g. 90 falls in 86 to 100 and shows b6.
		if (blevel <= 7 && blevel > 0) {
			battery.setBackgroundResource(R.drawable.b0);

		}

		if (blevel <= 15 && blevel > 7) {
			battery.setBackgroundResource(R.drawable.b1);
		}

		if (blevel <= 25 && blevel > 15) {
			battery.setBackgroundResource(R.drawable.b2);
		}

		if (blevel <= 40 && blevel > 25) {
			battery.setBackgroundResource(R.drawable.b3);
		}

		if (blevel <= 55 && blevel > 40) {
			battery.setBackgroundResource(R.drawable.b4);
		}

		if (blevel <= 85 && blevel > 55) {
			battery.setBackgroundResource(R.drawable.b5);
		}

		if (blevel <= 100 && blevel > 85) {
			battery.setBackgroundResource(R.drawable.b6);
		}
	}

	/**
	 * Builds a new line chart over the shared series each call: white filled circles, horizontal
	 * pan only, no zoom, Y axis starting at 120.
	 */
	public View getGraphView(Context context) {

		XYMultipleSeriesDataset dataSheet = new XYMultipleSeriesDataset();
		dataSheet.addSeries(series);

		XYMultipleSeriesRenderer mRender = new XYMultipleSeriesRenderer();

		XYSeriesRenderer render = new XYSeriesRenderer();
		render.setColor(Color.WHITE);
		render.setPointStyle(PointStyle.CIRCLE);
		render.setFillPoints(true);
		mRender.addSeriesRenderer(render);

		mRender.setZoomEnabled(false, false);
		mRender.setPanEnabled(true, false);

		mRender.setXTitle("time");
		mRender.setYTitle("Intensity");
		mRender.setApplyBackgroundColor(true);
		mRender.setBackgroundColor(Color.BLACK);
		mRender.setMarginsColor(Color.TRANSPARENT);

		mRender.setYAxisMin(120);

		return ChartFactory.getLineChartView(context, dataSheet, mRender);
	}

	@Override
    public void onBackPressed() {
		
		 // Shows whichever interstitial ad is loaded, then requests another; the activity finishes
		 // either way.
		 if (interstitial != null && interstitial.isLoaded()) {
             interstitial.show();
             loadAdmobInterstitial();
         }else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
             fbInterstitialAd.show();
             loadFBInterstitialAd();
         }
		
		finish();

    }

}
