// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;

/** The activity of a module: its layout, title and options menu. */
public class ActivityWrapper extends ViewWrapper<BALayout> {
    private final BA ba;

    public ActivityWrapper(BA ba, String eventName) {
        this.ba = ba;
        setObject(ba.vg);
    }

    public void reinitializeForShell(BA ba, String eventName) {
    }

    /**
     * Inflates res/layout/name.xml into the activity, binds each tagged view to the module's field _tag, wires its
     * click to the module's sub tag_click and runs the layout's designer script.
     */
    public void LoadLayout(String name, BA ba) throws Exception {
        Context context = ba.context;
        String layout = name.toLowerCase(BA.cul);
        // The layout comes from an Android XML resource here, unlike B4A, whose LoadLayout reads
        // the designer's .bal layout file from the assets.
        int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(id, getObject(), false);
        while (root.getChildCount() > 0) {
            View v = root.getChildAt(0);
            root.removeViewAt(0);
            getObject().addView(v);
        }
        LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        bind(getObject(), ba, views);
        int width = getObject().getWidth();
        int height = getObject().getHeight();
        LayoutBuilder.setScreen(width, height, Common.Density);
        String pkg = ba.className.substring(0, ba.className.lastIndexOf('.'));
        Class.forName(pkg + ".designerscripts.LS_" + layout)
                .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                .invoke(null, views, width, height, Common.Density);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bind(ViewGroup group, BA ba, LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views)
            throws Exception {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view.getTag() instanceof String) {
                String name = ((String) view.getTag()).toLowerCase(BA.cul);
                Field field = findField(ba.activity.getClass(), "_" + name);
                Object target = field == null || Modifier.isStatic(field.getModifiers()) ? null : ba.activity;
                ViewWrapper wrapper;
                if (field != null && ViewWrapper.class.isAssignableFrom(field.getType())) {
                    wrapper = (ViewWrapper) field.getType().getDeclaredConstructor().newInstance();
                } else {
                    wrapper = new ConcreteViewWrapper();
                }
                wrapper.setObject(view);
                wrapper.innerInitialize(ba, name);
                if (field != null && ViewWrapper.class.isAssignableFrom(field.getType())) {
                    field.set(target, wrapper);
                } else if (field != null) {
                    // a custom view: the class module builds itself on the designer's view
                    Object custom = field.getType().getDeclaredConstructor().newInstance();
                    field.getType().getMethod("_initialize", BA.class, Object.class, String.class)
                            .invoke(custom, ba, ba.activity, name);
                    LabelWrapper label = new LabelWrapper();
                    label.setObject(new TextView(ba.context));
                    field.getType().getMethod("_designercreateview", Object.class, LabelWrapper.class, java.util.Map.class)
                            .invoke(custom, view, label, new HashMap<String, Object>());
                    field.set(target, custom);
                }
                views.put(name, new LayoutBuilder.ViewWrapperAndAnchor(wrapper));
            }
            if (view instanceof ViewGroup) {
                bind((ViewGroup) view, ba, views);
            }
        }
    }

    private static Field findField(Class<?> cls, String name) {
        for (Field f : cls.getFields()) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    public void Finish() {
        ba.activity.finish();
    }

    public void setTitle(CharSequence title) {
        ba.activity.setTitle(title);
    }

    public void AddMenuItem(CharSequence title, String eventName) {
        ((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title, null, eventName, false));
    }
}
