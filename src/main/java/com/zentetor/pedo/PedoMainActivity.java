/*
 * Runs a three-page screen for steps, heart rate and a BMI-scored profile, all held in a
 * non-scrolling pager that initTabs builds. onCreate opens the PedoDao and reads the stored goal
 * into targetSteps. It then builds the pages, starts MainService and a Bluetooth connect thread,
 * and registers the sync receivers, a minute-tick receiver and a one-shot timer task. Step and
 * heart readings sit in the static fields sumPedoNum and heartNum, which the init and refresh
 * methods turn into text, rings and progress bars. The chart methods copy PedoDao arrays into
 * HashMaps for ChartView, scaled by chartScale and paged by the static offsets and detailType. The
 * Click handlers check for empty tables first and wrap each redraw in the sync progress dialog.
 */
package com.zentetor.pedo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.createbest.a119.isport.R;
import com.jalrarel.btconnection.BtConnection;
import com.jalrarel.service.BTNotificationApplication;
import com.jalrarel.service.MainService;
import com.jalrarel.util.LogUtil;
import com.common.update.core.UpdateManager;
import com.zentetor.pedometer.HeartRecord;
import com.zentetor.pedometer.PedoDao;
import com.zentetor.pedometer.SpUtils;
import com.zentetor.pedometer.StepRecord;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PedoMainActivity extends Activity implements Runnable {
	int indicatorOffset = 0;
	/**
	 * Index of the pager page in use. onResume refreshes page 0 or 2 by it and calls
	 * setCurrentItem with it, and ClickClearData restores it after rebuilding the tabs.
	 */
	int currentTab = 0;
	/**
	 * Set in onCreate to the newest activity object; being static, it keeps that reference until
	 * another onCreate overwrites it.
	 */
	public static PedoMainActivity instance = null;
	private boolean popupShowing = false;
	/**
	 * Today's step total, shared statically. It is taken from the newest stored record only when
	 * that record is dated today, otherwise it is 0. Every percent, ring, distance and heat value
	 * reads it.
	 */
	public static int sumPedoNum = 0;
	int touchStartX = 0;
	int touchX = 0;
	/**
	 * A quarter of the screen width, set in initTabs. fitTextSize measures against half of it, so
	 * it must be set before any text is sized.
	 */
	int quarterWidth = 0;
	/**
	 * Latest heart reading from the heart table. The heart ring and the progress bars show it as a
	 * share of heartMax.
	 */
	public static int heartNum = 0;
	int swipeDirection = 0;
	/**
	 * Top margin for every chart, and the key for label size and chart margin: 20 by default,
	 * changed to 30 or 40 in initTabs according to screen height.
	 */
	private int chartScale = 20;
	private TextView pedoCoordinateText;
	private TextView heartCoordinateText;
	PopupWindow detailPopup;
	static int pendingSyncCount = 0;
	/**
	 * Selects which step chart the arrow and style buttons redraw: 0 day, 1 week, 2 month.
	 * ClickPedoDay, ClickPedoWeek and ClickPedoMonth set it.
	 */
	public static int detailType = 0;
	/**
	 * Style passed to setChartStyle by the showPedo*Chart methods, toggled between 0 and 1 by
	 * ClickLPedoMapType; any nonzero value draws as 1.
	 */
	public static int pedoChartStyle = 0;
	public static int heartChartStyle = 0;
	/**
	 * Counts days, weeks or months away from the newest stored record's date, negative meaning
	 * earlier. Each offset is reset to 0 when its view is chosen from the popup.
	 */
	public static int pedoDayOffset = 0;
	public static int pedoWeekOffset = 0;
	public static int pedoMonthOffset = 0;
	public static int heartDayOffset = 0;
	
	private static float weightKg = 0;
	private static int heightCm  = 0;
	private static int stepGoalSetting = 0;
	/**
	 * Read once when the class loads, so BTNotificationApplication must already exist by then. It
	 * is used to start the service and to build btConnection.
	 */
	private static final  Context appContext = BTNotificationApplication.getInstance()
		    .getApplicationContext();
	/**
	 * Set in initTabs from the display width: one third of it, with secondTabX and thirdTabX at
	 * two and three thirds.
	 */
	int tabWidth;
	int secondTabX;
	private int thirdTabX;
	private ProgressBar pedoProgressBar = null;
	RelativeLayout pedoPage;
	RelativeLayout heartPage;

    private PopupWindow dialogPopup;	
	RoundProgressBar pedoProgressRing;
	RoundProgressBar heartProgressRing;
	/**
	 * Daily step goal, the divisor for every percent and ring. It stays 1000 until initUserSetting
	 * or loadStepGoal finds stored settings.
	 */
	int targetSteps= 1000;
	private RoundProgressBar bmiProgressRing;
	/**
	 * Written by calcBmiCategory as a side effect and shown on the profile ring. When no BMI band
	 * matches, it keeps its last value.
	 */
	private int  bmiScore = 80;
	
	private ChartView pedoChart;
	private LinearLayout pedoContainer;

	private ChartView heartChart;
	private LinearLayout heartContainer;
	
	private SpUtils prefsHelper;
	/**
	 * Full scale for heart values. 100*heartNum/heartMax gives the ring percent, e.g. a reading of
	 * 80 gives 50, and it is also the fixed heart chart maximum.
	 */
	final int heartMax = 160;
	/**
	 * Emptiness of the step table as read in onCreate and again in layoutSet, which picks the
	 * placeholder chart on it.
	 */
	private boolean pedoTableEmpty = false;
	PedoDao pedoDatabase;
	NoScrollViewPager viewPager;
	ImageView tabIndicator;
	ImageView pedoTabIcon;
	ImageView heartTabIcon;
	ImageView meTabIcon;
	private View mePage;
	/**
	 * Only one progress dialog is held here; showSyncDialog cancels the old one before replacing
	 * it.
	 */
	private SyncProgressDialog syncDialog = null;
	/**
	 * Built with the application context when the activity object is constructed. The connect
	 * thread, the sync handlers and the send methods all share this one instance.
	 */
	public BtConnection btConnection = new BtConnection(appContext); 

    /**
     * Sends a command line naming the pedo service first, then the fixed data bytes, over
     * btConnection. Callers catch the checked encoding exception declared by getBytes.
     */
    private void sendPedoCommand() throws UnsupportedEncodingException{
        String myCmdData = "1231231231";
        byte bytes[]  = myCmdData.getBytes("UTF8");
        String myCmdStr = "bnsrv_phb" +" " + "bnsrv_pedo" +" " +"3 " + "0 " + "10 "+"";
        btConnection.sendCommand(myCmdStr);  
        btConnection.sendData(bytes);  
    }
    
    /**
     * Same two-step send as sendPedoCommand, but with the heart service name. ClickHeartSync calls
     * it only after checking the connection.
     */
    private void sendHeartCommand() throws UnsupportedEncodingException{
        String myCmdData = "1231231231";
        byte bytes[]  = myCmdData.getBytes("UTF8");
        String myCmdStr = "bnsrv_phb" +" " + "bnsrv_heart" +" " +"3 " + "0 " + "10 "+"";
        btConnection.sendCommand(myCmdStr);  
        btConnection.sendData(bytes);  
    }
    
    /**
     * Same send, with the service name repeated in both places, followed by a short toast. It is
     * reached from ClickConnectWatch.
     */
    private void sendConnectCommand() throws UnsupportedEncodingException{
        String myCmdData = "1231231231";
        byte bytes[]  = myCmdData.getBytes("UTF8");
        String myCmdStr = "bnsrv_phb" +" " + "bnsrv_phb" +" " +"3 " + "0 " + "10 "+"";
        btConnection.sendCommand(myCmdStr);  
        btConnection.sendData(bytes);  
        Toast.makeText(getApplicationContext(), "sendMyCmdData", Toast.LENGTH_SHORT).show();
        
    }

	/**
	 * Writes today's percent and step count into views looked up on the activity. The 1.0 factor
	 * makes the division floating point after the int product 100*sumPedoNum, e.g. 3500 steps of a
	 * 7000 goal gives 50.00%. Zero steps skips the division and shows fixed zeros.
	 */
	final void refreshFinishPercent() {
		DecimalFormat df = new DecimalFormat("0.00");
		double df_precent = 0;

		String dfPercentStr = null;
		TextView pedoPercentTextView = (TextView) this
				.findViewById(R.id.pedo_set_finish_define);

		TextView pedoSteptextView1 = (TextView) this
				.findViewById(R.id.pedo_get_num_finish);

		if (sumPedoNum == 0) {
			pedoPercentTextView.setText("0.00%");
			pedoSteptextView1.setText("0");

		} else {
			df_precent = 100 * sumPedoNum * 1.0 / targetSteps;

			dfPercentStr = df.format(df_precent);
			pedoPercentTextView.setText(dfPercentStr + "%");
			pedoSteptextView1.setText("" + sumPedoNum);
		}
	}
	
		
	/**
	 * Shows targetSteps on pedoPage, so it needs initTabs to have inflated that page.
	 */
	final void refreshPedoGoal() {
		LogUtil.d("PedoMainActivity", "updatePedoSumNum1111111111122 pedo_sum_num="
				+ targetSteps);
		TextView pedoSteptextView = (TextView) pedoPage
				.findViewById(R.id.pedo_get_num);
		pedoSteptextView.setText("" + targetSteps);
	}
    /**
     * Fills pgsBar with heartNum as an integer percent of heartMax, e.g. 120 gives 100*120/160 =
     * 75.
     */
    final void refreshPedoProgress() {
    	pedoProgressBar = (ProgressBar) this
				.findViewById(R.id.pgsBar);
		int iProgress = 100*heartNum/heartMax;
		pedoProgressBar.setProgress(iProgress);
    }
	final void refreshHeartNum() {
		TextView heartSteptextView1 = (TextView) this
				.findViewById(R.id.heart_get_num);
		heartSteptextView1.setText("" + heartNum);
	}
	// Returns 1 for normal, 2 for underweight, 3 for overweight, 4 for over 40, 0 otherwise
	private int calcBmiCategory(){
		int result = 0;
		weightKg = SpUtils.getFloat(this, "Usersetting", "weight", 60.5f);
		heightCm = SpUtils.getInt(this, "Usersetting", "height", 175);

		LogUtil.d("PedoMainActivity", "updateBMIcal!!!weight="+weightKg+" height ="+heightCm);
		// The 10000 factor converts squared centimetres to squared metres; the defaults 60.5 and
		// 175 give about 19.76. heightCm*heightCm is an int product, and a height of 0 makes the
		// float division infinite, which lands in category 4.
		double  bmi =	10000*weightKg/(heightCm*heightCm);	
		LogUtil.d("PedoMainActivity", "updateBMIcal!!!bmi="+bmi);
		// The normal band maps linearly onto 50..100: a bmi of 19.76 gives 50+50*1.26/6.49, stored
		// as 59.
		if((18.5<bmi) && (bmi<24.99)){
			result = 1;
			bmiScore = (int)(50+50*(bmi-18.5)/(24.99-18.5));		
		}else if((18.5f>bmi) || (24.99<bmi && bmi<40)) {
	
			// The underweight score falls from 50 toward 0 as bmi falls toward 0, e.g. a bmi of 16
			// gives 43.
			if(18.5f>bmi){
				result = 2;
				bmiScore = (int)(50.f-50.f*(18.5f-bmi)/(18.5f));
			}else{
				
				// The overweight score falls from 50 at 24.99 to 0 at 40, e.g. a bmi of 30 gives
				// 33.
				result = 3;
				bmiScore = (int)(50-50*(bmi-24.99)/(40.0-24.99));	
			}		
		}else if (bmi>40.0f) {
			bmiScore = 0;
			result = 4;


		}
		LogUtil.d("PedoMainActivity", "updateBMIcal!!!bmi_cal="+bmiScore);		
		return result;
		
	}
    /**
     * The int cast floors the percent, e.g. 6999 of 7000 gives 99. It needs pedoProgressRing,
     * which initPedoRing assigns.
     */
    final void refreshPedoRing()
	{
		int iProgress = (int) (100 * sumPedoNum * 1.0 / targetSteps);
		pedoProgressRing.setProgress(iProgress);
		
	}
	/**
	 * Without the stored user flag, this opens UserSettingActivity and leaves targetSteps
	 * unchanged. Otherwise it opens the sync dialog and picks the goal. Both flags default to
	 * true, so with nothing stored "few" wins and the goal is 7000. "custom" takes the stored
	 * steps value (default 100), and neither flag gives 15000. The dialog is closed by onCreate,
	 * by the run thread or by ClickClearData.
	 */
	final void initUserSetting(){
		prefsHelper =  new SpUtils();
		boolean isUserInfoAvailable = SpUtils.getBoolean(this, "Usersetting", "user", false);
		if (!isUserInfoAvailable) {
			Intent userIntent = new Intent();
			userIntent.setClass(this, UserSettingActivity.class);
			startActivity(userIntent);
		} else {
			showSyncDialog();
			weightKg = SpUtils.getFloat(this,
					"Usersetting", "weight", 60.5f);
			heightCm = SpUtils.getInt(this,
					"Usersetting", "height", 175);
			stepGoalSetting = SpUtils.getInt(this,
					"Usersetting", "steps", 100);
			boolean few = SpUtils.getBoolean(this, "Usersetting",
					"few", true);
			boolean more = SpUtils.getBoolean(this, "Usersetting",
					"custom", true);
			if (few) {
				targetSteps = 7000;
			} else if (more) {
				targetSteps = stepGoalSetting;
			} else {
				targetSteps = 15000;
			}
		}
	}
    /**
     * Same goal choice as initUserSetting, without the user-flag check or the dialog; onResume
     * uses it before redrawing the step page.
     */
    private void loadStepGoal(){
    	weightKg = SpUtils.getFloat(this, "Usersetting",
				"weight", 60.5f);
		heightCm = SpUtils.getInt(this, "Usersetting",
				"height", 175);
		stepGoalSetting = SpUtils.getInt(this, "Usersetting",
				"steps", 100);
		boolean few = SpUtils.getBoolean(this, "Usersetting",
				"few", true);
		boolean more = SpUtils.getBoolean(this, "Usersetting",
				"custom", true);
		if (few) {
			targetSteps = 7000;
		} else if (more) {
			targetSteps = stepGoalSetting;
		} else {
			targetSteps = 15000;
		}

    }
    
	/**
	 * The formatted date, the notice flag and the last date reach only the log line;
	 * UpdateManager.checkUpdate runs on every call. onCreate calls this only when a network is up,
	 * and ClickCheckVersion calls it directly.
	 */
	private void checkForUpdate(){
	    Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("yyyy??MM??dd??");
        String currentDateStr = df.format(now);
        
        boolean isNoticeUpdate = SpUtils.getBoolean(PedoMainActivity.this, "update", 
                "isNoticeUpdate", true);
        
        String lastUpdateDate = SpUtils.getString(PedoMainActivity.this, "update", 
                "lastUpdateDate", "2015??01??01??");

        LogUtil.d("PedoMainActivity", "Entry: isNoticeUpdate = " + isNoticeUpdate + "; currentDate = " + currentDateStr + "; lastUpdateDate = " +lastUpdateDate);
           UpdateManager updateManager = new UpdateManager(PedoMainActivity.this);
           updateManager.checkUpdate();    
	}
	/**
	 * Keeps sumPedoNum in line with the calendar. An empty table gives 0, and a newest record
	 * dated today restores its running sum. An older newest record zeroes the count and redraws
	 * sync time, distance, heat and percent on pedoPage, in that order, since the stats read
	 * sumPedoNum.
	 */
	final void checkDateChange(){
	    
		boolean flag = pedoDatabase.isUserTableEmpty();
		LogUtil.d("PedoMainActivity", "checkDateChange: flag = " + flag);
 
		if (flag) {
			sumPedoNum = 0;
		} else {
			StepRecord pedoLatest = pedoDatabase.getLatestStepRecord();
			LogUtil.d("PedoMainActivity", "checkDateChange pedo = " + pedoLatest.getNum() + " "+pedoLatest.getYear()+" "+ pedoLatest.getSumNum());
			if(PedoMainActivity.this.isToday(pedoLatest.getYear(), pedoLatest.getMonth(), pedoLatest.getDate()))
			{
		        sumPedoNum = pedoLatest.getSumNum();
			}else{
				LogUtil.i("PedoMainActivity", "clear data==================");
		        sumPedoNum = 0;
		        showPedoTimeInView(pedoLatest.getYear(),pedoLatest.getMonth(),pedoLatest.getDate(),pedoLatest.getHour(),
		        		pedoLatest.getMinute(),pedoLatest.getSecond(),pedoPage);
    		    showPedoStatsInView(pedoLatest.getNum(),pedoPage);
    		    initPedoPercent(pedoPage);
			}
	
		}
	}

	/**
	 * Counts occurrences of chr, e.g. '.' in "2015.01.02" gives 2; an empty string gives 0.
	 */
	int countChar(String str, char chr) {
		int n = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == chr) {
				n++;
			}
		}
		return n;
	}

	// Grows the text size until the text fills half of a quarter of the screen width
	private int fitTextSize(String str) {
		// Starts at size 10 and returns the first whole size whose measured width reaches
		// quarterWidth/2. Text already that wide at 10, or a quarterWidth of 0, returns 10
		// straight away.
		Paint pTmp=new Paint();
		int size=10;
		pTmp.setTextSize(size);
		while( pTmp.measureText(str)<(quarterWidth/2) ) {
			size++;
			pTmp.setTextSize(size);
		}
		return size;
	}
	
	/**
	 * Adds to the day field and relies on Calendar's default leniency to roll over, e.g. 31
	 * January plus 1 gives 1 February; negative days go back the same way.
	 */
	public static Date addDays(Date date, int days) {    
	     Calendar cal = Calendar.getInstance();    
	     cal.setTime(date);    
	     cal.set(Calendar.DATE, cal.get(Calendar.DATE) + days);     
	     return cal.getTime();    
	} 

	/**
	 * Labels the history view with a zero-padded year and week, e.g. "2015 -- 07".
	 */
	private void updateWeekDate(int year,int week)
	{   
		LogUtil.d("PedoMainActivity", "updateWeekDetailDate");
		DecimalFormat df1 = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
    	TextView timePedoView = (TextView) this.findViewById(R.id.pedo_history_view);
    	timePedoView.setText("" + df1.format(year) + " -- " + df2.format(week));
	}
	/**
	 * Labels the history view as year.month.day with a 1-based month, e.g. "2015.01.02".
	 */
	private void updateDayDate(int year_l,int month_l,int day_l)
	{
		LogUtil.d("PedoMainActivity", "updateDayDetailDate");

		DecimalFormat df1 = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
    	TextView timePedoView = (TextView) this.findViewById(R.id.pedo_history_view);
    	timePedoView.setText("" + df1.format(year_l) + "."+df2.format(month_l)+"."+df2.format(day_l));    	
	}
	
	/**
	 * Pads each field, giving text like "2015.01.02 08:05:09"; showPedoTimeInView writes the same
	 * text into a page that is not yet in the pager.
	 */
	final void showPedoTime(int year_l,int month_l,int day_l,int hour_l,int min_l,int sec_v)
	{
		LogUtil.d("PedoMainActivity", "updatePedoTime");

		DecimalFormat df1 = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
    	TextView timePedoView = (TextView) this.findViewById(R.id.pedo_time_sync);
    	timePedoView.setText("" + df1.format(year_l) + "."+df2.format(month_l)+"."+df2.format(day_l) + " "+df2.format(hour_l)+":"+df2.format(min_l)+":"+df2.format(sec_v));		
	}
	private void showPedoTimeInView(int year_l,int month_l,int day_l,int hour_l,int min_l,int sec_v,View view)
	{
		LogUtil.d("PedoMainActivity", "updatePedoTime");

		DecimalFormat df1 = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
    	TextView timePedoView = (TextView) view.findViewById(R.id.pedo_time_sync);
    	timePedoView.setText("" + df1.format(year_l) + "."+df2.format(month_l)+"."+df2.format(day_l) + " "+df2.format(hour_l)+":"+df2.format(min_l)+":"+df2.format(sec_v));		
	}
	/**
	 * Both figures are computed from sumPedoNum, so callers set it first. Distance is 0.0005 per
	 * step and heat is 1.036*steps*weight*0.5/1000: 7000 steps at 60.5 give "3.50" and "219.37".
	 * Each text is then sized by fitTextSize.
	 */
	private void showPedoStatsInView(int mPedoNum,View view)
	{
		LogUtil.d("PedoMainActivity", "updatePedo11");

		DecimalFormat df = new DecimalFormat("0.00");
		DecimalFormat DistanceData = new DecimalFormat("0.00");
		double LPedoDistanceInt;
		double LPedoHeatInt;
		String LPedoDistanceStr;
		String LPedoHeatStr;
		TextView pedoHeatTextView = (TextView) view.findViewById(R.id.pedo_get_heat_view);
		TextView pedoDistanceTextView = (TextView) view.findViewById(R.id.pedo_get_distance_view);
		weightKg = SpUtils.getFloat(this, "Usersetting",
				"weight", 60.5f);
		LPedoDistanceInt = 0.0005 * sumPedoNum;
		LPedoHeatInt = 1.036 * sumPedoNum * weightKg * 0.5 / 1000;
		LogUtil.d("PedoMainActivity", "updatePedo11" + LPedoHeatInt);
		LPedoHeatStr = "" + df.format(LPedoHeatInt);
		pedoHeatTextView.setText(LPedoHeatStr);
		pedoHeatTextView.setTextSize(fitTextSize(LPedoHeatStr));
		
		
		LogUtil.d("PedoMainActivity", "updatePedo12" + LPedoDistanceInt);
		LPedoDistanceStr = "" + DistanceData.format(LPedoDistanceInt);
		pedoDistanceTextView.setText(LPedoDistanceStr);
		pedoDistanceTextView.setTextSize(fitTextSize(LPedoDistanceStr));
		
	}
	
	/**
	 * Sets the step ring to an integer percent, e.g. 3500 of 7000 gives 50, and shows the goal.
	 * targetSteps must already come from initUserSetting, which onCreate runs before initTabs.
	 */
	private void initPedoRing(View view)
	{
		pedoProgressRing = (RoundProgressBar) view
				.findViewById(R.id.roundProgressBar3);
		int iProgress = 100*sumPedoNum/targetSteps;
		pedoProgressRing.setProgress(iProgress);
		
		TextView pedoSteptextView = (TextView) view
				.findViewById(R.id.pedo_get_num);
		pedoSteptextView.setText("" + targetSteps);
	}
	
	private void showHeartNumInView(View view,int hNum)
	{
		TextView tvHeartNum = (TextView) view
				.findViewById(R.id.heart_get_num);
		tvHeartNum.setText("" + hNum);
	}

	/**
	 * Compares the new time (y to se) with the stored one (s_year to s_sec), field by field from
	 * year down to second. It returns true only when the new time is strictly later; equal times
	 * return false. An empty step table returns true for any input.
	 */
	final boolean isLaterThanLastPedo(int s_year, int s_month, int s_day,
			int s_hour, int s_min, int s_sec, int y, int m, int d, int h,
			int min, int se) {
		boolean bflag = false;
		if (pedoDatabase.isUserTableEmpty()) {
			bflag = true;
		} else if (y > s_year) {
			bflag = true;
		} else if (y == s_year) {
			if (m > s_month) {
				bflag = true;
			} else if (m == s_month) {
				if (d > s_day) {
					bflag = true;
				} else if (d == s_day) {
					if (h > s_hour) {
						bflag = true;
					} else if (h == s_hour) {
						if (min > s_min) {
							bflag = true;
						} else if (min == s_min) {
							if (se > s_sec) {
								bflag = true;
							}
						}
					}
				}
			}
		}

		return bflag;
	}

	/**
	 * Time.month counts from 0, hence the +1 before comparing with the 1-based stored month. "Now"
	 * is the device clock in its local zone.
	 */
	private Boolean isToday(int s_year, int s_month, int s_day) {
		Boolean bflag = false;
		Time t = new Time();
		t.setToNow();
		int year_t = t.year;
		int month_t = t.month + 1;
		int day_t = t.monthDay;
		if (s_year == year_t) {
			if (s_month == month_t) {
				if (s_day == day_t) {
					bflag = true;
				} else {
					bflag = false;
				}

			} else {
				bflag = false;
			}
		} else {
			bflag = false;
		}
		return bflag;
	}

	/**
	 * Moves through the week-of-year field with the same leniency, so crossing a year end lands in
	 * the next or previous year.
	 */
	public static Date addWeeks(Date date, int weeks) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.WEEK_OF_YEAR, cal.get(Calendar.WEEK_OF_YEAR)
				+ weeks);

		return cal.getTime();
	}

	/**
	 * Same as showPedoStatsInView, but looks up the views on the attached activity layout. The
	 * same sumPedoNum formulas apply.
	 */
	void showPedoStats(int mPedoNum) {
		LogUtil.d("PedoMainActivity", "updatePedo11");

		DecimalFormat df = new DecimalFormat("0.00");
		DecimalFormat DistanceData = new DecimalFormat("0.00");
		double LPedoDistanceInt;
		double LPedoHeatInt;
		String LPedoDistanceStr;
		String LPedoHeatStr;
		TextView pedoHeatTextView = (TextView) this
				.findViewById(R.id.pedo_get_heat_view);
		TextView pedoDistanceTextView = (TextView) this
				.findViewById(R.id.pedo_get_distance_view);
		weightKg = SpUtils.getFloat(this, "Usersetting",
				"weight", 60.5f);
		LPedoDistanceInt = 0.0005 * sumPedoNum;
		LPedoHeatInt = 1.036 * sumPedoNum * weightKg * 0.5 / 1000;
		LogUtil.d("PedoMainActivity", "updatePedo11" + LPedoHeatInt);
		LPedoHeatStr = "" + df.format(LPedoHeatInt);
		pedoHeatTextView.setText(LPedoHeatStr);
		pedoHeatTextView.setTextSize(fitTextSize(LPedoHeatStr));
		LogUtil.d("PedoMainActivity", "updatePedo12" + LPedoDistanceInt);
		LPedoDistanceStr = "" + DistanceData.format(LPedoDistanceInt);
		pedoDistanceTextView.setText(LPedoDistanceStr);
		pedoDistanceTextView.setTextSize(fitTextSize(LPedoDistanceStr));
	}	

	/**
	 * Labels the history view as year.month, e.g. "2015.03".
	 */
	private void updateMonthDate(int year,int month)
	{   
		LogUtil.d("PedoMainActivity", "updateMonthDetailDate");
		DecimalFormat df1 = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
		TextView timePedoView = (TextView) this
				.findViewById(R.id.pedo_history_view);
		timePedoView.setText("" + df1.format(year) + "." + df2.format(month));
	}

	final void showHeartTime(int year_l, int month_l, int day_l, int hour_l,
			int min_l, int sec_v) {
		LogUtil.d("PedoMainActivity", "updatePedoTime");

		DecimalFormat df1 = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
		TextView timePedoView = (TextView) this
				.findViewById(R.id.heart_time_sync);
		timePedoView.setText("" + df1.format(year_l) + "." + df2.format(month_l)
				+ "." + df2.format(day_l) + " " + df2.format(hour_l) + ":"
				+ df2.format(min_l) + ":" + df2.format(sec_v));
	}

	private void showHeartTimeInView(int year_l, int month_l, int day_l, int hour_l,
			int min_l, int sec_v,View view) {
		LogUtil.d("PedoMainActivity", "updatePedoTime");

		DecimalFormat df1 = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
		TextView timePedoView = (TextView) view
				.findViewById(R.id.heart_time_sync);
		timePedoView.setText("" + df1.format(year_l) + "." + df2.format(month_l)
				+ "." + df2.format(day_l) + " " + df2.format(hour_l) + ":"
				+ df2.format(min_l) + ":" + df2.format(sec_v));
	}
	/**
	 * Sets the heart ring to an integer share of heartMax, e.g. 96 gives 60.
	 */
	private void initHeartRing(View view)
	{
		heartProgressRing = (RoundProgressBar) view
				.findViewById(R.id.roundProgressBar2);
		int iProgress = 100*heartNum/heartMax;
		heartProgressRing.setProgress(iProgress);
		
	}
	
	/**
	 * Same strictly-later comparison as isLaterThanLastPedo; here an empty heart table makes it
	 * return true for any input.
	 */
	final boolean isLaterThanLastHeart(int s_year, int s_month, int s_day,
			int s_hour, int s_min, int s_sec, int y, int m, int d, int h,
			int min, int se) {
		boolean bflag = false;
		if (pedoDatabase.isHeartTableEmpty()) {
			bflag = true;
		} else if (y > s_year) {
			bflag = true;
		} else if (y == s_year) {
			if (m > s_month) {
				bflag = true;
			} else if (m == s_month) {
				if (d > s_day) {
					bflag = true;
				} else if (d == s_day) {
					if (h > s_hour) {
						bflag = true;
					} else if (h == s_hour) {
						if (min > s_min) {
							bflag = true;
						} else if (min == s_min) {
							if (se > s_sec) {
								bflag = true;
							}
						}
					}
				}
			}
		}

		return bflag;
	}

	/**
	 * Rolls over leniently, e.g. month index 11 plus 1 gives January of the next year. A day past
	 * the end of the target month would also roll on; getPedoMonthDate starts from day 1, where
	 * that cannot happen.
	 */
	public static Date addMonths(Date date, int months) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + months);

		return cal.getTime();
	}

	/**
	 * Looks up the ring on the attached layout and stores it in heartProgressRing; the value comes
	 * from hNum, not from heartNum.
	 */
	void refreshHeartRing(int hNum)
	{
		heartProgressRing = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		
		int iProgress = 100*hNum/heartMax;
		heartProgressRing.setProgress(iProgress);		
	}

	/**
	 * calcBmiCategory must run before bmiScore is read, because it writes the score. Category 0
	 * leaves the tips text as inflated.
	 */
	private void initBmiRing(View view)
	{
		bmiProgressRing = (RoundProgressBar) view
				.findViewById(R.id.roundProgressBar);
		int bmiResult = calcBmiCategory();
		int iProgress = bmiScore;
		bmiProgressRing.setProgress(iProgress);

		TextView meTextView = (TextView) view
				.findViewById(R.id.tab_me_health_num_set);
		meTextView.setText("" + iProgress);
		TextView meTipsTextView = (TextView) view
				.findViewById(R.id.tab_me_health_tips_set);
		if (bmiResult == 1) {
			meTipsTextView.setText(this
					.getString(R.string.tab_me_health_tips));
		}else if(bmiResult == 2)
		{
			meTipsTextView.setText(this
					.getString(R.string.tab_me_health_tips2));
		}else if(bmiResult == 3)
		    meTipsTextView.setText(this
					.getString(R.string.tab_me_health_tips3));
		else if(bmiResult == 4)
			meTipsTextView.setText(this
					.getString(R.string.tab_me_health_tips4));
	}

	/**
	 * Maps level codes 0 to 5 to fixed percent labels; any other code leaves the text unchanged.
	 */
	void showPedoBattery(int BatteryLevel) {
		TextView batteryLevel = (TextView) this
				.findViewById(R.id.sync_battery_level);
		switch (BatteryLevel) {
		case 0:
			batteryLevel.setText("10%");
			break;
		case 1:
			batteryLevel.setText("20%");
			break;
		case 2:
			batteryLevel.setText("30%");
			break;
		case 3:
			batteryLevel.setText("40%");
			break;
		case 4:
			batteryLevel.setText("90%");
			break;
		case 5:
			batteryLevel.setText("100%");
			break;
		}
	}

	
	
	/**
	 * Same heartNum share as refreshPedoProgress, applied to the heart page's bar before the page
	 * is attached.
	 */
	private void initPedoProgressBar(View view)
	{
		pedoProgressBar = (ProgressBar) view
				.findViewById(R.id.pgsBar);
		int iProgress = 100*heartNum/heartMax;
		pedoProgressBar.setProgress(iProgress);
		
	}
	
	void showHeartBattery(int BatteryLevel) {
		TextView batteryLevel = (TextView) this
				.findViewById(R.id.sync_heart_battery_level);
		switch (BatteryLevel) {
		case 0:
			batteryLevel.setText("10%");
			break;
		case 1:
			batteryLevel.setText("20%");
			break;
		case 2:
			batteryLevel.setText("30%");
			break;
		case 3:
			batteryLevel.setText("40%");
			break;
		case 4:
			batteryLevel.setText("90%");
			break;
		case 5:
			batteryLevel.setText("100%");
			break;
		}
	}

	/**
	 * Reads the latest date array as year, month and day in positions 0 to 2 and writes it as
	 * yyyy.MM.dd.
	 */
	private void showCoordinateDate(View view) {
		LogUtil.d("PedoMainActivity", "updatecoordinateDate");

		DecimalFormat df = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
		int[] date = pedoDatabase.getLatestDate();

		TextView coordinateTextView = (TextView) view
				.findViewById(R.id.pedo_history_view);
		coordinateTextView.setText("" + df.format(date[0]) + "."
				+ df2.format(date[1]) + "." + df2.format(date[2]));
	}

	/**
	 * Same calculation as refreshFinishPercent, but on a given page, so it works before the page
	 * is in the pager. checkDateChange and onResume call it on pedoPage.
	 */
	final void initPedoPercent(View view) {
		DecimalFormat df = new DecimalFormat("0.00");
		double df_precent = 0;
		String dfPercentStr = null;
		TextView pedoPercentTextView = (TextView) view
				.findViewById(R.id.pedo_set_finish_define);

		TextView pedoSteptextView1 = (TextView) view
				.findViewById(R.id.pedo_get_num_finish);
		LogUtil.d("PedoMainActivity", "initPerent!!!sumPedoNum=" + sumPedoNum);
		if (sumPedoNum == 0) {
			pedoPercentTextView.setText("0.00%");
			pedoSteptextView1.setText("0");

		} else {
			df_precent = 100 * sumPedoNum * 1.0 / targetSteps;
			
			dfPercentStr = df.format(df_precent);
			pedoPercentTextView.setText(dfPercentStr + "%");
			pedoSteptextView1.setText("" + sumPedoNum);
		}
	}
	
	/**
	 * Shows the newest record's time even when it is not today, but counts its sum only when it is
	 * today. sumPedoNum is set before showPedoStatsInView because that method reads it. An empty
	 * table only resets sumPedoNum and leaves the page's texts as inflated.
	 */
	private void initPedoData(View view) {
		if (pedoDatabase.isUserTableEmpty()) {
			sumPedoNum = 0;

		} else {
			LogUtil.d("PedoMainActivity", "initData 1222");
			StepRecord pedoLatest = pedoDatabase.getLatestStepRecord();
			LogUtil.d("PedoMainActivity", "initData pedo=" + pedoLatest.getNum() + " "+pedoLatest.getYear()+" "+ pedoLatest.getSumNum());
			showPedoTimeInView(pedoLatest.getYear(),pedoLatest.getMonth(),pedoLatest.getDate(),pedoLatest.getHour(),
					pedoLatest.getMinute(),pedoLatest.getSecond(),view);
				if(isToday(pedoLatest.getYear(), pedoLatest.getMonth(), pedoLatest.getDate()))
				{
			        sumPedoNum = pedoLatest.getSumNum();
				}else{
			        sumPedoNum = 0;
				}
			
			showPedoStatsInView(pedoLatest.getNum(),view);
			initPedoPercent(view);
		}

	}

	/**
	 * Unlike steps, the newest heart reading is shown whatever its date; an empty table only
	 * zeroes heartNum.
	 */
	private void initHeartData(View view)
	{
		if(pedoDatabase.isHeartTableEmpty())
		{
			heartNum = 0;
		}else{
			LogUtil.d("PedoMainActivity", "initHeartData 1222");
			HeartRecord heartLatest = pedoDatabase.getLatestHeartRecord();
			LogUtil.d("PedoMainActivity", "initData heart=" + heartLatest.getNum() + " "+heartLatest.getYear());
			showHeartTimeInView(heartLatest.getYear(),heartLatest.getMonth(),heartLatest.getDate(),heartLatest.getHour(),heartLatest.getMinute(),
					heartLatest.getSecond(),view);
			heartNum = heartLatest.getNum();
			showHeartNumInView(view,heartNum);	

		
		}
	}
	/**
	 * Starts the service, registers the sync receivers, then initialises and connects
	 * btConnection. If still unconnected, it blocks the calling thread for 8 seconds before
	 * closing the sync dialog. An interrupted sleep propagates to the caller.
	 */
	final void startSyncAndConnect() throws InterruptedException
	{
		startBackgroundService();
		registerSyncReceivers();
		btConnection.init();
		btConnection.connect();
		btConnection.init();
        if (!btConnection.isConnected()) {
        	Thread.sleep(8000);
        	
	    }
        dismissSyncDialog();
		
	}
	
	/**
	 * Starts MainService through appContext. onCreate reaches this only when
	 * MainService.isRunning() is false.
	 */
	private void startBackgroundService() {
		Intent startIntent = new Intent(this, MainService.class);
		appContext.startService(startIntent);
	}
	/**
	 * Guards unregisterSyncReceivers, which both onKeyDown and onDestroy call. Unregistering a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean syncReceiversRegistered = false;
	/**
	 * Registers on the application context, so removal must use that context too. testReceiver is
	 * registered twice, once per test action.
	 */
	private void registerSyncReceivers() {
		syncReceiversRegistered = true;
        final IntentFilter testAppFilter  =new IntentFilter(testAppAction);   
        getApplicationContext().registerReceiver(testReceiver, testAppFilter);
        final IntentFilter testFileFilter  =new IntentFilter(testFileAction);   
        getApplicationContext().registerReceiver(testReceiver, testFileFilter);
        final IntentFilter pedoSyncFilter = new IntentFilter(pedoSyncAction);
        getApplicationContext().registerReceiver(pedoSyncReceiver, pedoSyncFilter);
        final IntentFilter heartSyncFilter = new IntentFilter(heartSyncAction);
        getApplicationContext().registerReceiver(heartSyncReceiver, heartSyncFilter);
	}

	/**
	 * Each unregisterReceiver call drops every filter of that receiver, so one call removes both
	 * registrations of testReceiver.
	 */
	private void unregisterSyncReceivers() {
		if(!syncReceiversRegistered){
			return;
		}
		syncReceiversRegistered = false;
		if(testReceiver!=null){
            getApplicationContext().unregisterReceiver(testReceiver);
		}
		if(pedoSyncReceiver != null){
			getApplicationContext().unregisterReceiver(pedoSyncReceiver);
		}
		if(heartSyncReceiver != null){
			getApplicationContext().unregisterReceiver(heartSyncReceiver);
		}
		
	}

	
	
	/**
	 * Used once: onCreate schedules timerTask 1000 ms after creation, and onDestroy cancels the
	 * timer.
	 */
	Timer timer = new Timer();
	Handler handler = new MainHandler(this);
	TimerTask timerTask = new PollTimerTask(this);

	/**
	 * Redraws the day chart for the newest stored date. It ignores pedoDayOffset and leaves the
	 * chart style untouched, so ClickLPedoColum and ClickLPedoLine can set the style just before
	 * calling it. The 24 hourly counts fill keys 0 to 23, and key 24 gets a closing zero.
	 */
	public void refreshPedoDayChart() {
		int[] dateArray = pedoDatabase.getLatestDate();
		int[] stepsArray = pedoDatabase.getDayStepCounts(
				Integer.toString(dateArray[0]), Integer.toString(dateArray[1]),
				Integer.toString(dateArray[2]));
		HashMap<Integer, Integer> values = new HashMap<>();
		int foundMax = 0;
		for (int i = 0; i < 24; i++) {
			values.put(i, stepsArray[i]);
			if (stepsArray[i] > foundMax) {
				foundMax = stepsArray[i];
			}
		}
		values.put(24, 0);
		// An all-zero day still gets an axis: 30, which the rounding below turns into 35 with
		// steps of 7.
		if (foundMax == 0) {
			foundMax = 30;
		}
		// Round up to the next multiple of 5 so the axis splits into five steps
		foundMax = (foundMax + (5 - foundMax % 5));
		// E.g. a peak of 1234 becomes 1235 with steps of 247; a peak already divisible by 5 still
		// gains a full 5.
		pedoChart.setMaxValue(foundMax);
		pedoChart.setStep(foundMax / 5);
		pedoChart.setData(values);
		pedoChart.setShowGrid(true);
		pedoChart.postInvalidate();
		pedoChart.setTopMargin(chartScale);
	}


	/**
	 * Formats the newest stored date and parses it back, which drops the time of day carried in
	 * from Calendar.getInstance. The "yy" pattern reads a four-digit year literally, so 2015 stays
	 * 2015. If parsing fails, the current date is used. The result holds year, 1-based month and
	 * day after adding pedoDayOffset days.
	 */
	public int[] getPedoDayDate() {

		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		int[] dateArray = pedoDatabase.getLatestDate();
		cal.set(dateArray[0], dateArray[1] - 1, dateArray[2]);
		String d = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
		try {
			date = formatter.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date newDate = addDays(date, pedoDayOffset);
		cal.setTime(newDate);
		dateArray[0] = cal.get(Calendar.YEAR);
		dateArray[1] = cal.get(Calendar.MONTH) + 1;
		dateArray[2] = cal.get(Calendar.DATE);
		return dateArray;
	}



	/**
	 * Starts from the newest stored day, moves pedoWeekOffset weeks and returns year and week of
	 * year. Week numbering follows the default locale's Calendar rules, so near the turn of a year
	 * the week can read 1 while the year is still the old one.
	 */
	public int[] getPedoWeekDate() {
		int[] dateArray = new int[2];
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		int[] latestDate = pedoDatabase.getLatestDate();
		cal.set(latestDate[0], latestDate[1] - 1, latestDate[2]);
		String dateString = new SimpleDateFormat("yyyy-MM-dd").format(cal
				.getTime());
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
		try {
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date newDate = addWeeks(date, pedoWeekOffset);
		cal.setTime(newDate);
		dateArray[0] = cal.get(Calendar.YEAR);
		dateArray[1] = cal.get(Calendar.WEEK_OF_YEAR);
		return dateArray;

	}

	/**
	 * Starts from day 1 of the newest stored month, moves pedoMonthOffset months and returns year
	 * and 1-based month, e.g. offset -2 from 2015.01 gives 2014 and 11.
	 */
	public int[] getPedoMonthDate() {
		int[] dateArray = new int[2];
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		int[] latestDate = pedoDatabase.getLatestDate();
		cal.set(latestDate[0], latestDate[1] - 1, 1);
		String dateString = new SimpleDateFormat("yyyy-MM-dd").format(cal
				.getTime());
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd");
		try {
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date newDate = addMonths(date, pedoMonthOffset);
		cal.setTime(newDate);
		dateArray[0] = cal.get(Calendar.YEAR);
		dateArray[1] = cal.get(Calendar.MONTH) + 1;

		return dateArray;
	}


	/**
	 * Offset 0 queries the newest date directly; any other offset goes through getPedoDayDate. The
	 * header label and the chart both use the same dateArray.
	 */
	public void showPedoDayChart() {
		int[] stepsArray;
		int foundMax = 0;

		int[] dateArray = pedoDatabase.getLatestDate();
		if (pedoDayOffset == 0) {

			stepsArray = pedoDatabase.getDayStepCounts(
					Integer.toString(dateArray[0]),
					Integer.toString(dateArray[1]),
					Integer.toString(dateArray[2]));
		} else {
			dateArray = getPedoDayDate();
			stepsArray = pedoDatabase.getDayStepCounts(
					Integer.toString(dateArray[0]),
					Integer.toString(dateArray[1]),
					Integer.toString(dateArray[2]));
		}

		updateDayDate(dateArray[0], dateArray[1], dateArray[2]);
		HashMap<Integer, Integer> values = new HashMap<>();

		for (int i = 0; i < 24; i++) {
			values.put(i, stepsArray[i]);
			if (stepsArray[i] > foundMax) {
				foundMax = stepsArray[i];
			}
		}
		values.put(24, 0);
		if (foundMax == 0) {
			foundMax = 30;
		}
		foundMax = (foundMax + (5 - foundMax % 5));
		pedoChart.setMaxValue(foundMax);
		pedoChart.setStep(foundMax / 5);
		pedoChart.setData(values);
		pedoChart.setShowGrid(true);
		pedoChart.postInvalidate();
		if (pedoChartStyle == 0) {
			pedoChart.setChartStyle(0);
		} else {
			pedoChart.setChartStyle(1);
		}
		pedoChart.setTopMargin(chartScale);
	}

	/**
	 * At offset 0 the week comes from getLatestYearWeek. Otherwise it comes from getPedoWeekDate,
	 * which counts weeks from the newest stored day. stepsArray must hold at least 7 entries.
	 */
	public void showPedoWeekChart() {
		int[] stepsArray;
		int[] dateArray = pedoDatabase.getLatestYearWeek();
		if (pedoWeekOffset == 0) {
			stepsArray = pedoDatabase.getWeekStepCounts(
					Integer.toString(dateArray[0]),
					Integer.toString(dateArray[1]));
		} else {
			dateArray = getPedoWeekDate();
			stepsArray = pedoDatabase.getWeekStepCounts(
					Integer.toString(dateArray[0]),
					Integer.toString(dateArray[1]));
		}

		updateWeekDate(dateArray[0], dateArray[1]);

		int foundMax = 0;
		HashMap<Integer, Integer> values = new HashMap<>();
		// Slot 0 stays empty; the seven days are drawn in slots 1 to 7
		values.put(0, 0);
		for (int i = 0; i < 7; i++) {
			// Day 0 is skipped here and written to slot 1 after the loop, so slots 1 to 7 end up
			// holding days 0 to 6. The maximum still scans all seven.
			if(i != 0)
			{
			     values.put(i + 1, stepsArray[i]);
			}
			if (stepsArray[i] > foundMax) {
				foundMax = stepsArray[i];
			}
		}
		 values.put(1, stepsArray[0]);
		if (foundMax == 0) {
			foundMax = 30;
		}
		foundMax = (foundMax + (5 - foundMax % 5));
		pedoChart.setMaxValue(foundMax);
		pedoChart.setStep(foundMax / 5);
		pedoChart.setData(values);
		pedoChart.setShowGrid(true);
		pedoChart.postInvalidate();
		if (pedoChartStyle == 0) {
			pedoChart.setChartStyle(0);
		} else {
			pedoChart.setChartStyle(1);
		}
		pedoChart.setTopMargin(chartScale);
	}

	/**
	 * Reads 32 day slots, keys 0 to 31, so getMonthStepCounts must return at least 32 entries.
	 * Unlike the day chart, no closing zero is added.
	 */
	public void showPedoMonthChart() {
		int[] stepsArray;

		int[] dateArray = pedoDatabase.getLatestYearMonth();
		if (pedoMonthOffset == 0) {
			stepsArray = pedoDatabase.getMonthStepCounts(
					Integer.toString(dateArray[0]),
					Integer.toString(dateArray[1]));
		} else {
			dateArray = getPedoMonthDate();
			stepsArray = pedoDatabase.getMonthStepCounts(
					Integer.toString(dateArray[0]),
					Integer.toString(dateArray[1]));
		}

		updateMonthDate(dateArray[0], dateArray[1]);

		int foundMax = 0;
		HashMap<Integer, Integer> values = new HashMap<>();
		for (int i = 0; i < 32; i++) {
			values.put(i, stepsArray[i]);
			if (stepsArray[i] > foundMax) {
				foundMax = stepsArray[i];
			}
		}

		if (foundMax == 0) {
			foundMax = 30;
		}
		foundMax = (foundMax + (5 - foundMax % 5));
		pedoChart.setMaxValue(foundMax);
		pedoChart.setStep(foundMax / 5);
		pedoChart.setData(values);
		pedoChart.setShowGrid(true);
		pedoChart.postInvalidate();
		if (pedoChartStyle == 0) {
			pedoChart.setChartStyle(0);
		} else {
			pedoChart.setChartStyle(1);
		}
		pedoChart.setTopMargin(chartScale);
	}

	/**
	 * Placeholder chart with zeros at the even hours 0 to 24 and a fixed 0 to 200 axis in steps of
	 * 50. Label size and chart margin follow chartScale: 40 gives 40 and 85, 30 gives 22 and 65,
	 * and the default 20 gives 22 and 50. It also stores the chart in pedoChart.
	 */
	private ChartView createEmptyPedoChart() {

		HashMap<Integer, Integer> values = new HashMap<>();
		values.put(0, 0);
		values.put(2, 0);
		values.put(4, 0);
		values.put(6, 0);
		values.put(8, 0);
		values.put(10, 0);
		values.put(12, 0);
		values.put(14, 0);
		values.put(16, 0);
		values.put(18, 0);
		values.put(20, 0);
		values.put(22, 0);
		values.put(24, 0);

		pedoChart= new ChartView(
				this, values, 200, 50, "x", "y", true);
		pedoChart.setMaxValue(200);
		pedoChart.setStep(50);
		pedoChart.setXLabel("x");
		pedoChart.setYLabel("y");
		if (chartScale == 40) {
			pedoChart.setLabelSize(40);
		} else {
			pedoChart.setLabelSize(22);
		}
		pedoChart.setBackgroundColor(getResources().getColor(
				R.color.custom_new));
		if (chartScale == 40) {
			pedoChart.setChartMargin(85);
		} else if (chartScale == 30) {
			pedoChart.setChartMargin(65);
		} else {
			pedoChart.setChartMargin(50);
		}
		pedoChart.setTopMargin(chartScale);
		return pedoChart;
	}

	/**
	 * Resets pedoDayOffset and builds the chart for the newest date. The constructor gets the raw
	 * maximum, which setMaxValue and setStep then replace with the rounded one, e.g. 1234 becomes
	 * 1235 with steps of 247.
	 */
	private ChartView createPedoDayChart() {
		int foundMax = 0;
		int[] dateArray = pedoDatabase.getLatestDate();
		pedoDayOffset = 0;
		int[] stepsArray = pedoDatabase.getDayStepCounts(
				Integer.toString(dateArray[0]), Integer.toString(dateArray[1]),
				Integer.toString(dateArray[2]));
		HashMap<Integer, Integer> values = new HashMap<>();
		for (int i = 0; i < 24; i++) {
			values.put(i, stepsArray[i]);
			if (stepsArray[i] > foundMax) {
				foundMax = stepsArray[i];
			}
		}
		values.put(24, 0);
		if (foundMax == 0) {
			foundMax = 30;
		}
		pedoChart = new ChartView(this, values, foundMax, foundMax / 5, "x", "y", true);
		int roundedMax = (foundMax + (5 - foundMax % 5));

		pedoChart.setMaxValue(roundedMax);
		pedoChart.setStep(roundedMax / 5);
		pedoChart.setData(values);
		pedoChart.setShowGrid(true);
		pedoChart.postInvalidate();
		if (pedoChartStyle == 0) {
			pedoChart.setChartStyle(0);
		} else {
			pedoChart.setChartStyle(1);
		}
		pedoChart.setXLabel("x");
		pedoChart.setYLabel("y");
		if (chartScale == 40) {
			pedoChart.setLabelSize(40);
		} else {
			pedoChart.setLabelSize(22);
		}
		pedoChart.setBackgroundColor(getResources().getColor(
				R.color.custom_new));
		if (chartScale == 40) {
			pedoChart.setChartMargin(85);
		} else if (chartScale == 30) {
			pedoChart.setChartMargin(65);
		} else {
			pedoChart.setChartMargin(50);
		}
		pedoChart.setTopMargin(chartScale);
		return pedoChart;
	}

	/**
	 * Same placeholder as the empty step chart. layoutHeartSet always starts the heart page with
	 * it, and readings arrive only through showHeartDayChart or showHeartMonthChart.
	 */
	private ChartView createEmptyHeartChart() {

		HashMap<Integer, Integer> values = new HashMap<>();
		values.put(0, 0);
		values.put(2, 0);
		values.put(4, 0);
		values.put(6, 0);
		values.put(8, 0);
		values.put(10, 0);
		values.put(12, 0);
		values.put(14, 0);
		values.put(16, 0);
		values.put(18, 0);
		values.put(20, 0);
		values.put(22, 0);
		values.put(24, 0);

		heartChart = new ChartView(this, values, 200, 50, "x", "y", true);
		heartChart.setMaxValue(200);
		heartChart.setStep(50);
		heartChart.setXLabel("x");
		heartChart.setYLabel("y");
		if (chartScale == 40) {
			heartChart.setLabelSize(40);
		} else {
			heartChart.setLabelSize(22);
		}
		heartChart.setBackgroundColor(getResources().getColor(
				R.color.custom_new));
		if (chartScale == 40) {
			heartChart.setChartMargin(85);
		} else if (chartScale == 30) {
			heartChart.setChartMargin(65);
		} else {
			heartChart.setChartMargin(50);
		}
		heartChart.setTopMargin(chartScale);
		return heartChart;
	}


	public void ClickCheckVersion(View view) {
		LogUtil.d("PedoMainActivity", "ClickCheckVersion!!!!!!!");
		checkForUpdate();
	}

	/**
	 * Empties both tables by dropping and recreating them, then rereads the user settings.
	 * initTabs then rebuilds all three pages, so rings, texts and charts reflect the empty tables,
	 * and the pager returns to currentTab. initUserSetting may open the sync dialog, which is
	 * closed here before the toast.
	 */
	public void ClickClearData(View view) {
		LogUtil.d("PedoMainActivity", "ClickClearData!!!!!!!");
		pedoDatabase.dropUserTable();
		pedoDatabase.createUserTable();
		pedoDatabase.dropHeartTable();
		pedoDatabase.createHeartTable();
		initUserSetting();
		viewPager.setCurrentItem(0);
		initTabs();
		viewPager.setCurrentItem(currentTab);
		dismissSyncDialog();
		Toast.makeText(getApplicationContext(),
				getString(R.string.me_clear_data_ok), Toast.LENGTH_SHORT)
				.show();

	}

	public void ClickConnectWatch(View view) {
		try {
			sendConnectCommand();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Recreates the heart table empty; the pages already shown are not rebuilt.
	 */
	public void ClickDeleteHeartTable(View view) {
		pedoDatabase.dropHeartTable();
		pedoDatabase.createHeartTable();
	}

	public void ClickDeleteTable(View view) {
		pedoDatabase.dropUserTable();
		pedoDatabase.createUserTable();
	}

	/**
	 * An empty step table gets the alert; otherwise the newest day's chart is redrawn between
	 * showing and closing the sync dialog.
	 */
	public void ClickDetail(View  view) {
		if ((pedoDatabase.isUserTableEmpty())) {
			LogUtil.d("PedoMainActivity", "ClickDetail empty!!!!!!!!!");
			showEmptyDataAlert();
		} else {
			showSyncDialog();
			refreshPedoDayChart();
			dismissSyncDialog();
		}
	}

	/**
	 * Toggles the type popup. Each opening builds a fresh PopupWindow through initDetailPopup,
	 * shown 3 pixels below the clicked view.
	 */
	public void ClickDetailType(View view){
		if (detailPopup != null && detailPopup.isShowing()) {
			detailPopup.dismiss();
		} else {
			initDetailPopup();
			detailPopup.showAsDropDown(view, 0, 3);
		}
		
	}

	public void ClickExitUser(View  view) {
		LogUtil.d("PedoMainActivity", "ClickExitUser!!!!!!!");
		showExitDialog();
	
	}

	public void ClickHealthKnow(View view) {
		LogUtil.d("PedoMainActivity", "ClickHealthKnow!!!!!!!");
		Intent exampleIntent = new Intent(this, HealthActivity.class);
		startActivity(exampleIntent);

	}

	/**
	 * Sets heart style 1, then reuses ClickHeartDetail, which draws the recent readings in that
	 * style.
	 */
	public void ClickHeartColum(View view) {
		heartChartStyle = 1;
		ClickHeartDetail(view);
	}

	/**
	 * Draws the recent readings through showHeartMonthChart and sets heartDayOffset back to 0.
	 */
	public void ClickHeartDetail(View view) {
		if (pedoDatabase.isHeartTableEmpty()) {
			LogUtil.d("PedoMainActivity", "ClickDetail empty!!!!!!!!!");
			showEmptyDataAlert();
		} else {
			showSyncDialog();
			heartDayOffset = 0;
			showHeartMonthChart();
			dismissSyncDialog();
		}
	}

	/**
	 * Passes -1 to showHeartDayChart; ClickHeartRight passes 1 and ClickLHeartMapType passes 0.
	 */
	public void ClickHeartLeft(View view) {
		if (pedoDatabase.isHeartTableEmpty()) {
			LogUtil.d("PedoMainActivity", "ClickDetail empty!!!!!!!!!");
			showEmptyDataAlert();
		} else {
			showSyncDialog();
			heartDayOffset = -1;
			showHeartDayChart();
			dismissSyncDialog();
		}
	}

	public void ClickHeartLine(View  view) {
		heartChartStyle = 0;
		ClickHeartDetail(view);
	
	}

	public void ClickHeartRight(View  view) {
		if (pedoDatabase.isHeartTableEmpty()) {
			LogUtil.d("PedoMainActivity", "ClickDetail empty!!!!!!!!!");
			showEmptyDataAlert();
		} else {
			showSyncDialog();
			heartDayOffset = 1;
			showHeartDayChart();
			dismissSyncDialog();
		}
	
	}

	/**
	 * With no connection, only the connect alert is shown. The sync dialog opens only after the
	 * send returns; if getBytes throws, no dialog appears.
	 */
	public void ClickHeartSync(View  view) {
		if (!btConnection.isConnected()) {
			showConnectAlert();
		} else {
			try {
				sendHeartCommand();
				showSyncDialog();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	
	}

	/**
	 * The empty-table check comes first, so an empty table changes neither the style nor the
	 * button image. Otherwise both flip together, and the chart is redrawn with heartDayOffset 0.
	 */
	public void ClickLHeartMapType(View view) {
		ImageButton pedoBtnChartType = (ImageButton) this
				.findViewById(R.id.heart_button_colum);
		if (pedoDatabase.isHeartTableEmpty()) {
			LogUtil.d("PedoMainActivity", "ClickDetail empty!!!!!!!!!");
			showEmptyDataAlert();
		} else {
			if (heartChartStyle == 0) {
				pedoBtnChartType
						.setBackgroundResource(R.drawable.columnar_off);
				heartChartStyle = 1;
			} else {
				pedoBtnChartType.setBackgroundResource(R.drawable.line_off);
				heartChartStyle = 0;
			}
			showSyncDialog();
			heartDayOffset = 0;
			showHeartDayChart();
			dismissSyncDialog();
		}
	}

	/**
	 * Sets style 1 on the chart object only, leaving pedoChartStyle unchanged, so a later
	 * showPedo*Chart call reapplies the stored style. ClickDetail's refresh keeps the style set
	 * here.
	 */
	public void ClickLPedoColum(View view) {
		pedoChart.setChartStyle(1);
		
		ClickDetail(view);
	}

	public void ClickLPedoLine(View view) {
		
		pedoChart.setChartStyle(0);
		ClickDetail(view);
	}

	/**
	 * Toggles pedoChartStyle along with its button image, then redraws whichever chart detailType
	 * selects, at the current offset.
	 */
	public void ClickLPedoMapType(View view) {
		ImageButton pedoBtnChartType = (ImageButton) this
				.findViewById(R.id.pedo_button_colum);
		if ((pedoDatabase.isUserTableEmpty())) {
			LogUtil.d("PedoMainActivity", "ClickDetail empty!!!!!!!!!");
			showEmptyDataAlert();
		} else {
			if (pedoChartStyle == 0) {
				pedoBtnChartType
						.setBackgroundResource(R.drawable.columnar_off);
				pedoChartStyle = 1;
			} else {
				pedoBtnChartType.setBackgroundResource(R.drawable.line_off);
				pedoChartStyle = 0;
			}
			showSyncDialog();
			if (detailType == 0) {
				showPedoDayChart();
			} else if (detailType == 1) {
				showPedoWeekChart();
			} else if (detailType == 2) {
				showPedoMonthChart();
			}
			dismissSyncDialog();
		}
	}

	public void ClickModifyTarget(View view) {
		LogUtil.d("PedoMainActivity", "ClickModifyTarget!!!!!!!");
		Intent userIntent = new Intent();
		userIntent.setClass(this, UserSettingActivity.class);
		startActivity(userIntent);
	}

	/**
	 * Acts only while detailPopup is showing. It closes the popup, relabels the detail button,
	 * sets detailType 0 and resets the day offset, even when the table is empty, before drawing.
	 */
	public void ClickPedoDay(View view) {
		Button decBtn = (Button) this.findViewById(R.id.pedo_btn_detail);
		if (detailPopup != null && detailPopup.isShowing()) {
			detailPopup.dismiss();
			decBtn.setText(R.string.tab_pedo_detail_day);
			detailType = 0;
			pedoDayOffset = 0;
			if ((pedoDatabase.isUserTableEmpty())) {
				LogUtil.d("PedoMainActivity", "ClickDetail empty!!!!!!!!!");
				showEmptyDataAlert();
			} else {
				showSyncDialog();
				showPedoDayChart();
				dismissSyncDialog();
			}
		}
	}

	/**
	 * Moves one unit back in the current view. Offsets have no limit and count from the newest
	 * stored date, so each press goes further back. A detailType outside 0 to 2 only opens and
	 * closes the dialog.
	 */
	public void ClickPedoLeft(View view) {
		if ((pedoDatabase.isUserTableEmpty())) {
			LogUtil.d("PedoMainActivity", "ClickLPedoLeft empty!!!!!!!!!");
			showEmptyDataAlert();
		} else {
			showSyncDialog();
			if (detailType == 0) {
				pedoDayOffset--;
				showPedoDayChart();
			} else if (detailType == 1) {
				pedoWeekOffset--;
				showPedoWeekChart();
			} else if (detailType == 2) {
				pedoMonthOffset--;
				showPedoMonthChart();
			}
			dismissSyncDialog();
		}
	}

	/**
	 * Month version of ClickPedoDay: sets detailType 2 and resets pedoMonthOffset.
	 */
	public void ClickPedoMonth(View view) {
		Button decBtn = (Button) this.findViewById(R.id.pedo_btn_detail);
		if (detailPopup != null && detailPopup.isShowing()) {
			detailPopup.dismiss();
			decBtn.setText(R.string.tab_pedo_detail_month);
			detailType = 2;
			pedoMonthOffset = 0;
			if ((pedoDatabase.isUserTableEmpty())) {
				LogUtil.d("PedoMainActivity", "ClickDetail empty!!!!!!!!!");
				showEmptyDataAlert();
			} else {
				showSyncDialog();
				showPedoMonthChart();
				dismissSyncDialog();
			}
		}
	}

	/**
	 * Mirror of ClickPedoLeft, moving one unit forward.
	 */
	public void ClickPedoRight(View view) {
		if ((pedoDatabase.isUserTableEmpty())) {
			LogUtil.d("PedoMainActivity", "ClickLPedoRight empty!!!!!!!!!");
			showEmptyDataAlert();
		} else {
			showSyncDialog();
			if (detailType == 0) {
				pedoDayOffset++;
				showPedoDayChart();
			} else if (detailType == 1) {
				pedoWeekOffset++;
				showPedoWeekChart();
			} else if (detailType == 2) {
				pedoMonthOffset++;
				showPedoMonthChart();
			}
			dismissSyncDialog();
		}

	}

	/**
	 * Week version of ClickPedoDay: sets detailType 1 and resets pedoWeekOffset.
	 */
	public void ClickPedoWeek(View view) {
		Button decBtn = (Button) this.findViewById(R.id.pedo_btn_detail);
		if (detailPopup != null && detailPopup.isShowing()) {
			detailPopup.dismiss();
			decBtn.setText(R.string.tab_pedo_detail_week);
			detailType = 1;
			pedoWeekOffset = 0;
			if ((pedoDatabase.isUserTableEmpty())) {
				LogUtil.d("PedoMainActivity", "ClickDetail empty!!!!!!!!!");
				showEmptyDataAlert();
			} else {
				showSyncDialog();
				showPedoWeekChart();
				dismissSyncDialog();
			}
		}
	}

	/**
	 * Step version of ClickHeartSync: alert when unconnected, otherwise the send followed by the
	 * dialog.
	 */
	public void ClickSyncTime(View  view) {
		if (!btConnection.isConnected()) {
			showConnectAlert();
		} else {
			try {
				sendPedoCommand();
				showSyncDialog();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	
	}

	/**
	 * Week number by the default locale's Calendar rules, such as its first day of the week.
	 */
	public int getWeekOfYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.WEEK_OF_YEAR);

	}

	/**
	 * Fixed axis of heartMax 160 in steps of 32, so five grid lines. getRecentHeartNums must
	 * return at least 30 values.
	 */
	public void showHeartMonthChart() {
		int[] heartNumArray = pedoDatabase.getRecentHeartNums();
		HashMap<Integer, Integer> values = new HashMap<>();
		for (int i = 0; i < 30; i++) {
			values.put(i, heartNumArray[i]);
		}

		heartChart.setMaxValue(heartMax);
		heartChart.setStep(32);
		heartChart.setData(values);
		heartChart.setShowGrid(true);
		heartChart.postInvalidate();
		if (heartChartStyle == 0) {
			heartChart.setChartStyle(0);
		} else {
			heartChart.setChartStyle(1);
		}
		heartChart.setTopMargin(chartScale);
	}

	public void showHeartDayChart() {
		// heartDayOffset is only ever set to −1, 0 or 1: getHeartRecords takes it as the direction
		// and steps its own page position by 30, so pressing the same arrow again pages further.
		int[] heartNumArray = pedoDatabase.getHeartRecords(heartDayOffset);

		// The 30 returned readings fill keys 0 to 29 on the same fixed 0 to 160 axis as
		// showHeartMonthChart.
		HashMap<Integer, Integer> values = new HashMap<>();
		for (int i = 0; i < 30; i++) {
			values.put(i, heartNumArray[i]);
		}

		heartChart.setMaxValue(heartMax);
		heartChart.setStep(32);
		heartChart.setData(values);
		heartChart.setShowGrid(true);
		heartChart.postInvalidate();
		if (heartChartStyle == 0) {
			heartChart.setChartStyle(0);
		} else {
			heartChart.setChartStyle(1);
		}
		heartChart.setTopMargin(chartScale);
	}

	/**
	 * Builds a new popup on every call, replacing detailPopup. Touching its content dismisses it,
	 * and returning false leaves the touch unconsumed for the content's own handling.
	 */
	public void initDetailPopup() {
		View detailPopupView = getLayoutInflater().inflate(
				R.layout.popview_item, null, false);
		detailPopup = new PopupWindow(detailPopupView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		detailPopupView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				detailPopup.dismiss();
				return false;
			}
		});
	}

	/**
	 * No active network gives null and therefore false; a connection still being set up counts as
	 * connected.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = mgr.getActiveNetworkInfo();
		return (ni != null) && (ni.isConnectedOrConnecting());
	}

	/**
	 * Adds the placeholder heart chart at full width and hides the coordinate text.
	 */
	public void layoutHeartSet(View view) {
		heartContainer = (LinearLayout) view
				.findViewById(R.id.HeartContainer);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		heartChart = createEmptyHeartChart();
		heartContainer.addView(heartChart, params2);

		heartCoordinateText = (TextView) view.findViewById(R.id.coordinateShow2);
		heartCoordinateText.setVisibility(View.GONE);
	}

	/**
	 * This is where pedoChart gets assigned, so initTabs calls it before attaching the chart's
	 * touch listener. The date label is filled only when the step table has data.
	 */
	public void layoutSet(View view) {
		pedoContainer = (LinearLayout) view
				.findViewById(R.id.PedoContainer);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// An empty step table gets the placeholder chart.
		pedoTableEmpty = pedoDatabase.isUserTableEmpty();
		if (pedoTableEmpty) {
			pedoChart = createEmptyPedoChart();
		} else {
			showCoordinateDate(view);
			pedoChart = createPedoDayChart();
		}
		pedoContainer.addView(pedoChart, params1);

		pedoCoordinateText = (TextView) view.findViewById(R.id.coordinateShow);
		pedoCoordinateText.setVisibility(View.GONE);
	}
	
	/**
	 * Only logs the new orientation; the pages are not rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtil.d("log", "onConfigurationChanged land");
		}
		else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			LogUtil.d("log", "onConfigurationChanged PORTRAIT");
		}
	}
	

	
	@Override
	protected void onRestart()
	{
	   super.onRestart();
	   LogUtil.d("PedoMainActivity", "onRestart11111");

	}	
	
	@Override
	protected void onPostResume()
	{
	   super.onPostResume();
	   LogUtil.d("PedoMainActivity", "onPostResume");


	}	
	
	@Override
	protected void onStop()
	{
	   super.onStop();
	   LogUtil.d("PedoMainActivity", "onStop");
	}
	@Override
	protected void onStart()
	{
	   super.onStart();
	   LogUtil.d("PedoMainActivity", "onStart11111");
	}	
	/**
	 * On the step page it rereads the goal and refreshes the goal text, percent and ring; on the
	 * profile page it recomputes the BMI ring. The heart page gets no refresh. setCurrentItem then
	 * returns the pager to currentTab.
	 */
	@Override
	protected void onResume()
	{
	   super.onResume();
	   LogUtil.d("PedoMainActivity", "onResume!!!!!!");
	   
	   if(currentTab == 0)
	   {
	     	loadStepGoal();
		    refreshPedoGoal();
		    initPedoPercent(pedoPage);
		    refreshPedoRing();
	   }
	   if(currentTab == 2)
	   {

	         refreshBmiRing();
	   }
       viewPager.setCurrentItem(currentTab);

	}	
	@Override
	protected void onPause()
	{
	   super.onPause();
	   LogUtil.d("PedoMainActivity", "onPause");
	}
	/**
	 * timeTickReceiver was registered on the activity and is removed there. The sync receivers
	 * were registered on the application context and go through unregisterSyncReceivers.
	 * Cancelling the timer also stops the task if it has not run yet.
	 */
	@Override
	protected void onDestroy()
	{
	   super.onDestroy();
	   LogUtil.d("PedoMainActivity", "onDestroy");
	   unregisterReceiver(timeTickReceiver);
	   unregisterSyncReceivers();
	   timer.cancel();

	}
	
	/**
	 * On a first back press, an open dialogPopup is closed. Otherwise the sync receivers are
	 * removed and Activity's back handling runs through super, bypassing this class's
	 * onBackPressed log. Every key returns false, and none reaches super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (popupShowing) {
				dialogPopup.dismiss();
				popupShowing = false;

			} else {
				unregisterSyncReceivers();
				super.onBackPressed();
			}

		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		LogUtil.d("PedoMainActivity", "onBackPressed");	
	}	

	/**
	 * Body of the connect thread started in onCreate. When the connect has not succeeded, it
	 * sleeps 8 seconds on this worker thread, then closes the sync dialog that initUserSetting
	 * opened.
	 */
	@Override
	public void run() {
		btConnection.init();
		btConnection.connect();
		try {
			if (!btConnection.isConnected()) {
				Thread.sleep(8000);
				
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
        dismissSyncDialog();
	}

	/**
	 * Order matters here. PedoDao must exist before initUserSetting and initTabs query it, and
	 * initUserSetting sets targetSteps before initTabs draws the ring and percent. With
	 * MainService already running, the receivers are registered and the dialog closed at once.
	 * Otherwise the service is started and the run thread connects and closes the dialog later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.acivity_main_tab_new);

		instance = this;
		pedoDatabase = new PedoDao(this);
		pedoTableEmpty = pedoDatabase.isUserTableEmpty();
	

		
		initUserSetting();
		initTabs();

        
        if(MainService.isRunning())
        {
        	LogUtil.d("PedoMainActivity", "onCreate() MainService==true");
            registerSyncReceivers();
            dismissSyncDialog();
		}else{
			LogUtil.d("PedoMainActivity", "onCreate() MainService==false");
			startBackgroundService();
			registerSyncReceivers();
			new Thread(this).start();
			// btConnection is also initialised here on the main thread while the run thread works
			// with it.
			btConnection.init();	
			
		}
        if(isNetworkConnected())
        {
            checkForUpdate();
        }

        // ACTION_TIME_TICK arrives once a minute and only to receivers registered in code, hence
        // registerReceiver here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, intentFilter);
        timer.schedule(timerTask, 1000);

	}


	
	
	/**
	 * Cancelling any previous dialog first keeps a single dialog on screen even when show calls
	 * repeat without a dismiss.
	 */
	private void showSyncDialog() {
		if (syncDialog != null)
			syncDialog.cancel();
		syncDialog = new SyncProgressDialog(this, getResources().getString(
				R.string.tab_pedo_syncing));
		syncDialog.show();
	}

	/**
	 * Does nothing before the first dialog exists; the reference is kept after cancelling.
	 */
	final void dismissSyncDialog() {
		if (syncDialog != null)
			syncDialog.cancel();
	}

	private void showConnectAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PedoMainActivity.this);
		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(R.string.alert_bt_connect);
		builder.setMessage(R.string.alert_bt_please_connect);
		builder.setPositiveButton(android.R.string.ok,
				new ConnectAlertOkListener(this));
		builder.setNegativeButton(android.R.string.cancel, new PedoNoOpDialogListener(this));
		builder.show();
	}

	private void showEmptyDataAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PedoMainActivity.this);
		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(R.string.alert_data);
		builder.setMessage(R.string.alert_data_empty);
		builder.setPositiveButton(android.R.string.ok,
				new EmptyDataOkListener(this));
		builder.setNegativeButton(android.R.string.cancel,
				new EmptyDataCancelListener(this));
		builder.show();
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PedoMainActivity.this);
		builder.setIcon(R.drawable.alert_dialog_icon);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.exit);
		builder.setPositiveButton(android.R.string.ok,
				new ExitClickListener(this));
		builder.setNegativeButton(android.R.string.cancel,
				new ExitCancelListener(this));
		builder.show();
	}

	/**
	 * Version of initBmiRing that looks up views on the attached activity layout; onResume uses it
	 * on the profile page.
	 */
	private void refreshBmiRing() {
		bmiProgressRing = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		int bmiResult = calcBmiCategory();
		int iProgress = bmiScore;
		bmiProgressRing.setProgress(iProgress);

		TextView meTextView = (TextView) findViewById(R.id.tab_me_health_num_set);
		meTextView.setText("" + iProgress);
		TextView meTipsTextView = (TextView) findViewById(R.id.tab_me_health_tips_set);
		if (bmiResult == 1) {
			meTipsTextView.setText(this
					.getString(R.string.tab_me_health_tips));
		} else if (bmiResult == 2) {
			meTipsTextView.setText(this
					.getString(R.string.tab_me_health_tips2));
		} else if (bmiResult == 3)
			meTipsTextView.setText(this
					.getString(R.string.tab_me_health_tips3));
		else if (bmiResult == 4)
			meTipsTextView.setText(this
					.getString(R.string.tab_me_health_tips4));
	}

	/**
	 * Builds everything shown in the pager. It runs in onCreate and again in ClickClearData, each
	 * time inflating fresh pages and a new adapter. Screen width sets the tab measures: 1080 gives
	 * tabWidth 360, secondTabX 720, thirdTabX 1080 and quarterWidth 270.
	 */
	private void initTabs() {
		viewPager = (NoScrollViewPager) findViewById(R.id.tabpager);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		viewPager.setNoScroll(true);
		pedoTabIcon = (ImageView) findViewById(R.id.img_pedo);
		heartTabIcon = (ImageView) findViewById(R.id.img_heart);
		meTabIcon = (ImageView) findViewById(R.id.img_me);
		tabIndicator = (ImageView) findViewById(R.id.img_tab_now);

		pedoTabIcon.setOnClickListener(new TabClickListener(this, 0));
		heartTabIcon.setOnClickListener(new TabClickListener(this, 1));
		meTabIcon.setOnClickListener(new TabClickListener(this, 2));
		
		Display display = getWindowManager().getDefaultDisplay();
		int width =display.getWidth();
		int height=display.getHeight();
		RelativeLayout main_bottom =(RelativeLayout) findViewById(R.id.main_bottom);
		// The tab indicator spans one of the three tabs and the full bottom bar height
		tabIndicator.setLayoutParams(new RelativeLayout.LayoutParams(width / 3,
				main_bottom.getLayoutParams().height));

		quarterWidth = width / 4;
		tabWidth = width / 3;
		secondTabX = tabWidth * 2;
		thirdTabX = tabWidth * 3;
		
		LogUtil.d("info", "获取的屏幕分辨率为"+ width +"X"+ height);
		// Heights 801 to 1281 select 30 and heights above 1282 select 40. Any other height,
		// including exactly 1282, keeps the current value, 20 on the first run.
		if (height > 800 && height <= 1281) {
			chartScale = 30;
		} else if (height > 1282) {
			chartScale = 40;
		}
		LayoutInflater flater = LayoutInflater.from(this);
		pedoPage = (RelativeLayout) flater.inflate(
				R.layout.main_tab_new_1, null);
		// quarterWidth is set above, as fitTextSize needs when initPedoData writes the distance
		// and heat texts. layoutSet runs before the touch listener line because it assigns
		// pedoChart.
		initPedoData(pedoPage);
		initPedoRing(pedoPage);
		initDetailPopup();
		layoutSet(pedoPage);
		pedoChart.setOnTouchListener(new PedoSwipeTouchListener(this));
		pedoPage.setOnTouchListener(new DismissPopupTouchListener(this));

		heartPage = (RelativeLayout) flater.inflate(
				R.layout.main_tab_new_2, null);
		// heartNum is set from the table before the ring and the progress bar read it;
		// layoutHeartSet then assigns heartChart for its touch listener.
		initHeartData(heartPage);
		initHeartRing(heartPage);
		initPedoProgressBar(heartPage);
		layoutHeartSet(heartPage);
		heartChart.setOnTouchListener(new HeartSwipeTouchListener(this));
		mePage = flater.inflate(R.layout.main_tab_new_3, null);
		initBmiRing(mePage);
		// List order fixes the page indices that TabClickListener and currentTab use: 0 steps, 1
		// heart, 2 profile.
		ArrayList<View> listViews = new ArrayList<View>();
		listViews.add(pedoPage);
		listViews.add(heartPage);
		listViews.add(mePage);
		ChartPagerAdapter mAdapter = new ChartPagerAdapter(this,listViews);
		viewPager.setAdapter(mAdapter);
	}


	/**
	 * Actions matched by registerSyncReceivers; both test actions go to testReceiver.
	 */
	private final String testAppAction="mtk_testapp";
	private final String testFileAction="mtk_testfile";	
	private final String pedoSyncAction="pedo_sync";
	private final String heartSyncAction="heart_sync";
	
	private final BroadcastReceiver testReceiver = new AlarmReceiver(this);
	private final BroadcastReceiver pedoSyncReceiver  = new PedoSyncReceiver(this);
	private final BroadcastReceiver heartSyncReceiver  = new HeartSyncReceiver(this);
	/**
	 * Registered in onCreate for ACTION_TIME_TICK on the activity context and removed in
	 * onDestroy.
	 */
	private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
	public static int lastSyncResult;
}
