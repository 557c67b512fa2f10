/*
 * Main menu screen: an Android activity that hosts the runtime's event model and builds a
 * scrolling grid of menu buttons from the bundled database. onCreate sets up a layout and waits
 * until it has a real width. The first layout then creates the activity's runtime object, runs
 * global setup and raises create and resume, and activity_create fills the grid three entries per
 * row. Lifecycle, key, menu and permission callbacks are passed on as events or hooks, and the
 * static mostCurrent marks the instance allowed to raise them.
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

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class menu extends Activity implements B4AActivity {
    /**
     * Set once the first real layout has been handled, so WaitForLayout stops polling; every
     * onCreate resets it.
     */
    static boolean afterFirstLayout;
    /**
     * When true, onPause still raises activity_pause but keeps this instance current and not
     * paused.
     */
    public static boolean dontPause;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * The instance now in front; onPause clears it, and many callbacks act only when they run on
     * this instance.
     */
    public static menu mostCurrent;
    /**
     * Weak link to an instance that paused without finishing, so a later onCreate can finish it;
     * onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-wide runtime object, built by the first onCreate and reused by every later instance.
     */
    public static BA processBA;
    /**
     * True until the first activity_create in this process has been raised, and passed to it as
     * FirstTime.
     */
    static boolean isFirst = true;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached answers to whether the key handlers exist: null until the first key event, then fixed
     * for this instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public anywheresoftware.b4a.objects.ImageViewWrapper _imglogo = null;
    public anywheresoftware.b4a.objects.ScrollViewWrapper _svmenu = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mostCurrent = this;
        // Only the first creation in a process builds the runtime object and sets the device
        // scale; a re-creation instead finishes an older instance that paused without finishing.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "jcv.Catalog", "jcv.Catalog.menu");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (menu).");
                activity.finish();
            }
        }
        // Marked paused here and unpaused only in afterFirstLayout, after create has been raised.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the previous activity reference; afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // The poll starts here only when startFromActivity returns true; otherwise the runnable
        // goes to the starter helper, and the starter service calls runWaitForLayouts once it is
        // created.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false)) {
            // WaitForLayout reposts itself every 5 ms until the layout has a non-zero width.
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    private void afterFirstLayout() {
        // A newer instance may have become current while this one waited; then this one does
        // nothing.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "jcv.Catalog", "jcv.Catalog.menu");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "jcv.Catalog.menu", processBA, activityBA, _activity,
                        Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Process globals come first, then this activity's globals, which create the view
            // wrappers activity_create uses.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (menu) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            // Cleared right after the first create, so later creations report FirstTime as false.
            isFirst = false;
            // Checked again because the create event runs app code before resume is raised.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (menu) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                // Called through reflection, and only from Honeycomb on where the method exists,
                // so the options menu is rebuilt from the items activity_create added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        // Items are only collected here; onCreateOptionsMenu turns them into real menu entries.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        boolean created = false;
        super.onCreateOptionsMenu(optionsMenu);
        try {
            // The home button is enabled only when a handler for its click exists; a failure of
            // the reflective calls is printed and the menu is still built.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that handles the menu replaces the default building. Otherwise the collected
        // items are added, and with no items the result is false and no menu is shown.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{optionsMenu})) {
            created = true;
        } else if (menuItems != null) {
            for (B4AMenuItem item : menuItems) {
                MenuItem menuItem = optionsMenu.add(item.title);
                if (item.drawable != null) {
                    menuItem.setIcon(item.drawable);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        if (item.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The event name is lower-cased, so the item added as mnuUpdate raises
                // mnuupdate_click, the handler below.
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            created = true;
        }
        return created;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The action bar's home button raises its own event instead of the default handling.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu optionsMenu) {
        super.onPrepareOptionsMenu(optionsMenu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{optionsMenu});
        // Always true, so the menu is shown whatever the hook did.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Raised only when a handler exists, carrying whether the window gained focus.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    public static Class<?> getObject() {
        return menu.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // A hook returning true consumes the key. Otherwise activity_keypress decides when it
        // exists, and keys it does not take go to the default handling.
        if (!processBA.runHook("onkeydown", this, new Object[]{keyCode, event})) {
            if (onKeySubExist == null) {
                onKeySubExist = processBA.subExists("activity_keypress");
            }
            if (onKeySubExist) {
                // The back key is handled asynchronously on newer Android versions
                if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    HandleKeyDelayed delayed = new HandleKeyDelayed();
                    delayed.kc = keyCode;
                    BA.handler.post(delayed);
                    return handled;
                }
                // Other keys, and Back on older systems, run the handler at once; a true result
                // keeps the key from the default handling.
                if (new HandleKeyDelayed().runDirectly(keyCode)) {
                    return handled;
                }
            }
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            handled = true;
        } else {
            if (onKeyUpSubExist == null) {
                onKeyUpSubExist = processBA.subExists("activity_keyup");
            }
            if (onKeyUpSubExist) {
                Boolean result = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
                // A missing or true result counts as consumed; only an explicit false lets the
                // default handling run.
                if (result == null || result) {
                    return true;
                }
            }
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later calls to getIntent then return the new intent rather than the one that started the
        // activity.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current, fully created instance reports a pause; an older instance pausing late
        // is ignored.
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            if (!dontPause) {
                BA.LogInfo("** Activity (menu) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            } else {
                BA.LogInfo("** Activity (menu) Pause event (activity is not paused). **");
            }
            if (mostCurrent != null) {
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            }
            if (!dontPause) {
                // Without dontPause the runtime is marked paused and no instance is current until
                // the next onResume.
                processBA.setActivityPaused(true);
                mostCurrent = null;
            }
            // Remembered only when not finishing, so the next onCreate can finish this instance if
            // it is left over.
            if (!activityBA.activity.isFinishing()) {
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
            processBA.runHook("onpause", this, null);
        }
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
        // This instance becomes current again. The resume event is posted only once activityBA
        // exists; before the first layout, afterFirstLayout raises resume itself.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The runtime gets the full result; the hook receives only the request and result codes.
        processBA.onActivityResult(requestCode, resultCode, intent);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each permission raises its own event with whether it was granted, so two permissions
        // give two events; the request code is not passed on.
        for (int index = 0; index < permissions.length; index++) {
            Object[] args = {permissions[index], grantResults[index] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, args);
        }
    }


    public static void initializeProcessGlobals() {
        try {
            // Global setup lives in the app's main class, found by name at run time; a missing
            // class or method aborts with a RuntimeException.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public static String  _process_globals() throws Exception{
return "";
}
public static String  _globals() throws Exception{
// Called through the globals event on every creation, so each instance starts with fresh wrappers.
mostCurrent._imglogo = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._svmenu = new anywheresoftware.b4a.objects.ScrollViewWrapper();
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
anywheresoftware.b4a.objects.PanelWrapper _row = null;
String[] _caption = null;
String[] _tag = null;
String[] _image = null;
int _width = 0;
int _rowheight = 0;
int _top = 0;
try {
// The layout load comes first, because it sets up the logo and scroll view wrappers used below.
mostCurrent._activity.LoadLayout("menu",mostCurrent.activityBA);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(appfn._app_desc));
// Two option items whose events become mnuupdate_click and mnuabout_click.
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Actualizar"),"mnuUpdate");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Acerca de"),"mnuAbout");
try { //background image from the target dir, or the bundled default
if (anywheresoftware.b4a.keywords.Common.File.Exists(appfn._systargetdir,appfn._app_img_bg)) { 
// Sampled at about the screen's full width and height, keeping a large image from loading at full
// size.
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(appfn._systargetdir,appfn._app_img_bg,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
 }else {
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"defaultBg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
 };
 } 
       catch (Exception e) {
			// Any failure with the chosen image falls back to the bundled one; if that load also
			// fails, the outer catch ends the build.
			processBA.setLastException(e);
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"defaultBg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent(100,mostCurrent.activityBA));
anywheresoftware.b4a.keywords.Common.LogImpl("81966092",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
mostCurrent._activity.SetBackgroundImageNew(_bmp.getObject());
try { //logo from the target dir, or the bundled default
if (anywheresoftware.b4a.keywords.Common.File.Exists(appfn._systargetdir,appfn._app_img_logo)) { 
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmap(appfn._systargetdir,appfn._app_img_logo);
 }else {
// The logo uses a plain load with no sampling, unlike the background.
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logo.png");
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logo.png");
anywheresoftware.b4a.keywords.Common.LogImpl("81966101",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
mostCurrent._imglogo.setBitmap(_bmp.getObject());
//one row of up to three buttons for every three menu entries
_cur = (anywheresoftware.b4a.sql.SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.sql.SQL.CursorWrapper(), appfn._sqlcn(mostCurrent.activityBA).ExecQuery("SELECT MENU_ID, MENU_DESC, MENU_IMG FROM MD_MENU ORDER BY MENU_ID"));
_width = mostCurrent._svmenu.getWidth();
_rowheight = anywheresoftware.b4a.keywords.Common.DipToCurrent(110);
// With 7 entries the rows start at entries 0, 3 and 6; the last row has one caption and two empty
// ones.
for (int _i = 0; _i < _cur.getRowCount(); _i = _i + 3) {
_caption = new String[]{"","",""};
_tag = new String[]{"","",""};
_image = new String[]{"","",""};
// Stops at the cursor's last row, so a short final row keeps its empty strings.
for (int _j = 0; _j < 3 && _i + _j < _cur.getRowCount(); _j++) {
_cur.setPosition(_i + _j);
_caption[_j] = nullToEmpty(_cur.GetString("MENU_DESC"));
_tag[_j] = nullToEmpty(_cur.GetString("MENU_ID"));
_image[_j] = nullToEmpty(_cur.GetString("MENU_IMG"));
}
_row = appfn._createlistitem(mostCurrent.activityBA,3,appfn._systargetdir,_caption[0],_caption[1],_caption[2],_tag[0],_tag[1],_tag[2],_width,_rowheight,_image[0],_image[1],_image[2]);
// A null row is skipped and top does not grow, so the rows that are added stay packed.
if (_row != null) { 
// Each added row starts where the previous one ends: the third added row sits at 220 dip.
mostCurrent._svmenu.getPanel().AddView(_row.getObject(),0,_top,_width,_rowheight);
_top = _top + _rowheight;
 };
}
_cur.Close();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// Any failure ends the build and is only logged; rows already added stay on screen.
anywheresoftware.b4a.keywords.Common.LogImpl("81966126",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
//a NULL column reads as an empty string
private static String nullToEmpty(String _value) {
return _value == null ? "" : _value;
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _btn1_click() throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _btn = null;
// The clicked button comes from Sender, and its tag is read as the menu id to open.
_btn = (anywheresoftware.b4a.objects.ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ButtonWrapper(), anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA));
_openmenu(BA.ObjectToString(_btn.getTag()));
return "";
}
public static String  _btn2_click() throws Exception{
//every column of a row opens its entry the same way
return _btn1_click();
}
public static String  _btn3_click() throws Exception{
//every column of a row opens its entry the same way
return _btn1_click();
}
public static String  _openmenu(String _menuid) throws Exception{
try {
// The id travels through submenu's static field, which submenu's create reads, so it must be set
// before the start.
submenu._menuid = _menuid;
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,submenu.getObject());
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("82031618",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA)),0);
 };
return "";
}
public static String  _mnuupdate_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,updateinfo.getObject());
// Finishing this screen after starting the next one takes it off the back stack.
mostCurrent._activity.Finish();
return "";
}
public static String  _mnuabout_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,about.getObject());
// Same pattern as the update item: the menu screen closes behind the about screen.
mostCurrent._activity.Finish();
return "";
}

    /**
     * Raises resume later, and only if the same instance is still current when it runs; the weak
     * reference does not keep a closed activity alive.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            menu current = menu.mostCurrent;
            if (current != null && current == activity.get()) {
                menu.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (menu) Resume **");
                // Checked again after unpausing, before the event is raised.
                if (current == menu.mostCurrent) {
                    menu.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    /**
     * Runs activity_keypress either from a posted message or directly. An explicit false lets Back
     * finish the activity and leaves other keys unhandled; true or no result consumes the key.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean result = (Boolean) menu.processBA.raiseEvent2(menu.this._activity, false, "activity_keypress", false, keyCode);
            if (result != null && !result) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    menu.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item's title is the event sender; the click always counts as handled.
            menu.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the current layout has a width, then fixes its layout params to the
     * measured size and runs afterFirstLayout once. It stops when no instance is current or the
     * layout was already handled.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!menu.afterFirstLayout && menu.mostCurrent != null) {
                if (menu.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    menu.mostCurrent.layout.getLayoutParams().height = menu.mostCurrent.layout.getHeight();
                    menu.mostCurrent.layout.getLayoutParams().width = menu.mostCurrent.layout.getWidth();
                    menu.afterFirstLayout = true;
                    menu.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
