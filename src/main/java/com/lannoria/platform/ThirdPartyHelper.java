/*
 * Finds a per-SDK class from its numeric type, obtains its singleton through a static getInstance,
 * and calls a named public method on it by reflection. The lifecycle variant sends one call to
 * every configured pay type plus the main SDK type held in AppConfig.
 */
package com.lannoria.platform;

import android.content.Context;

import com.lannoria.platform.config.AppConfig;
import com.lannoria.platform.config.PayTypeConstants;

import java.lang.reflect.Method;

/**
 * Routes calls by reflection to a per-SDK class named com.lannoria.<sdk>.ThirdPartySdk. Any failure
 * is printed and swallowed, so callers only ever see a null result.
 */
public class ThirdPartyHelper {

    public static Object invokeThirdSdkMethod(int sdkType, String methodName) {
        // With no values, the target must declare a public no-argument method of this name.
        return invokeThirdSdkMethod(sdkType, methodName, null, null);
    }

    public static Object invokeThirdSdkMethod(Context context,int sdkType, String methodName) {
        // Targets a method that takes exactly one Context parameter.
        Class<?>[] parameterTypes = { Context.class};
        Object[] values = { context };
        return invokeThirdSdkMethod(sdkType, methodName, parameterTypes, values);
    }

    public static void invokeThirdSdkLifeCycleMethod(String method) {
        invokeThirdSdkLifeCycleMethod(method, null, null);
    }

    public static void invokeThirdSdkLifeCycleMethod(String method, Class<?>[] parameterTypes, Object[] values) {
        boolean sdkTypeListed = false;
        // Calls each listed pay type in order, then AppConfig.sdkType only if the loop did not
        // reach it. The main SDK is therefore always called, and not a second time when it is
        // already in the list.
        for (int i = 0; i < AppConfig.payTypeIntArray.size(); i++) {
            int paytype = AppConfig.payTypeIntArray.get(i);
            invokeThirdSdkMethod(paytype, method, parameterTypes, values);
            if (paytype == AppConfig.sdkType) {
                sdkTypeListed = true;
            }
        }
        if (!sdkTypeListed) {
            invokeThirdSdkMethod(AppConfig.sdkType, method, parameterTypes, values);
        }
    }

    public static Object invokeThirdSdkMethod(int sdkType, String method, Class<?>[] parameterTypes, Object[] values) {
        Object ret = null;
        try {
            Class<?> cls = buildSdkClass(sdkType);
            Method methodGetInstance = cls.getMethod("getInstance");
            // getInstance is static, so the receiver passed here is ignored.
            Object obj = methodGetInstance.invoke(cls);

            // When values is null, parameterTypes is ignored and a no-argument method is used.
            // Otherwise parameterTypes must match the declared signature exactly, e.g. int.class
            // and not Integer.class, while invoke unboxes boxed values. ret stays null for void
            // methods.
            if (values != null) {
                Method sdkMethod = cls.getMethod(method, parameterTypes);
                ret = sdkMethod.invoke(obj, values);
            } else {
                Method sdkMethod = cls.getMethod(method);
                ret = sdkMethod.invoke(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static Class<?> buildSdkClass(int sdkType) throws ClassNotFoundException {
        StringBuffer sb = new StringBuffer();
        sb.append("com.lannoria.");
        // The SDK name comes from PayTypeConstants.array, with "sdk" passed as the fallback. E.g.
        // a name "foo" gives com.lannoria.foo.ThirdPartySdk.
        String sdkName= PayTypeConstants.array.get(sdkType, "sdk");
        sb.append(sdkName);
        sb.append(".").append("ThirdPartySdk");
        return Class.forName(sb.toString());
    }

}
