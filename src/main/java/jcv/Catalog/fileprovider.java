/*
 * Creates a shared folder under the internal directory and turns file names in it into content
 * URIs for intents. The URI authority is the package name followed by ".provider".
 */
package jcv.Catalog;

import anywheresoftware.b4a.BA;

/** Shares files of one folder with other apps through the manifest's FileProvider. */
public class fileprovider {
	private BA ba;
	public String _sharedfolder = "";
public String  _initialize(BA _ba) throws Exception{
ba = _ba;
_sharedfolder = anywheresoftware.b4a.keywords.Common.File.getDirInternal() + "/shared";
// mkdirs changes nothing when the folder already exists, so a second initialization leaves it as
// it is.
new java.io.File(_sharedfolder).mkdirs();
return "";
}
//sets a content URI of the shared file as the intent's data, readable by the app that gets the intent
public String  _setfileuriasintentdata(anywheresoftware.b4a.objects.IntentWrapper _intent,String _filename) throws Exception{
android.net.Uri _uri = android.support.v4.content.FileProvider.getUriForFile(ba.context,ba.context.getPackageName() + ".provider",new java.io.File(_sharedfolder,_filename));
_intent.getObject().setData(_uri);
_intent.getObject().addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
return "";
}
}
