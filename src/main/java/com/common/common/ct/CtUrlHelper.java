package com.common.common.ct;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Keep;

import com.common.common.UserApp;
import com.common.common.net.PXij;
import com.common.common.utils.DebugLog;

@Keep
public class CtUrlHelper {
    public static final String CLICK_TARGET_URL = "Click_Target_Url";
    private final static String TAG="COM-CtUrlHelper";
    private static Resources resources;
    private static String pkgName = "";

    public static void initRes() {
        if (resources == null && UserApp.curApp() != null) {
            resources = UserApp.curApp().getResources();
            pkgName = UserApp.curApp().getPackageName();
        }
    }

    public static String getAndroidResourceString(Context context, String resourceName) {
        String str = null;
        int resId = CtUrlHelper.getAndroidResourceIdOfURL("res://string/" + resourceName);
        if (resId > 0) {
            if (context == null) {
                context = UserApp.curApp();
            }
            str = context.getResources().getString(resId);
        }

        // A missing resource leaves str null, so callers get an empty string instead of null.
        if (str == null) {
            return "";
        }
        return str;
    }

    // url format: res://[package:]type/name
    public static int getAndroidResourceIdOfURL(String url) {
        if (url == null || url.length() == 0) {
            return 0;
        }
        String trimUrl = url.trim();
        if (trimUrl == null || trimUrl.length() == 0) {
            return 0;
        }

        if (resources == null) {
            CtUrlHelper.initRes();
            if (resources == null) {
                return 0;
            }
        }

        if (!trimUrl.startsWith("res://")) {
            return 0;
        }

        String type = null;
        String name = trimUrl.substring(6);
        int i = name.indexOf(':');
        String pkg = CtUrlHelper.pkgName;
        if (i > 0) {
            pkg = name.substring(0, i);
            name = name.substring(i + 1);
        }
        i = name.indexOf('/');
        if (i > 0) {
            type = name.substring(0, i);
            name = name.substring(i + 1);
        }

        return resources.getIdentifier(name, type, pkg);
    }

    public static int getIdByName(String className, String name) {
        String packageName = UserApp.curApp().getPackageName();
        int resId = -1;

        try {
            Class<?> desiredClass = null;
            Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
            for(int i = 0; i < classes.length; i++) {
                // Nested class names look like pkg.R$string, so the part after $ (here string) is
                // compared with className.
                if(classes[i].getName().split("\\$")[1].equals(className)) {
                    desiredClass = classes[i];
                    break;
                }
            }

            // Reads the static int field. A class or field that is not found, or any reflection
            // error, gives -1.
            if(desiredClass != null)
                resId = desiredClass.getField(name).getInt(desiredClass);
        } catch(Exception e) {
            resId = -1;
            DebugLog.log(TAG, "getIdByName error:" + e.getLocalizedMessage());
        }
        return resId;
    }

    public static Object getIdsByName(String className, String name) {
        String packageName = UserApp.curApp().getPackageName();
        Object resIds = null;
        try {
            Class<?> desiredClass = null;
            Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
            for(int i = 0; i < classes.length; i++) {
                if(classes[i].getName().split("\\$")[1].equals(className)) {
                    desiredClass = classes[i];
                    break;
                }
            }

            if(desiredClass != null) {
                // Returns the raw field value as an Object, so non-int fields such as arrays work
                // too. Any failure gives null.
                resIds = desiredClass.getField(name).get(desiredClass);
            }
        } catch(Exception e) {
            resIds = null;
        }
        return resIds;
    }

    public static String getUrlParamValue(String url, String paramName) {
        if (url == null) {
            return null;
        }
        // The bracketed form name=[[...]] is tried first, so a value may contain &. For
        // a?x=[[p&q]]&y=1 and x, the text after [[ with & appended is p&q]]&y=1&, which is cut at
        // ]]& to give p&q. The appended & lets a ]] at the very end match. Without a closing ]],
        // the plain form below is used.
        String n = "?" + paramName + "=";
        int i = url.indexOf("?" + paramName + "=[[");
        if (i < 0) {
            n = "&" + paramName + "=";
            i = url.indexOf("&" + paramName + "=[[");
        }

        if (i >= 0) {
            String str = url.substring(i + n.length() + 2) + "&";
            int idx = str.indexOf("]]&");
            if (idx >= 0) {
                url = str.substring(0, idx);
                return PXij.EvIZ(url);
            }
        }

        n = "?" + paramName + "=";
        i = url.indexOf(n);
        if (i < 0) {
            n = "&" + paramName + "=";
            i = url.indexOf(n);
        }
        if (i < 0) {
            return null;
        }
        // Plain form: the value runs to the next & or to the end, so a?x=5&y=1 gives 5. If neither
        // ?name= nor &name= is present, the result is null.
        String str = url.substring(i + n.length());

        int idx = str.indexOf('&');
        if (idx >= 0) {
            str = str.substring(0, idx);
        }

        // 编码处理
        return PXij.EvIZ(str);
    }
}
