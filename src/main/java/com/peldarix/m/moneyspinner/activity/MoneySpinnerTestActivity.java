/*
 * Runs a timed shake game: accelerometer readings move decorative views and, during a 15-second
 * round, spawn falling coins that are counted, after which a dialog shows the total and offers to
 * share it to Weibo. The sensor listener is the hub: it updates every decoration, pushes or pops
 * the shared Stack, adds coins, and starts or stops updateThread, which advances and removes coins
 * every 20 ms. timeThread ticks each second on the same Handler, updates the countdown, and ends
 * the round by clearing coins and showing the dialog. The score is saved in SharedPreferences so a
 * share can finish after browser authorisation reopens the activity through its callback URI,
 * which sendWeibo handles from onCreate.
 */
package com.peldarix.m.moneyspinner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.peldarix.m.moneyspinner.R;
import com.peldarix.m.moneyspinner.bean.Postion;
import com.peldarix.m.moneyspinner.bean.Stack;
import com.peldarix.m.moneyspinner.ui.CoinOsierView;
import com.peldarix.m.moneyspinner.ui.CointreeView;
import com.peldarix.m.moneyspinner.ui.GoldIngotView;
import com.peldarix.m.moneyspinner.ui.RedEnvelopeView;
import com.peldarix.m.moneyspinner.ui.ScreenUtil;
import com.peldarix.m.moneyspinner.weibo.RequestToken;
import com.peldarix.m.moneyspinner.weibo.Weibo;
import com.peldarix.m.moneyspinner.weibo.WeiboException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MoneySpinnerTestActivity extends Activity {

	/**
	 * Registered in onCreate and onResume, unregistered in onStop and onDestroy.
	 */
	private SensorManager sensorMgr;

	private Sensor sensor;
	/**
	 * Created in start, so it is null until the first round; the listener only reaches it while
	 * countDown is true, which start sets after creating it.
	 */
	private Handler handler;
	
	
	private TextView contentTv;
	private TextView tvTimeCount;

	/**
	 * Last x reading handled during a round, compared with the new one to detect a change of
	 * direction.
	 */
	private float old_x = 0;
	private float old_y = 0;
	private float old_z = 0;
	
	private Button startBtn;

	/**
	 * Coins spawned in the current round; shown in tvCount, reset by the OK button, and multiplied
	 * by 10 for both messages.
	 */
	private int allCount = 0;
	private long startTime = 0;
	private TextView tvCount;
	/**
	 * Format takes the coin count, then ten times it, like coment below.
	 */
	private String comentShare = "我在掌上摇钱树中收获了%d个金币元宝，过年能拿到%d元的红包，快来试试你今年能拿多少钱的红包吧！免费下载地址:http://t.cn/z0eXjEI";
	private String coment = "摇得了%d个金币!今年过年能得到%d的红包哦！";
	private Stack stack = Stack.getInstance();
	private int SCREEN_HEIGHT = 0;
	private int SCREEN_WIDTH = 0;
	
	/**
	 * Scale factors from ScreenUtil for this screen; initArr multiplies its fixed coordinates by
	 * them, so they must be set before it runs.
	 */
	private float SCREEN_HEIGHT_VAL = 1;
	private float SCREEN_WIDTH_VAL = 1;
	
	private RelativeLayout rlgroup;
	private ArrayList<GoldIngotView> goldIngotArr;
	private ArrayList<RedEnvelopeView> redEnvelopeArr;
	private ArrayList<CointreeView> coinTreeArr;
	
	
	private ArrayList<Postion> goldIngotPostion;
	private ArrayList<Postion> redEnvelopePostion;
	private ArrayList<Postion> coinTreePostion;
	
	/**
	 * True while updateThread is scheduled, so the listener never posts a second copy.
	 */
	private boolean isFall = false;
	private ArrayList<CoinOsierView> coinArr;
	/**
	 * Direction changes counted toward the next coin: two make one coin, and an unchanged reading
	 * takes two away, floored at 0.
	 */
	private int coinCount = 0;
	/**
	 * Running tag handed to each new coin; reset to 0 once no coins and no stack entries are left.
	 */
	private int l_count = 0;
	private LinearLayout ll;
	/**
	 * True only while a round runs: set by start, cleared when time is up or by the OK button.
	 */
	private boolean countDown = false;
	private SoundPool soundPool;
	/**
	 * Keys 1 and 2 map to the sample ids of coins1 and coins2; 1 plays when a coin appears, 2 when
	 * one is removed.
	 */
	private HashMap<Integer, Integer> soundMap;

	private Weibo weibo = Weibo.getInstance();
	
	private static final String CONSUMER_KEY = ""; //输入您申请的appkey
	private static final String CONSUMER_SECRET = ""; //输入您申请的App secret

	/**
	 * Passed as the callback when requesting a token; sendWeibo reads oauth_verifier from the URI
	 * the activity is then launched with.
	 */
	public static final String URI_ACTIVITY_CALLBACK = "weiboandroidsdk://MoneySpinnerActivity";
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires window features to be requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		initData();
		// Only acts when the launching intent carries a URI with oauth_verifier, as after browser
		// authorisation.
		sendWeibo();
	}

	private void initData() {
		SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		SCREEN_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
		SCREEN_WIDTH_VAL = ScreenUtil.getScreenWidthVal(SCREEN_WIDTH);
		SCREEN_HEIGHT_VAL = ScreenUtil.getScreenHeightVal(SCREEN_HEIGHT);
		
		// sound
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(1, soundPool.load(this, R.raw.coins1, 1));
		soundMap.put(2, soundPool.load(this, R.raw.coins2, 1));
		//sound end
		// do with load money rain
		rlgroup = (RelativeLayout)findViewById(R.id.rl_group);
		// initArr needs the scale factors above; views are added in this order, so ingots draw
		// over trees and trees over envelopes.
		initArr();
		// 添加控件，包括树苗，红包，元宝等控件
		for(RedEnvelopeView r:redEnvelopeArr){
			rlgroup.addView(r);
		}
		for(CointreeView i:coinTreeArr){
			rlgroup.addView(i);
		}
		for(GoldIngotView i:goldIngotArr){
			rlgroup.addView(i);
		}
		// Result dialog: the message plus a row with OK and share buttons, hidden until timeThread
		// ends a round.
		ll = new LinearLayout(this);
		LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rp.setMargins(20, 0, 20, 0);
		rp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		ll.setLayoutParams(rp);
		ll.setBackgroundResource(R.drawable.bg_dialog);
		ll.setPadding(0,60,0,0);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout ll_root = new LinearLayout(this);
		LinearLayout.LayoutParams ll_clp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ll_clp.weight = 1;
		contentTv =new TextView(this);
		String comentStr = String.format(coment, allCount,allCount*10);
		contentTv.setText(comentStr);
		contentTv.setLayoutParams(ll_clp);
		contentTv.setGravity(Gravity.CENTER);
		contentTv.setTextColor(Color.BLACK);
		ll.addView(contentTv);
		
		
		ll_root.setLayoutParams(ll_clp);
		ll.addView(ll_root);
		ll_root.setOrientation(LinearLayout.HORIZONTAL);
		ImageButton ibOk = new ImageButton(this);
		// Shared by both buttons; weight 1 each makes them split the row evenly.
		LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ll_lp.weight = 1;
		ll_lp.setMargins(10, 5, 10, 5);
		ibOk.setLayoutParams(ll_lp);
		ibOk.setImageResource(R.drawable.ok);
		ibOk.setScaleType(ScaleType.CENTER_INSIDE);
		ibOk.setBackgroundResource(R.drawable.alpha_btn);
		ibOk.setOnClickListener( new OnClickListener () {
			@Override
			public void onClick(View v) {
				// Hides the result and readies a new round; countDown is already false after a
				// normal end.
				ll.setVisibility(View.GONE);
				countDown = false;
				startBtn.setVisibility(View.VISIBLE);
				allCount = 0;
				tvCount.setText("0");
				
			}
		});
		ImageButton ibShare =new ImageButton(this);
		ibShare.setLayoutParams(ll_lp);
		ibShare.setImageResource(R.drawable.sina_weibo);
		ibShare.setScaleType(ScaleType.CENTER_INSIDE);
		ibShare.setBackgroundResource(R.drawable.alpha_btn);
		ibShare.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				shareWeibo();
			}
		});
		ll_root.addView(ibOk);
		ll_root.addView(ibShare);
		
		ll.setVisibility(View.GONE);
		rlgroup.addView(ll);
		
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorMgr.registerListener(lsn, sensor,
				SensorManager.SENSOR_DELAY_GAME);
		// Runs after the dialog is added, so the counter, timer and START button come later in the
		// child order and draw over it.
		initView();
	}

	private void initView() {
		tvCount = new TextView(this);
		// createFromAsset throws if the font file is missing from assets.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/digifaw.ttf");
		tvCount.setTypeface(typeface);
		tvCount.setTextColor(Color.YELLOW);
		tvCount.setTextSize(23);
		tvCount.setText("0");
		LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Margins here are raw pixels, not scaled like the initArr positions.
		lp.topMargin = 25;
		tvCount.setLayoutParams(lp);
		tvCount.setGravity(Gravity.CENTER);
		rlgroup.addView(tvCount);
		
		tvTimeCount = new TextView(this);
		tvTimeCount.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/digifaw.ttf"));
		tvTimeCount.setTextColor(Color.WHITE);
		tvTimeCount.setTextSize(23);
		tvTimeCount.setText("0");
		LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp1.topMargin = 85;
		lp1.rightMargin = 20;
		tvTimeCount.setLayoutParams(lp1);
		tvTimeCount.setGravity(Gravity.CENTER);
		rlgroup.addView(tvTimeCount);
		
		startBtn = new Button(this);
		startBtn.setBackgroundResource(R.drawable.start_btn);
		LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		startBtn.setTextSize(26);
		startBtn.setLayoutParams(lp2);
		startBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the round, then hides the button until OK shows it again.
				start();
				v.setVisibility(View.GONE);
			}
		});
		startBtn.setText("START");
		rlgroup.addView(startBtn);
	}

	private void start(){
		// Created on the UI thread, so timeThread and updateThread run there and may change views.
		handler = new Handler();
		countDown = true;
		startTime  = System.currentTimeMillis();
		// First tick comes one second in; the label keeps its old text until then.
		handler.postDelayed(timeThread, 1000);
	}
	
	private void updateTime(){
		// The cast applies to the elapsed milliseconds before dividing, so 6500 ms gives 15 - 6 =
		// 9, which turns red and shows as 09. Values below 0 show as 00.
		int t = 15 - (int)(System.currentTimeMillis() - startTime) / 1000;
		tvTimeCount.setTextColor(Color.WHITE);
		if(t<=10){
			tvTimeCount.setTextColor(Color.RED);
		}
		if(t<0){
			t = 0;
		}
		String strTime = t+"";
		if(strTime.length()<2){
			strTime = "0"+strTime;
		}
		tvTimeCount.setText(strTime);
	}
	
	private void initArr() {
		goldIngotArr = new ArrayList<GoldIngotView>();
		redEnvelopeArr = new ArrayList<RedEnvelopeView>();
		coinTreeArr = new ArrayList<CointreeView>();
		
		goldIngotPostion = new ArrayList<Postion>();
		redEnvelopePostion = new ArrayList<Postion>();
		coinTreePostion = new ArrayList<Postion>();
		
		// Fixed coordinates scaled per axis by the factors; negative ones put a view partly past
		// the left or top edge.
		goldIngotPostion.add(new Postion((int) (53 * SCREEN_WIDTH_VAL), (int) (67 * SCREEN_HEIGHT_VAL))); 
		goldIngotPostion.add(new Postion((int) (165 * SCREEN_WIDTH_VAL), (int) (39 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion((int) (315 * SCREEN_WIDTH_VAL), (int) (83 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion((int) (311 * SCREEN_WIDTH_VAL), (int) (133 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion((int) (-17 * SCREEN_WIDTH_VAL), (int) (283 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion((int) (35 * SCREEN_WIDTH_VAL), (int) (309 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion((int) (390 * SCREEN_WIDTH_VAL), (int) (283 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion((int) (356 * SCREEN_WIDTH_VAL), (int) (347 * SCREEN_HEIGHT_VAL)));
		
		redEnvelopePostion.add(new Postion((int) (45 * SCREEN_WIDTH_VAL), (int) (148 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion((int) (125 * SCREEN_WIDTH_VAL), (int) (60 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion((int) (195 * SCREEN_WIDTH_VAL), (int) (100 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion((int) (285 * SCREEN_WIDTH_VAL), (int) (125 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion((int) (340 * SCREEN_WIDTH_VAL), (int) (135 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion((int) (130 * SCREEN_WIDTH_VAL), (int) (185 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion((int) (95 * SCREEN_WIDTH_VAL), (int) (240 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion((int) (330 * SCREEN_WIDTH_VAL), (int) (210 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion((int) (-35 * SCREEN_WIDTH_VAL), (int) (360 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion((int) (65 * SCREEN_WIDTH_VAL), (int) (370 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion((int) (395 * SCREEN_WIDTH_VAL), (int) (380 * SCREEN_HEIGHT_VAL)));
		
		coinTreePostion.add(new Postion((int) (-200 * SCREEN_WIDTH_VAL), (int) (175 * SCREEN_HEIGHT_VAL)));
		coinTreePostion.add(new Postion((int) (-40 * SCREEN_WIDTH_VAL), (int) (55 * SCREEN_HEIGHT_VAL)));
		coinTreePostion.add(new Postion((int) (50 * SCREEN_WIDTH_VAL), (int) (-15 * SCREEN_HEIGHT_VAL)));
		coinTreePostion.add(new Postion((int) (170 * SCREEN_WIDTH_VAL), (int) (40 * SCREEN_HEIGHT_VAL)));
		coinTreePostion.add(new Postion((int) (195 * SCREEN_WIDTH_VAL), (int) (255 * SCREEN_HEIGHT_VAL)));
		
		// Left and top margins against ALIGN_PARENT_LEFT place each view from the parent's
		// top-left corner.
		for(Postion pos:redEnvelopePostion){
			LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			RedEnvelopeView redEnvelope = new RedEnvelopeView(this);
			lp.leftMargin = pos.getX();
			lp.topMargin = pos.getY();
			redEnvelope.setLayoutParams(lp);
			redEnvelopeArr.add(redEnvelope);
		}
		for(Postion pos:goldIngotPostion){
			GoldIngotView goldIngot = new GoldIngotView(this);
			LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.leftMargin = pos.getX();
			lp.topMargin = pos.getY();
			goldIngot.setLayoutParams(lp);
			goldIngotArr.add(goldIngot);
		}
		// Indexes coinTreeResArr so each tree gets the entry at its own position; the five
		// positions match the five entries.
		int i = 0;
		for(Postion pos:coinTreePostion){
			CointreeView cointree = new CointreeView(this,coinTreeResArr[i]);
			LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.leftMargin = pos.getX();
			lp.topMargin = pos.getY();
			cointree.setLayoutParams(lp);
			coinTreeArr.add(cointree);
			i++;
		}
		coinArr = new ArrayList<CoinOsierView>();
	}

	private void addCoinView(int count) {
		Random r = new Random();
		for (int i = 0; i < count; i++) {
			CoinOsierView newCoin = new CoinOsierView(this);
			// Results 0 and 1 both keep the osier drawable and 2 picks the gold ingot, so about a
			// third of coins are ingots.
			int randomCoin = r.nextInt(3);
			newCoin.coinHeight = 80;
			newCoin.coinWidth = 80;
			newCoin.fallHeight = SCREEN_HEIGHT;
			newCoin.tag = l_count++;
			// Needs SCREEN_WIDTH above 80, since nextInt requires a positive bound; this keeps the
			// 80-pixel coin inside the width.
			int x = r.nextInt(SCREEN_WIDTH-80);
			newCoin.xPading = x;
			newCoin.setVisibility(View.VISIBLE);
			coinArr.add(newCoin);
			int coinId = R.drawable.f_coin_osier;
			if (randomCoin == 1) {
				coinId = R.drawable.f_coin_osier;
			} else if (randomCoin == 2) {
				coinId = R.drawable.f_gold_ingot;
			}
			// Places the coin just above the top edge before it is added.
			newCoin.layout(x, -80, x + 80, 0);
			newCoin.setImageDrawable(getResources().getDrawable(coinId));
			newCoin.setLayoutParams(new RelativeLayout.LayoutParams(80, 80));
			rlgroup.addView(newCoin);
			newCoin.bringToFront();
			newCoin.setVisibility(View.VISIBLE);
			// Every coin spawned plays sound 1 and adds one to the score.
			playSound(1, 0);
			allCount++;
			tvCount.setText(allCount+"");
		}
	}

	/**
	 * Advances every coin; one whose fall() returns false is taken out of the layout and the list,
	 * and plays sound 2.
	 */
	private void fallCoin() {
		for (int i = 0; i < coinArr.size(); i++) {
			int location[] = new int[2];
			if (!coinArr.get(i).fall()) {
				CoinOsierView coin = coinArr.get(i);
				coin.getLocationInWindow(location);
				Log.d("fall", "x: " + location[0] + ",y:" + location[1]+" tag:"+coin.tag+" i:"+i);
				coin.setVisibility(View.VISIBLE);
				rlgroup.removeView(coin);
				// The decrement keeps the loop on the coin that moved into this slot; removing
				// index 2 of 5 leaves the next coin at index 2.
				coinArr.remove(i--);
				coin.destroyDrawingCache();
				playSound(2, 0);
			}
		}
	}
	/**
	 * As a field initialiser it is set before onCreate, so initArr can read it.
	 */
	private int[] coinTreeResArr =new int[]{1, 2, 3, 4, 5};
	
	/**
	 * Scales volume to the music stream's current level; 6 of 15 gives 0.4 for both channels.
	 * sound must be a key of soundMap, or unboxing the null lookup throws.
	 */
	private void playSound(int sound, int loop) {
		
		AudioManager mgr = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;
		// Priority 1, loop count as given, normal playback rate.
		soundPool.play(soundMap.get(sound), volume, volume, 1, loop, 1f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensorMgr.unregisterListener(lsn, sensor);
		soundPool.release();
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onResume, so readings stop while the activity is not
		// visible.
		sensorMgr.unregisterListener(lsn, sensor);
		super.onStop();
	}

	@Override
	protected void onResume() {
		sensorMgr.registerListener(lsn, sensor,
				SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
	}
	private float fx, fy, fz;
	SensorEventListener lsn = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent e) {
			// Readings less than 25 ms after the last handled one are dropped.
			if ((timestamp + 25) < (System.currentTimeMillis())) {
				// Raw acceleration per axis; only x drives the game, all three move the
				// decorations.
				fx = e.values[SensorManager.DATA_X];
				fy = e.values[SensorManager.DATA_Y];
				fz = e.values[SensorManager.DATA_Z];
				// Coins and the stack change only during a round; the decorations below follow the
				// device at all times.
				if (countDown) {
					// An unchanged x reading counts as stillness: it takes two from coinCount and
					// pops the stack.
					if (fx == old_x) {
						coinCount -= 2;
						if (coinCount < 0)
							coinCount = 0;

						stack.pop();
					} else if (fx != old_x) {
						// 换了方向
						if ((fx > 0 && old_x < 0) || (fx < 0 && old_x > 0)
								|| Math.abs(fx - old_x) > 6) {

							// Reached on a sign flip or a jump over 6: old_x -3 then fx 4 pushes
							// and counts 1, and a following fx -2 counts 2, adds one coin and
							// resets to 0.
							stack.push(fx);
							coinCount++;
							if (coinCount >= 2) {
								addCoinView(1);
								coinCount = 0;
							}

						}
					}
					old_x = fx;
					// Stops updateThread once nothing is in the stack or falling; otherwise starts
					// it once, guarded by isFall.
					if (stack.size() == 0 && coinArr.size() == 0) {
						isFall = false;
						l_count = 0;
						handler.removeCallbacks(updateThread);
					} else if (!isFall) {
						isFall = true;
						handler.post(updateThread);
					}
				}
				//更新树苗的位置
				for(RedEnvelopeView r:redEnvelopeArr){
					r.setSensor(fx, fy, fz);
					r.invalidate();
				}
				for(CointreeView n:coinTreeArr){
					n.setSensor(fx, fy, fz);
					n.invalidate();
				}
				for(GoldIngotView g:goldIngotArr){
					g.setSensor(fx, fy, fz);
					g.invalidate();
				}
				// Set only after a reading is handled, which drives the 25 ms gap checked above.
				timestamp = System.currentTimeMillis();
			}

		}

		@Override
		public void onAccuracyChanged(Sensor s, int accuracy) {

		}

	};

	/**
	 * Reschedules itself every 20 ms until the listener or timeThread removes it.
	 */
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			int SLEEP_TIME = 20;
			fallCoin();
			handler.postDelayed(updateThread, SLEEP_TIME);
		}
	};
	Runnable timeThread = new Runnable() {
		@Override
		public void run() {
			int SLEEP_TIME = 1000;
			if(countDown){
				// Elapsed 15000 ms ends the round: coins are removed back to front, both runnables
				// are cancelled, and the return skips the repost. Twelve coins give a message with
				// 12 and 120.
				if(System.currentTimeMillis() - startTime>=15000){
					for(int i=coinArr.size()-1;i>=0;i--){
						coinArr.get(i).setVisibility(View.GONE);
						rlgroup.removeView(coinArr.get(i));
						coinArr.remove(i);
					}
					handler.removeCallbacks(updateThread);
					isFall = false;
					handler.removeCallbacks(timeThread);
					countDown = false;
					//显示分享界面
					ll.setVisibility(View.VISIBLE);
					String comentStr = String.format(coment, allCount,allCount*10);
					contentTv.setText(comentStr);
					return;
				}
				updateTime();
			}

			// While countDown is false it only reposts itself each second.
			handler.postDelayed(timeThread, SLEEP_TIME);
		}
	};
	/**
	 * Starts at construction, so readings in the first 25 ms after it are dropped.
	 */
	private long timestamp = System.currentTimeMillis();
	
	private void shareWeibo(){
		try{
			SharedPreferences sp = getSharedPreferences("WbOAuth", MODE_PRIVATE);
			int savedCount = sp.getInt("allCount", 0);
			// The score of this round is saved, unless already stored. This lets it survive the
			// browser trip for authorisation, when the activity is created again with allCount at
			// 0.
			if(savedCount!=allCount){
				sp.edit().putInt("allCount",allCount).commit();
			}
			//first time
		if("".equals(sp.getString("token", ""))){
			   RequestToken requestToken = weibo.getRequestToken(this, Weibo.APP_KEY, Weibo.APP_SECRET, URI_ACTIVITY_CALLBACK);
				weibo.addOauthverifier(requestToken.getToken());
				final String url = Weibo.URL_AUTHENTICATION + "?display=wap2.0&oauth_token="+requestToken.getToken()+"&from=xweibo";
				Log.d("token",requestToken.getToken());
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}else{
				//second 
				//有值
				if(allCount==0){
					allCount = sp.getInt("allCount", 0);
				}
				// The image argument is the drawable's resource id as text.
				weibo.share2weibo(this, sp.getString("token",""), sp.getString("secret",""),String.format(comentShare, allCount,allCount*10), String.valueOf(R.drawable.info));
			}
		}catch (WeiboException e) {
			e.printStackTrace();
		}
	}
	
	private void sendWeibo() {
		 Uri uri = this.getIntent().getData();
			if (null != uri) {
				String oauth_verifier = uri.getQueryParameter("oauth_verifier");
				if(oauth_verifier!= null){
					weibo.addOauthverifier(oauth_verifier);
					try {	
						// Uses the verifier registered just above to obtain the access token.
						weibo.generateAccessToken(this, null);
						SharedPreferences sp = getSharedPreferences("WbOAuth", MODE_PRIVATE);
						// Storing token and secret makes later shares in shareWeibo go straight to
						// share2weibo.
						sp.edit().putString("token",weibo.getAccessToken().getToken()).putString("secret",  weibo.getAccessToken().getSecret()).commit();
						// The activity is fresh here, so the score saved by shareWeibo before
						// authorisation supplies the count.
						if(allCount==0){
							allCount = sp.getInt("allCount", 0);
						}
						weibo.share2weibo(this, sp.getString("token",""), sp.getString("secret",""),String.format(comentShare, allCount,allCount*10), String.valueOf(R.drawable.info));
					} catch (WeiboException e1) {
						e1.printStackTrace();
					}
				}
			}
	}
}
