/*
 * Keeps one shared object that checks and requests two Android permissions, exact alarm scheduling
 * and posting notifications, and reports the outcome to native code. Native callers use the static
 * entry points: checks run directly, while set requests are posted as messages to a Handler, which
 * then opens the system settings screen or the runtime permission dialog. init must supply an
 * Activity before any check or set. The host activity must forward its onResume, which rechecks
 * the pending permission and passes the result to onCompletePermitConfirmationCallback.
 */
package jp.co.pelvimex.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermitConfirmation {

	protected static final int CALLFUNC_INQUIRE_PERMISSION 	= 100;
	protected static final int CALLFUNC_SET_PERMISSION 		= 200;

	protected static final int CHECK_SCHEDULE_EXACT_ALARM	= 101;
	protected static final int CHECK_POST_NOTIFICATIONS		= 102;

	protected static final int SET_SCHEDULE_EXACT_ALARM		= 201;
	protected static final int SET_POST_NOTIFICATIONS		= 202;

	protected static final int RESULT_CODE_FAIL = 0;
	protected static final int RESULT_CODE_SUCCESS = 1;
	protected static final int RESULT_CODE_COMPLETE = 2;

	public static final int PERMISSION_REQUEST_CODE = 123456;

	private static final String TAG = "PermitConfirmation";

	private static Activity 				_activity		= null;

	/**
	 * Holds the SET_ code of the request just launched, or zero when none is pending; onResume
	 * reads it and then clears it.
	 */
	private int 					_check_permission = 0;

	protected static Handler _messageHandler;

	/* singleton instance */
	private static PermitConfirmation instance = new PermitConfirmation();

	/* constructor */
	private PermitConfirmation() {
		// The instance is built during static initialisation, so the no-argument Handler binds to
		// the looper of the thread that loads this class.
		createMessageHandler();
	}

	public void init(Activity activity)
	{
		_activity = activity;
		// After release() clears the handler, init rebuilds it on the calling thread's looper.
		if (_messageHandler == null) {
			createMessageHandler();
		}
	}
	public void release() {
		_activity = null;
		_messageHandler = null;
	}
	protected void createMessageHandler() {
		_messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Only CALLFUNC_SET_PERMISSION is acted on; any other message is ignored.
				switch (msg.what) {
					case CALLFUNC_SET_PERMISSION:
						setPermission((int)msg.obj);
						break;
				}
			}
		};
	}

	/* 権限確認 */
	public int inquirePermission(int permission_code) {
		switch (permission_code) {
			/** 正確なアラーム通知の許可 */
			case CHECK_SCHEDULE_EXACT_ALARM:
				return checkScheduleExactAlarm();
			/** 通知の許可 */
			case CHECK_POST_NOTIFICATIONS:
				return checkPostNotifications();
		}

		// Unknown codes fail, including the SET_ codes: inquirePermission(201) returns
		// RESULT_CODE_FAIL because checks expect 101 or 102.
		return RESULT_CODE_FAIL;
	}

	/* 権限設定 */
	public void setPermission(int permission_code) {
		switch (permission_code) {
			/** 正確なアラーム通知の許可 */
			case SET_SCHEDULE_EXACT_ALARM:
				setScheduleExactAlarm();
				break;
			/** 通知の許可 */
			case SET_POST_NOTIFICATIONS:
				setPostNotifications();
				break;
		}
	}

	/* 権限状態確認 */
	@SuppressLint("ObsoleteSdkInt")
	private int checkScheduleExactAlarm() {
		// SCHEDULE_EXACT_ALARM
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			final AlarmManager alarmManager =
					(AlarmManager) _activity.getApplicationContext().getSystemService(_activity.getApplicationContext().ALARM_SERVICE);
			// Below API level S there is nothing to check, so the method reports success.
			if (!alarmManager.canScheduleExactAlarms()) {
				return RESULT_CODE_FAIL;
			}
		}
		return RESULT_CODE_SUCCESS;
	}
	private int checkPostNotifications() {
		// Below TIRAMISU notifications need no runtime grant, so the method reports success.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(_activity, android.Manifest.permission.POST_NOTIFICATIONS)
					== PackageManager.PERMISSION_GRANTED) {
				return RESULT_CODE_SUCCESS;
			}

			return RESULT_CODE_FAIL;
		}

		return RESULT_CODE_SUCCESS;
	}

	/* 権限設定 */
	@SuppressLint("ObsoleteSdkInt")
	private void setScheduleExactAlarm() {
		// SCHEDULE_EXACT_ALARM
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			final AlarmManager alarmManager =
					(AlarmManager) _activity.getApplicationContext().getSystemService(_activity.getApplicationContext().ALARM_SERVICE);
			if (!alarmManager.canScheduleExactAlarms()) {
				// Recorded before leaving the activity so that onResume knows which result to
				// report; if the permission is already granted, nothing is recorded and no
				// callback follows.
				_check_permission = SET_SCHEDULE_EXACT_ALARM;
				_activity.startActivity(new Intent(
						Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
						Uri.parse("package:"+_activity.getPackageName())));
			}
		}
	}
	private void setPostNotifications() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(_activity, android.Manifest.permission.POST_NOTIFICATIONS)
					!= PackageManager.PERMISSION_GRANTED) {
				_check_permission = SET_POST_NOTIFICATIONS;
				ActivityCompat.requestPermissions(_activity, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
			}
		}
	}

	/* 権限設定後コールバック */
	public void onResume() {
		Log.d(TAG, "onResume : _check_permission : "+_check_permission);
		// The permission is rechecked rather than taken from the dialog; for example, a user who
		// grants exact alarms in settings yields callback(201, 1) on return.
		if(_check_permission > 0) {
			switch (_check_permission){
				case SET_SCHEDULE_EXACT_ALARM:
					Log.d(TAG, "onResume : checkScheduleExactAlarm : " + checkScheduleExactAlarm());
					onCompletePermitConfirmationCallback(SET_SCHEDULE_EXACT_ALARM, checkScheduleExactAlarm());
					break;
				case SET_POST_NOTIFICATIONS:
					Log.d(TAG, "onResume : checkPostNotifications : " + checkPostNotifications());
					onCompletePermitConfirmationCallback(SET_POST_NOTIFICATIONS, checkPostNotifications());
					break;
			}
			// Cleared so that later resumes do not report the same request again.
			_check_permission = 0;
		}
	}
	static public native void onCompletePermitConfirmationCallback(int type, int result);

	/** staticメソッド */
	public static int staticInquirePermission(int permission_code) {
		return PermitConfirmation.getInstance().inquirePermission(permission_code);
	}
	public static void staticSetPermission(int permission_code) {
		// Posting through the handler runs setPermission on the handler's looper thread instead of
		// the caller's; the handler must exist, so init is needed after any release.
		Message msg = new Message();
		msg.what = CALLFUNC_SET_PERMISSION;
		msg.obj = permission_code;
		_messageHandler.sendMessage(msg);
	}

	public static PermitConfirmation getInstance() {
		return instance;
	}

}
