/*
 * Two static database helpers. One places the bundled database file in a writable folder; the
 * other writes rows given as maps with parameterised inserts. The copy runs only when no file of
 * that name is in the target yet, so later calls keep the existing database and its changes.
 */
package jcv.Catalog;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.sql.SQL;

/** Database helpers: the bundled database and rows given as maps. */
public class dbutils {
	private static dbutils mostCurrent = new dbutils();
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Copies the bundled database to the external folder (or the internal one when that is not writable), unless it is
 * there already. Returns that folder.
 */
public static String  _copydbfromassets(BA _ba,String _filename) throws Exception{
String _targetdir = "";
if (Common.File.getExternalWritable()) { 
_targetdir = Common.File.getDirDefaultExternal();
 }else {
_targetdir = Common.File.getDirInternal();
 };
// An existing file is never overwritten, so a changed bundled file does not replace it.
if (Common.File.Exists(_targetdir,_filename)==Common.False) { 
Common.File.Copy(Common.File.getDirAssets(),_filename,_targetdir,_filename);
 };
return _targetdir;
}
/**
 * Inserts each map as a row of the table: its keys are the columns, its values the parameters. All rows go in one
 * transaction.
 */
public static String  _insertmaps(BA _ba,SQL _sql,String _tablename,List _listofmaps) throws Exception{
_sql.BeginTransaction();
try {
for (int _i = 0; _i < _listofmaps.getSize(); _i++) {
java.util.Map<?, ?> _m = (java.util.Map<?, ?>) _listofmaps.Get(_i);
StringBuilder _columns = new StringBuilder();
StringBuilder _marks = new StringBuilder();
List _args = new List();
_args.Initialize();
for (java.util.Map.Entry<?, ?> _e : _m.entrySet()) {
// A non-empty argument list means a column is already written, so the separator goes before every
// column but the first: keys a and b give "[a], [b]" and "?, ?".
if (_args.getSize() > 0) {
_columns.append(", ");
_marks.append(", ");
}
_columns.append("[").append(_e.getKey()).append("]");
_marks.append("?");
_args.Add(_e.getValue());
}
_sql.ExecNonQuery2("INSERT INTO [" + _tablename + "] (" + _columns + ") VALUES (" + _marks + ")",_args);
}
// Reached only when every insert succeeded; if one throws, the finally block ends the transaction
// without marking it, so none of the rows are kept.
_sql.TransactionSuccessful();
} finally {
_sql.EndTransaction();
}
return "";
}
}
