// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.agraham.reflection;

import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;

/** Reads fields and runs methods of Target, or static fields of a class, by name. */
public class Reflection {
    public Object Target;

    public Object GetStaticField(String className, String field) throws ReflectiveOperationException {
        return Class.forName(className).getField(field).get(null);
    }

    public Object GetContext(BA ba) {
        return ba.context;
    }

    public Object GetField(String field) throws ReflectiveOperationException {
        return Target.getClass().getField(field).get(Target);
    }

    public Object RunMethod(String method) throws ReflectiveOperationException {
        return RunMethod4(method, new Object[0], new String[0]);
    }

    /** Runs the method with these arguments; a type "java.lang.int" means the primitive int. */
    public Object RunMethod4(String method, Object[] args, String[] types) throws ReflectiveOperationException {
        Class<?>[] classes = new Class<?>[types.length];
        for (int i = 0; i < types.length; i++) {
            classes[i] = primitive(types[i]);
        }
        Method m = Target.getClass().getMethod(method, classes);
        m.setAccessible(true);
        return m.invoke(Target, args);
    }

    private static Class<?> primitive(String type) throws ClassNotFoundException {
        // Only "java.lang.int" maps to a primitive here. B4A's Reflection library also accepts the
        // other primitive names, such as "java.lang.boolean" or "java.lang.float", which this stub
        // passes to Class.forName, where they fail with ClassNotFoundException.
        return type.equals("java.lang.int") ? int.class : Class.forName(type);
    }
}
