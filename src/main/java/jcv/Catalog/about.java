/*
 * Runs the about and registration screen of the app on top of the B4A runtime, turning Android
 * lifecycle, menu, key and permission callbacks into named events that BA dispatches to the static
 * underscore handlers further down. onCreate builds the process BA, WaitForLayout polls until the
 * root layout has a size, and afterFirstLayout then builds the activity BA, raises globals and
 * activity_create, and resumes. Activity_create loads the layout, colours the controls and shows
 * the registration controls while the app is not active. Registration goes updatedataapp, then a
 * web job, then jobdone, then enviarmail, then smtp_messagesent. All handlers share the static
 * mostCurrent instance and expect it to be set.
 */
package jcv.Catalog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Only one instance is treated as live at a time. Its static state is shared by the lifecycle
 * callbacks, the posted runnables and the event handlers.
 */
public class about extends Activity implements B4AActivity {
	/**
	 * Set in onCreate and onResume, and cleared in onPause on a real pause. The static handlers
	 * reach every view through it, so they expect a visible instance.
	 */
	public static about mostCurrent;
	/**
	 * Guards WaitForLayout so the first-layout work runs once per created instance. onCreate
	 * resets it.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed as FirstTime to activity_create and gates the SHELL event. It stays true only until
	 * the first activity_create of the process.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA, created by the first onCreate while it is null and then kept across
	 * activity re-creation.
	 */
	public static BA processBA;
	/**
	 * Per-activity BA that is still null until afterFirstLayout runs. onResume relies on that to
	 * tell a first start from a later resume.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled by addMenuItem and turned into real menu entries, in insertion order, by
     * onCreateOptionsMenu.
     */
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Set in onPause when this instance is not finishing, so a later onCreate can finish it if a
     * different instance has appeared.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but leaves the activity marked running and
     * keeps mostCurrent.
     */
    public static boolean dontPause;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// The first creation in the process sets up the BA, loads the event subs of this class and
		// the display density. Any later creation instead finishes a leftover paused instance, so
		// two copies never stay alive.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "jcv.Catalog", "jcv.Catalog.about");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (about).");
				p.finish();
			}
		}
        // Marked paused until afterFirstLayout clears it once the activity BA exists.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		// Drops the previous instance's activity BA until afterFirstLayout publishes the new one.
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so the WaitForLayout poll runs again for this new instance.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // When this returns true the poll starts here after 5 ms. Otherwise this method does not
        // post it and relies on wl having been handed to the helper.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Reposts itself every 5 ms until the root layout has been measured, then pins the layout to
	 * that size and runs afterFirstLayout exactly once.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			// Also stops a second copy of the runnable, since it may be started from more than one
			// path.
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of 0 means no layout pass has happened yet. For example, the first run may
			// see 0 and repost, and the next run may see 1080 and go on.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixes the layout params to the measured pixel size so the root keeps those
			// dimensions from now on.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * The order matters: the activity BA and its wrapper must exist before globals recreate the
	 * view wrappers, and activity_create loads the layout into them after that.
	 */
	private void afterFirstLayout() {
        // A newer instance may have become current while the poll was waiting.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "jcv.Catalog", "jcv.Catalog.about");
        
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Restarts view id numbering for the views this instance is about to create.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "jcv.Catalog.about", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // Process globals of the whole app are set up through main before the per-activity
        // globals, so modules are ready when the handlers read them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (about) Create, isFirst = " + isFirst + " **");
        // Dispatched to _activity_create with the current isFirst value.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// The create handler may have replaced the current instance, and in that case resuming
		// this one would act on a stale activity.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (about) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Makes Android rebuild the options menu with the current menuItems. It is called through
        // reflection, and any failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Called by the runtime when the handlers add a menu entry, such as the "Menu Principal" item
	 * added in Activity_Create.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when a handler for its click exists. It
            // goes through reflection, and failures are only printed.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook returning true takes over menu creation completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// Returning false tells Android to show no options menu.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with BA.cul, so "callMenu" becomes the callmenu_click
			// event that reaches _callmenu_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // Clicking the home button is reported as an event and consumed. Any other item goes to the
    // default handling.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Always returns true, so the menu stays visible whatever the hook does.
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
       // Raised only when a handler exists, so no event is sent when none is defined.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(MenuItem item) {
			// The clicked item's title is passed as the event sender.
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Passed as the event target of HTTP jobs, so that job completion is delivered to _jobdone in
     * this class.
     */
    public static Class<?> getObject() {
		return about.class;
	}
    /**
     * Null means not yet checked. Each flag caches whether its handler exists, so the lookup
     * happens at most once per instance.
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
			// On newer platforms the Back key is consumed at once and the keypress event runs on a
			// later handler message. Every other key runs the event synchronously and falls back
			// to the default only when that event returns false.
			if (keyCode == KeyCodes.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.keyCode = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int keyCode;
		public void run() {
			runDirectly(keyCode);
		}
		/**
		 * A null or true result from the handler consumes the key. A false result on Back finishes
		 * the activity, and a false result on any other key leaves it to the caller. For example,
		 * _activity_keypress returns False for Back, so finish() runs here.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// The null test comes first because comparing a null Boolean with true would throw on
			// unboxing.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
		
	}
@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The key-up path works like onKeyDown but without deferral: a true or null result from
		// activity_keyup consumes the key.
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later calls to getIntent return the new one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A pause before afterFirstLayout has no activity wrapper yet, so nothing is reported.
        if (_activity == null)
            return;
        // An older instance pausing after it has been replaced must not clear the state of the new
        // one.
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (about) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (about) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Only a real pause clears mostCurrent. Static handlers that run after this point would
        // find it null.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }
        // A paused instance that is not finishing is remembered so a later onCreate can finish it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		previousOne = null;
		processBA.runHook("ondestroy", this, null);

	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted, not raised, so it runs after onResume returns. It is
        	// only posted when activityBA already exists, because on a first start
        	// afterFirstLayout raises resume itself.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly so a pending message does not keep a destroyed activity in memory.
     * The message is dropped if another instance became current in the meantime.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            about current = mostCurrent;
			if (current == null || current != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (about) Resume **");
		    if (current == mostCurrent)
                processBA.raiseEvent(current._activity, "activity_resume", (Object[])null);
		}
    	
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
        // The result goes to BA first. The hook receives only the two codes, not the data intent.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which runs _globals to create new view wrappers for this instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Raises one activity_permissionresult event per requested permission, pairing the name
        // with true when granted. The code expects both arrays to have the same length.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
        
    }

/**
 * Created by _process_globals and shared by every instance. It is configured and sent in
 * _enviarmail, and the send result comes back as the smtp_messagesent event.
 */
public static anywheresoftware.b4a.net.SMTPWrapper _smtp1 = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imgpoweredby = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblversion = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblphonemodel = null;
/**
 * Static, though it is written through mostCurrent. _globals clears it and Activity_Create sets it
 * from appfn before the background lookup uses it.
 */
public static String _targetdir = "";
public anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmpbackground = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnexit = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imgproweredby2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbldeviceid = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsendactiverequest = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltituloregistro = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblnombre = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtnombre = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblmail = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtmail = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblempresa = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtempresa = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnregistro = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnlregistro = null;
/**
 * References to the app's other modules. The handlers below read configuration and helpers through
 * them.
 */
public b4a.example.dateutils _dateutils = null;
public jcv.Catalog.main _main = null;
public jcv.Catalog.updateinfo _updateinfo = null;
public jcv.Catalog.menu _menu = null;
public jcv.Catalog.jcvfn _jcvfn = null;
public jcv.Catalog.submenu _submenu = null;
public jcv.Catalog.submenu1 _submenu1 = null;
public jcv.Catalog.submenu2 _submenu2 = null;
public jcv.Catalog.starter _starter = null;
public jcv.Catalog.appfn _appfn = null;
public jcv.Catalog.dbutils _dbutils = null;
public jcv.Catalog.firebasemessaging _firebasemessaging = null;
public jcv.Catalog.submenu3 _submenu3 = null;
public jcv.Catalog.submenu4 _submenu4 = null;
public jcv.Catalog.videoplayer _videoplayer = null;
public jcv.Catalog.httputils2service _httputils2service = null;

/**
 * Runs main's process-globals initializer by reflection. Any failure, including a missing class or
 * method, is rethrown unchecked.
 */
public static void initializeProcessGlobals() {
    try {
        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
}
/**
 * Starts the Activity_Create state machine with a null parent. Its steps reach the views only
 * through mostCurrent.
 */
public static void  _activity_create(boolean _firsttime) throws Exception{
ResumableSub_Activity_Create rsub = new ResumableSub_Activity_Create(null,_firsttime);
rsub.resume(processBA, null);
}
//Activity_Create runs as a state machine so it can yield at Sleep(0) after loading the layout
public static class ResumableSub_Activity_Create extends BA.ResumableSub {
/**
 * Keeps FirstTime, though no step below reads it.
 */
public ResumableSub_Activity_Create(jcv.Catalog.about parent,boolean _firsttime) {
this.parent = parent;
this._firsttime = _firsttime;
}
jcv.Catalog.about parent;
boolean _firsttime;
/**
 * These fields hold the sub's locals so their values survive a yield between states.
 */
String[] _color_items = null;
int _intr = 0;
int _intg = 0;
int _intb = 0;
String[] _color_font_items = null;
int _intfontr = 0;
int _intfontg = 0;
int _intfontb = 0;
int _color_alpha = 0;
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
try {

        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// Loading the layout fills the view wrappers that _globals created. Sleep(0) then returns at once,
// and resume is called again later at state 22.
mostCurrent._activity.LoadLayout("AppAbout",mostCurrent.activityBA);
mostCurrent._targetdir = mostCurrent._appfn._systargetdir;
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,0);
this.state = 22;
return;
case 22:
this.state = 1;
// After the yield, sets the title from the app label and adds the menu item whose click calls
// _callmenu_click.
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Acerca de "+anywheresoftware.b4a.keywords.Common.Application.getLabelName()));
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Menu Principal"),"callMenu");
break;

case 1:
// Opens the outer try. Any failure inside jumps to state 20, which logs it, and then to state 21,
// which ends the sub.
this.state = 21;
this.catchState = 20;
this.state = 3;
break;

case 3:
this.state = 4;
this.catchState = 20;
// Both settings are comma-separated components parsed as doubles and truncated: "30,60,90" gives
// 30, 60 and 90, and "30.7,..." gives 30. A missing component throws, so the colouring and the
// rest of the sub are skipped through state 20.
_color_items = anywheresoftware.b4a.keywords.Common.Regex.Split("\\,",mostCurrent._appfn._app_btn_color);
_intr = (int)(Double.parseDouble(_color_items[0]));
_intg = (int)(Double.parseDouble(_color_items[1]));
_intb = (int)(Double.parseDouble(_color_items[2]));
_color_font_items = anywheresoftware.b4a.keywords.Common.Regex.Split("\\,",mostCurrent._appfn._app_btn_font_color);
_intfontr = (int)(Double.parseDouble(_color_font_items[0]));
_intfontg = (int)(Double.parseDouble(_color_font_items[1]));
_intfontb = (int)(Double.parseDouble(_color_font_items[2]));
_color_alpha = mostCurrent._appfn._app_btn_transp;
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
// One drawable with the configured transparency and 15 dip rounded corners serves as the
// background of all three buttons.
_cd.Initialize(anywheresoftware.b4a.keywords.Common.Colors.ARGB(_color_alpha,_intr,_intg,_intb),anywheresoftware.b4a.keywords.Common.DipToCurrent(15));
mostCurrent._btnexit.setBackground(_cd.getObject());
// Text colours always use alpha 255, unlike the translucent button background.
mostCurrent._btnexit.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_intfontr,_intfontg,_intfontb));
mostCurrent._btnsendactiverequest.setBackground(_cd.getObject());
mostCurrent._btnsendactiverequest.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_intfontr,_intfontg,_intfontb));
mostCurrent._btnregistro.setBackground(_cd.getObject());
mostCurrent._btnregistro.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_intfontr,_intfontg,_intfontb));
mostCurrent._lbltituloregistro.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_intfontr,_intfontg,_intfontb));
mostCurrent._lbltituloregistro.setText(BA.ObjectToCharSequence("Registro-"+anywheresoftware.b4a.keywords.Common.Application.getLabelName()));
mostCurrent._lblempresa.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_intfontr,_intfontg,_intfontb));
mostCurrent._lblmail.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_intfontr,_intfontg,_intfontb));
mostCurrent._lblnombre.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_intfontr,_intfontg,_intfontb));
mostCurrent._lblversion.setText(BA.ObjectToCharSequence("Version: "+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Application.getVersionCode())+" ("+anywheresoftware.b4a.keywords.Common.Application.getVersionName()+")"));
mostCurrent._lblphonemodel.setText(BA.ObjectToCharSequence("Modelo: "+mostCurrent._jcvfn._sysmobilemodel));
mostCurrent._lbldeviceid.setText(BA.ObjectToCharSequence("Nro Serie: "+mostCurrent._jcvfn._sysmobileid));
break;

