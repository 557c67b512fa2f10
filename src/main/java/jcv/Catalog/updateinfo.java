/*
 * Refreshes the app's local catalog tables from a remote SOAP web service, then fetches the files
 * those tables reference over FTP. Pressing the update button checks connectivity and posts the
 * first request. Each finished HTTP job comes back through _jobdone, which replaces the matching
 * local table and posts the next request, in the fixed order MD_APP, MD_FILES_SIZE, MD_MENU,
 * MD_SUBMENU. After MD_SUBMENU it lists every file name referenced locally, queues those that are
 * missing or empty in the target folder, and downloads them one at a time, waiting for each
 * completion event. The remaining code ties Android lifecycle, menu and key callbacks to the BA
 * event runtime, with static fields shared across instances and mostCurrent pointing at the live
 * one.
 */
package jcv.Catalog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.net.FTPWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;

public class updateinfo extends Activity implements B4AActivity{
	/**
	 * Instance currently in front; all static subs below reach views and activityBA through it, so
	 * it must be set before they run. onCreate and onResume set it, and a real pause clears it.
	 */
	public static updateinfo mostCurrent;
	/**
	 * Set once WaitForLayout has seen a measured layout, so the create sequence runs at most once
	 * per onCreate.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of this process has been raised; it is passed to
	 * activity_create as its first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide event runtime, built by the first onCreate and reused by later instances; every
	 * event and hook is raised through it.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak link to an instance that paused without finishing, so that a newer onCreate can finish
     * it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but neither marks the activity paused nor
     * clears mostCurrent.
     */
    public static boolean dontPause;

public Common __c = null;
/**
 * Rows parsed from the latest web service reply; each job in _jobdone overwrites it and then
 * inserts it into the table named by the job.
 */
public static List _lstdatatable = null;
public static FTPWrapper _ftp = null;
/**
 * After the file scan this holds the same list object as _listofiles, and the FTP loop reads
 * queued entries from it by index.
 */
public static List _ftpjobs = null;
public static List _jobresults = null;
/**
 * Server folder prefix joined to each file name to build the FTP path, e.g. "/files/" + "a.pdf"
 * gives "/files/a.pdf".
 */
public static String _ftppath = "";
/**
 * Keep-alive lock requested while paused and on every download progress event, and released on
 * resume.
 */
public static anywheresoftware.b4a.phone.Phone.PhoneWakeState _pw = null;
public circularprogressbar _circularprogressbar1 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblsubdownload = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnupdate = null;
/**
 * Counts jobs that came back successful in _jobdone.
 */
public static int _qtytablas = 0;
/**
 * First holds the last row index of the file query, used as an inclusive loop limit; afterwards
 * holds the number of files actually queued.
 */
public static int _qtyfiles = 0;
public static int _indexfilesdownload = 0;
public static String _targetdir = "";
/**
 * Only files that are missing or zero-length in the target folder; this is the download queue.
 */
public anywheresoftware.b4a.objects.collections.List _listofiles = null;
/**
 * Every referenced file row, whether or not it needs downloading.
 */
public anywheresoftware.b4a.objects.collections.List _listofilesnew = null;
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmpbackground = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblsub1 = null;
/**
 * Progress counter: 1 when the update starts, plus 1 per imported table, so 5 after MD_SUBMENU;
 * _msgappupdateok forces it to 100.
 */
public static int _intprogress = 0;
public anywheresoftware.b4a.objects.ButtonWrapper _btnexit = null;
public dateutils _dateutils = null;
public main _main = null;
public about _about = null;
public menu _menu = null;
public jcvfn _jcvfn = null;
public submenu _submenu = null;
public submenu1 _submenu1 = null;
public submenu2 _submenu2 = null;
public starter _starter = null;
public appfn _appfn = null;
public dbutils _dbutils = null;
public firebasemessaging _firebasemessaging = null;
public submenu3 _submenu3 = null;
public submenu4 _submenu4 = null;
public videoplayer _videoplayer = null;
public httputils2service _httputils2service = null;

/**
 * Delegates to main's initializeProcessGlobals through reflection; any failure is rethrown
 * unchecked, which stops the create sequence.
 */
public static void initializeProcessGlobals() {
    
    try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
}
private static void initializeGlobals() {
    // Raises the "globals" sub, which rebuilds the per-instance fields in _globals before
    // activity_create uses them.
    processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
}

public void onCreate(Bundle savedInstanceState) {
    
		
        super.onCreate(savedInstanceState);
        mostCurrent = this; 
        // Only the first instance in the process builds the shared BA, registers this class's subs
        // and records the display density used for layout scaling.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "jcv.Catalog", "jcv.Catalog.updateinfo");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			// A later instance finishes the older paused one, so only one copy of this screen
			// stays alive.
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (updateinfo).");
				p.finish();
			}
		}
        // Kept paused until afterFirstLayout raises activity_resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        
		
        // Cleared so no stale activity BA is used before afterFirstLayout sets the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When the starter helper returns true, layout polling starts here 5 ms later.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a real width, then copies its size into the
	 * layout params and runs afterFirstLayout once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means Android has not measured the view yet, so it reschedules itself
			// instead of creating views at zero size.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity-level BA and raises globals, activity_create and activity_resume in that
	 * order, once per onCreate.
	 */
	private void afterFirstLayout() {
        // Another instance may have replaced this one during the layout wait; the stale one does
        // nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "jcv.Catalog", "jcv.Catalog.updateinfo");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the view id counter so views loaded by this instance are numbered from zero
        // again.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Only in shell mode are the SHELL and CREATE events raised and the activity wrapper
        // reinitialized.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "jcv.Catalog.updateinfo", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (updateinfo) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared after the first create so later instances receive firstTime false.
		isFirst = false;
		// If activity_create already moved to another activity, mostCurrent has changed and resume
		// is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (updateinfo) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Called reflectively so menu items added during activity_create show up in the options
        // menu.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    }
	/**
	 * Gathers items added through AddMenuItem during activity_create; onCreateOptionsMenu turns
	 * them into real menu entries.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu); 
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A hook returning true takes over menu creation entirely.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
			return true;
		// With no items added, false is returned so no menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The click raises "<eventname>_click" with the name lower-cased, so the item added as
			// "callMenu" ends up in _callmenu_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The home icon is routed to activity_actionbarhomeclick; ordinary items are handled by their
    // own listener instead.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // Raised only when the sub exists, to avoid a lookup miss on every focus change.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			// Raised from the UI thread with the item title as the sender.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return updateinfo.class;
	}
    /**
     * Both flags are cached on the first key event so subExists is not repeated on every key
     * press.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// Back on API 18 and later is posted to the handler and consumed at once;
			// activity_keypress then runs after onKeyDown has returned.
			if (keyCode == KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys are handled synchronously; a key that activity_keypress does not
				// consume goes on to the default handling.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * A null or true result from activity_keypress consumes the key; false on Back finishes
		 * the activity, and false on other keys lets them pass.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		}
		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Same consume rule as key presses, but a false result never finishes the activity.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the newest one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Ignores the pause of an instance that never finished creating or that has already been
        // replaced.
        if (_activity == null || this != mostCurrent)
            return;
		// Closes any open message box before the activity pauses.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (updateinfo) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (updateinfo) Pause event (activity is not paused). **");
        if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Only a real pause marks the runtime paused and detaches mostCurrent; static subs then
        // see null until the next resume.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance paused without finishing is remembered so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Dropped so a destroyed instance is not finished again by a later onCreate.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// Posted so activity_resume is raised after onResume returns, and only if this
        	// instance is still current then.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
         // Forwards the result to the BA's waiting listeners; the hook receives only the two
         // codes.
         processBA.onActivityResult(requestCode, resultCode, data);
         processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Holds the activity weakly; a resume whose activity was replaced or collected before the
     * message ran is dropped.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (updateinfo) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	 @Override
		public void onRequestPermissionsResult(int requestCode,
				String[] permissions, int[] grantResults) {
			// One activity_permissionresult event per permission, each with its name and a granted
			// flag.
			for (int i = 0;i < permissions.length;i++) {
				Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
				processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
			}
			
		}

/**
 * Creates the process-wide objects; unlike _globals these survive recreation of the activity.
 */
public static String _process_globals() throws Exception{
_lstdatatable = new anywheresoftware.b4a.objects.collections.List();
_ftp = new FTPWrapper();
_ftpjobs = new anywheresoftware.b4a.objects.collections.List();
_jobresults = new anywheresoftware.b4a.objects.collections.List();
_ftppath = "/files/";
_pw = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
return "";
}
/**
 * Loads the layout, title and menu item, applies the background image and configured button
 * colors, and prepares the file lists. Any failure outside the two inner tries is shown as a
 * toast, and the steps after it, including list initialization, are skipped.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
String[] _elrgb = null;
int _r = 0;
int _g = 0;
int _b = 0;
String[] _fontrgb = null;
int _fr = 0;
int _fg = 0;
int _fb = 0;
int _transp = 0;
anywheresoftware.b4a.objects.drawable.ColorDrawable _btnbackrgb = null;
try {
mostCurrent._activity.LoadLayout("UpdateInfo",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Actualizando información"));
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Menu Principal"),"callMenu");
// The target folder is copied from appfn here and again when an update starts, so later file
// checks use the current value.
mostCurrent._targetdir = mostCurrent._appfn._systargetdir;
try { //background image from the target dir, or the bundled default
// The configured background is used only if it exists in the target folder; both paths sample the
// bitmap to the full screen size.
if (anywheresoftware.b4a.keywords.Common.File.Exists(mostCurrent._targetdir,mostCurrent._appfn._app_img_bg)) { 
mostCurrent._bmpbackground = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(mostCurrent._targetdir,mostCurrent._appfn._app_img_bg,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
 }else {
mostCurrent._bmpbackground = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"defaultBg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
 };
 } 
       catch (Exception e) {
			// If loading the configured image throws, the bundled asset is loaded instead and the
			// error is logged.
			processBA.setLastException(e);
mostCurrent._bmpbackground = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"defaultBg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
anywheresoftware.b4a.keywords.Common.LogImpl("81638418",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
mostCurrent._activity.SetBackgroundImageNew(mostCurrent._bmpbackground.getObject());
try { //button colors come as "r,g,b" strings
// Colors arrive as "r,g,b" strings parsed as doubles and truncated, e.g. "12.7,0,255" gives 12, 0,
// 255. Fewer than three parts or a non-number throws, is logged, and leaves the buttons and label
// with their layout colors.
_elrgb = Regex.Split("\\,",mostCurrent._appfn._app_btn_color);
_r = (int)(Double.parseDouble(_elrgb[0]));
_g = (int)(Double.parseDouble(_elrgb[1]));
_b = (int)(Double.parseDouble(_elrgb[2]));
_fontrgb = Regex.Split("\\,",mostCurrent._appfn._app_btn_font_color);
_fr = (int)(Double.parseDouble(_fontrgb[0]));
_fg = (int)(Double.parseDouble(_fontrgb[1]));
_fb = (int)(Double.parseDouble(_fontrgb[2]));
_transp = mostCurrent._appfn._app_btn_transp;
_btnbackrgb = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
// Alpha comes from _app_btn_transp and corners are rounded by 15 dip; the same drawable is set on
// both buttons.
_btnbackrgb.Initialize(anywheresoftware.b4a.keywords.Common.Colors.ARGB(_transp,_r,_g,_b),anywheresoftware.b4a.keywords.Common.DipToCurrent(15));
mostCurrent._btnupdate.setBackground(_btnbackrgb.getObject());
mostCurrent._btnupdate.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_fr,_fg,_fb));
mostCurrent._btnexit.setBackground(_btnbackrgb.getObject());
mostCurrent._btnexit.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_fr,_fg,_fb));
mostCurrent._lblsub1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_fr,_fg,_fb));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("81638453",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
// All four lists are initialized here, so an update started after a failed create finds them
// uninitialized.
mostCurrent._listofiles.Initialize();
mostCurrent._listofilesnew.Initialize();
_ftpjobs.Initialize();
_jobresults.Initialize();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Back is always redirected to _callmenu_click and consumed, so HandleKeyDelayed never finishes
 * this activity by itself.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==KeyCodes.KEYCODE_BACK) { 
_callmenu_click();
return anywheresoftware.b4a.keywords.Common.True;
 };
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Requests keep-alive with the bright-screen flag while paused; activity_resume releases it.
_pw.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _activity_resume() throws Exception{
_pw.ReleaseKeepAlive();
return "";
}
public static String  _btnexit_click() throws Exception{
_callmenu_click();
return "";
}
/**
 * Runs as a resumable sub so it can yield with Sleep(0) before the network work.
 */
public static void  _btnupdate_click() throws Exception{
ResumableSub_btnUpdate_Click rsub = new ResumableSub_btnUpdate_Click(null);
rsub.resume(processBA, null);
}
/**
 * State machine for the update button: state picks the next block, catchState names the block the
 * outer handler jumps to on an exception, and 0 there means rethrow.
 */
public static class ResumableSub_btnUpdate_Click extends BA.ResumableSub {
public ResumableSub_btnUpdate_Click(updateinfo parent) {
this.parent = parent;
}
updateinfo parent;
String _msg = "";
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _icomsg = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
try {
while (true) {
		switch (state) {
			case -1:
				break;

case 0:
this.state = 1;
parent.mostCurrent._btnupdate.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._lblsubdownload.setVisible(anywheresoftware.b4a.keywords.Common.True);
parent.mostCurrent._lblsub1.setVisible(anywheresoftware.b4a.keywords.Common.True);
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Conectando Servidor WEB"));
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Por favor espere."));
// Sleep(0) yields so the label changes draw before the connectivity check; it resumes at state 13,
// which continues at 1.
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,0);
this.state = 13;
break;

case 1:
//try
this.state = 12;
this.catchState = 11;
this.state = 3;
continue;

case 3:
this.state = 4;
this.catchState = 11;
parent.mostCurrent._targetdir = parent.mostCurrent._appfn._systargetdir;
continue;

case 4:
this.state = 9;
// Connectivity is checked here and again inside _getdataapp.
if (parent.mostCurrent._jcvfn._checkinternetconnection(mostCurrent.activityBA)) { 
this.state = 6;
}else {
this.state = 8;
}
continue;

case 6:
this.state = 9;
// Progress starts at 1; each imported table in _jobdone adds one.
parent._intprogress = 1;
parent.mostCurrent._circularprogressbar1._setvalue(parent._intprogress);
// Posts the MD_APP request and returns at once; everything after that is driven by _jobdone.
_getdataapp();
continue;

case 8:
this.state = 9;
_msg = "Sin conexion a Internet."+anywheresoftware.b4a.keywords.Common.CRLF+"Por favor, verificar y probar mas tarde.";
_icomsg = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"spmIcoNoInternet.png");
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence("Sincronizar Datos"),"OK","","",_icomsg.getObject(),mostCurrent.activityBA);
// Offline: the update button and both labels are hidden, so no update can start again from this
// screen.
parent.mostCurrent._btnupdate.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._lblsubdownload.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._lblsub1.setVisible(anywheresoftware.b4a.keywords.Common.False);
continue;

case 9:
this.state = 12;
continue;

case 11:
//catch
this.state = 12;
this.catchState = 0;
// Shows the failure message as a toast and logs the full exception.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("81966115",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
continue;

case 12:
// Runs on both paths and hides any open progress dialog before the sub ends.
this.state = -1;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
continue;

case 13:
//after Sleep(0)
this.state = 1;
continue;

default:
continue;
			}
return;
}
		} 
        catch (Exception e) {
			// catchState 0 means no enclosing try, so the exception leaves resume; otherwise it is
			// stored and control jumps to the catch block.
			if (catchState == 0)
				throw e;
			else {
				state = catchState;
				processBA.setLastException(e); }
		}
}
    }
}
/**
 * Leaves for the Menu activity only when MD_APP has at least one row; with none it shows a message
 * and stays. The FTP client is closed before leaving, and the cursor is closed on both branches.
 */
