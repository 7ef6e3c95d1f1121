package com.privevia.rechargesdk;

import android.app.Activity;
import android.os.Looper;

import com.privevia.btlib.BtConfig;
import com.privevia.rechargesdk.api.ApiProxy;
import com.privevia.rechargesdk.entity.RechargeResult;
import com.privevia.rechargesdk.listener.CallBack;
import com.privevia.rechargesdk.listener.RechargeCallBack;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import standin.etc.EtcCard;
import standin.recharge.RechargeServer;

import static org.robolectric.Shadows.shadowOf;

/** Test host: an activity, the recharge server stand-in with ApiProxy aimed at it, a card, and waiting on callbacks. */
class SdkHost {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final RechargeServer server;
    final EtcCard card = new EtcCard("3601", "1901230000012345", 0x16, 10000, "赣A12345", 0, 1, "张三");

    SdkHost() throws Exception {
        server = new RechargeServer("099030000001").start();
        ApiProxy.rechargeUrl = server.rechargeUrl();
        BtConfig.serverUrl = server.logUrl();
    }

    void close() {
        server.stop();
    }

    /** Runs the main looper until the reference is set (20 s at most). */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    static <T> CallBack<T> into(final AtomicReference<Object> ref) {
        return new CallBack<T>() {
            @Override
            public void onSuccess(T result) {
                ref.set(result);
            }

            @Override
            public void onFailure(int code, String message, Boolean retry) {
                ref.set(code + ":" + message);
            }
        };
    }

    /** Callback that keeps the result, with its code negated on failure so either way is told apart. */
    static RechargeCallBack<RechargeResult> result(final AtomicReference<RechargeResult> ref) {
        return new RechargeCallBack<RechargeResult>() {
            @Override
            public void onSuccess(RechargeResult result) {
                ref.set(result);
            }

            @Override
            public void onFailure(RechargeResult result) {
                result.setCode(-result.getCode());
                ref.set(result);
            }
        };
    }
}
