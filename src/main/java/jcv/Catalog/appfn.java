/*
 * Holds the app's shared settings and one lazily opened database connection as static state, with
 * helpers built around them. Every query goes through _sqlcn, which opens _sql1 on first use from
 * _systargetdir and _dbfilename, so both must be set before the first query; _process_globals
 * resets all of it to defaults. Order numbering reads and writes a counter in sysMobile,
 * per-seller detail ids come from pedidosDetalle, and update timestamps live in sysAppSettings.
 * Most helpers catch their own exceptions, record them and return a fallback value instead of
 * throwing. The remaining helpers build a row of buttons, wrap orders in a SOAP 1.2 envelope, and
 * parse the JSON array returned in the response.
 */
package jcv.Catalog;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

public class appfn {
	/**
	 * Single instance through which the calls into _dbutils and _jcvfn below are made.
	 */
	private static appfn mostCurrent = new appfn();
    /**
     * Always throws, so the module can't be handed around as an object; only its static members
     * are used.
     */
    public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");
}
	/**
	 * Shared connection, created unopened by _process_globals and opened lazily by _sqlcn; every
	 * query in this module runs on it.
	 */
	public static SQL _sql1 = null;
	/**
	 * Starts as the external default directory, then _creardb replaces it with the directory that
	 * _copydbfromassets returns for _dbfilename.
	 */
	public static String  _dbfiledir = "";
	public static String  _dbfilename = "";
	public static String  _sysmobileid = "";
	public static String  _sysmobilevendedorid = "";
	public static int _sysmobileactive = 0;
	public static int _sysmobilevendedorpedidonr = 0;
	public static String  _sysmobileapptype = "";
	public static int _sysmobileforceupdate = 0;
	public static int _setartcodlensearch = 0;
	public static int _setnumdec = 0;
	public static String  _setem_codigodefault = "";
	public static int _sysqtygroupitem = 0;
	public static String  _app_desc = "";
	public static String  _app_btn_color = "";
	public static String  _app_btn_font_color = "";
	public static String  _app_img_logo = "";
	public static String  _app_img_bg = "";
	public static int _app_update = 0;
	/**
	 * Alpha channel, 0 to 255, for the button background colour in _createlistitem; 0 makes the
	 * background fully see-through.
	 */
	public static int _app_btn_transp = 0;
	public static String  _app_update_desc = "";
	public static int _app_active = 0;
	public static String  _app_mail_admin = "";
	/**
	 * Directory _sqlcn opens the database from; it is empty after _process_globals until a caller
	 * sets it.
	 */
	public static String  _systargetdir = "";
	public Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public about _about = null;
	public updateinfo _updateinfo = null;
	public menu _menu = null;
	public jcvfn _jcvfn = null;
	public submenu _submenu = null;
	public submenu1 _submenu1 = null;
	public submenu2 _submenu2 = null;
	public starter _starter = null;
	public dbutils _dbutils = null;
	public firebasemessaging _firebasemessaging = null;
	public submenu3 _submenu3 = null;
	public submenu4 _submenu4 = null;
	public videoplayer _videoplayer = null;
	public httputils2service _httputils2service = null;
/**
 * Copies the bundled database named by _dbfilename through _dbutils and keeps the returned
 * directory in _dbfiledir; any exception propagates to the caller.
 */
public static String  _creardb(BA _ba) throws Exception{
 BA __ba = _ba;
_dbfiledir = mostCurrent._dbutils._copydbfromassets(__ba,_dbfilename);
return "";
}
/**
 * Builds a transparent panel with up to three rounded buttons side by side, one per caption, for a
 * row of cols columns in a list of the given width and height. A column gets a button only when
 * its caption is not blank, so an image without a caption is not shown. Each button shows its
 * image when the file exists in dir, otherwise its caption. It carries its tag and raises events
 * under btn1, btn2 or btn3. On any outer failure the method logs and returns null, so callers must
 * check the result.
 */
