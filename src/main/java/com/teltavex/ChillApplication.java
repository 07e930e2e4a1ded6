/*
 * Application subclass that, at process start, keeps the application context and a ChillBuilding
 * backed by a DatabaseImplementation in static fields, so other code can reach them through
 * context and Building(). It then posts a NetworkHandler connectivity check to the main thread's
 * queue. setBuilding swaps in a new building built over a given context.
 */
package com.teltavex;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.teltavex.core.DatabaseImplementation;
import com.teltavex.core.NetworkHandler;
import com.zentaro.chill.Building.ChillBuilding;

public class ChillApplication extends Application {

    public static ChillBuilding building;
    public static Context context;

    public byte[] mFileByteArray;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Log.e("test-", "init context=" + context);
        building = new ChillBuilding(new DatabaseImplementation(
                getApplicationContext()));
        NetworkInitialisation();
    }

    public static ChillBuilding Building() {
        return building;
    }

    /**
     * Replaces the shared building for every caller, so later Building() calls return the new
     * instance.
     */
    public static void setBuilding(Context context) {
        building = new ChillBuilding(new DatabaseImplementation(context));
    }

    private void NetworkInitialisation() {
        // Created inside onCreate on the main thread, so the posted check runs on the main looper
        // after onCreate returns.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                NetworkHandler.IsConnected(ChillApplication.this);
            }
        });
    }
}