public static String  _callmenu_click() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursysapp = null;
_cursysapp = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cursysapp.setObject(mostCurrent._appfn._sqlcn(mostCurrent.activityBA).ExecQuery("Select * FROM MD_APP"));
_cursysapp.setPosition(0);
if (_cursysapp.getRowCount()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Sin datos. Por favor actualizar"),BA.ObjectToCharSequence("Catalogo"),mostCurrent.activityBA);
 }else {
_ftp.CloseNow();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Menu");
mostCurrent._activity.Finish();
 };
_cursysapp.Close();
return "";
}
/**
 * Starts a download and returns a wrapper the caller can wait for; its result is the job's success
 * flag.
 */
public static Common.ResumableSubWrapper  _downloadandsave(String _url,String _dir,String _filename) throws Exception{
ResumableSub_DownloadAndSave rsub = new ResumableSub_DownloadAndSave(null,_url,_dir,_filename);
rsub.resume(processBA, null);
return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_DownloadAndSave extends BA.ResumableSub {
public ResumableSub_DownloadAndSave(updateinfo parent,String _url,String _dir,String _filename) {
this.parent = parent;
this._url = _url;
this._dir = _dir;
this._filename = _filename;
}
updateinfo parent;
String _url;
String _dir;
String _filename;
httpjob _j = null;
File.OutputStreamWrapper _out = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true)  {
        
		switch (state) {
			case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
break;
			case 0:
state = 1;
_j = new httpjob();
_j._initialize(processBA,"",updateinfo.getObject());
_j._download(_url);
// Waits for a jobdone event whose sender is _j; resume is called again at state 5 with the job in
// result[0].
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, _j);
this.state = 5;
break;

case 1:
this.state = 4;
if (_j._success) { 
this.state = 3;
}
continue;

case 3:
this.state = 4;
_out = new File.OutputStreamWrapper();
// Append is false, so an existing file of that name is overwritten with the downloaded bytes.
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(_dir,_filename,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.File.Copy2(_j._getinputstream().getObject(),_out.getObject());
_out.Close();
continue;

case 4:
this.state = -1;
// The job is released on both outcomes before the success flag is returned; a failure while
// writing is not caught here and leaves resume.
_j._release();
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,_j._success);
break;

case 5:
//JobDone received
this.state = 1;
_j = (httpjob) result[0];
continue;

default:
continue;
}
return;
}

}
}
/**
 * Left empty; download outcomes are consumed by the Wait For in ResumableSub_JobDone, which
 * resumes at state 141.
 */
