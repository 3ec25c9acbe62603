/*
 * Shows a draggable floating button as an application-type window over the current top activity,
 * with one instance per context kept in a static map. The first showFloatingWindow call sets up
 * the window parameters and inflates the layout, and later calls only make it visible again. While
 * a finger is down the touch listener drags the window; on release moverunnable slides it to the
 * nearer screen edge, and three seconds later hiderunnable swaps in a half-width edge image. A
 * short press without a long drag hides the button and opens the main dialog. All of these steps
 * share wmParams, isshowing and ishiding through the handler's callbacks.
 */
package com.ct108.tcysdk.floatingwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.dialog.DialogMain;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;

import java.util.Date;
import java.util.HashMap;

public class FloatingWindow
{
	private RelativeLayout		floatLayout;
	private WindowManager		windowManager;
	private WindowManager.LayoutParams	wmParams;
	private Button				floatingbutton;
	private ImageView			animation;
	private Animation			rotateAnimation;
	/**
	 * Window position at ACTION_DOWN (downX/downY) and after the latest drag step (moveX/moveY);
	 * setClickable compares the two.
	 */
	private int					downX,
								moveX;
	private int					downY,
								moveY;
	private int					screenwidth;
	/**
	 * Millisecond times of the last press and release; they decide whether a release counts as a
	 * click and whether the rotation animation starts.
	 */
	private long				downtick,
								uptick;
	private int					fwWidth,
								fwHeight;

	private Handler				handler			= new Handler();

	private ImageView			redcircle;

	/**
	 * isshowing is true while the layout is visible; ishiding is true while the half-width edge
	 * image is shown.
	 */
	private boolean				isshowing		= false;
	private boolean				ishiding		= false;
	private boolean				fwClickable		= true;

	/**
	 * Keyed by the top context when the instance was created, so each activity gets its own
	 * window; onDestroy drops the entry.
	 */
	private static HashMap<Context, FloatingWindow> instance = new HashMap<Context, FloatingWindow>();

	private FloatingWindow()
	{
	};

	/**
	 * HashMap accepts a null key, so with no top context an instance is still created and stored
	 * under null.
	 */
	public static FloatingWindow getInstance()
	{
		if (!instance.containsKey(Tcysdk.getInstance().getTopContext()))
		{
			FloatingWindow fw = new FloatingWindow();
			instance.put(Tcysdk.getInstance().getTopContext(), fw);
		}
		return instance.get(Tcysdk.getInstance().getTopContext());
	}

