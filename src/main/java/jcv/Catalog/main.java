/*
 * Runs the app's launch screen from start-up to the hand-off to the next screen. onCreate builds a
 * full-screen BALayout, and WaitForLayout polls until that layout has a width; afterFirstLayout
 * then creates the activity BA, runs the process and activity globals, and raises activity_create
 * and activity_resume. Activity_create runs as a resumable state machine: it loads the "main"
 * layout, and on the first run it places the database file in a writable directory and opens it.
 * If the device is online it posts a web-service job, whose reply reaches _jobdone and refreshes
 * MD_APP; offline it calls _set_app directly. _set_app reads MD_APP, chooses the next activity and
 * finishes this one. The static fields mostCurrent, previousOne and processBA are shared by all
 * instances, and the lifecycle callbacks use them to tell whether an instance is the one on
 * screen.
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
import android.view.Window;
import android.view.WindowManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class main extends Activity implements B4AActivity {
    /**
     * Cleared by onCreate and set by WaitForLayout once the layout has a real width, so
     * afterFirstLayout runs at most once per layout pass.
     */
    static boolean afterFirstLayout;
    /**
     * When true, onPause still raises activity_pause but keeps mostCurrent and does not mark the
     * process BA as paused.
     */
    public static boolean dontPause;
    public static final boolean fullScreen = true;
    public static final boolean includeTitle = false;
    /**
     * The instance in the foreground. onCreate and onResume set it, and onPause clears it unless
     * dontPause is set. The static subs below reach views and the activity BA through it, so they
     * must only run while it is non-null.
     */
    public static main mostCurrent;
    /**
     * Weak reference to an instance that paused without finishing. The next onCreate finishes it
     * if it is still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Created once per process by the first onCreate and reused by every later instance; all other
     * callbacks assume it is already non-null.
     */
    public static BA processBA;
    /**
     * True only until the first activity_create of the process has been raised; its value is
     * passed on as firstTime.
     */
    static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals a one-time step per process.
     */
    private static boolean processGlobalsRun = false;
    /**
     * Inserted between brackets as the database part of the stored-procedure name in _getdataapp.
     */
    public static String _databasename = "";
    /**
     * _jobdone overwrites this with the job name before using it as a table name.
     */
    public static String _tablename = "";
    public static boolean _forceclose = false;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached on the first key press; null means the check has not run yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    /**
     * Created empty by _globals before activity_create, which writes device and version text into
     * it.
     */
    public LabelWrapper _lbldevice = null;
    /**
     * Created by _globals; _getdataapp and _set_app show progress text in it.
     */
    public LabelWrapper _lblstatus = null;
    /**
     * Used by Activity_Create to get the app's default external directory.
     */
    public RuntimePermissions _rp = null;
    /**
     * References to the other modules are left null here; this code reaches those modules through
     * their static members instead.
     */
    public dateutils _dateutils = null;
    public about _about = null;
    public updateinfo _updateinfo = null;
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

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mostCurrent = this;
        // Only the first instance in the process creates processBA and sets the device scale. A
        // later instance instead finishes the earlier one that was kept alive in previousOne.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "jcv.Catalog", "jcv.Catalog.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (main).");
                activity.finish();
            }
        }
        // Keeps the activity marked as paused until afterFirstLayout or ResumeMessage raises the
        // resume event.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // requestFeature has to come before setContentView; Android throws if it is called after
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Drops the previous instance's activity BA until afterFirstLayout stores the new one.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        // Reset so that WaitForLayout runs afterFirstLayout again for this instance.
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // Only when the helper returns true is the first poll posted from here, 5 ms later.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false)) {
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    /**
     * Skipped if another instance became mostCurrent while the layout was being polled. The order
     * here is fixed: process globals once, then this instance's globals, then activity_create and
     * finally activity_resume.
     */
    private void afterFirstLayout() {
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "jcv.Catalog", "jcv.Catalog.main");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            // Resets the view id counter to 0 before this instance creates any views.
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            // In shell mode, SHELL is raised only for the first creation, CREATE is raised with
            // the fresh objects every time, and the activity wrapper is then rebound.
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "jcv.Catalog.main", processBA, activityBA, _activity,
                        Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // _globals must run before activity_create, because the state machine writes to
            // _lbldevice and reads _rp.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            isFirst = false;
            // activity_create may have left another instance current, so resume is raised only if
            // this one still is.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // Called through reflection because invalidateOptionsMenu exists only from
                        // Honeycomb on. Calling it rebuilds the menu, so items added during
                        // activity_create appear.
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
            // The home button is enabled only when the activity_actionbarhomeclick sub exists.
            // Reflection keeps the ActionBar classes out of the code path on older platforms.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
                // The event name is lower-cased with BA.cul, so a click raises
                // "<eventname>_click".
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            created = true;
        }
        return created;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // A tap on the action bar home icon arrives with android.R.id.home and is routed to
        // activity_actionbarhomeclick.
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
        // Raised only if the sub exists, with the new focus state as its argument.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    /**
     * The class handed to other modules as this activity's identity, for example as the callback
     * target of the job in _getdataapp.
     */
    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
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
        // Replaces the stored intent so that later getIntent calls see the newest one.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            if (!dontPause) {
                BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            } else {
                BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
            }
            if (mostCurrent != null) {
                processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            }
            // Once mostCurrent is null, static subs that use it must not run until onResume sets
            // it again.
            if (!dontPause) {
                processBA.setActivityPaused(true);
                mostCurrent = null;
            }
            // An instance that is paused but not finishing is remembered, so the next onCreate can
            // finish it.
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
        // Clears the reference so a later onCreate finds no earlier instance to finish.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // The result goes to processBA before the hook; the hook receives only the two codes, not
        // the intent.
        processBA.onActivityResult(requestCode, resultCode, intent);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raises the "globals" sub, which is _globals, to create this instance's view and
        // permission wrappers.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int index = 0; index < permissions.length; index++) {
            Object[] args = {permissions[index], grantResults[index] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, args);
        }
    }

    /**
     * Returns true while any of the listed activities has a current instance, that is, one that is
     * resumed or paused with dontPause set.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null || about.mostCurrent != null || updateinfo.mostCurrent != null
                || menu.mostCurrent != null || submenu.mostCurrent != null || submenu1.mostCurrent != null
                || submenu2.mostCurrent != null || submenu3.mostCurrent != null || submenu4.mostCurrent != null
                || videoplayer.mostCurrent != null;
    }

    public static void _activity_create(boolean firstTime) throws Exception {
        // The state machine gets a null parent and reaches the activity through main.mostCurrent,
        // so this must run while that field is set.
        new ResumableSub_Activity_Create(null, firstTime).resume(processBA, null);
    }

    public static String _activity_pause(boolean userClosed) throws Exception {
        return "";
    }

    public static String _activity_resume() throws Exception {
        return "";
    }

    // Doubles single quotes so a value can be embedded in a quoted SQL literal
    private static String sqlQuote(String value) {
        // For example, O'Brien becomes O''Brien. A null value stays null, and concatenation then
        // writes the text null into the query.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds a SOAP request that calls the spAPP_DETAIL stored procedure with the device id and
     * model, and posts it. The reply reaches _jobdone asynchronously and is matched by the job
     * name MD_APP. With database name db, id A1 and model X, the query is EXEC
     * [db].[dbo].[spAPP_DETAIL] 'A1','X'.
     */
    public static String _getdataapp() throws Exception {
        try {
            mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Importando datos APP.."));
            String url = jcvfn._wsurl(mostCurrent.activityBA);
            String query = "EXEC [" + _databasename + "].[dbo].[spAPP_DETAIL] '" + sqlQuote(jcvfn._sysmobileid)
                    + "','" + sqlQuote(jcvfn._sysmobilemodel) + "'";
            String requestBody = jcvfn._wsxml(mostCurrent.activityBA, query);
            httpjob job = new httpjob();
            job._initialize(processBA, "job", getObject());
            job._poststring(url, requestBody);
            job._getrequest().SetContentType("application/soap+xml; charset=utf-8");
            job._jobname = "MD_APP";
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.ToastMessageShow(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getMessage()),
                    true);
            Common.LogImpl("86094862", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        return "";
    }

    /**
     * Creates fresh wrappers for each new activity instance; afterFirstLayout calls it through the
     * "globals" event.
     */
    public static String _globals() throws Exception {
        mostCurrent._lbldevice = new LabelWrapper();
        mostCurrent._lblstatus = new LabelWrapper();
        mostCurrent._rp = new RuntimePermissions();
        return "";
    }

    /**
     * A successful MD_APP reply that has rows replaces the local table, releases the job and calls
     * _set_app, then returns early. All other outcomes fall through to the release and dialog hide
     * at the end: a failed job, a different job name, an empty result, or a failed insert. A
     * failed job also shows its error message in a toast.
     */
    public static String _jobdone(httpjob job) throws Exception {
        String jobName = job._jobname;
        Common.LogImpl("86160387", "JobName = " + jobName + ", Success = " + BA.ObjectToString(job._success), 0);
        try {
            if (job._success) {
                if (jobName.equals("MD_APP")) {
                    Common.ProgressDialogShow(mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Verificando Cat\u00e1logo..."));
                    // The SOAP reply is parsed into a list of rows; each row is handed to
                    // dbutils._insertmaps.
                    List rows = jcvfn._dsxml(mostCurrent.activityBA, job._getstring());
                    if (rows.getSize() > 0) {
                        try {
                            // The job name is also the name of the local table to refresh
                            _tablename = jobName;
                            // Deleting first means the table holds only the rows just downloaded,
                            // never a mix of old and new rows.
                            appfn._sqlcn(mostCurrent.activityBA).ExecNonQuery("DELETE FROM " + _tablename);
                            dbutils._insertmaps(mostCurrent.activityBA, appfn._sqlcn(mostCurrent.activityBA),
                                    _tablename, rows);
                            job._release();
                            // The rows just stored are read back from the table and used to pick
                            // the next screen.
                            _set_app();
                            return "";
                        } catch (Exception e) {
                            processBA.setLastException(e);
                            Common.LogImpl("86160404", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)),
                                    0);
                        }
                    }
                }
                Common.ProgressDialogHide();
            } else {
                Common.LogImpl("86160408", "Error: " + job._errormessage, 0);
                Common.ToastMessageShow(BA.ObjectToCharSequence("Error: " + job._errormessage), true);
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("86160414", Common.LastException(mostCurrent.activityBA).getMessage(), 0);
            Common.ToastMessageShow(BA.ObjectToCharSequence(Common.LastException(mostCurrent.activityBA).getMessage()),
                    true);
        }
        // Reached on every path except the successful import, which released the job before
        // returning.
        job._release();
        Common.ProgressDialogHide();
        return "";
    }

    public static void initializeProcessGlobals() {
        // The flag is set before the calls, so a failure is not retried on the next call. Any
        // checked exception is rethrown as a RuntimeException.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                dateutils._process_globals();
                _process_globals();
                about._process_globals();
                updateinfo._process_globals();
                menu._process_globals();
                jcvfn._process_globals();
                submenu._process_globals();
                submenu1._process_globals();
                submenu2._process_globals();
                starter._process_globals();
                appfn._process_globals();
                dbutils._process_globals();
                firebasemessaging._process_globals();
                submenu3._process_globals();
                submenu4._process_globals();
                videoplayer._process_globals();
                httputils2service._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Resets this module's process-wide values; it is called once per process, from
     * initializeProcessGlobals.
     */
    public static String _process_globals() throws Exception {
        _databasename = "v0000000_acme";
        _tablename = "v0000000_acme";
        _forceclose = false;
        return "";
    }

    /**
     * Reads the first row of MD_APP into appfn's settings and starts the next screen. An update
     * flag of 1 wins over everything, so a row with update 1 and active 0 opens updateinfo.
     * Otherwise active 0 opens about, and any other value opens menu. Each branch finishes this
     * activity.
     */
    public static String _set_app() throws Exception {
        try {
            // The plain cursor returned by ExecQuery is wrapped so it can be read by column name.
            SQL.CursorWrapper cursor = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(new SQL.CursorWrapper(),
                    appfn._sqlcn(mostCurrent.activityBA).ExecQuery("Select * FROM MD_APP"));
            cursor.setPosition(0);
            if (cursor.getRowCount() > 0) {
                appfn._app_btn_color = cursor.GetString("APP_BTN_COLOR");
                appfn._app_btn_font_color = cursor.GetString("APP_BTN_FONT_COLOR");
                appfn._app_desc = cursor.GetString("APP_DESC");
                appfn._app_img_bg = cursor.GetString("APP_IMG_BG");
                appfn._app_img_logo = cursor.GetString("APP_IMG_LOGO");
                // Numeric columns are read as strings, parsed as double and truncated: "1.0" gives
                // 1 and "200" gives 200. A non-numeric value throws NumberFormatException, which
                // is caught below, so no next screen is opened.
                appfn._app_update = (int) Double.parseDouble(cursor.GetString("APP_UPDATE"));
                appfn._app_btn_transp = (int) Double.parseDouble(cursor.GetString("APP_BTN_TRANSP"));
                appfn._app_update_desc = cursor.GetString("APP_UPDATE_DESC");
                appfn._app_active = (int) Double.parseDouble(cursor.GetString("APP_ACTIVE"));
                appfn._app_mail_admin = cursor.GetString("APP_MAIL_ADMIN");
                if (appfn._app_update == 1) {
                    Common.Msgbox(BA.ObjectToCharSequence(appfn._app_update_desc),
                            BA.ObjectToCharSequence("Existen actualizaciones"), mostCurrent.activityBA);
                    Common.StartActivity(processBA, updateinfo.getObject());
                    mostCurrent._activity.Finish();
                } else if (appfn._app_active == 0) {
                    Common.Msgbox(BA.ObjectToCharSequence("App No Autorizada"),
                            BA.ObjectToCharSequence(appfn._app_desc), mostCurrent.activityBA);
                    Common.StartActivity(processBA, about.getObject());
                    mostCurrent._activity.Finish();
                } else {
                    mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("Abriendo Menu.."));
                    Common.StartActivity(processBA, menu.getObject());
                    mostCurrent._activity.Finish();
                }
            } else {
                // No local app data: fall back to defaults and ask for an update
                appfn._app_btn_color = "217,172,52";
                appfn._app_btn_font_color = "255,255,255";
                appfn._app_desc = "ACME BUSINESS APP";
                appfn._app_img_bg = "defaultBg.jpg";
                appfn._app_img_logo = "logo.png";
                appfn._app_update = 0;
                appfn._app_btn_transp = 200;
                appfn._app_update_desc = "ND";
                appfn._app_active = 0;
                Common.Msgbox(BA.ObjectToCharSequence("APP Sin datos. Por favor Actualizar"),
                        BA.ObjectToCharSequence(appfn._app_desc), mostCurrent.activityBA);
                Common.StartActivity(processBA, updateinfo.getObject());
                mostCurrent._activity.Finish();
            }
            // Reached only if nothing above threw; on an exception the cursor is not closed here.
            cursor.Close();
        } catch (Exception e) {
            processBA.setLastException(e);
            Common.LogImpl("86225974", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
        }
        return "";
    }

    // State machine generated for the resumable Activity_Create sub
    public static class ResumableSub_Activity_Create extends BA.ResumableSub {
        /**
         * The directory where the database file is kept. It is chosen in steps 10 to 14 and stored
         * in appfn in step 30.
         */
        String _targetdir = "";
        main parent;
        boolean _firsttime;

        public ResumableSub_Activity_Create(main parent, boolean firstTime) {
            this.parent = parent;
            _firsttime = firstTime;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    while (true) {
                        switch (state) {
                            case -1:
                                break;
                            case 0:
                                state = 1;
                                continue;
                            case 1:
                                state = 40;
                                catchState = 39;
                                state = 3;
                                continue;
                            case 3:
                                state = 4;
                                catchState = 39;
                                // Any failure from here on jumps to step 39, which shows the error
                                // and closes the app.
                                main.mostCurrent._activity.LoadLayout("main", main.mostCurrent.activityBA);
                                Common.Sleep(main.mostCurrent.activityBA, this, 0);
                                state = 41;
                                break;
                            case 4:
                                state = 37;
                                // Only the first creation in a process prepares the database and
                                // loads the app data; later creations go straight to the end
                                // state.
                                if (_firsttime) {
                                    state = 6;
                                }
                                continue;
                            case 6:
                                state = 7;
                                _targetdir = "";
                                continue;
                            case 7:
                                state = 30;
                                catchState = 23;
                                state = 9;
                                continue;
                            case 9:
                                state = 10;
                                catchState = 23;
                                continue;
                            case 10:
                                state = 15;
                                // Uses the app's default external directory from
                                // RuntimePermissions when external storage is writable, and the
                                // internal directory otherwise.
                                if (File.getExternalWritable()) {
                                    state = 12;
                                    continue;
                                }
                                state = 14;
                                continue;
                            case 12:
                                state = 15;
                                _targetdir = main.mostCurrent._rp.GetSafeDirDefaultExternal("");
                                continue;
                            case 14:
                                state = 15;
                                _targetdir = File.getDirInternal();
                                continue;
                            case 15:
                                state = 18;
                                if (File.IsDirectory(_targetdir, "")) {
                                    state = 17;
                                }
                                continue;
                            case 17:
                                state = 18;
                                continue;
                            case 18:
                                state = 21;
                                // The bundled file is copied only when it is missing, so a copy
                                // that already holds downloaded data is kept.
                                if (!File.Exists(_targetdir, appfn._dbfilename)) {
                                    state = 20;
                                }
                                continue;
                            case 20:
                                // Copy the bundled database on first use
                                state = 21;
                                File.Copy(File.getDirAssets(), appfn._dbfilename, _targetdir, appfn._dbfilename);
                                continue;
                            case 21:
                                state = 30;
                                continue;
                            // Reached when the first copy or the directory choice fails. The copy
                            // is retried once, and a second failure is caught by step 28.
                            case 23:
                                state = 24;
                                catchState = 39;
                                continue;
                            case 24:
                                state = 29;
                                catchState = 28;
                                state = 26;
                                continue;
                            case 26:
                                state = 29;
                                catchState = 28;
                                File.Copy(File.getDirAssets(), appfn._dbfilename, _targetdir, appfn._dbfilename);
                                continue;
                            case 28:
                                state = 29;
                                catchState = 39;
                                Common.LogImpl("8131103",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            // Logs LastException whether or not the retry worked, then carries on,
                            // so the app goes on to open the database even after both copies have
                            // failed.
                            case 29:
                                state = 30;
                                catchState = 39;
                                Common.LogImpl("8131105",
                                        BA.ObjectToString(Common.LastException(main.mostCurrent.activityBA)), 0);
                                continue;
                            case 30:
                                state = 31;
                                catchState = 39;
                                // The directory is stored in appfn before appfn._sqlcn is called.
                                appfn._systargetdir = _targetdir;
                                appfn._sqlcn(main.mostCurrent.activityBA);
                                continue;
                            case 31:
                                state = 36;
                                // With an internet connection the data is fetched remotely and
                                // _set_app runs later from _jobdone; without one, the local table
                                // is used at once.
                                if (jcvfn._checkinternetconnection(main.mostCurrent.activityBA)) {
                                    state = 33;
                                    continue;
                                }
                                state = 35;
                                continue;
                            case 33:
                                state = 36;
                                main._getdataapp();
                                continue;
                            case 35:
                                state = 36;
                                main._set_app();
                                continue;
                            case 36:
                                state = 37;
                                continue;
                            case 37:
                                state = 40;
                                continue;
                            case 39:
                                // catchState is cleared first, so a failure in the error handling
                                // itself is rethrown instead of looping back here.
                                state = 40;
                                catchState = 0;
                                Common.ToastMessageShow(BA.ObjectToCharSequence("Activity_Create Main: "
                                        + Common.LastException(main.mostCurrent.activityBA).getMessage()), true);
                                main.mostCurrent._activity.Finish();
                                Common.ExitApplication();
                                continue;
                            case 40:
                                state = -1;
                                catchState = 0;
                                continue;
                            case 41:
                                // Resumed after the layout was loaded
                                state = 4;
                                // Shows the label as "<device id>-<version name>-<version code>",
                                // then places it with jcvfn's top-position and horizontal-centre
                                // helpers.
                                main.mostCurrent._lbldevice.setText(BA.ObjectToCharSequence(
                                        jcvfn._getdeviceid(main.mostCurrent.activityBA) + "-"
                                        + B4AApplication.getVersionName() + "-"
                                        + BA.NumberToString(B4AApplication.getVersionCode())));
                                main.mostCurrent._lbldevice.setTop(jcvfn._setviewinlayouttop(main.mostCurrent.activityBA,
                                        (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                                        main.mostCurrent._lbldevice.getObject()), false, true));
                                main.mostCurrent._lbldevice.setLeft(jcvfn._setviewinlayoutwidthcenter(
                                        main.mostCurrent.activityBA,
                                        (ConcreteViewWrapper) AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(),
                                        main.mostCurrent._lbldevice.getObject())));
                                continue;
                            default:
                                continue;
                        }
                        return;
                    }
                } catch (Exception e) {
                    // With catchState 0 no handler is active and the exception leaves resume.
                    // Otherwise the loop goes on at the handler step, with the exception stored as
                    // LastException for it to report.
                    if (catchState == 0) {
                        throw e;
                    }
                    state = catchState;
                    main.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Record holding the MD_APP columns. Initialize sets every text field to "" and every number
     * to 0, and marks the record as initialized.
     */
    public static class _tmd_app {
        public String APP_BTN_COLOR;
        public String APP_BTN_FONT_COLOR;
        public int APP_BTN_TRANSP;
        public String APP_DESC;
        public String APP_IMG_BG;
        public String APP_IMG_LOGO;
        public int APP_UPDATE;
        public String APP_UPDATE_DESC;
        public boolean IsInitialized;

        public void Initialize() {
            IsInitialized = true;
            APP_BTN_COLOR = "";
            APP_BTN_FONT_COLOR = "";
            APP_DESC = "";
            APP_IMG_BG = "";
            APP_IMG_LOGO = "";
            APP_UPDATE = 0;
            APP_BTN_TRANSP = 0;
            APP_UPDATE_DESC = "";
        }

        @Override
        public String toString() {
            // Formats the record with the runtime's type printer.
            return BA.TypeToString(this, false);
        }
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed activity in
     * memory. When it runs, it resumes the process only if that activity is still mostCurrent.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            main current = main.mostCurrent;
            if (current != null && current == activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                if (current == main.mostCurrent) {
                    main.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    /**
     * runDirectly treats a null or true result from activity_keypress as handled. A false result
     * finishes the activity and counts as handled only for the Back key. For any other key it
     * returns false, so onKeyDown passes the key to super. When the object is posted, run ignores
     * that return value.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean result = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false, keyCode);
            if (result != null && !result) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    main.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        /**
         * The lower-cased event name from the B4AMenuItem; a click raises it with "_click"
         * appended.
         */
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item title is passed as the event sender, and returning true consumes the click.
            main.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the root layout has a non-zero width. It then fixes the measured
     * width and height in the layout's LayoutParams and calls afterFirstLayout once. It stops
     * without action if the work is already done or no instance is current.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!main.afterFirstLayout && main.mostCurrent != null) {
                if (main.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
                    main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
                    main.afterFirstLayout = true;
                    main.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