public static void  _ftp_downloadcompleted(String _serverpath,boolean _success) throws Exception{
}
/**
 * Shows the running byte count of the current FTP transfer in the lower label and renews the
 * keep-alive lock.
 */
public static String  _ftp_downloadprogress(String _serverpath,long _currentposition,long _total) throws Exception{
int _currentfile = 0;
String _s = "";
// Derived from the size of _ftpjobs plus one, not from the loop index.
_currentfile = _ftpjobs.getSize()+1;
// Bytes are divided by 1000 and rounded, e.g. 153600 gives "154KB"; the total is appended only
// when it is above zero.
_s = BA.NumberToString((int) anywheresoftware.b4a.keywords.Common.Round(_currentposition/(double)1000))+"KB";
if (_total>0) { 
_s = _s+" / "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(_total/(double)1000))+"KB";
 };
mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("("+BA.NumberToString(_currentfile)+") Downloading .."+_s));
_pw.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Builds an EXEC statement for spAPP_DETAIL with the device id and model inside single quotes,
 * wraps it with _wsxml and posts it as SOAP. Completion arrives in _jobdone, which dispatches on
 * the job name; offline, a message is shown and the controls are hidden.
 */
public static String  _getdataapp() throws Exception{
String _wsurl = "";
String _query = "";
String _xmlquery = "";
httpjob _j = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _icomsg = null;
try {
if (mostCurrent._jcvfn._checkinternetconnection(mostCurrent.activityBA)) { 
mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Actualizando Configuracion"));
_wsurl = mostCurrent._jcvfn._wsurl(mostCurrent.activityBA);
_query = "EXEC ["+mostCurrent._main._databasename+"].[dbo].[spAPP_DETAIL] '"+mostCurrent._jcvfn._sysmobileid+"','"+mostCurrent._jcvfn._sysmobilemodel+"'";
_xmlquery = mostCurrent._jcvfn._wsxml(mostCurrent.activityBA,_query);
_j = new httpjob();
_j._initialize(processBA,"job",updateinfo.getObject());
_j._poststring(_wsurl,_xmlquery);
_j._getrequest().SetContentType("application/soap+xml; charset=utf-8");
// The job name picks the branch in _jobdone and is also used as the local table name that is
// cleared and refilled.
_j._jobname = "MD_APP";
 }else {
_icomsg = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"spmIcoNoInternet.png");
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Sin conexion a Internet."+anywheresoftware.b4a.keywords.Common.CRLF+"Por favor, verificar y probar mas tarde."),BA.ObjectToCharSequence("Sincronizar Datos"),"OK","","",_icomsg.getObject(),mostCurrent.activityBA);
mostCurrent._btnupdate.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblsubdownload.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblsub1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("82031640",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
/**
 * Same request pattern as _getdataapp, for the getFILE_SIZE procedure with no parameters; _jobdone
 * stores the reply in MD_FILES_SIZE.
 */
public static String  _getdatafilesize() throws Exception{
String _wsurl = "";
String _query = "";
String _xmlquery = "";
httpjob _j = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _icomsg = null;
try {
if (mostCurrent._jcvfn._checkinternetconnection(mostCurrent.activityBA)) { 
mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Actualizando info Files"));
_wsurl = mostCurrent._jcvfn._wsurl(mostCurrent.activityBA);
_query = "EXEC ["+mostCurrent._main._databasename+"].[dbo].[getFILE_SIZE]";
_xmlquery = mostCurrent._jcvfn._wsxml(mostCurrent.activityBA,_query);
_j = new httpjob();
_j._initialize(processBA,"job",updateinfo.getObject());
_j._poststring(_wsurl,_xmlquery);
_j._getrequest().SetContentType("application/soap+xml; charset=utf-8");
_j._jobname = "MD_FILES_SIZE";
 }else {
_icomsg = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"spmIcoNoInternet.png");
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Sin conexion a Internet."+anywheresoftware.b4a.keywords.Common.CRLF+"Por favor, verificar y probar mas tarde."),BA.ObjectToCharSequence("Sincronizar Datos"),"OK","","",_icomsg.getObject(),mostCurrent.activityBA);
mostCurrent._btnupdate.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblsubdownload.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblsub1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("82097176",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
/**
 * Same request pattern, for getMENU; the reply replaces MD_MENU.
 */
public static String  _getdatamenu() throws Exception{
String _wsurl = "";
String _query = "";
String _xmlquery = "";
httpjob _j = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _icomsg = null;
try {
if (mostCurrent._jcvfn._checkinternetconnection(mostCurrent.activityBA)) { 
mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Actualizando Menu"));
_wsurl = mostCurrent._jcvfn._wsurl(mostCurrent.activityBA);
_query = "EXEC ["+mostCurrent._main._databasename+"].[dbo].[getMENU]";
_xmlquery = mostCurrent._jcvfn._wsxml(mostCurrent.activityBA,_query);
_j = new httpjob();
_j._initialize(processBA,"job",updateinfo.getObject());
_j._poststring(_wsurl,_xmlquery);
_j._getrequest().SetContentType("application/soap+xml; charset=utf-8");
_j._jobname = "MD_MENU";
 }else {
_icomsg = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"spmIcoNoInternet.png");
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Sin conexion a Internet."+anywheresoftware.b4a.keywords.Common.CRLF+"Por favor, verificar y probar mas tarde."),BA.ObjectToCharSequence("Sincronizar Datos"),"OK","","",_icomsg.getObject(),mostCurrent.activityBA);
mostCurrent._btnupdate.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblsubdownload.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblsub1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("82162712",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
/**
 * Same request pattern, for getSUBMENU; its completion starts the file scan and downloads.
 */
public static String  _getdatasubmenu() throws Exception{
String _wsurl = "";
String _query = "";
String _xmlquery = "";
httpjob _j = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _icomsg = null;
try {
if (mostCurrent._jcvfn._checkinternetconnection(mostCurrent.activityBA)) { 
mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Actualizando Sub Menu"));
_wsurl = mostCurrent._jcvfn._wsurl(mostCurrent.activityBA);
_query = "EXEC ["+mostCurrent._main._databasename+"].[dbo].[getSUBMENU]";
_xmlquery = mostCurrent._jcvfn._wsxml(mostCurrent.activityBA,_query);
_j = new httpjob();
_j._initialize(processBA,"job",updateinfo.getObject());
_j._poststring(_wsurl,_xmlquery);
_j._getrequest().SetContentType("application/soap+xml; charset=utf-8");
_j._jobname = "MD_SUBMENU";
 }else {
_icomsg = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"spmIcoNoInternet.png");
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Sin conexion a Internet."+anywheresoftware.b4a.keywords.Common.CRLF+"Por favor, verificar y probar mas tarde."),BA.ObjectToCharSequence("Sincronizar Datos"),"OK","","",_icomsg.getObject(),mostCurrent.activityBA);
mostCurrent._btnupdate.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblsubdownload.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblsub1.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("82228248",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
/**
 * True only when dir/filename resolves, after canonical path resolution, to something strictly
 * inside dir. For example dir "/data/x" with "../y" resolves to "/data/y" and returns false; any
 * IOException also gives false.
 */
private static boolean _isinsidedir(String _dir, String _filename) {
try {
String _base = new java.io.File(_dir, "").getCanonicalPath();
String _target = new java.io.File(_dir, _filename).getCanonicalPath();
// A trailing separator is added so "/data/x" does not match a sibling such as "/data/xy".
if (!_base.endsWith(java.io.File.separator)) _base = _base + java.io.File.separator;
// The length test rejects a name that resolves to the folder itself, such as an empty name.
return _target.startsWith(_base) && _target.length() > _base.length();
} catch (java.io.IOException e) {
return false;
}
}
/**
 * Text after the last dot, e.g. "doc/a.pdf" gives "pdf"; with no dot, lastIndexOf is -1 and the
 * whole string comes back.
 */
public static String  _getfileext(String _pathfile) throws Exception{
return _pathfile.substring(_pathfile.lastIndexOf(".")+1);
}
/**
 * Text after the last slash, e.g. "/files/a.pdf" gives "a.pdf"; with no slash the whole string
 * comes back.
 */
public static String  _getfilename(String _pathfile) throws Exception{
return _pathfile.substring(_pathfile.lastIndexOf("/")+1);
}
/**
 * A trailing slash is stripped first, so "/a/b/" gives "/a" and "/a" gives "/" (index 0 is bumped
 * to 1 to keep the root). An empty string or one without any slash reaches substring(0, -1) and
 * throws.
 */
public static String  _getparentpath(String _path) throws Exception{
String _ppath = "";
int _lastindex = 0;
_ppath = "";
if (_path.equals("/")) { 
_ppath = "/"; //we are at the root dir
 }else {
if (_path.lastIndexOf("/")==_path.length()-1) { 
_path = _path.substring(0,_path.lastIndexOf("/"));
 };
_lastindex = _path.lastIndexOf("/");
if (_lastindex==0) { 
_lastindex = 1;
 };
_ppath = _path.substring(0,_lastindex);
 };
return _ppath;
}
/**
 * Rebuilds the per-instance view wrappers and lists and resets the counters; raised before each
 * activity_create.
 */
public static String  _globals() throws Exception{
mostCurrent._circularprogressbar1 = new circularprogressbar();
mostCurrent._lblsubdownload = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnupdate = new anywheresoftware.b4a.objects.ButtonWrapper();
_qtytablas = 0;
_qtyfiles = 0;
_indexfilesdownload = 0;
mostCurrent._targetdir = "";
mostCurrent._listofiles = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._listofilesnew = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._bmpbackground = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._lblsub1 = new anywheresoftware.b4a.objects.LabelWrapper();
_intprogress = 0;
mostCurrent._btnexit = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
/**
 * Receives each finished HTTP job and runs the resumable handler that imports its rows and posts
 * the next request.
 */
public static void  _jobdone(httpjob _job) throws Exception{
ResumableSub_JobDone rsub = new ResumableSub_JobDone(null,_job);
rsub.resume(processBA, null);
}
/**
 * Handles one finished job: on success the parsed rows replace the local table named by the job
 * and the next request in the chain is posted; after MD_SUBMENU, referenced files are scanned and
 * downloaded over FTP. Only one job-name branch matches per run, and state numbers chain the
 * blocks.
 */
public static class ResumableSub_JobDone extends BA.ResumableSub {
public ResumableSub_JobDone(updateinfo parent,httpjob _job) {
this.parent = parent;
this._job = _job;
}
updateinfo parent;
httpjob _job;
String _jobname = "";
String _tablename = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursysapp = null;
String _strsql = "";
anywheresoftware.b4a.sql.SQL.CursorWrapper _curfiles = null;
String _submenu_type = "";
String _submenu_file_name = "";
String _file_path = "";
int _file_size = 0;
int _i = 0;
_filetodownload _fnew = null;
_filetodownload _f = null;
String _s = "";
Object _sf = null;
String _serverpath = "";
boolean _success = false;
boolean _downloadfailed = false;
String _msg = "";
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _icomsg = null;
int step65;
int limit65;
int step75;
int limit75;

@Override
public void resume(BA ba, Object[] result) throws Exception{
while (true) {
try {
    while (true)  {
        
		switch (state) {
			case -1:
break;

			case 0:
state = 1;
_jobname = _job._jobname;
anywheresoftware.b4a.keywords.Common.LogImpl("82293763","JobName = "+_jobname+", Success = "+BA.ObjectToString(_job._success),0);
continue;

case 1:
//try
this.state = 136;
this.catchState = 135;
this.state = 3;
continue;

case 3:
this.state = 4;
this.catchState = 135;
continue;

case 4:
this.state = 133;
// A failed job goes to state 132, which shows its error; no next request is posted, so the chain
// stops there.
if (_job._success) { 
this.state = 6;
}else {
this.state = 132;
}
continue;

case 6:
this.state = 7;
parent._qtytablas = parent._qtytablas+1;
// The reply text is parsed into the shared row list that the branch below inserts.
parent._lstdatatable = parent.mostCurrent._jcvfn._dsxml(mostCurrent.activityBA,_job._getstring());
continue;

case 7:
this.state = 130;
// An empty result skips every branch, so the table keeps its old rows and the next request is
// never posted.
if (parent._lstdatatable.getSize()>0) { 
this.state = 9;
}
continue;

case 9:
this.state = 10;
continue;

case 10:
this.state = 29;
if (_jobname.equals("MD_APP")) { 
this.state = 12;
}
continue;

case 12:
this.state = 13;
// Each imported table adds one to the progress value.
parent._intprogress = parent._intprogress+1;
parent.mostCurrent._circularprogressbar1._setvalue(parent._intprogress);
_tablename = _jobname;
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("APP Config..."));
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Importando APP Config..."));
continue;

case 13:
this.state = 16;
if (parent._lstdatatable.getSize()>0) { 
this.state = 15;
}
continue;

case 15:
this.state = 16;
// The whole table is replaced: every existing row is deleted, then each parsed row is inserted.
parent.mostCurrent._appfn._sqlcn(mostCurrent.activityBA).ExecNonQuery("DELETE FROM "+_tablename);
parent.mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,parent.mostCurrent._appfn._sqlcn(mostCurrent.activityBA),_tablename,parent._lstdatatable);
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Cantidad de Registros:"+BA.NumberToString(parent._lstdatatable.getSize())));
continue;

case 16:
//try
this.state = 28;
this.catchState = 27;
this.state = 18;
continue;

case 18:
this.state = 19;
this.catchState = 27;
_cursysapp = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// Re-reads the freshly imported MD_APP so the appfn settings match the server values.
_cursysapp.setObject(parent.mostCurrent._appfn._sqlcn(mostCurrent.activityBA).ExecQuery("Select * FROM MD_APP"));
_cursysapp.setPosition(0);
continue;

case 19:
this.state = 22;
if (_cursysapp.getRowCount()>0) { 
this.state = 21;
}
continue;

case 21:
this.state = 22;
parent.mostCurrent._appfn._app_btn_color = _cursysapp.GetString("APP_BTN_COLOR");
parent.mostCurrent._appfn._app_btn_font_color = _cursysapp.GetString("APP_BTN_FONT_COLOR");
parent.mostCurrent._appfn._app_desc = _cursysapp.GetString("APP_DESC");
parent.mostCurrent._appfn._app_img_bg = _cursysapp.GetString("APP_IMG_BG");
parent.mostCurrent._appfn._app_img_logo = _cursysapp.GetString("APP_IMG_LOGO");
// Numeric columns are parsed as doubles and truncated; a non-number throws, is only logged by the
// catch at 27, and leaves the remaining fields unassigned.
parent.mostCurrent._appfn._app_update = (int)(Double.parseDouble(_cursysapp.GetString("APP_UPDATE")));
parent.mostCurrent._appfn._app_btn_transp = (int)(Double.parseDouble(_cursysapp.GetString("APP_BTN_TRANSP")));
parent.mostCurrent._appfn._app_update_desc = _cursysapp.GetString("APP_UPDATE_DESC");
parent.mostCurrent._appfn._app_active = (int)(Double.parseDouble(_cursysapp.GetString("APP_ACTIVE")));
parent.mostCurrent._appfn._app_mail_admin = _cursysapp.GetString("APP_MAIL_ADMIN");
continue;

case 22:
this.state = 25;
_cursysapp.Close();
// APP_ACTIVE 0 means the app is not allowed to run: a message is shown, About is started and this
// screen closes.
if (parent.mostCurrent._appfn._app_active==0) { 
this.state = 24;
}
continue;

case 24:
//app disabled: leave for About and stop here
this.state = 25;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("App No Autorizada"),BA.ObjectToCharSequence(parent.mostCurrent._appfn._app_desc),mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,parent.mostCurrent._about.getObject());
parent.mostCurrent._activity.Finish();
// Leaves resume at once, so the job is not released and MD_FILES_SIZE is never requested.
break;

case 25:
this.state = 28;
continue;

case 27:
//catch
this.state = 28;
this.catchState = 135;
anywheresoftware.b4a.keywords.Common.LogImpl("82293806",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
continue;

case 28:
this.state = 29;
this.catchState = 135;
parent.mostCurrent._circularprogressbar1._setvalue(parent._intprogress);
// Posts the next request in the chain, MD_FILES_SIZE.
_getdatafilesize();
continue;

case 29:
this.state = 42;
if (_jobname.equals("MD_FILES_SIZE")) { 
this.state = 31;
}
continue;

case 31:
this.state = 32;
continue;

case 32:
//try
this.state = 41;
this.catchState = 40;
this.state = 34;
continue;

case 34:
this.state = 35;
this.catchState = 40;
parent._intprogress = parent._intprogress+1;
parent.mostCurrent._circularprogressbar1._setvalue(parent._intprogress);
_tablename = _jobname;
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Lista de Archivos"));
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Importando File Size..."));
continue;

case 35:
this.state = 38;
if (parent._lstdatatable.getSize()>0) { 
this.state = 37;
}
continue;

case 37:
this.state = 38;
parent.mostCurrent._appfn._sqlcn(mostCurrent.activityBA).ExecNonQuery("DELETE FROM "+_tablename);
parent.mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,parent.mostCurrent._appfn._sqlcn(mostCurrent.activityBA),_tablename,parent._lstdatatable);
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Cantidad de Registros:"+BA.NumberToString(parent._lstdatatable.getSize())));
continue;

case 38:
this.state = 41;
continue;

case 40:
//catch
this.state = 41;
this.catchState = 135;
// A failed import shows the exception object in the lower label; the chain still continues with
// MD_MENU.
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getObject()));
anywheresoftware.b4a.keywords.Common.LogImpl("82293827",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
continue;

case 41:
this.state = 42;
this.catchState = 135;
parent.mostCurrent._circularprogressbar1._setvalue(parent._intprogress);
// Posts the next request in the chain, MD_MENU.
_getdatamenu();
continue;

case 42:
this.state = 55;
if (_jobname.equals("MD_MENU")) { 
this.state = 44;
}
continue;

case 44:
this.state = 45;
continue;

case 45:
//try
this.state = 54;
this.catchState = 53;
this.state = 47;
continue;

case 47:
this.state = 48;
this.catchState = 53;
parent._intprogress = parent._intprogress+1;
parent.mostCurrent._circularprogressbar1._setvalue(parent._intprogress);
_tablename = _jobname;
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Datos de Menu"));
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Importando Menu..."));
continue;

case 48:
this.state = 51;
if (parent._lstdatatable.getSize()>0) { 
this.state = 50;
}
continue;

case 50:
this.state = 51;
parent.mostCurrent._appfn._sqlcn(mostCurrent.activityBA).ExecNonQuery("DELETE FROM "+_tablename);
parent.mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,parent.mostCurrent._appfn._sqlcn(mostCurrent.activityBA),_tablename,parent._lstdatatable);
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Cantidad de Registros:"+BA.NumberToString(parent._lstdatatable.getSize())));
continue;

case 51:
this.state = 54;
continue;

case 53:
//catch
this.state = 54;
this.catchState = 135;
// As with the other tables, a failure here is shown and logged, and the chain still continues.
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getObject()));
anywheresoftware.b4a.keywords.Common.LogImpl("82293847",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
continue;

case 54:
this.state = 55;
this.catchState = 135;
parent.mostCurrent._circularprogressbar1._setvalue(parent._intprogress);
// Posts the next request in the chain, MD_SUBMENU.
_getdatasubmenu();
continue;

case 55:
this.state = 129;
if (_jobname.equals("MD_SUBMENU")) { 
this.state = 57;
}
continue;

case 57:
this.state = 58;
continue;

case 58:
//try
this.state = 128;
this.catchState = 127;
this.state = 60;
continue;

case 60:
this.state = 61;
this.catchState = 127;
parent._intprogress = parent._intprogress+1;
parent.mostCurrent._circularprogressbar1._setvalue(parent._intprogress);
_tablename = _jobname;
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Datos Submenu"));
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Importando Submenu..."));
continue;

case 61:
this.state = 64;
if (parent._lstdatatable.getSize()>0) { 
this.state = 63;
}
continue;

case 63:
this.state = 64;
parent.mostCurrent._appfn._sqlcn(mostCurrent.activityBA).ExecNonQuery("DELETE FROM "+_tablename);
parent.mostCurrent._dbutils._insertmaps(mostCurrent.activityBA,parent.mostCurrent._appfn._sqlcn(mostCurrent.activityBA),_tablename,parent._lstdatatable);
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Cantidad de Registros:"+BA.NumberToString(parent._lstdatatable.getSize())));
continue;

case 64:
this.state = 125;
// A non-empty MD_SUBMENU leads to the file scan; an empty one goes to the success message at 124.
if (parent._lstdatatable.getSize()>0) { 
this.state = 66;
}else {
this.state = 124;
}
continue;

case 66:
//collect every file referenced by menus, submenus and app config
this.state = 67;
parent._indexfilesdownload = 0;
parent._qtyfiles = 0;
// Collects every non-empty file column from submenus and menus plus the app logo and background,
// keeping distinct type and name pairs. The result columns take their names from the first select,
// which is why every row is read through SUBMENU_TYPE and SUBMENU_FILE_NAME.
_strsql = "SELECT DISTINCT * FROM (";
_strsql = _strsql+" Select SUBMENU_TYPE,SUBMENU_FILE_NAME FROM MD_SUBMENU GROUP BY SUBMENU_TYPE,SUBMENU_FILE_NAME HAVING (length(SUBMENU_FILE_NAME)>0)";
_strsql = _strsql+" UNION ALL ";
_strsql = _strsql+"Select SUBMENU_TYPE,SUBMENU_IMG FROM MD_SUBMENU GROUP BY SUBMENU_TYPE,SUBMENU_IMG HAVING (length(SUBMENU_IMG)>0)";
_strsql = _strsql+" UNION ALL ";
_strsql = _strsql+"Select SUBMENU_TYPE,SUBMENU_IMG_BIG FROM MD_SUBMENU GROUP BY SUBMENU_TYPE,SUBMENU_IMG_BIG HAVING (length(SUBMENU_IMG_BIG)>0)";
_strsql = _strsql+" UNION ALL ";
_strsql = _strsql+"Select 'IMAGE' as SUBMENU_TYPE,MENU_IMG FROM MD_MENU GROUP BY MENU_IMG HAVING (length(MENU_IMG)>0)";
_strsql = _strsql+" UNION ALL ";
_strsql = _strsql+"Select 'IMAGE',MENU_IMG_BIG FROM MD_MENU GROUP BY MENU_IMG_BIG HAVING (length(MENU_IMG_BIG)>0)";
_strsql = _strsql+" UNION ALL ";
_strsql = _strsql+"Select 'IMAGE',APP_IMG_LOGO FROM MD_APP";
_strsql = _strsql+" UNION ALL ";
_strsql = _strsql+"Select 'IMAGE',APP_IMG_BG FROM MD_APP";
_strsql = _strsql+") as DT_FILE";
_curfiles = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_curfiles.setObject(mostCurrent._appfn._sqlcn(mostCurrent.activityBA).ExecQuery(_strsql));
_submenu_type = "";
_submenu_file_name = "";
_file_path = "";
_file_size = 0;
continue;

case 67:
this.state = 122;
// No referenced files at all goes to the success message at 121.
if (_curfiles.getRowCount()>0) { 
this.state = 69;
}else {
this.state = 121;
}
continue;

case 69:
this.state = 70;
continue;

case 70:
//try
this.state = 119;
this.catchState = 118;
this.state = 72;
continue;

case 72:
this.state = 73;
this.catchState = 118;
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("ARCHIVOS(PDF/VIDEO)"));
// Holds the last row index, used as an inclusive loop limit: 4 rows give 3, and the loop runs for
// rows 0, 1, 2 and 3.
parent._qtyfiles = _curfiles.getRowCount()-1;
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Se importaran "+BA.NumberToString(parent._qtyfiles)+" archivos"));
continue;

case 73:
//for
this.state = 86;
step65 = 1;
limit65 = parent._qtyfiles;
_i = 0 ;
// The for loop runs through states 137 (test), 75 to 85 (body) and 138 (step).
this.state = 137;
continue;

case 75:
this.state = 76;
_curfiles.setPosition(_i);
_submenu_type = _curfiles.GetString("SUBMENU_TYPE");
_submenu_file_name = _curfiles.GetString("SUBMENU_FILE_NAME");
// Example: with the "/files/" prefix, the name "a.pdf" gives the server path "/files/a.pdf".
_file_path = _ftppath+_submenu_file_name;
continue;

case 76:
//try
this.state = 81;
this.catchState = 80;
this.state = 78;
continue;

case 78:
this.state = 81;
this.catchState = 80;
// Parameterized lookup of the server-reported size; a missing row or a non-numeric value throws
// and goes to state 80.
_file_size = (int)(Double.parseDouble(parent.mostCurrent._appfn._sqlcn(mostCurrent.activityBA).ExecQuerySingleResult2("Select FILE_SIZE FROM MD_FILES_SIZE where FILE_NAME=?",new String[]{_submenu_file_name})));
continue;

case 80:
//size unknown: use a fixed default
this.state = 81;
this.catchState = 118;
// The fallback size only affects the KB figure shown while downloading.
_file_size = 12340;
continue;

case 81:
this.state = 82;
this.catchState = 118;
_fnew = new _filetodownload();
_fnew.FILE_PATH = _file_path;
_fnew.SUBMENU_FILE_NAME = _submenu_file_name;
_fnew.SUBMENU_TYPE = _submenu_type;
_fnew.FILE_SIZE = _file_size;
// Every row is recorded here, before the check that decides whether it is downloaded.
parent.mostCurrent._listofilesnew.Add(_fnew);
continue;

case 82:
//only queue files that are missing or empty
this.state = 85;
// Queued only when the name stays inside the target folder and the file is missing or zero bytes;
// existing non-empty files are kept as they are.
if (_isinsidedir(parent.mostCurrent._targetdir,_submenu_file_name) && (anywheresoftware.b4a.keywords.Common.File.Exists(parent.mostCurrent._targetdir,_submenu_file_name)==anywheresoftware.b4a.keywords.Common.False || anywheresoftware.b4a.keywords.Common.File.Size(parent.mostCurrent._targetdir,_submenu_file_name)==0)) { 
this.state = 84;
}
continue;

case 84:
this.state = 85;
_f = new _filetodownload();
_f.FILE_PATH = _file_path;
_f.SUBMENU_FILE_NAME = _submenu_file_name;
_f.SUBMENU_TYPE = _submenu_type;
_f.FILE_SIZE = _file_size;
parent.mostCurrent._listofiles.Add(_f);
continue;

case 85:
this.state = 138;
continue;

case 86:
this.state = 87;
// From here on _qtyfiles is the number of files actually queued.
parent._qtyfiles = parent.mostCurrent._listofiles.getSize();
continue;

case 87:
this.state = 116;
// Nothing to download goes straight to the success message.
if (parent._qtyfiles>0) { 
this.state = 89;
}else {
this.state = 115;
}
continue;

case 89:
this.state = 90;
parent._indexfilesdownload = 0;
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("ARCHIVOS(IMG/PDF/VIDEO)"));
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Files to Download: "+BA.NumberToString(parent._qtyfiles)));
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence(_file_path));
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Downloading..."));
// Sets up the FTP client with event prefix FTP on port 21, then passive mode and explicit TLS;
// DownloadFile below needs this first.
parent._ftp.Initialize(processBA,"FTP","ftp.catalog.example",21,"ftpuser@catalog.example","FTP_PASSWORD");
parent._ftp.setPassiveMode(anywheresoftware.b4a.keywords.Common.True);
parent._ftp.setUseSSLExplicit(anywheresoftware.b4a.keywords.Common.True);
// Points _ftpjobs at the queue so the download loop and the progress handler read the same list.
parent._ftpjobs = parent.mostCurrent._listofiles;
continue;

case 90:
//for
this.state = 103;
step75 = 1;
// Inclusive limit qtyfiles-1, so the loop visits indexes 0 to qtyfiles-1.
limit75 = parent._qtyfiles-1;
_i = 0 ;
this.state = 139;
continue;

case 92:
this.state = 93;
continue;

case 93:
this.state = 96;
if (parent._qtyfiles>0) { 
this.state = 95;
}
continue;

case 95:
this.state = 96;
// Overall percent counts the imported tables as finished work: with _intprogress 5 and 10 files,
// index 0 shows round(100*5/15)=33 and index 9 shows round(100*14/15)=93.
parent.mostCurrent._circularprogressbar1._setvalue(anywheresoftware.b4a.keywords.Common.Round(100*((_i+parent._intprogress)/(double)(parent._qtyfiles+parent._intprogress))));
continue;

case 96:
this.state = 97;
_f = (_filetodownload)(parent._ftpjobs.Get(_i));
_s = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(_f.FILE_SIZE/(double)1000))+"KB";
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence(_f.SUBMENU_FILE_NAME+"("+_s+")"));
// Binary transfer into the target folder under the file's own name; Wait For resumes at state 141
// with the server path and success flag.
_sf = parent._ftp.DownloadFile(processBA,_f.FILE_PATH,anywheresoftware.b4a.keywords.Common.False,parent.mostCurrent._targetdir,_f.SUBMENU_FILE_NAME);
anywheresoftware.b4a.keywords.Common.WaitFor("ftp_downloadcompleted", processBA, this, _sf);
this.state = 141;
break;

case 97:
this.state = 102;
// A failed file sets _downloadfailed and shows a toast, and the loop goes on to the next file.
if (_success) { 
this.state = 99;
}else {
this.state = 101;
}
continue;

case 99:
this.state = 102;
anywheresoftware.b4a.keywords.Common.LogImpl("82294024","file was uploaded successfully",0);
continue;

case 101:
this.state = 102;
_downloadfailed = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("82294026","Error uploading file",0);
anywheresoftware.b4a.keywords.Common.LogImpl("82294027",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+_f.SUBMENU_FILE_NAME),anywheresoftware.b4a.keywords.Common.True);
continue;

case 102:
this.state = 140;
continue;

case 103:
this.state = 104;
// The connection is closed only after every queued file has been attempted.
parent._ftp.CloseNow();
// The success message runs only when every file downloaded; otherwise the labels keep the last
// file's text.
if (_downloadfailed==anywheresoftware.b4a.keywords.Common.False) { 
_msgappupdateok();
 };
continue;

case 104:
this.state = 113;
continue;

case 106:
this.state = 107;
_f = (_filetodownload)(parent.mostCurrent._listofiles.Get(parent._indexfilesdownload));
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence(_f.FILE_PATH));
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence("Downloading file.."));
anywheresoftware.b4a.keywords.Common.LogImpl("82294039",_f.FILE_PATH.trim(),0);
anywheresoftware.b4a.keywords.Common.LogImpl("82294040",_f.SUBMENU_FILE_NAME.trim(),0);
parent._ftpjobs = parent.mostCurrent._listofiles;
continue;

case 107:
this.state = 112;
if (parent.mostCurrent._jcvfn._checkinternetconnection(mostCurrent.activityBA)) { 
this.state = 109;
}else {
this.state = 111;
}
continue;

case 109:
this.state = 112;
continue;

case 111:
this.state = 112;
_msg = "Sin conexion a Internet."+anywheresoftware.b4a.keywords.Common.CRLF+"Por favor, verificar y probar mas tarde.";
_icomsg = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"spmIcoNoInternet.png");
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence("Sincronizar Datos"),"OK","","",_icomsg.getObject(),mostCurrent.activityBA);
parent.mostCurrent._btnupdate.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._lblsubdownload.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._lblsub1.setVisible(anywheresoftware.b4a.keywords.Common.False);
continue;

case 112:
this.state = 113;
continue;

case 113:
this.state = 116;
continue;

case 115:
this.state = 116;
_msgappupdateok();
continue;

case 116:
this.state = 119;
continue;

case 118:
//catch
this.state = 119;
this.catchState = 127;
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Error"));
// Any error during the file scan or the downloads ends up here and is shown in the labels.
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getObject()));
anywheresoftware.b4a.keywords.Common.LogImpl("82294063",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
continue;

case 119:
this.state = 122;
this.catchState = 127;
continue;

case 121:
this.state = 122;
_msgappupdateok();
continue;

case 122:
this.state = 125;
// The file cursor is closed whether or not rows were found or an error occurred.
_curfiles.Close();
continue;

case 124:
this.state = 125;
_msgappupdateok();
continue;

case 125:
this.state = 128;
continue;

case 127:
//catch
this.state = 128;
this.catchState = 135;
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Error"));
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getObject()));
anywheresoftware.b4a.keywords.Common.LogImpl("82294074",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
continue;

case 128:
this.state = 129;
this.catchState = 135;
continue;

case 129:
this.state = 130;
continue;

case 130:
this.state = 133;
continue;

case 132:
this.state = 133;
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Error"));
// Shows the job's own error message in the lower label, in a toast and in the log.
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence(_job._errormessage));
anywheresoftware.b4a.keywords.Common.LogImpl("82294081","Error: "+_job._errormessage,0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+_job._errormessage),anywheresoftware.b4a.keywords.Common.True);
continue;