	@SuppressLint("NewApi")
	public void showFloatingWindow()
	{
		if (Tcysdk.getInstance().getTopContext() == null ||
			!Tcysdk.getInstance().needUI() ||
			isshowing)
		{
			return;
		}

		// Reuse path: the view is still attached to the window manager, so making it visible and
		// restarting the snap and hide timers is enough.
		if (floatLayout != null)
		{
			floatLayout.setVisibility(View.VISIBLE);
			isshowing = true;
			stopAnimation();
			handler.postDelayed(hiderunnable, 3000);
			handler.post(moverunnable);
		}
		else
		{
			// The top context must be an Activity here, or the cast throws.
			Activity activity = (Activity) Tcysdk.getInstance().getTopContext();

			// Must run before initLayout, which adds the view with wmParams and windowManager.
			initWindowManager(activity);
			
			initLayout(activity);

			handler.postDelayed(hiderunnable, 3000);
	
			rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.tcy_floatingwindowanimation);
			LinearInterpolator lin = new LinearInterpolator();
			rotateAnimation.setInterpolator(lin);
	
			floatingbutton.setOnTouchListener(touchListener);
			floatingbutton.setOnClickListener(clickListener);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A release within 1000 ms of the press, with no drag longer than 100 px, counts as a
			// click.
			if (fwClickable && uptick - downtick <= 1000)
			{
				if (GlobalData.numSDKDialog > 0)
				{
					TcysdkListenerWrapper.onCallback(16,
							null,
							null);
				}
				// Pending snap and hide steps are cancelled so they don't move or restyle the
				// button after it is hidden.
				handler.removeCallbacks(moverunnable);
				handler.removeCallbacks(hiderunnable);
				hideFloatingWindow();
				hideRedCircle();
				new DialogMain(DialogMain.TAB_MESSAGE).show(true);
			}
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener	touchListener	= new View.OnTouchListener()
												{
													@SuppressLint("ClickableViewAccessibility")
													@Override
													public boolean onTouch(View v,
															MotionEvent event)
													{
														// Extracts the pointer index; any event from a
														// second or later finger is ignored.
														int action = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> 8;
														if (action > 0)
														{
															return false;
														}
														if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
														{
															Date d = new Date();
															downtick = d.getTime();

															// The rotation starts 80 ms after the press;
															// startAnimation skips it if the release has already
															// come within 100 ms.
															handler.postDelayed(new Runnable()
															{
																@Override
																public void run()
																{
																	startAnimation();
																}
															}, 80);
															fwClickable = true;

															downX = wmParams.x;
															downY = wmParams.y;

															setButtonBackground(false);

															handler.removeCallbacks(hiderunnable);
															handler.removeCallbacks(moverunnable);
														}
														else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
														{
															// Centres the button horizontally under the finger
															// and puts its top fwHeight minus 30 px above it,
															// e.g. rawY 500 and fwHeight 120 give y 410.
															int x = (int) event.getRawX() - fwWidth
																	/ 2;
															int y = (int) event.getRawY() - fwHeight
																	+ 30;

															// Moves of 5 px or less (squared distance 25) are
															// ignored, so jitter during a tap doesn't move the
															// window or block the click.
															if ((x - wmParams.x)
																* (x - wmParams.x)
																+ (y - wmParams.y)
																* (y - wmParams.y) > 25)
															{
																wmParams.x = x;
																wmParams.y = y;
																// 刷新
																windowManager.updateViewLayout(floatLayout,
																		wmParams);

																moveX = wmParams.x;
																moveY = wmParams.y;
																setClickable();
															}
														}
														else
														{
															// Covers ACTION_UP, ACTION_CANCEL and any other
															// action: the release time is recorded and the snap
															// and hide timers restart.
															Date d = new Date();
															uptick = d.getTime();
															handler.post(moverunnable);
															handler.postDelayed(hiderunnable, 3000);
															stopAnimation();
														}
														// Returning false lets the button's own handling go
														// on, so the click listener still fires.
														return false;
													}
												};

	/**
	 * 判断按钮的位置是否移动距离过远, 过远的话就不处理onclick事件
	 */
	private void setClickable()
	{
		// 10000 is 100 px squared, e.g. a drag of 80 px right and 70 px down gives 11300 and
		// disables the click.
		if ((moveX - downX) * (moveX - downX) + (moveY - downY) * (moveY - downY) > 10000)
		{
			fwClickable = false;
		}
	}

	private void stopAnimation()
	{
		if (animation == null)
			return;
		if (floatingbutton == null)
			return;
		animation.setVisibility(View.GONE);
		animation.clearAnimation();

		ViewGroup.MarginLayoutParams buttonlp = (ViewGroup.MarginLayoutParams) floatingbutton.getLayoutParams();
		buttonlp.setMargins(0, 0, 0, 0);
		floatingbutton.requestLayout();
	}

	private void startAnimation()
	{
		if ((uptick - downtick >= 0 && uptick - downtick < 100) ||
			!isshowing)
		{
			return;
		}

		// Shifts the button 7 dp right and down while the rotating image is shown; stopAnimation
		// resets the margins to zero.
		ViewGroup.MarginLayoutParams buttonlp = (ViewGroup.MarginLayoutParams) floatingbutton.getLayoutParams();
		int pixel = PxUtils.dip2px(7);
		buttonlp.setMargins(pixel, pixel, 0, 0);
		floatingbutton.requestLayout();

		animation.startAnimation(rotateAnimation);
		animation.setVisibility(View.VISIBLE);
	}

	private Runnable			moverunnable	= new Runnable()
	{
		@Override
		public void run()
		{
			// The loop stops once the window is hidden or sits exactly at the left or right edge.
			if (!isshowing)
			{
				handler.removeCallbacks(this);
			}
			else if (wmParams.x == 0 ||
					 wmParams.x == screenwidth - floatLayout.getWidth())
			{
				handler.removeCallbacks(this);
			}
			else
			{
				// Heads for the nearer edge in 15 dp steps every 20 ms, e.g. screen 1080 and
				// layout 120 wide give a limit of 960 and a midpoint of 480, so from x 500 it
				// steps right until clamped at 960.
				if (wmParams.x < (screenwidth - floatLayout.getWidth()) / 2)
				{
					wmParams.x -= PxUtils.dip2px(15);
					if (wmParams.x < 0)
					{
						wmParams.x = 0;
					}
				}
				else
				{
					wmParams.x += PxUtils.dip2px(15);
					if (wmParams.x > screenwidth - floatLayout.getWidth())
					{
						wmParams.x = screenwidth - floatLayout.getWidth();
					}
				}
				windowManager.updateViewLayout(floatLayout, wmParams);
				handler.postDelayed(this, 20);
			}
		}
	};

	private void initLayout(Activity activity)
	{
		// LayoutInflater实例化
		LayoutInflater inflater = LayoutInflater.from(activity);

		// 自定义View的实例化，这个view就是悬浮框中的view
		floatLayout = (RelativeLayout) inflater.inflate(R.layout.tcy_floatingwindow,
				null);

		floatingbutton = (Button) floatLayout.findViewById(R.id.floatingbutton);
		// The sizes come from the button's layout params; setButtonBackground uses them to restore
		// full size or halve the width.
		fwWidth = floatingbutton.getLayoutParams().width;
		fwHeight = floatingbutton.getLayoutParams().height;

		animation = (ImageView) floatLayout.findViewById(R.id.animation);
		redcircle = (ImageView) floatLayout.findViewById(R.id.redcircle);
		animation.setVisibility(View.GONE);

		// The window becomes visible as soon as it is added, so isshowing is set here.
		windowManager.addView(floatLayout, wmParams);
		isshowing = true;
	}

	@SuppressLint("RtlHardcoded")
	private void initWindowManager(Activity activity)
	{
		wmParams = new WindowManager.LayoutParams();
		windowManager = activity.getWindowManager();

		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenwidth = dm.widthPixels;

		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = 1;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 设置窗口不能抢占焦点
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 在此处调整Button在窗口中的位置
		// The window starts on the left edge, 200 px from the top.
		wmParams.x = 0;
		wmParams.y = 200;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT; // 设定悬浮窗口长宽数据
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	private Runnable hiderunnable = new Runnable()
								  {
									  @Override
									  public void run()
									  {
										  setButtonBackground(true);
									  }
								  };

	private void setButtonBackground(boolean hiding)
	{
		try
		{
			// Does nothing if the button is already in the requested state or the window is
			// hidden.
			if (ishiding == hiding ||
				!isshowing)
			{
				return;
			}

			String draname;
			if (hiding)
			{
				// The half-width image is used only when the window rests at an edge; otherwise
				// ishiding stays unchanged and the next hide attempt will try again.
				if (wmParams.x == 0)
				{
					draname = "tcy_fw_left";
				}
				else if (wmParams.x == screenwidth - floatLayout.getWidth())
				{
					draname = "tcy_fw_right";
				}
				else
				{
					return;
				}
			}
			else
			{
				draname = "tcy_floatingwindow";
			}

			int draid = Utils.getIdByName("drawable", draname);

			Drawable dra = Tcysdk.getInstance().getTopContext().getResources().getDrawable(draid);
			floatingbutton.setBackgroundDrawable(dra);
			ViewGroup.LayoutParams params = floatingbutton.getLayoutParams();

			params.height = fwHeight;
			if (hiding)
			{
				params.width = fwWidth / 2;
			}
			else
			{
				params.width = fwWidth;
			}

			floatingbutton.setLayoutParams(params);

			// At the right edge x is moved to the full screen width, so moverunnable's right-edge
			// test no longer matches and the next snap clamps x back to screenwidth minus the
			// layout width.
			if (hiding && wmParams.x != 0)
			{
				wmParams.x = screenwidth;
				windowManager.updateViewLayout(floatLayout, wmParams);
			}

			// Set only after every step has succeeded; an IllegalArgumentException is printed and
			// leaves ishiding unchanged.
			ishiding = hiding;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}

	public static void showRedCircle()
	{
		// The badge is shown only while the SDK is not open and a window exists for the top
		// context; the view change is posted to the UI thread.
		if (!Tcysdk.getInstance().isTcysdkOpen() &&
			instance.containsKey(Tcysdk.getInstance().getTopContext()))
		{
			final FloatingWindow floatingWindow = instance.get(Tcysdk.getInstance().getTopContext());
			Tcysdk.getInstance().runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					if (floatingWindow.redcircle != null)
					{
						floatingWindow.redcircle.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	public static void hideRedCircle()
	{
		if (instance.containsKey(Tcysdk.getInstance().getTopContext()))
		{
			final FloatingWindow floatingWindow = instance.get(Tcysdk.getInstance().getTopContext());
			Tcysdk.getInstance().runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					if (floatingWindow.redcircle != null)
					{
						// INVISIBLE keeps the badge's space in the layout, unlike GONE.
						floatingWindow.redcircle.setVisibility(View.INVISIBLE);
					}
				}
			});
		}
	}

	public void hideFloatingWindow()
	{
		if (isshowing)
		{
			// The view stays attached, so a later showFloatingWindow only has to make it visible
			// again.
			floatLayout.setVisibility(View.GONE);
			isshowing = false;
		}
	}

	public int getX()
	{
		return wmParams.x;
	}
	
	public int getY()
	{
		return wmParams.y;
	}
	
	private void removeView()
	{
		if (windowManager != null && floatLayout != null)
		{
			windowManager.removeViewImmediate(floatLayout);
		}
	}

	public static void onDestroy(Context context)
	{
		try
		{
			if (context != null &&
				instance.containsKey(context))
			{
				// Detaches the view and drops the map entry; any exception is printed and not
				// rethrown.
				instance.get(context).removeView();
				instance.remove(context);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
