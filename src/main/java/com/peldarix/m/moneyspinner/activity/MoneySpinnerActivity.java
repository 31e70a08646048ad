/*
 * Runs a shake game in which sideways swings of the accelerometer make coins drop from the top of
 * the screen. Red envelope, coin tree and gold ingot views are redrawn every 50 ms with the latest
 * tilt values. The sensor listener counts qualifying shakes, adds a coin on every third one and
 * starts the coin-falling loop; after enough coins it creates a single falling bag. Tapping the
 * bag shows a random greeting in a popup whose buttons either close the screen or share the
 * greeting through the weibo client. The share flow saves the greeting and, when no token is
 * stored, opens a browser to authorize; sendWeibo, run from onCreate, finishes the flow when the
 * starting intent carries an oauth_verifier.
 */
package com.peldarix.m.moneyspinner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldarix.m.moneyspinner.R;
import com.peldarix.m.moneyspinner.bean.Postion;
import com.peldarix.m.moneyspinner.bean.Stack;
import com.peldarix.m.moneyspinner.ui.CoinOsierView;
import com.peldarix.m.moneyspinner.ui.CointreeView;
import com.peldarix.m.moneyspinner.ui.FallRedEnvelope;
import com.peldarix.m.moneyspinner.ui.GoldIngotView;
import com.peldarix.m.moneyspinner.ui.RedEnvelopeView;
import com.peldarix.m.moneyspinner.ui.ScreenUtil;
import com.peldarix.m.moneyspinner.weibo.RequestToken;
import com.peldarix.m.moneyspinner.weibo.Weibo;
import com.peldarix.m.moneyspinner.weibo.WeiboException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MoneySpinnerActivity extends Activity {

	/**
	 * sina
	 */
	public static final String URI_ACTIVITY_CALLBACK = "weiboandroidsdk://MoneySpinnerActivityF";
	/**
	 * sensorMgr and sensor are registered with lsn in onCreate and onResume, and unregistered in
	 * onStop and onDestroy.
	 */
	private SensorManager sensorMgr;
	private Sensor sensor;

	/**
	 * Only old_x is read: it keeps the previous x reading so the listener can compare it with the
	 * new one, while old_y and old_z stay 0.
	 */
	private float old_x = 0;
	private float old_y = 0;
	private float old_z = 0;
	/**
	 * Each qualifying shake pushes its x value here and each unchanged reading pops one; the coin
	 * loop keeps running while its size is above 0.
	 */
	private Stack stack = Stack.getInstance();
	/**
	 * Pixel size of the default display, read in initData; the *_VAL fields hold the ScreenUtil
	 * factors that scale the hard-coded design coordinates in initArr and the bag size.
	 */
	private int SCREEN_HEIGHT = 0;
	private int SCREEN_WIDTH = 0;
	private float SCREEN_HEIGHT_VAL = 1;
	private float SCREEN_WIDTH_VAL = 1;
	private RelativeLayout rlgroup;

	/** 金元宝 */
	private ArrayList<GoldIngotView> goldIngotArr;
	/** 红包 */
	private ArrayList<RedEnvelopeView> redEnvelopeArr;
	/** 钱树 */
	private ArrayList<CointreeView> coinTreeArr;
	/** 金币 */
	private ArrayList<CoinOsierView> coinArr;

	/**
	 * Already scaled coordinates, used once in initArr to set the left and top margins of the
	 * matching views.
	 */
	private ArrayList<Postion> goldIngotPostion;

	private ArrayList<Postion> redEnvelopePostion;

	private ArrayList<Postion> coinTreePostion;

	private SoundPool soundPool;// 声明一个SoundPool

	private HashMap<Integer, Integer> soundMap;// 创建一个HashMap对象

	/**
	 * True while updateThread is scheduled, so the listener posts it only once and removes it when
	 * nothing is left.
	 */
	private boolean isFall = false;

	/**
	 * Shakes counted toward the next coin: up by one per shake, down by two per unchanged reading,
	 * never below 0, and reset when a coin is added.
	 */
	private int coinCount = 0;

	/**
	 * Running tag for new coins, reset to 0 whenever the stack and coinArr are both empty.
	 */
	private int l_count = 0;

	private int randerCount = 0;

	/**
	 * Coins dropped so far; when it reaches randerCount the bag is created.
	 */
	private int allCount = 0;

	/**
	 * bagFallFlag is set once the bag exists; bagFallDown is set once the bag has been pinned in
	 * place after its fall.
	 */
	private boolean bagFallFlag = false;

	private boolean bagFallDown = false;

	private final int ID_FALLBAG = 1001;

	private FallRedEnvelope fallBag;

	/**
	 * Latest accelerometer values, written by lsn and read every 50 ms by updateViewThread.
	 */
	private float fx = 0;

	private float fy = 0;

	private float fz = 0;

	/**
	 * Greeting texts from R.array.reds; a tap on the bag copies one at random into coment, which
	 * the share methods post.
	 */
	private String[] reds;

	private Weibo weibo = Weibo.getInstance();
	private String coment = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.main);
		randerCount();
		initData();
		sendWeibo();

	}

	private void randerCount() {
		// nextInt(6) + 10 is 10..15, so randerCount is 40, 42, 44, 46, 48 or 50.
		randerCount = (int) ((new Random().nextInt(6) + 10) / 10f * 20 + 20);
	}

	private int[] coinTreeResArr = new int[] { 1, 2, 3, 4, 5 };

	/**
	 * Must run after setContentView because it looks up rl_group; it builds every view, registers
	 * the sensor and starts the redraw loop.
	 */
	private void initData() {
		SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		SCREEN_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
		SCREEN_WIDTH_VAL = ScreenUtil.getScreenWidthVal(SCREEN_WIDTH);
		SCREEN_HEIGHT_VAL = ScreenUtil.getScreenHeightVal(SCREEN_HEIGHT);
		// 初始化声音
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);

		soundMap = new HashMap<Integer, Integer>();
		// Key 1 is played when a coin is added and key 2 when a coin is removed after its fall.
		soundMap.put(1, soundPool.load(this, R.raw.coins1, 1));
		soundMap.put(2, soundPool.load(this, R.raw.coins2, 1));

		// 根目录集合
		rlgroup = (RelativeLayout) findViewById(R.id.rl_group);
		initArr();
		// Child order sets drawing order in the RelativeLayout: envelopes at the back, then trees,
		// then ingots, then the popup added later.
		for (RedEnvelopeView r : redEnvelopeArr)
			rlgroup.addView(r);
		for (CointreeView r : coinTreeArr)
			rlgroup.addView(r);
		for (GoldIngotView goldIngotView : goldIngotArr)
			rlgroup.addView(goldIngotView);

		// 感应
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorMgr.registerListener(lsn, sensor,
				SensorManager.SENSOR_DELAY_GAME);

		// 弹出层
		reds = getResources().getStringArray(R.array.reds);
		// Builds the hidden popup, a vertical box centred in the group with the greeting text
		// above a row of two buttons.
		ll = new LinearLayout(this);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rp.setMargins(20, 0, 20, 0);
		rp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		ll.setLayoutParams(rp);
		ll.setBackgroundResource(R.drawable.bg_dialog);
		ll.setPadding(0, 60, 0, 0);
		ll.setOrientation(LinearLayout.VERTICAL);

		LinearLayout ll_root = new LinearLayout(this);
		LayoutParams ll_clp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll_clp.weight = 1.0f;
		contentTv = new TextView(this);
		contentTv.setLayoutParams(ll_clp);
		contentTv.setGravity(Gravity.CENTER);
		contentTv.setTextColor(Color.BLACK);
		ll.addView(contentTv);
		ll_root.setLayoutParams(ll_clp);
		ll.addView(ll_root);
		ll_root.setOrientation(LinearLayout.HORIZONTAL);

		ImageButton ibOk = new ImageButton(this);
		LayoutParams ll_lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Both buttons share ll_lp with weight 1, so they split the row width equally.
		ll_lp.weight = 1.0f;
		ll_lp.setMargins(10, 5, 10, 5);
		ibOk.setLayoutParams(ll_lp);
		ibOk.setImageResource(R.drawable.ok);
		ibOk.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ibOk.setBackgroundResource(R.drawable.alpha_btn);
		ibOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		ImageButton ibShare = new ImageButton(this);
		ibShare.setLayoutParams(ll_lp);
		ibShare.setImageResource(R.drawable.sina_weibo);
		ibShare.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ibShare.setBackgroundResource(R.drawable.alpha_btn);
		ibShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				shareWeibo();
			}
		});

		ll_root.addView(ibOk);
		ll_root.addView(ibShare);

		// Hidden until the bag is tapped; it is added after the scenery so it draws over it.
		ll.setVisibility(View.GONE);
		rlgroup.addView(ll);

		// Starts the redraw loop at once; it runs until onDestroy clears the handler.
		handler.post(updateViewThread);

	}

	private TextView contentTv;

	/**
	 * Each position yields one view of its kind: 8 gold ingots, 11 envelopes and 5 trees.
	 * Coordinates are multiplied by the scale factors and truncated, so a factor of 1.5 turns x =
	 * 53 into 79. Negative values place a view partly off the left or top edge.
	 */
	private void initArr() {

		goldIngotArr = new ArrayList<GoldIngotView>();
		redEnvelopeArr = new ArrayList<RedEnvelopeView>();
		coinTreeArr = new ArrayList<CointreeView>();

		goldIngotPostion = new ArrayList<Postion>();
		redEnvelopePostion = new ArrayList<Postion>();
		coinTreePostion = new ArrayList<Postion>();

		// 金元宝订位置
		goldIngotPostion.add(new Postion(((int) (53 * SCREEN_WIDTH_VAL)),
				(int) (67 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion(((int) (165 * SCREEN_WIDTH_VAL)),
				(int) (39 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion(((int) (315 * SCREEN_WIDTH_VAL)),
				(int) (83 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion(((int) (311 * SCREEN_WIDTH_VAL)),
				(int) (133 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion(((int) (-17 * SCREEN_WIDTH_VAL)),
				(int) (283 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion(((int) (35 * SCREEN_WIDTH_VAL)),
				(int) (309 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion(((int) (390 * SCREEN_WIDTH_VAL)),
				(int) (283 * SCREEN_HEIGHT_VAL)));
		goldIngotPostion.add(new Postion(((int) (356 * SCREEN_WIDTH_VAL)),
				(int) (347 * SCREEN_HEIGHT_VAL)));

		// 红包位置
		redEnvelopePostion.add(new Postion(((int) (45 * SCREEN_WIDTH_VAL)),
				(int) (148 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion(((int) (125 * SCREEN_WIDTH_VAL)),
				(int) (60 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion(((int) (195 * SCREEN_WIDTH_VAL)),
				(int) (100 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion(((int) (285 * SCREEN_WIDTH_VAL)),
				(int) (125 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion(((int) (340 * SCREEN_WIDTH_VAL)),
				(int) (135 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion(((int) (130 * SCREEN_WIDTH_VAL)),
				(int) (185 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion(((int) (95 * SCREEN_WIDTH_VAL)),
				(int) (240 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion(((int) (330 * SCREEN_WIDTH_VAL)),
				(int) (210 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion(((int) (-35 * SCREEN_WIDTH_VAL)),
				(int) (360 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion(((int) (65 * SCREEN_WIDTH_VAL)),
				(int) (370 * SCREEN_HEIGHT_VAL)));
		redEnvelopePostion.add(new Postion(((int) (395 * SCREEN_WIDTH_VAL)),
				(int) (380 * SCREEN_HEIGHT_VAL)));

		// 铜树
		coinTreePostion.add(new Postion(((int) (-200 * SCREEN_WIDTH_VAL)),
				(int) (175 * SCREEN_HEIGHT_VAL)));
		coinTreePostion.add(new Postion(((int) (-40 * SCREEN_WIDTH_VAL)),
				(int) (55 * SCREEN_HEIGHT_VAL)));
		coinTreePostion.add(new Postion(((int) (50 * SCREEN_WIDTH_VAL)),
				(int) (-15 * SCREEN_HEIGHT_VAL)));
		coinTreePostion.add(new Postion(((int) (170 * SCREEN_WIDTH_VAL)),
				(int) (40 * SCREEN_HEIGHT_VAL)));
		coinTreePostion.add(new Postion(((int) (195 * SCREEN_WIDTH_VAL)),
				(int) (255 * SCREEN_HEIGHT_VAL)));

		int i;

		// 产生红包
		for (Postion p : redEnvelopePostion) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			RedEnvelopeView r = new RedEnvelopeView(this);
			lp.leftMargin = p.getX();
			lp.topMargin = p.getY();
			r.setLayoutParams(lp);
			redEnvelopeArr.add(r);
		}

		// 产生金元宝
		for (Postion p : goldIngotPostion) {
			GoldIngotView goldIngotView = new GoldIngotView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.leftMargin = p.getX();
			lp.topMargin = p.getY();
			goldIngotView.setLayoutParams(lp);
			goldIngotArr.add(goldIngotView);
		}

		// 产生铜树
		i = 0;
		for (Postion p : coinTreePostion) {
			CointreeView cointree = new CointreeView(this, coinTreeResArr[i]);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.leftMargin = p.getX();
			lp.topMargin = p.getY();
			cointree.setLayoutParams(lp);
			coinTreeArr.add(cointree);
			i++;
		}

		// Starts empty; addCoinView fills it and fallCoin empties it.
		coinArr = new ArrayList<CoinOsierView>();
	}

	private int top = 1;

	private long timestamp = System.currentTimeMillis();

	/**
	 * 感应金币
	 */
	SensorEventListener lsn = new SensorEventListener() {
		public void onSensorChanged(SensorEvent e) {
			// Readings within 5 ms of the last handled one are ignored, and timestamp moves only
			// when a reading is handled.
			if (timestamp + 5 < System.currentTimeMillis()) {
				fx = e.values[0];
				fy = e.values[1];
				fz = e.values[2];
				// An x reading identical to the previous one counts as stillness: the pending
				// count drops by two and one value is popped from the stack.
				if (fx == old_x) {
					coinCount = coinCount - 2;
					if (coinCount < 0)
						coinCount = 0;
					stack.pop();
				} else if (fx != old_x
						&& (fx > 0 && old_x < 0 || fx < 0 && old_x > 0 || Math
								.abs(fx - old_x) > 6) && coinArr.size() < 10) {
					// Reached when x changes sign or jumps by more than 6 while fewer than 10
					// coins are falling. For example, -3 to 2 and 1 to 8 both count, while 1 to 4
					// only updates old_x.
					stack.push(fx);
					coinCount++;
					// Every third shake drops one coin. After randerCount coins (40 to 50, so 120
					// to 150 shakes) the bag is created. Later calls change nothing because of
					// bagFallFlag.
					if (coinCount >= 3) {
						addCoinView(1);
						coinCount = 0;
						allCount++;
					}
					if (allCount >= randerCount) {
						createFallBag();
					}
				}

				old_x = fx;
				// Stops the fall loop when nothing is stacked and no coins remain, and otherwise
				// starts it once; resetting l_count restarts coin tags from 0.
				if (stack.size() == 0 && coinArr.size() == 0) {
					isFall = false;
					l_count = 0;
					handler.removeCallbacks(updateThread);
				} else {
					if (!isFall) {
						isFall = true;
						handler.post(updateThread);
					}
				}
				// bagFallFlag is set only after fallBag is assigned, so fallBag is non-null here.
				// fall() is called on each handled reading until it returns false; then the bag
				// gets fixed 80 by 80 params at its current window position, and bagFallDown keeps
				// this to one time.
				if (bagFallFlag && !bagFallDown && fallBag.fall() == false) {
					int[] los = new int[2];
					fallBag.getLocationInWindow(los);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							80, 80);
					layoutParams.leftMargin = los[0];
					layoutParams.topMargin = los[1];
					fallBag.setLayoutParams(layoutParams);
					bagFallDown = true;
				}
				timestamp = System.currentTimeMillis();
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	/**
	 * 定时更新 postion
	 */
	Handler handler = new Handler();
	/**
	 * Reposts itself every 50 ms until removed when nothing is pending or falling, or the screen is
	 * destroyed.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			int SLEEP_TIME = 50;
			fallCoin();
			handler.postDelayed(updateThread, SLEEP_TIME);
		}
	};

	/**
	 * Started once from initData. It reposts every 50 ms, until the screen is destroyed, and feeds
	 * the latest accelerometer values to the background views.
	 */
	Runnable updateViewThread = new Runnable() {
		@Override
		public void run() {
			// 红包重画
			for (RedEnvelopeView r : redEnvelopeArr) {
				r.setSensor(fx, fy, fz);
				r.invalidate();
			}
			// 钱树重画
			for (CointreeView tv : coinTreeArr) {
				tv.setSensor(fx, fy, fz);
				tv.invalidate();
			}
			for (GoldIngotView goldIngot : goldIngotArr) {
				goldIngot.setSensor(fx, fy, fz);
				goldIngot.invalidate();
			}
			handler.postDelayed(updateViewThread, 50);
		}
	};

	/**
	 * 添加金币View
	 * 
	 * @param count
	 */
	private void addCoinView(int count) {
		Random r = new Random();
		for (int i = 0; i < count; i++) {
			// 添加金币
			CoinOsierView c1 = new CoinOsierView(this);
			// 随机一个金币资源
			int randomCoin = r.nextInt(3);
			c1.coinHeight = 80;
			c1.coinWidth = 80;
			c1.fallHeight = this.SCREEN_HEIGHT;
			c1.tag = l_count++;
			// 随机金币位置
			int x = r.nextInt(SCREEN_WIDTH - 80);
			c1.xPading = x;
			c1.setVisibility(View.VISIBLE);
			coinArr.add(c1);
			// 金币布局
			int coinId = R.drawable.f_coin_osier;
			// Values 0 and 1 both pick the coin drawable and 2 picks the ingot, so about two drops
			// in three are coins.
			switch (randomCoin) {
			case 0:
				coinId = R.drawable.f_coin_osier;
				break;
			case 1:
				coinId = R.drawable.f_coin_osier;
				break;
			case 2:
				coinId = R.drawable.f_gold_ingot;
				break;
			}

			// Lays the 80 by 80 coin out one coin height above the top of the screen; bringToFront
			// keeps it above the popup and the scenery.
			c1.layout(x, -80, x + 80, 0);
			c1.setImageDrawable(this.getResources().getDrawable(coinId));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(80, 80);
			c1.setLayoutParams(lp);
			rlgroup.addView(c1);
			c1.bringToFront();
			playSound(1, 0);
		}

	}

	private void fallCoin() {
		// remove(i--) steps the index back so the element that shifts into slot i is still
		// checked; each removed coin plays sound 2.
		for (int i = 0; i < coinArr.size(); i++) {
			if (coinArr.get(i).fall() == false) {
				CoinOsierView coin = coinArr.get(i);
				coin.setVisibility(View.VISIBLE);
				rlgroup.removeView(coin);
				coinArr.remove(i--);
				coin.destroyDrawingCache();
				playSound(2, 0);
			}
		}
	}

	/**
	 * soundMap.get returns null for any key other than 1 or 2, and unboxing that null throws.
	 */
	private void playSound(int sound, int loop) {
		AudioManager am = (AudioManager) this
				.getSystemService(Activity.AUDIO_SERVICE);
		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The ratio is current over max, e.g. 7 / 15 ≈ 0.47 for both channels.
		float volumnRatio = audioCurrentVolumn
				/ am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取当前音量
		// The last argument 1 is the normal playback rate.
		soundPool.play(soundMap.get(sound), volumnRatio, // 左声道音量
				volumnRatio, // 右声道音量
				1, // 优先级，0为最低
				loop, // 循环次数，0无不循环，-1无永远循环
				1);
	}

	/**
	 * Removing all callbacks and messages stops both loops before the pool is released, so
	 * fallCoin can no longer call playSound on the released pool.
	 */
	protected void onDestroy() {
		super.onDestroy();
		sensorMgr.unregisterListener(lsn, sensor);
		handler.removeCallbacksAndMessages(null);
		soundPool.release();
	}

	/**
	 * Only the sensor is detached here; onResume registers it again.
	 */
	protected void onStop() {
		sensorMgr.unregisterListener(lsn, sensor);
		super.onStop();
	}

	@Override
	protected void onResume() {
		sensorMgr.registerListener(lsn, sensor,
				SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
	}

	/**
	 * Builds the bag only on the first call. It starts at the horizontal centre and half the
	 * screen height, for example left 240 and top 400 on a 480 by 800 screen, and falls half the
	 * height. Its coinWidth and coinHeight are 100 scaled design units, while its layout params
	 * stay 80 by 80 pixels.
	 */
	private void createFallBag() {
		// 产生下落的红包
		if (!bagFallFlag) {
			fallBag = new FallRedEnvelope(this);
			int x = SCREEN_WIDTH / 2;
			fallBag.coinHeight = (int) (100 * SCREEN_HEIGHT_VAL);
			fallBag.coinWidth = (int) (100 * SCREEN_WIDTH_VAL);
			fallBag.xPading = x;
			fallBag.fallHeight = SCREEN_HEIGHT / 2;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(80, 80);
			lp.leftMargin = x;
			lp.topMargin = SCREEN_HEIGHT / 2;

			fallBag.setLayoutParams(lp);

			fallBag.setVisibility(View.VISIBLE);
			fallBag.layout(x, SCREEN_HEIGHT / 2, x + 80, SCREEN_HEIGHT / 2 + 80);
			fallBag.setImageResource(R.drawable.bag);
			fallBag.setId(ID_FALLBAG);
			// Inside this activity the simple name OnClickListener resolves to the inner class
			// below, not View.OnClickListener.
			fallBag.setOnClickListener(new OnClickListener());
			rlgroup.addView(fallBag);

		}
		bagFallFlag = true;
	}

	private LinearLayout ll;

	/**
	 * Acts only on views whose id is ID_FALLBAG: it stores a random greeting in coment, shows it
	 * in the popup and removes the tapped bag.
	 */
	private class OnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case ID_FALLBAG:
				Random r = new Random();
				int idx = r.nextInt(reds.length);
				coment = reds[idx];
				ll.setVisibility(View.VISIBLE);
				contentTv.setText(coment);
				rlgroup.removeView(v);
				break;
			}
		}

	}

	/**
	 * With no stored token, it saves coment under "coment", requests a token with
	 * URI_ACTIVITY_CALLBACK as the callback and opens the authentication page in a browser,
	 * leaving sendWeibo to post later. With a stored token, it posts at once using the stored
	 * token and secret. A WeiboException is only printed.
	 */
	private void shareWeibo() {
		try {
			SharedPreferences weiboToken = getSharedPreferences("WbOAuth",
					Context.MODE_PRIVATE);
			if ("".equals(weiboToken.getString("token", ""))) {

				weiboToken.edit().putString("coment", coment).commit();
				RequestToken requestToken = weibo.getRequestToken(this,
						Weibo.APP_KEY, Weibo.APP_SECRET,
						URI_ACTIVITY_CALLBACK);
				weibo.addOauthverifier(requestToken.getToken());

				Uri uri = Uri.parse(Weibo.URL_AUTHENTICATION
						+ "?display=wap2.0&oauth_token=" + requestToken.getToken() + "&from=xweibo");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {
				weibo.share2weibo(
						this,
						weiboToken.getString("token", ""),
						weiboToken.getString("secret", ""),
						coment + " 免费下载地址:http://download.example/app",
						String.valueOf(R.drawable.info));
			}
		} catch (WeiboException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on every onCreate but acts only when the starting intent has data with an
	 * oauth_verifier query parameter. It adds the verifier, generates the access token and saves
	 * token and secret in "WbOAuth", so later shares skip authorization. It then posts the saved
	 * greeting.
	 */
	private void sendWeibo() {
		Uri uri = this.getIntent().getData();
		if (uri != null) {
			String oauth_verifier = uri.getQueryParameter("oauth_verifier");

			if (oauth_verifier != null) {
				weibo.addOauthverifier(oauth_verifier);
				try {
					weibo.generateAccessToken(this, null);

					SharedPreferences weiboToken = getSharedPreferences(
							"WbOAuth", Context.MODE_PRIVATE);
					weiboToken
							.edit()
							.putString("token",
									weibo.getAccessToken().getToken())
							.putString("secret",
									weibo.getAccessToken().getSecret())
							.commit();
					// This new instance reads back the greeting that shareWeibo kept before the
					// browser opened.
					coment = weiboToken.getString("coment", "");
					weibo.share2weibo(
							this,
							weiboToken.getString("token", ""),
							weiboToken.getString("secret", ""),
							coment + " 免费下载地址:http://download.example/app",
							String.valueOf(R.drawable.info));
				} catch (WeiboException e) {
					e.printStackTrace();
				}

			}
		}
	}

}
