/*
 * Implements the dynamic proxy that ApiRepository hands out for a Retrofit service interface.
 * Calls returning Observable or Single are wrapped in defer, so the underlying Retrofit service is
 * created and the method invoked only when something subscribes. Calls with other return types are
 * invoked immediately. The real service is built lazily once and then reused.
 */
package no.obsavik.posprinters.data.repository;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import retrofit2.Retrofit;

public class RetrofitServiceProxyHandler implements InvocationHandler {

    private Retrofit mRetrofit;
    private Class<?> mServiceClass;

    /**
     * Created on first use by getRetrofitService.
     */
    private Object mRetrofitService;

    public RetrofitServiceProxyHandler(Retrofit retrofit, Class<?> serviceClass) {
        mRetrofit = retrofit;
        mServiceClass = serviceClass;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getReturnType() == Observable.class) {
            return Observable.defer(() ->
                    (Observable<?>) method.invoke(getRetrofitService(), args));
        } else if (method.getReturnType() == Single.class) {
            return Single.defer(() ->
                    (Single<?>) method.invoke(getRetrofitService(), args));
        }
        return method.invoke(getRetrofitService(), args);
    }

    private Object getRetrofitService() {
        if (mRetrofitService == null) {
            mRetrofitService = mRetrofit.create(mServiceClass);
        }
        return mRetrofitService;
    }
}
