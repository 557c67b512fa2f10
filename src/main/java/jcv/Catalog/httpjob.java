/*
 * Carries one HTTP request and its outcome between the caller and the request service. A post or
 * download call builds the request and queues it to the service. The service later calls complete,
 * which stores the success flag, the error text and the body, then queues JobDone on the target.
 * The body accessors read the stored bytes, so they mean something only after JobDone, and release
 * drops them.
 */
package jcv.Catalog;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;

/**
 * One HTTP request. It goes out once the calling sub has returned; its end raises JobDone(job) in the target module.
 */
public class httpjob {
	private BA ba;
	public String _jobname = "";
	public boolean _success = false;
	public String _errormessage = "";
	public Object _target = null;
	public HttpClientWrapper.HttpUriRequestWrapper _req = null;
	public byte[] _body = null;
public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
ba = new BA(_ba, this);
_jobname = _name;
this._target = _target;
_req = new HttpClientWrapper.HttpUriRequestWrapper();
return "";
}
public String  _poststring(String _link,String _text) throws Exception{
_req.InitializePost2(_link,_text.getBytes("UTF8"));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,httputils2service.class,"SubmitJob",this);
return "";
}
public String  _download(String _link) throws Exception{
_req.InitializeGet(_link);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,httputils2service.class,"SubmitJob",this);
return "";
}
public HttpClientWrapper.HttpUriRequestWrapper  _getrequest() throws Exception{
return _req;
}
//called by httputils2service when the request has ended
public String  _complete(boolean _ok,String _error,byte[] _data) throws Exception{
_success = _ok;
_errormessage = _error;
_body = _data;
// Delayed, so JobDone runs after the service's response handler has returned.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,_target,"JobDone",this);
return "";
}
public String  _getstring() throws Exception{
// Decodes the body as UTF-8, the same encoding used for posted text.
return new String(_body,"UTF8");
}
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper  _getinputstream() throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_in.setObject(new java.io.ByteArrayInputStream(_body));
return _in;
}
public String  _release() throws Exception{
_body = null;
return "";
}
}