case 133:
this.state = 136;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
continue;

case 135:
//catch
this.state = 136;
this.catchState = 0;
parent.mostCurrent._lblsubdownload.setText(BA.ObjectToCharSequence("Error"));
parent.mostCurrent._lblsub1.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()));
anywheresoftware.b4a.keywords.Common.LogImpl("82294089",anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.True);
continue;

case 136:
this.state = -1;
this.catchState = 0;
// The job is released once handling ends, on every path except the early exit when the app is
// inactive.
_job._release();
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
continue;

case 137:
this.state = 86;
// Loop test for the file-row loop; with step 1 it continues while _i <= limit65, otherwise it goes
// on to state 86.
if ((step65 > 0 && _i <= limit65) || (step65 < 0 && _i >= limit65)) this.state = 75;
continue;

case 138:
this.state = 137;
_i = _i + step65;
continue;

case 139:
this.state = 103;
// Loop test for the download loop; with step 1 it continues while _i <= limit75, otherwise it goes
// on to state 103.
if ((step75 > 0 && _i <= limit75) || (step75 < 0 && _i >= limit75)) this.state = 92;
continue;

case 140:
this.state = 139;
_i = _i + step75;
continue;

case 141:
//FTP_DownloadCompleted received
this.state = 97;
// Values of the ftp_downloadcompleted event that resumed this sub: the server path and the success
// flag.
_serverpath = (String) result[0];
_success = (Boolean) result[1];
continue;