case 4:
this.state = 7;
// An app_active value of 0 means the app is not yet active. In that case the exit button reads
// SALIR APP and the request and send controls are shown. Any other value skips to the background
// step.
if (mostCurrent._appfn._app_active==0) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
mostCurrent._btnexit.setText(BA.ObjectToCharSequence("SALIR APP"));
mostCurrent._btnsendactiverequest.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnregistro.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnregistro.setText(BA.ObjectToCharSequence("ENVIAR AUTORIZACION"));
break;

case 7:
this.state = 18;
// Opens an inner try for the background, so an image failure is logged in state 17 without
// aborting the sub.
this.catchState = 17;
this.state = 9;
break;

case 9:
this.state = 10;
this.catchState = 17;
break;

case 10:
this.state = 15;
// Prefers the configured image in the target directory and falls back to the bundled default
// asset.
if (anywheresoftware.b4a.keywords.Common.File.Exists(_targetdir,mostCurrent._appfn._app_img_bg)) { 
this.state = 12;
}else {
this.state = 14;
}
break;

case 12:
this.state = 15;
// Samples the bitmap at the full screen width and height (100%) rather than decoding it at full
// size.
mostCurrent._bmpbackground = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(_targetdir,mostCurrent._appfn._app_img_bg,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
break;

case 14:
this.state = 15;
mostCurrent._bmpbackground = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"defaultBg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
break;

case 15:
this.state = 18;
mostCurrent._pnlregistro.SetBackgroundImageNew(mostCurrent._bmpbackground.getObject());
break;

// After the inner catch logs the exception, it rejoins state 18. The outer catch is restored and
// the sub then finishes.
case 17:
this.state = 18;
this.catchState = 20;
anywheresoftware.b4a.keywords.Common.LogImpl("8458839",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
break;

case 18:
this.state = 21;
this.catchState = 20;
break;

case 20:
this.state = 21;
// catchState is reset first, so an exception thrown while logging here is rethrown instead of
// looping.
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("8458843",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
break;

case 21:
this.state = -1;
this.catchState = 0;
break;

default:
break;
}
}
catch (Exception e) {
// Records the exception so LastException can read it in the catch states.
if (catchState == 0)
    throw e;
else {
    state = catchState;
processBA.setLastException(e);}
}
}
}
}
/**
 * Back opens the menu activity and closes this one. Returning False for every key makes
 * runDirectly finish the activity on Back and lets all other keys take the default handling.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_callmenu_click();
 };
return anywheresoftware.b4a.keywords.Common.False;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * While the app is not active the button exits the whole app, matching the SALIR APP label.
 * Otherwise it returns to the menu.
 */
