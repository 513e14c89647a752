package com.greedygame.android.commons.utilities;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * The last part of the package of the object's class: "agent" for an object of
     * com.greedygame.android.agent.GreedyGameImpl.
     *
     * @param object the object
     * @return the last package name, or "" for a class with no package
     */
    public static String getLastPackageName(Object object) {
        String name = object.getClass().getName();
        // -1 means no dot: the class is in no package.
        int end = name.lastIndexOf('.');
        if (end < 0) {
            return "";
        }
        String packageName = name.substring(0, end);
        // "com.example.Foo" gives "com.example" and then "example". With a one-part package,
        // lastIndexOf gives -1 and +1 keeps the whole name.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