public static anywheresoftware.b4a.objects.PanelWrapper  _createlistitem(BA _ba,int _cols,String _dir,String _caption1,String _caption2,String _caption3,String _tag1,String _tag2,String _tag3,int _width,int _height,String _image1,String _image2,String _image3) throws Exception{
 BA __ba = _ba;
anywheresoftware.b4a.objects.PanelWrapper _item_side = null;
int _margin = 0;
int _item_width = 0;
int _item_height = 0;
int _item_left = 0;
String[] _x2 = null;
int _btn_red = 0;
int _btn_green = 0;
int _btn_blue = 0;
String[] _y2 = null;
int _font_red = 0;
int _font_green = 0;
int _font_blue = 0;
int _btn_transp = 0;
anywheresoftware.b4a.objects.ButtonWrapper _btn = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = null;
try {
_item_side = new anywheresoftware.b4a.objects.PanelWrapper();
_item_side.Initialize(__ba,"");
_item_side.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_margin = anywheresoftware.b4a.keywords.Common.DipToCurrent(8);
// At a scale of 1, width 720 with cols 3 gives 720/3-12 = 228 per button, and height 100 gives 90;
// buttons then start at x = 13, 249 and 485.
_item_width = (int) ((_width/(double)_cols)-anywheresoftware.b4a.keywords.Common.DipToCurrent(12));
_item_height = _height-anywheresoftware.b4a.keywords.Common.DipToCurrent(10);
_item_left = _margin+5;
// button and font colors are stored as "r,g,b"
_x2 = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_app_btn_color);
// If either colour string has fewer than three parts or a part that is not a number, this throws
// and the outer catch returns null.
_btn_red = (int)(Double.parseDouble(_x2[0]));
_btn_green = (int)(Double.parseDouble(_x2[1]));
_btn_blue = (int)(Double.parseDouble(_x2[2]));
_y2 = anywheresoftware.b4a.keywords.Common.Regex.Split(",",_app_btn_font_color);
_font_red = (int)(Double.parseDouble(_y2[0]));
_font_green = (int)(Double.parseDouble(_y2[1]));
_font_blue = (int)(Double.parseDouble(_y2[2]));
// Read once, so all three buttons share the same alpha.
_btn_transp = _app_btn_transp;
if (_caption1.trim().length()>0) { 
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
// The background is a colour drawable in the configured colour and alpha, with corners rounded by
// 15 dip.
_cd.Initialize(anywheresoftware.b4a.keywords.Common.Colors.ARGB(_btn_transp,_btn_red,_btn_green,_btn_blue),anywheresoftware.b4a.keywords.Common.DipToCurrent(15));
_btn = new anywheresoftware.b4a.objects.ButtonWrapper();
// The event name links this button's events to subs prefixed btn1, and the tag passes tag1 to
// those subs.
_btn.Initialize(__ba,"btn1");
_btn.setTag(_tag1);
_btn.setColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
_btn.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_btn.setBackground(_cd.getObject());
_btn.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_font_red,_font_green,_font_blue));
// Image loading has its own try, so an unreadable image only falls back to the caption instead of
// losing the whole row.
try {
// A blank image name or a file missing from dir both show the caption as text.
if (_image1.trim().length()>0 && anywheresoftware.b4a.keywords.Common.File.Exists(_dir,_image1)) { 
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(_dir,_image1,_width,_item_height,anywheresoftware.b4a.keywords.Common.True);
_btn.SetBackgroundImageNew(_bmp.getObject());
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmap(_dir,_image1);
_btn.SetBackgroundImageNew(_bmp.getObject());
 }else {
_btn.setText(BA.ObjectToCharSequence(_caption1));
 };
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
_btn.setText(BA.ObjectToCharSequence(_caption1));
anywheresoftware.b4a.keywords.Common.LogImpl("811337792",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
// Buttons sit on the panel's top edge; the panel itself is given no size here.
_item_side.AddView(_btn.getObject(),_item_left,0,_item_width,_item_height);
 };
// each column keeps its place even when an earlier caption is empty
_item_left = _item_left+_item_width+_margin;
// Column two repeats column one's steps with its own caption, tag, image and the event name btn2.
if (_caption2.trim().length()>0) { 
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_cd.Initialize(anywheresoftware.b4a.keywords.Common.Colors.ARGB(_btn_transp,_btn_red,_btn_green,_btn_blue),anywheresoftware.b4a.keywords.Common.DipToCurrent(15));
_btn = new anywheresoftware.b4a.objects.ButtonWrapper();
_btn.Initialize(__ba,"btn2");
_btn.setTag(_tag2);
_btn.setBackground(_cd.getObject());
_btn.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_font_red,_font_green,_font_blue));
try {
if (_image2.trim().length()>0 && anywheresoftware.b4a.keywords.Common.File.Exists(_dir,_image2)) { 
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(_dir,_image2,_width,_item_height,anywheresoftware.b4a.keywords.Common.True);
_btn.SetBackgroundImageNew(_bmp.getObject());
 }else {
_btn.setText(BA.ObjectToCharSequence(_caption2));
 };
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
_btn.setText(BA.ObjectToCharSequence(_caption2));
anywheresoftware.b4a.keywords.Common.LogImpl("811337828",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
_item_side.AddView(_btn.getObject(),_item_left,0,_item_width,_item_height);
 };
_item_left = _item_left+_item_width+_margin;
// Column three follows the same pattern with the event name btn3.
if (_caption3.trim().length()>0) { 
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_cd.Initialize(anywheresoftware.b4a.keywords.Common.Colors.ARGB(_btn_transp,_btn_red,_btn_green,_btn_blue),anywheresoftware.b4a.keywords.Common.DipToCurrent(15));
_btn = new anywheresoftware.b4a.objects.ButtonWrapper();
_btn.Initialize(__ba,"btn3");
_btn.setTag(_tag3);
_btn.setBackground(_cd.getObject());
_btn.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,_font_red,_font_green,_font_blue));
try {
if (_image3.trim().length()>0 && anywheresoftware.b4a.keywords.Common.File.Exists(_dir,_image3)) { 
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(_dir,_image3,_width,_item_height,anywheresoftware.b4a.keywords.Common.True);
_btn.SetBackgroundImageNew(_bmp.getObject());
 }else {
_btn.setText(BA.ObjectToCharSequence(_caption3));
 };
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
_btn.setText(BA.ObjectToCharSequence(_caption3));
anywheresoftware.b4a.keywords.Common.LogImpl("811337862",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
_item_side.AddView(_btn.getObject(),_item_left,0,_item_width,_item_height);
 };
// Only buttons with non-blank captions are added, so three blank captions give an empty panel.
return _item_side;
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("811337870",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
return null;
 }
}
/**
 * Extracts the text of the spmInsertOrdersResult element from the SOAP response through _jcvfn,
 * logs it and parses it as a JSON array. On any failure it records the exception and returns a
 * List wrapping Null, so callers should check IsInitialized before reading it.
 */