public static String  _btnexit_click() throws Exception{
if (mostCurrent._appfn._app_active==0) { 
_exit_click();
 }else {
_callmenu_click();
 };
return "";
}
/**
 * Only starts the web update. The mail is sent later from _jobdone, once the job succeeds.
 */
public static String  _btnregistro_click() throws Exception{
_updatedataapp();
return "";
}
public static String  _btnsendactiverequest_click() throws Exception{
mostCurrent._pnlregistro.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Starts the Menu activity, then finishes this one so Back does not return here.
 */
public static String  _callmenu_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,"Menu");
mostCurrent._activity.Finish();
return "";
}
/**
 * Sends the registration request by mail once the form is valid: the name and company must each be
 * longer than 2 characters and the mail must contain "@". For example, a name of "Al" fails and
 * shows the prompt instead.
 */
public static String  _enviarmail() throws Exception{
String _nombretit = "";
String _mailtit = "";
String _empresatit = "";
String _mailadmin = "";
String _subject = "";
String _body = "";
try {
_nombretit = mostCurrent._txtnombre.getText();
_mailtit = mostCurrent._txtmail.getText();
_empresatit = mostCurrent._txtempresa.getText();
if (_nombretit.length()>2 && _mailtit.contains("@") && _empresatit.length()>2) { 
_mailadmin = mostCurrent._appfn._app_mail_admin;
_subject = mostCurrent._appfn._app_desc+"-Solicitud Autorizacion";
_body = "ID:"+mostCurrent._jcvfn._sysmobileid+"\nModelo:"+mostCurrent._jcvfn._sysmobilemodel+"\nNombre:"+_nombretit+"\nMail:"+_mailtit+"\nEmpresa:"+_empresatit;
// The last argument is the event prefix that routes the send result to _smtp_messagesent.
_smtp1.Initialize("mail.example",25,"sender@mail.example","YOUR_SMTP_PASSWORD","SMTP");
_smtp1.setAuthMethod(_smtp1.AUTH_LOGIN);
_smtp1.setStartTLSMode(anywheresoftware.b4a.keywords.Common.True);
_smtp1.getTo().Add(_mailadmin);
_smtp1.setSubject(_subject);
_smtp1.setBody(_body);
_smtp1.Send(processBA);
// The button is disabled so the request cannot be sent twice while the send is pending.
mostCurrent._btnregistro.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnregistro.setText(BA.ObjectToCharSequence("ENVIANDO MAIL..."));
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Debe cargar su nombre , Email y empresa para contacto"),BA.ObjectToCharSequence(mostCurrent._appfn._app_desc),mostCurrent.activityBA);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// Failures while preparing the send are shown to the user together with the exception text, then
// logged.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Error al enviar la solicitud de aprobacion\n"+"Por favor contacte administrador del sistema\n"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA))),BA.ObjectToCharSequence(mostCurrent._appfn._app_desc),mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.LogImpl("81441861",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
/**
 * Stops the starter service, finishes this activity and ends the process. A failure is shown as a
 * long toast and logged.
 */
public static String  _exit_click() throws Exception{
try {
anywheresoftware.b4a.keywords.Common.StopService(processBA,mostCurrent._starter.getObject());
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.ExitApplication();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getObject()),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("8786439",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
/**
 * Runs on every afterFirstLayout and gives this instance new view wrappers, which LoadLayout then
 * binds. It also clears _targetdir.
 */
public static String  _globals() throws Exception{
mostCurrent._imgpoweredby = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._lblversion = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblphonemodel = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._targetdir = "";
mostCurrent._bmpbackground = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
mostCurrent._btnexit = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._imgproweredby2 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._lbldeviceid = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnsendactiverequest = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lbltituloregistro = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblnombre = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtnombre = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblmail = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtmail = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblempresa = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtempresa = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btnregistro = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._pnlregistro = new anywheresoftware.b4a.objects.PanelWrapper();
return "";
}
public static String  _imgpoweredby_click() throws Exception{
anywheresoftware.b4a.phone.Phone.PhoneIntents _ph = null;
_ph = new anywheresoftware.b4a.phone.Phone.PhoneIntents();
// Opens the browser through an intent, leaving this activity running underneath.
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_ph.OpenBrowser("http://www.vendor.example/"));
return "";
}
public static String  _imgproweredby2_click() throws Exception{
anywheresoftware.b4a.phone.Phone.PhoneIntents _ph = null;
_ph = new anywheresoftware.b4a.phone.Phone.PhoneIntents();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,_ph.OpenBrowser("http://www.partner.example/"));
return "";
}
/**
 * Called when an HTTP job targeted at this class finishes. A successful updateDataAPP job with a
 * non-empty parsed reply triggers the mail, and any other outcome is logged and shown as a toast.
 * The job is always released afterwards.
 */
public static String  _jobdone(jcv.Catalog.httpjob _job) throws Exception{
String _jobname = "";
anywheresoftware.b4a.objects.collections.List _lst = null;
_jobname = _job._jobname;
anywheresoftware.b4a.keywords.Common.LogImpl("81376259","JobName = "+_jobname+", Success = "+BA.ObjectToString(_job._success),0);
try {
if (_job._success==anywheresoftware.b4a.keywords.Common.True) { 
// switchObjectToInt returns 0 only for "updateDataAPP". Any other job name matches no case and
// falls through to hiding the dialog.
switch (BA.switchObjectToInt(_jobname,"updateDataAPP")) {
case 0:
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Actualizando Datos SysMobile..."));
// The response XML is parsed into a list, and an empty list means the update returned nothing, so
// no mail is sent.
_lst = mostCurrent._jcvfn._dsxml(mostCurrent.activityBA,_job._getstring());
if (_lst.getSize()>0) { 
// A mail failure is caught here, so the progress dialog is still hidden and the job is still
// released.
try {
_enviarmail();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("81376274",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
 };
break;
}
;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("81376278","Error: "+_job._errormessage,0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Error: "+_job._errormessage),anywheresoftware.b4a.keywords.Common.True);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("81376284",anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),0);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.True);
 };
// Released on both paths, including after an exception in the success branch.
_job._release();
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
public static String  _label1_click() throws Exception{
// Hides the registration panel that _btnsendactiverequest_click showed.
mostCurrent._pnlregistro.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Creates the shared SMTP object once per process, before any instance uses it.
 */
public static String  _process_globals() throws Exception{
_smtp1 = new anywheresoftware.b4a.net.SMTPWrapper();
return "";
}
/**
 * On success the user is told to wait for approval and the app exits. On failure only a message is
 * shown, and the send button stays disabled.
 */
public static String  _smtp_messagesent(boolean _success) throws Exception{
if (_success==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Se ha enviado la solicitud de aprobacion\n"+"Por favor espere la respuesta del administrador del sistema"),BA.ObjectToCharSequence(mostCurrent._appfn._app_desc),mostCurrent.activityBA);
_exit_click();
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("Error al enviar la solicitud de aprobacion\n"+"Por favor contacte administrador del sistema"),BA.ObjectToCharSequence(mostCurrent._appfn._app_desc),mostCurrent.activityBA);
 };
anywheresoftware.b4a.keywords.Common.LogImpl("81114119",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
anywheresoftware.b4a.keywords.Common.LogImpl("81114120",BA.ObjectToString(_success),0);
return "";
}
/**
 * Sends the typed registration data as a stored-procedure call wrapped in a SOAP request, but only
 * while the device reports a connection. The reply comes back to _jobdone under the job name set
 * below.
 */
public static String  _updatedataapp() throws Exception{
String _nombretit = "";
String _mailtit = "";
String _empresatit = "";
String _url = "";
String _query = "";
String _xmlquery = "";
jcv.Catalog.httpjob _job1 = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _icon = null;
try {
if (mostCurrent._jcvfn._checkinternetconnection(mostCurrent.activityBA)) { 
_nombretit = mostCurrent._txtnombre.getText();
_mailtit = mostCurrent._txtmail.getText();
_empresatit = mostCurrent._txtempresa.getText();
_url = mostCurrent._jcvfn._wsurl(mostCurrent.activityBA);
//quotes in the typed values are doubled so they stay inside the SQL string literals
_query = "EXEC ["+mostCurrent._main._databasename+"].[dbo].[spAPP_UPDATE_AUTOR] '"+mostCurrent._jcvfn._sysmobileid+"','"+_nombretit.replace("'","''")+"','"+_mailtit.replace("'","''")+"','"+_empresatit.replace("'","''")+"'";
// By the time the query reaches this line, a typed name such as O'Brien is already O''Brien in it.
_xmlquery = mostCurrent._jcvfn._wsxml(mostCurrent.activityBA,_query);
_job1 = new jcv.Catalog.httpjob();
// The name "job" with this class as target makes completion arrive here as _jobdone.
_job1._initialize(processBA,"job",about.getObject());
_job1._poststring(_url,_xmlquery);
_job1._getrequest().SetContentType("application/soap+xml; charset=utf-8");
// This name must match the one _jobdone switches on, or the reply is ignored.
_job1._jobname = "updateDataAPP";
 }else {
// Without a connection no request is made, and a dialog with the bundled no-internet icon is shown
// instead.
_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"spmIcoNoInternet.png");
anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Sin conexion a Internet.\n"+"Por favor, verificar y probar mas tarde."),BA.ObjectToCharSequence("Actualizar Datos Autorizacion"),"OK","","",_icon.getObject(),mostCurrent.activityBA);
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage()),anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("81310750",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
}
