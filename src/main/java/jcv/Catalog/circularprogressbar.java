/*
 * Draws a progress ring with a centred number inside a designer panel. The designer-view call
 * stacks an arc view and the label, each a square whose side is the panel's shorter edge. Setting
 * a value clamps it, shows it rounded and asks the arc to redraw from the shared value field.
 * Initialization must run first, because the designer call uses the context it stores.
 */
package jcv.Catalog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;

/** Custom view: a value from 0 to 100 shown as an arc and as a number. */
public class circularprogressbar {
	private BA ba;
	public PanelWrapper _mbase = null;
	public LabelWrapper _mlbl = null;
	public float _value = 0;
	private View _arc = null;
public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
ba = _ba;
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,java.util.Map _props) throws Exception{
_mbase = new PanelWrapper();
_mbase.setObject((android.view.ViewGroup)(_base));
_arc = new View(ba.context) {
@Override
protected void onDraw(Canvas canvas) {
float stroke = anywheresoftware.b4a.keywords.Common.DipToCurrent(8);
Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
paint.setStyle(Paint.Style.STROKE);
paint.setStrokeWidth(stroke);
// Insetting the oval by the stroke width keeps the whole stroke inside the view's bounds.
RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
paint.setColor(0xFFD0D0D0);
canvas.drawArc(oval, 0, 360, false, paint);
paint.setColor(0xFF2E7D32);
// The sweep starts at the top and grows clockwise in proportion to the value: 25 gives 90 degrees,
// and 100 covers the full track drawn just before.
canvas.drawArc(oval, -90, 360 * _value / 100, false, paint);
}
};
int _size = Math.min(_mbase.getWidth(),_mbase.getHeight());
_mbase.AddView(_arc,0,0,_size,_size);
_mlbl = _lbl;
_mlbl.getObject().setGravity(Gravity.CENTER);
_mlbl.getObject().setTextSize(24);
_mlbl.setTextColor(0xFF2E7D32);
_mbase.AddView(_mlbl.getObject(),0,0,_size,_size);
_setvalue(0);
return "";
}
public String  _setvalue(float _v) throws Exception{
// Values outside the range are pinned, so -5 shows 0 and 130 shows 100.
_value = Math.max(0,Math.min(100,_v));
_mlbl.setText(BA.ObjectToCharSequence(BA.NumberToString(Math.round(_value))));
_arc.invalidate();
return "";
}
}
