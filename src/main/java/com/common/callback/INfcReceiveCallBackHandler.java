/*
 * Adapts a reflected receive callback to a local INfcReceiveCallback through a dynamic proxy
 * handler. invoke matches the called method's string form against a fixed signature and copies the
 * first argument into a new SelectCardReturn by same-named fields. It then hands the copy to the
 * stored callback, and every call returns null.
 */
package com.common.callback;

import android.content.Context;

import com.common.apiutil.nfc.SelectCardReturn;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class INfcReceiveCallBackHandler implements InvocationHandler {
    private static final String ON_RECEIVE_METHOD = "com.telpo.nfc.INfcReceiveCallback.onReceive(com.telpo.nfc.SelectCardReturn)";
    private INfcReceiveCallback mINfcReceiveCallback;
    private Object mOwner;
    private Context mContext;

    public INfcReceiveCallBackHandler(INfcReceiveCallback pCallBack) {
        this.mINfcReceiveCallback = pCallBack;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Method.toString includes modifiers, return type, declaring class and parameter types, so
        // contains finds the fixed text anywhere inside that longer string.
        String methodName = method + "";
        if (mINfcReceiveCallback == null) {
            return null;
        }
        if (methodName.contains(ON_RECEIVE_METHOD)) {
            Object selectCardReturn = args[0];
            SelectCardReturn geppSelectCardReturn = convert(selectCardReturn);
            mINfcReceiveCallback.onReceive(geppSelectCardReturn);
        }
        return null;
    }

    /**
     * Copies only fields declared directly on the source class, not inherited ones. Names missing
     * from SelectCardReturn are skipped, but a value whose type does not fit the target field
     * makes Field.set throw out of this method.
     */
    public static SelectCardReturn convert(Object object) throws Exception {
        Class<?> realObject = object.getClass();
        SelectCardReturn newObject = SelectCardReturn.class.getDeclaredConstructor().newInstance();
        Field[] fields = realObject.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                Object value = field.get(object);
                Field targetField = SelectCardReturn.class.getDeclaredField(field.getName());
                targetField.setAccessible(true);
                targetField.set(newObject, value);
            } catch (NoSuchFieldException e) {

            }
        }
        return newObject;
    }
}