default:
continue;
			}
return;
		} 
}
        catch (Exception e) {
			if (catchState == 0)
				throw e;
			else {
				state = catchState;
				processBA.setLastException(e); }
		}
}
    }
  }
/**
 * Sets progress to 100, waits one second, hides the status labels and shows the final message.
 */
public static void  _msgappupdateok() throws Exception{
ResumableSub_msgAppUpdateOK rsub = new ResumableSub_msgAppUpdateOK(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_msgAppUpdateOK extends BA.ResumableSub {
public ResumableSub_msgAppUpdateOK(updateinfo parent) {
this.parent = parent;
}
updateinfo parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (state != -1)  {
        
		switch (state) {
			case 0:
state = 1;
parent._intprogress = 100;
parent.mostCurrent._circularprogressbar1._setvalue(parent._intprogress);
// Sleep returns from resume; the runtime calls it again after 1000 ms at state 1.
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,1000);
this.state = 1;
return;
case 1:
this.state = -1;
parent.mostCurrent._lblsub1.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._lblsubdownload.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Sistema Actualizado!!!"+anywheresoftware.b4a.keywords.Common.CRLF+"Salir e ingresar nuevamente"+anywheresoftware.b4a.keywords.Common.CRLF+"para ver reflejados los cambios"),BA.ObjectToCharSequence("Catalogo"),mostCurrent.activityBA);
break;

			}
		}
    }
}
/**
 * One row of the file list: type, file name, server path and byte size, used for both the download
 * queue and the full list.
 */
public static class _filetodownload {
public boolean IsInitialized;
public String SUBMENU_TYPE;
public String SUBMENU_FILE_NAME;
public String FILE_PATH;
public int FILE_SIZE;
/**
 * Sets every field to its empty default and marks the record initialized.
 */
public void Initialize() {
IsInitialized = true;
SUBMENU_TYPE = "";
SUBMENU_FILE_NAME = "";
FILE_PATH = "";
FILE_SIZE = 0;
}
@Override
public String toString() {
// Text form produced by BA.TypeToString, so that logging a record shows its fields.
return BA.TypeToString(this, false);
}}
}
