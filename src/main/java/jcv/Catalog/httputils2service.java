/*
 * Runs every job's request through one HTTP client. Submitting gives the job a new task number and
 * keeps it in a map. The client's success or error event carries that number back, so the job can
 * be taken out of the map and completed. Process globals must run before the first submission.
 */
package jcv.Catalog;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.http.HttpClientWrapper;

/** Sends the jobs' requests and hands each answer back to its job. */
public class httputils2service {
	public static BA processBA;
	public static HttpClientWrapper _hc = null;
	public static java.util.HashMap<Integer, httpjob> _taskidtojob = null;
	public static int _taskcounter = 0;
public static String  _process_globals() throws Exception{
processBA = new BA(BA.applicationContext, null, null, "jcv.Catalog", "jcv.Catalog.httputils2service");
processBA.loadHtSubs(httputils2service.class);
_hc = new HttpClientWrapper();
_hc.Initialize("hc");
_taskidtojob = new java.util.HashMap<Integer, httpjob>();
_taskcounter = 0;
return "";
}
public static String  _submitjob(httpjob _job) throws Exception{
_taskcounter = _taskcounter+1;
// Numbers start at 1 and only grow, so two jobs in flight never share a key.
_taskidtojob.put(_taskcounter,_job);
_hc.Execute(processBA,_job._req,_taskcounter);
return "";
}
public static String  _hc_responsesuccess(HttpClientWrapper.HttpResponse _response,int _taskid) throws Exception{
// remove also clears the entry, so the map holds only requests still in flight.
httpjob _job = _taskidtojob.remove(_taskid);
_job._complete(true,"",_response.GetBytes());
return "";
}
public static String  _hc_responseerror(HttpClientWrapper.HttpResponse _response,String _reason,int _statuscode,int _taskid) throws Exception{
httpjob _job = _taskidtojob.remove(_taskid);
anywheresoftware.b4a.keywords.Common.LogImpl("82686978","ResponseError. Reason: "+_reason+", Response: "+BA.NumberToString(_statuscode),0);
// An error passes an empty body rather than null, together with the reason as the error text.
_job._complete(false,_reason,new byte[0]);
return "";
}
}