public static anywheresoftware.b4a.objects.collections.List  _dsxmlorders(BA _ba,String _xmlstring) throws Exception{
 BA __ba = _ba;
anywheresoftware.b4a.objects.collections.JSONParser _jp = null;
try {
_xmlstring = mostCurrent._jcvfn._xmlgettagcontent(__ba,_xmlstring,"spmInsertOrdersResult");
anywheresoftware.b4a.keywords.Common.LogImpl("811010051",_xmlstring,0);
_jp = new anywheresoftware.b4a.objects.collections.JSONParser();
_jp.Initialize(_xmlstring);
return _jp.NextArray();
 } 
       catch (Exception e) {
			(__ba.processBA != null ? __ba.processBA : __ba).setLastException(e);
return (anywheresoftware.b4a.objects.collections.List) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), anywheresoftware.b4a.keywords.Common.Null);
 }
}
/**
 * Returns the next order number from the sysMobile counter but does not store it; _nextnrset must
 * be called to persist it. A stored 41 gives 42. A stored 0 falls back to
 * _ordersverifynextordernumber plus one, and that reads the same column, so 0 gives 1. A failed
 * read takes the same fallback and gives 1 if that read also fails.
 */
public static int  _nextnrget(BA _ba) throws Exception{
 BA __ba = _ba;
int _pedon = 0;
try {
_pedon = (int)(Double.parseDouble(_sqlcn(__ba).ExecQuerySingleResult("Select sysMobileVendedorPedidoNr FROM sysMobile")));
if (_pedon==0) { 
_pedon = _ordersverifynextordernumber(__ba)+1;
 }else {
_pedon = _pedon+1;
 };
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
_pedon = _ordersverifynextordernumber(__ba)+1;
anywheresoftware.b4a.keywords.Common.LogImpl("810616854",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
return _pedon;
}
/**
 * Writes nr into the counter column of every sysMobile row, since the update has no WHERE clause.
 * Failures are logged and not raised, and the result is always an empty string.
 */
public static String  _nextnrset(BA _ba,int _nr) throws Exception{
 BA __ba = _ba;
try {
_sqlcn(__ba).ExecNonQuery("UPDATE sysMobile set sysMobileVendedorPedidoNr="+BA.NumberToString(_nr));
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("810747908",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
return "";
}
/**
 * Gives max(pe_id)+1 over the pedidosDetalle rows for the given pe_codigo; for example, ids 1, 2
 * and 7 give 8. The value starts at 1, so a failed query or a result that can't be parsed as a
 * number leaves 1.
 */
public static int  _ordersnextorderid(BA _ba,String _pecodigovendedor) throws Exception{
 BA __ba = _ba;
int _nextid = 0;
String _qry = "";
_nextid = 1;
try {
_qry = "Select max(pe_id) as nextID  FROM pedidosDetalle where pe_codigo=?";
// The seller code is bound as a parameter rather than joined into the SQL text.
_nextid = (int)(Double.parseDouble(_sqlcn(__ba).ExecQuerySingleResult2(_qry,new String[]{_pecodigovendedor})));
_nextid = _nextid+1;
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("810878982",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
return _nextid;
}
/**
 * Reads the raw sysMobile counter and returns it without the +1 that _nextnrget adds. If the query
 * fails or the value can't be parsed, it records the exception and returns 0. The inner catch runs
 * only if recording that exception throws, and only then is anything logged.
 */
public static int  _ordersverifynextordernumber(BA _ba) throws Exception{
 BA __ba = _ba;
String _qry = "";
int _ordernumber = 0;
try {
_qry = "Select sysMobileVendedorPedidoNr  FROM sysMobile";
_ordernumber = (int)(Double.parseDouble(_sqlcn(__ba).ExecQuerySingleResult(_qry)));
 } 
       catch (Exception e) {
try {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
return 0;
 } 
       catch (Exception ex) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(ex);
anywheresoftware.b4a.keywords.Common.LogImpl("810813454",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
 };
return _ordernumber;
}
/**
 * Resets every shared field to its starting value: a new, unopened _sql1, the external default
 * directory, a fixed database file name, and empty or zero settings, so any values loaded earlier
 * are lost.
 */
public static String  _process_globals() throws Exception{
_sql1 = new anywheresoftware.b4a.sql.SQL();
_dbfiledir = anywheresoftware.b4a.keywords.Common.File.getDirDefaultExternal();
_dbfilename = "jcvVALTRA06.db";
_sysmobileid = "";
_sysmobilevendedorid = "";
_sysmobileactive = 0;
_sysmobilevendedorpedidonr = 0;
_sysmobileapptype = "";
_sysmobileforceupdate = 0;
_setartcodlensearch = 0;
_setnumdec = 0;
_setem_codigodefault = "";
_sysqtygroupitem = 0;
_app_desc = "";
_app_btn_color = "";
_app_btn_font_color = "";
_app_img_logo = "";
_app_img_bg = "";
_app_update = 0;
_app_btn_transp = 0;
_app_update_desc = "";
_app_active = 0;
_app_mail_admin = "";
_systargetdir = "";
return "";
}
public static anywheresoftware.b4a.sql.SQL  _sqlcn(BA _ba) throws Exception{
 BA __ba = _ba;
// the database is opened on first use
if (_sql1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
// The last argument creates the file if it does not exist. The directory and name are read only
// here, so changing them later has no effect while this connection stays open.
_sql1.Initialize(_systargetdir,_dbfilename,anywheresoftware.b4a.keywords.Common.True);
 };
return _sql1;
}
/**
 * Returns sysLastUpdateSysMobile from sysAppSettings. On failure the returned string is the
 * exception message instead, so a caller can't tell the two apart by type.
 */
public static String  _sysappgetlastupdatesysmobile(BA _ba) throws Exception{
 BA __ba = _ba;
try {
return _sqlcn(__ba).ExecQuerySingleResult("Select sysLastUpdateSysMobile  FROM sysAppSettings");
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
return anywheresoftware.b4a.keywords.Common.LastException(__ba).getMessage();
 }
}
/**
 * Works like the previous method for sysLastUpdateTables, with the same exception-message
 * fallback.
 */
public static String  _sysappgetlastupdatetables(BA _ba) throws Exception{
 BA __ba = _ba;
try {
return _sqlcn(__ba).ExecQuerySingleResult("Select sysLastUpdateTables  FROM sysAppSettings");
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
return anywheresoftware.b4a.keywords.Common.LastException(__ba).getMessage();
 }
}
/**
 * Counts pedidos rows whose pe_codigo is not null, since counting a column skips nulls. Any
 * failure gives 0, so 0 can mean either no orders or an unreadable table.
 */
public static int  _sysappqtyorderstosend(BA _ba) throws Exception{
 BA __ba = _ba;
int _qty = 0;
try {
_qty = (int)(Double.parseDouble(_sqlcn(__ba).ExecQuerySingleResult("Select count(pe_codigo) from pedidos")));
 } 
       catch (Exception e) {
			(__ba.processBA != null ? __ba.processBA : __ba).setLastException(e);
_qty = 0;
 };
return _qty;
}
/**
 * Updates one of three sysAppSettings columns, chosen by an exact, case-sensitive name:
 * sysLastUpdateSysMobile, sysLastUpdateTables or sysMobileOrdersPending. Any other name changes
 * nothing, and a null name throws inside the try and is only logged. The value is bound as a
 * parameter, and with no WHERE clause the update applies to every row.
 */
public static String  _sysappsettingsupdate(BA _ba,String _coldescription,String _colvalue) throws Exception{
 BA __ba = _ba;
try {
if ((_coldescription).equals("sysLastUpdateSysMobile")) { 
_sqlcn(__ba).ExecNonQuery2("UPDATE sysAppSettings set sysLastUpdateSysMobile=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_colvalue}));};
if ((_coldescription).equals("sysLastUpdateTables")) { 
_sqlcn(__ba).ExecNonQuery2("UPDATE sysAppSettings set sysLastUpdateTables=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_colvalue}));};
if ((_coldescription).equals("sysMobileOrdersPending")) { 
_sqlcn(__ba).ExecNonQuery2("UPDATE sysAppSettings set sysMobileOrdersPending=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_colvalue}));};
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("811075597",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
 };
return "";
}
/**
 * Returns true only when sysMobile, empresa and CondicionVenta each hold at least one row. An
 * empty table sets false, but the remaining counts still run. Any exception, such as a missing
 * table, is logged and gives false.
 */
public static boolean  _verifydbdata(BA _ba) throws Exception{
 BA __ba = _ba;
boolean _dbresult = false;
_dbresult = anywheresoftware.b4a.keywords.Common.True;
try {
if ((int)(Double.parseDouble(_sqlcn(__ba).ExecQuerySingleResult("Select count(*)  FROM sysMobile limit 1")))==0) { 
_dbresult = anywheresoftware.b4a.keywords.Common.False;
 };
if ((int)(Double.parseDouble(_sqlcn(__ba).ExecQuerySingleResult("Select count(*)  FROM empresa limit 1")))==0) { 
_dbresult = anywheresoftware.b4a.keywords.Common.False;
 };
if ((int)(Double.parseDouble(_sqlcn(__ba).ExecQuerySingleResult("Select count(*)  FROM CondicionVenta limit 1")))==0) { 
_dbresult = anywheresoftware.b4a.keywords.Common.False;
 };
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("810682393",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
_dbresult = anywheresoftware.b4a.keywords.Common.False;
 };
return _dbresult;
}
/**
 * Builds the SOAP 1.2 request body only and sends nothing. The arguments are placed between the
 * tags with &, < and > escaped.
 */
public static String  _wsinsertorders(BA _ba,String _dbname,String _mobileid,String _jsonorders,String _jsonorderdetails) throws Exception{
 BA __ba = _ba;
String _xml = "";
try {
_xml = _xml+"<?xml version='1.0' encoding='utf-8'?>";
_xml = _xml+"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>";
_xml = _xml+"\t<soap12:Body>";
// The request element is spmInsertOrders in the SPM_WS namespace; _dsxmlorders later reads the
// matching spmInsertOrdersResult element from the response.
_xml = _xml+"\t\t<spmInsertOrders xmlns='SPM_WS'>";
_xml = _xml+"\t\t\t<dbName>"+mostCurrent._jcvfn._xmlescape(__ba,_dbname)+"</dbName>";
_xml = _xml+"\t\t\t<mobileID>"+mostCurrent._jcvfn._xmlescape(__ba,_mobileid)+"</mobileID>";
_xml = _xml+"\t\t\t<JsonOrders>"+mostCurrent._jcvfn._xmlescape(__ba,_jsonorders)+"</JsonOrders>";
_xml = _xml+"\t\t\t<JsonOrdersDetails>"+mostCurrent._jcvfn._xmlescape(__ba,_jsonorderdetails)+"</JsonOrdersDetails>";
_xml = _xml+"\t\t </spmInsertOrders>";
_xml = _xml+"\t</soap12:Body>";
_xml = _xml+"</soap12:Envelope>";
// The whole envelope, including the order JSON, is written to the log before it is returned.
anywheresoftware.b4a.keywords.Common.LogImpl("810944526",_xml,0);
 } 
       catch (Exception e) {
			(__ba.processBA == null ? __ba : __ba.processBA).setLastException(e);
anywheresoftware.b4a.keywords.Common.LogImpl("810944530",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba)),0);
// On failure the exception text is returned in place of the XML, so callers must tell the two
// apart before sending the result.
return BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(__ba));
 };
return _xml;
}
}
