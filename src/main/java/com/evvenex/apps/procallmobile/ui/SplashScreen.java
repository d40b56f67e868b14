/*
 * Shows a splash layout with a fading-in icon, then leaves for the next screen after two seconds
 * or when the user skips. A background Timer fires after the delay and calls onSkipPressed, which
 * moves the work onto the UI thread and calls finish. finish is overridden to start the dashboard
 * when auto-login is possible, or the login screen otherwise. The single timer is cancelled in
 * finish and in onDestroy, so its task cannot fire once the activity is closing.
 */
package com.evvenex.apps.procallmobile.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvenex.apps.procallmobile.BaseActivity;
import com.evvenex.apps.procallmobile.EstosApplication;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.dashboard.EstosDashboardActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class SplashScreen extends BaseActivity
{
	/**
	 * Time in milliseconds before the timer skips the splash on its own.
	 */
	private static final int DELAY_MS  = 2000;
	
	private static final int FADE_IN = android.R.anim.fade_in;
	private static final int FADE_OUT = R.anim.fade_out_growing; 
	
	/**
	 * At most one pending timer, null when none is scheduled; created only in scheduleTimer and
	 * released only in cancelTimer.
	 */
	private Timer timer;
	
	/**
	 * Constructor.
	 */
	public SplashScreen()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window's pixel format and dithering are set before the base class creates the
		// activity and its content.
		Window window = getWindow(); 
		window.setFormat(PixelFormat.RGBA_8888); 
		window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		super.onCreate(savedInstanceState);
		showActionBar(false);
		
		setContentView(R.layout.splashscreen);		
		overridePendingTransition(FADE_IN, FADE_OUT);
		// Clears the application-wide static flag once the splash has been shown.
		EstosApplication.SHOW_SPLASH_SCREEN = false;
		
		Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		View splash = findViewById(R.id.splash_icon);
		splash.startAnimation(animation);
		
		scheduleTimer();
	}
	
	private void scheduleTimer()
	{
		// Cancels any earlier timer first, so that scheduling twice never leaves two tasks that
		// would each call finish.
		cancelTimer();
		
		timer = new Timer("SplashScreenTimer");
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs on the timer's own thread; onSkipPressed moves the work to the UI thread.
				onSkipPressed(null);
			}
		}, DELAY_MS);
	}
	
	/**
	 * Called when the "Skip"-Button is clicked.
	 */
	public void onSkipPressed(View sender)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The timeout and a Skip tap can both arrive; this check makes finish run once.
				if (!isFinishing())
				{
					// close the current activity and start the next one
					finish();
				}
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finish()
	{
		// Both the timeout and the Skip button end here, so the choice of the next screen is made
		// in one place; the timer is cancelled so no later tick repeats it.
		super.finish();
		
		cancelTimer();

		Intent intent = null;
		if (getPreferences().canCurrentlyAutoLogin())
		{
			// automatically login
			intent = new Intent(this, EstosDashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		else
		{
			// show login dialog
			intent = new Intent(this, LoginActivity.class);
			// The action string marks the login screen as launched from the splash.
			intent.setAction("action.from.splash_screen");
		}
		overridePendingTransition(FADE_IN, FADE_OUT);
		startActivity(intent);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy()
	{
		// Cancels a pending timer if the activity is destroyed before the delay has passed.
		cancelTimer();
		super.onDestroy();
	}
	
	private void cancelTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
}
