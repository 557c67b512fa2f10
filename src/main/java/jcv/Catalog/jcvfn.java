/*
 * Static helpers shared by the app's screens: they convert dates between dd/MM/yyyy, yyyy-MM-dd
 * and time strings, build a SOAP request for a GetJson web method and turn its reply into a list,
 * identify the device, test connectivity, compute view positions and open PDF or video files. The
 * date and time formatters borrow the global Common.DateTime_2 object: each saves its current
 * pattern, sets its own, formats and then puts the old pattern back. _wsxml produces the request,
 * and _dsxml reads the GetJsonResult body of the reply through _xmlgettagcontent. _getdeviceid
 * caches device details in two static strings, which _process_globals resets.
 */
package jcv.Catalog;

import android.os.Build;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

import b4a.example.dateutils;

public class jcvfn {

	/**
	 * Single instance through which the static methods reach other modules. Its fields start null
	 * here, so _datediff, _openpdf and _openvideo only work once _dateutils, _appfn, _starter and
	 * _videoplayer have been assigned on it.
	 */
	private static jcvfn mostCurrent = new jcvfn();

	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}

	/**
	 * Holds the serial or android_id chosen by _getdeviceid; it stays empty until that method
	 * runs.
	 */
	public static String _sysmobileid = "";
	/**
	 * Set by _getdeviceid as manufacturer|model|sdk, joined with pipes.
	 */
	public static String _sysmobilemodel = "";
	public Common __c = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public about _about = null;
	public updateinfo _updateinfo = null;
	public menu _menu = null;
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
	 * Returns column 0 of every row as a string, in cursor order, and leaves the cursor on the
	 * last row. With an empty cursor the limit is -1, so the loop is skipped and an initialized
	 * empty list comes back.
	 */
	public static List  _arraystringfromlist(BA ba, SQL.CursorWrapper _curtemp) throws Exception{
		List _alist = null;
		int _i = 0;
		_alist = new List();
		_alist.Initialize();
		int limit3 = _curtemp.getRowCount()-1;
		for (_i = 0 ; _i <= limit3; _i++) {
			_curtemp.setPosition(_i);			
			_alist.Add(_curtemp.GetString2(0));
		}
		return _alist;
	}
	/**
	 * Runs a shell ping with three echo requests and blocks until it ends. The host comes from the
	 * system property catalog.ping.host, or the default when that property is unset.
	 */
	public static boolean  _checkinternetconnection(BA ba) throws Exception{
		Phone _phone1 = new Phone();
		anywheresoftware.b4a.keywords.StringBuilderWrapper _outdata = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
		anywheresoftware.b4a.keywords.StringBuilderWrapper _errordata = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
		_outdata.Initialize();
		_errordata.Initialize();
		_phone1.Shell("ping -c 3 "+System.getProperty("catalog.ping.host","8.8.8.8"),(String[]) (Common.Null),_outdata.getObject(),_errordata.getObject());
		Common.LogImpl("87602185","======= Response ========",0);
		Common.LogImpl("87602186",BA.ObjectToString(_outdata),0);
		Common.LogImpl("87602187","======= Error ===========",0);
		Common.LogImpl("87602188",BA.ObjectToString(_errordata),0);
		Common.LogImpl("87602189","======================",0);
		// Any stderr output, such as an unresolved host, counts as offline. Otherwise only total
		// loss fails: losing one of three packets prints "33% packet loss", which still returns
		// true.
		if (_errordata.ToString().equals("")) {
			return (_outdata.ToString().contains("100% packet loss"))==false;
		}
		else {
			return false;
		}		
	}
	public static String  _converttickstotimestring(BA ba, long _ticks) throws Exception{
		int _hh = 0;
		int _mm = 0;
		int _ss = 0;
		// Splits milliseconds into whole hours, minutes and seconds. For 3,723,000: hh=1, the
		// remainder is 123,000, so mm=2; the remainder is 3,000, so ss=3, giving "01 hours, 02
		// minutes and 03 seconds". Hours are not capped at 24, and the casts truncate toward zero.
		_hh = (int) ((_ticks)/(double)3600000);
		_ticks = _ticks%3600000;
		_mm = (int) ((_ticks)/(double)60000);
		_ticks = _ticks%60000;
		_ss = (int) ((_ticks)/(double)1000);
		return Common.NumberFormat(_hh,2,0)+" hours, "+Common.NumberFormat(_mm,2,0)+" minutes and "+Common.NumberFormat(_ss,2,0)+" seconds";
	}
	public static String  _dateactualget(BA ba) throws Exception{
		DateTime _d = null;
		_d = Common.DateTime_2;
		return _getar_date(ba,_d.getNow());
	}
	/**
	 * Returns end minus start in ticks, which is negative when the end is earlier. Only "AR"
	 * selects day/month/year order; any other fmt is read as year-month-day. There is no try block
	 * here, so input with fewer than three parts throws to the caller.
	 */
	public static long  _datediff(BA ba, String _startdate, String _enddate, String _fmt) throws Exception{
		String[] _parts = null;
		long _startdatestick = 0L;
		long _enddatestick = 0L;
		anywheresoftware.b4a.keywords.Regex _r = new anywheresoftware.b4a.keywords.Regex();
		if ((_fmt).equals("AR")) {
			// dd/MM/yyyy
			_parts = _r.Split("/", _startdate);
			// Both branches pass year, month and day to _setdate in that order. Parsing through
			// Double accepts "05" and "5" alike.
			_startdatestick = mostCurrent._dateutils._setdate(ba,(int) (Double.parseDouble(_parts[2])),(int) (Double.parseDouble(_parts[1])),(int) (Double.parseDouble(_parts[0])));
			_parts = _r.Split("/", _enddate);
			_enddatestick = mostCurrent._dateutils._setdate(ba,(int) (Double.parseDouble(_parts[2])),(int) (Double.parseDouble(_parts[1])),(int) (Double.parseDouble(_parts[0])));
		}
		else {
			// yyyy-MM-dd
			_parts = _r.Split("-",_startdate);
			_startdatestick = mostCurrent._dateutils._setdate(ba,(int) (Double.parseDouble(_parts[0])),(int) (Double.parseDouble(_parts[1])),(int) (Double.parseDouble(_parts[2])));
			_parts = _r.Split("-",_enddate);
			_enddatestick = mostCurrent._dateutils._setdate(ba,(int) (Double.parseDouble(_parts[0])),(int) (Double.parseDouble(_parts[1])),(int) (Double.parseDouble(_parts[2])));
		}
		return _enddatestick-_startdatestick;
	}
	/**
	 * Any exception, including a missing GetJsonResult tag or content that is not a JSON array,
	 * ends in the catch below.
	 */
	public static List  _dsxml(BA ba, String _xml) throws Exception{
		String _stext = "";
		JSONParser _jsonparser = null;
		List _datos = null;
		try {
			_stext = _xmlgettagcontent(ba,_xml,"GetJsonResult");
			Common.LogImpl("86356995",_stext,0);
			_jsonparser = new JSONParser();
			_jsonparser.Initialize(_stext);
			_datos = _jsonparser.NextArray();
		} catch (Exception e) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e);
			// an uninitialized list signals the failure to the caller
			_datos = new List();
		}
		return _datos;
	}
	/**
	 * Formats as dd/MM/yyyy. The caller's date pattern is restored before returning, so other code
	 * that uses DateTime_2 keeps its own pattern.
	 */
	public static String  _getar_date(BA ba, long _datetoget) throws Exception{
		DateTime _d = null;
		String _datefmt = "";
		String _rtndate = "";
		_d = Common.DateTime_2;
		_datefmt = _d.getDateFormat();
		_d.setDateFormat("dd/MM/yyyy");
		_rtndate = _d.Date(_datetoget);
		_d.setDateFormat(_datefmt);
		return _rtndate;
	}
	/**
	 * Returns "manufacturer - model - serial" and, as a side effect, fills _sysmobileid and
	 * _sysmobilemodel. The SDK level is read by reflection and compared with GINGERBREAD.
	 */
	public static String  _getdeviceid(BA ba) throws Exception{
		Phone _phone1 = new Phone();
		anywheresoftware.b4a.agraham.reflection.Reflection _ref = new anywheresoftware.b4a.agraham.reflection.Reflection();
		String _serial = "";
		// Build.SERIAL is only available from API 9; otherwise fall back to ANDROID_ID
		if (BA.ObjectToNumber(_ref.GetStaticField("android.os.Build$VERSION", "SDK_INT"))<Build.VERSION_CODES.GINGERBREAD) {
			_serial = _phone1.GetSettings("android_id");
		}
		else {
			_serial = BA.ObjectToString(_ref.GetStaticField("android.os.Build","SERIAL"));
			// The lower-cased comparison makes "UNKNOWN" in any case fall back to android_id as
			// well.
			if (_serial.toLowerCase().equals("unknown"))
				_serial = _phone1.GetSettings("android_id");
		}
		_sysmobileid = _serial;
		_sysmobilemodel = _phone1.getManufacturer()+"|"+_phone1.getModel()+"|"+BA.NumberToString(_phone1.getSdkVersion());
		return _phone1.getManufacturer()+" - "+_phone1.getModel()+" - "+_serial+"";
	}
	/**
	 * yyyy-MM-dd form, used by _sqlitedateactual for the current date.
	 */
	public static String  _getiso8601_date(BA ba, long _datetoget) throws Exception{
		DateTime _d = null;
		String _datefmt = "";
		String _dateret = "";
		_d = Common.DateTime_2;
		_datefmt = _d.getDateFormat();
		_d.setDateFormat("yyyy-MM-dd");
		_dateret = _d.Date(_datetoget);
		_d.setDateFormat(_datefmt);
		return _dateret;
	}
	/**
	 * The time pattern is swapped and restored the same way _getiso8601_date handles the date
	 * pattern. The trailing Z is appended as text and is not produced by the pattern.
	 */
	public static String  _getiso8601time(BA ba, long _timetoget) throws Exception{
		DateTime _d = null;
		String _timefmt = "";
		String _timeret = "";
		_d = Common.DateTime_2;
		_timefmt = _d.getTimeFormat();
		_d.setTimeFormat("HH:mm:ss.SSS");
		_timeret = _d.Time(_timetoget)+"Z";
		_d.setTimeFormat(_timefmt);
		return _timeret;
	}
	/**
	 * Shows a modal dialog titled "Sincronizar Datos" with the icoerror.png asset as its icon. The
	 * empty strings give it only an OK button. It always returns "".
	 */
	public static String  _msgerrorfile(BA ba, String _strmsg) throws Exception{
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
		_bmp = Common.LoadBitmap(Common.File.getDirAssets(),"icoerror.png");
		Common.Msgbox2(BA.ObjectToCharSequence(_strmsg),BA.ObjectToCharSequence("Sincronizar Datos"),"OK","","",_bmp.getObject(),ba);
		return "";
	}
	/**
	 * A null name and a file missing from _appfn._systargetdir each produce an error dialog. Any
	 * exception, for example when no app can handle the intent, becomes a toast and a log entry.
	 * The result is always "".
	 */
	public static String  _openpdf(BA ba, String _filename) throws Exception{
		anywheresoftware.b4a.objects.IntentWrapper _in = null;
		String _fileuripath = "";
		try {
			if (_filename== null) {
				_msgerrorfile(ba,"NO hay ningun PDF a visualizar");
			}
			else {
				_fileuripath = mostCurrent._appfn._systargetdir;
				if (Common.File.Exists(_fileuripath,_filename)==Common.False) {
					_msgerrorfile(ba,"NO existe el archvio!!!!");
				}
				else {
					// copy into the provider's shared folder so the viewer app can read it
					Common.File.Copy(_fileuripath,_filename,mostCurrent._starter._provider._sharedfolder,_filename);
					_in = new anywheresoftware.b4a.objects.IntentWrapper();
					// The data string is left empty because the provider sets the content URI on
					// the next call. That URI points at the copy made just above, so the copy must
					// come first.
					_in.Initialize(_in.ACTION_VIEW,"");
					mostCurrent._starter._provider._setfileuriasintentdata(_in,_filename);
					_in.SetType("application/pdf");
					Common.StartActivity(ba.processBA == null ? ba : ba.processBA,_in.getObject());
				}
			}
		} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.ToastMessageShow(BA.ObjectToCharSequence("OPEN PDF:"+BA.ObjectToString(Common.LastException(ba))),Common.True);
			Common.LogImpl("87798834",BA.ObjectToString(Common.LastException(ba)),0);
		}
		return "";
	}
	public static String  _openvideo(BA ba, String _filename) throws Exception{
		String _fileuripath = "";
		anywheresoftware.b4a.objects.IntentWrapper _in = null;
		String _fulluri = "";
		try {
			if (_filename== null) {
				_msgerrorfile(ba,"No hay ningun Video a visualizar");
			}
			else {
				_fileuripath = mostCurrent._appfn._systargetdir;
				// file:// URIs are only allowed below API 24
				if (Phone.getSdkVersion()<Build.VERSION_CODES.N && Common.File.getExternalWritable()) {
					_fulluri = "file://"+_fileuripath+"/"+_filename;
					_in = new anywheresoftware.b4a.objects.IntentWrapper();
					_in.Initialize("android.intent.action.VIEW",_fulluri);
					_in.SetType("video/*");
					Common.StartActivity(ba.processBA == null ? ba : ba.processBA,_in.getObject());
					return "";
				}
				else {
					if (Common.File.Exists(_fileuripath,_filename)) {
						// Directory and name are written into the VideoPlayer module's fields
						// before the activity starts, so that they are already set when the
						// activity opens.
						mostCurrent._videoplayer._videofilepath = _fileuripath;
						mostCurrent._videoplayer._videofilename = _filename;
						Common.StartActivity(ba.processBA == null ? ba : ba.processBA,"VideoPlayer");
					}
					else {
						_msgerrorfile(ba,"No existe file");
					}
				}
			}
		} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.ToastMessageShow(BA.ObjectToCharSequence("OPEN VIDEO:"+BA.ObjectToString(Common.LastException(ba))),Common.True);
			Common.LogImpl("87864353",BA.ObjectToString(Common.LastException(ba)),0);
		}
		return "";
	}
	/**
	 * Resets the cached device strings that _getdeviceid fills.
	 */
	public static String  _process_globals() throws Exception{
		_sysmobileid = "";
		_sysmobilemodel = "";
		return "";
	}
	/**
	 * Asks PackageManager through reflection which activities can handle the intent, with flags 0,
	 * and returns their package names. A package with several matching activities appears once per
	 * activity. No matches give an empty initialized list.
	 */
	public static List  _queryintent(BA ba, anywheresoftware.b4a.objects.IntentWrapper _sources) throws Exception{
		anywheresoftware.b4a.agraham.reflection.Reflection _packageman = null;
		List _packages = null;
		List _query_result_list = null;
		int _i = 0;
		_packageman = new anywheresoftware.b4a.agraham.reflection.Reflection();
		_packageman.Target = _packageman.GetContext(ba.processBA == null ? ba : ba.processBA);
		_packageman.Target = _packageman.RunMethod("getPackageManager");
		// The signature array makes reflection choose the queryIntentActivities(Intent, int)
		// overload.
		_packages = (List) AbsObjectWrapper.ConvertToWrapper(new List(), _packageman.RunMethod4("queryIntentActivities",new Object[]{_sources.getObject(),0},new String[]{"android.content.Intent","java.lang.int"}));
		_query_result_list = new List();
		_query_result_list.Initialize();
		// collect the package name of every activity that can handle the intent
		{
			final int step6 = 1;
			final int limit6 = _packages.getSize()-1;
			_i = 0 ;
			for (;_i <= limit6 ;_i = _i + step6 ) {
				// Each result is walked from its activityInfo field to that field's packageName.
				// Target is reassigned at every step.
				_packageman.Target = _packages.Get(_i);
				_packageman.Target = _packageman.GetField("activityInfo");
				_query_result_list.Add(_packageman.GetField("packageName"));
			}
		}
		return _query_result_list;
	}
	/**
	 * Computes a top coordinate from the device height. Forcetobottom takes precedence over the
	 * header flag. With height 800 and a 100-high view: forced gives 700, header gives
	 * 800-48-70-100=582, and neither gives 630. The 48 and 70 are subtracted without scaling.
	 */
	public static int  _setviewinlayouttop(BA ba, anywheresoftware.b4a.objects.ConcreteViewWrapper _view, boolean _boheaderpanel, boolean _forcetobottom) throws Exception{
		int _height = 0;
		try {
			_height = Common.GetDeviceLayoutValues(ba).Height;
			if (_forcetobottom) {
				_height = _height-_view.getHeight();
			}
			else if(_boheaderpanel) {
				_height = (_height-48)-70-_view.getHeight();
			}
			else {
				_height = _height-70-_view.getHeight();
			}
			return _height;
		} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			// On failure the view's current top is returned, so the caller leaves it where it is.
			return _view.getTop();
		}
	}
	public static int  _setviewinlayoutwidthcenter(BA ba, anywheresoftware.b4a.objects.ConcreteViewWrapper _view) throws Exception{
		try {
			// Centers the view horizontally, and the cast drops any half pixel: width 721 with a
			// 200-wide view gives 260.
			return (int) ((Common.GetDeviceLayoutValues(ba).Width-_view.getWidth())/(double)2);
		} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.ToastMessageShow(BA.ObjectToCharSequence(Common.LastException(ba).getObject()),Common.True);
			return _view.getLeft();
		}
	}
	public static String  _sqlitedateactual(BA ba) throws Exception{
		DateTime _d = null;
		_d = Common.DateTime_2;
		return _getiso8601_date(ba,_d.getNow());
	}
	/**
	 * Reorders dd/MM/yyyy into yyyy-MM-dd without padding or validating, so a one-digit day stays
	 * one digit. Input with fewer than three parts raises an index error, and the catch then
	 * returns today's date.
	 */
	public static String  _sqlitedatefromtext(BA ba, String _strdate) throws Exception{
		String _fldday = "";
		String _fldmonth = "";
		String[] _parts = null;
		anywheresoftware.b4a.keywords.Regex _r = new anywheresoftware.b4a.keywords.Regex();
		try {
			// dd/MM/yyyy -> yyyy-MM-dd
			_parts = _r.Split("/",_strdate);
			_fldday = _parts[0];
			_fldmonth = _parts[1];
			return _parts[2]+"-"+_fldmonth+"-"+_fldday;
		} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("87012372",BA.ObjectToString(Common.LastException(ba)),0);
			return _sqlitedateactual(ba);
		}
	}
	/**
	 * Reverses yyyy-MM-dd into dd/MM/yyyy. When the input cannot be split into three parts, the
	 * result is today's date in dd/MM/yyyy.
	 */
	public static String  _sqlitedatetoar(BA ba, String _tmpdate) throws Exception{
		String[] _parts = null;
		anywheresoftware.b4a.keywords.Regex _r = new anywheresoftware.b4a.keywords.Regex();
		try {
			// yyyy-MM-dd -> dd/MM/yyyy
			_parts = _r.Split("-",_tmpdate);
			return _parts[2]+"/"+_parts[1]+"/"+_parts[0];
		} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("87077900",BA.ObjectToString(Common.LastException(ba)),0);
			return _dateactualget(ba);
		}
	}
	/**
	 * Current time in the HH:mm:ss.SSS form with the Z suffix.
	 */
	public static String  _sqlitetimeactual(BA ba) throws Exception{
		DateTime _d = null;
		_d = Common.DateTime_2;
		return _getiso8601time(ba,_d.getNow());
	}
	/**
	 * Returns the fixed web-service endpoint, and _wsurlfiles returns the same address.
	 */
	public static String  _wsurl(BA ba) throws Exception{
		String _strurl = "";
		try {
			_strurl = "http://catalog.example/wsCatalog.asmx";
			return _strurl;
		} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("86619144",BA.ObjectToString(Common.LastException(ba)),0);
			return BA.ObjectToString(Common.LastException(ba));
		}
	}
	public static String  _wsurlfiles(BA ba) throws Exception{
		String _strurlfiles = "";
		try {
			_strurlfiles = "http://catalog.example/wsCatalog.asmx";
			return _strurlfiles;
		} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("86553607",BA.ObjectToString(Common.LastException(ba)),0);
			return BA.ObjectToString(Common.LastException(ba));
		}
	}
	/**
	 * The SQL text goes into pStrSQL after _xmlescape, so that &, < or > in a query do not break
	 * the envelope. The whole envelope, query included, is written to the log.
	 */
	public static String  _wsxml(BA ba, String _strsql) throws Exception{
		String _strxml = "";
		try {
			// SOAP 1.2 envelope for the GetJson web method
			_strxml = "";
			_strxml = _strxml+"<?xml version='1.0' encoding='utf-8'?>";
			_strxml = _strxml+"<soap12:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap12='http://www.w3.org/2003/05/soap-envelope'>";
			_strxml = _strxml+"	<soap12:Body>";
			_strxml = _strxml+"		<GetJson xmlns='http://microsoft.com/webservices/'>";
			_strxml = _strxml+"			<pStrSQL>"+_xmlescape(ba,_strsql)+"</pStrSQL>";
			_strxml = _strxml+"		</GetJson>";
			_strxml = _strxml+"	</soap12:Body>";
			_strxml = _strxml+"</soap12:Envelope>";
			Common.LogImpl("86684698",_strxml,0);
			return _strxml;
		} 
       catch (Exception e) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e);
			Common.LogImpl("86684703",BA.ObjectToString(Common.LastException(ba)),0);
			return BA.ObjectToString(Common.LastException(ba));
		}
	}
	//text placed between XML tags: &, < and > escaped
	public static String  _xmlescape(BA ba, String _text) throws Exception{
		// The & must be replaced first; otherwise the ampersands added for &lt; and &gt; would be
		// escaped again into &amp;lt;. A null text throws.
		return _text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
	}
	/**
	 * The content runs from just after the first opening tag to the last closing tag in the whole
	 * string. For "<a><GetJsonResult>[1]</GetJsonResult></a>" the result is "[1]".
	 */
	public static String  _xmlgettagcontent(BA ba, String _xml, String _strsearch) throws Exception{
		int _posinit = 0;
		int _startofcontent = 0;
		int _endofcontent = 0;
		_posinit = _xml.indexOf("<"+_strsearch+">");
		// the tag may also carry attributes
		if (_posinit<0) { 
		// Requiring '>' or a space right after the name keeps a longer tag such as GetJsonResultX
		// from matching.
		_posinit = _xml.indexOf("<"+_strsearch+" ");};
		if (_posinit<0) {
			// tag not found
			return BA.ObjectToString(Common.Null);
		}
		else {
			_startofcontent = _xml.indexOf(">",_posinit)+1;
			_endofcontent = _xml.lastIndexOf("</"+_strsearch+">");
			// An empty element such as <X></X> gives start equal to end. It therefore takes the
			// same branch as a missing closing tag.
			if (_startofcontent<_endofcontent) {
				return _xml.substring(_startofcontent,_endofcontent);
			}
			else {
				// no closing tag after the content
				return BA.ObjectToString(Common.Null);
			}
		}
	}
}
