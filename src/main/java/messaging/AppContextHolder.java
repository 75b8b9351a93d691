/*
 * Holds one Android Context; the Service constructor stores the service's application context
 * after checking both the service and that context with Require.notNull.
 */
package messaging;

import android.app.Service;
import android.content.Context;

import preconditions.Require;

public final class AppContextHolder{
    public final Context context;

    public  AppContextHolder(Context context){
        this.context = context;
    }

    public AppContextHolder(Service service) {
        Require.notNull(service);
        Context applicationContext = service.getApplicationContext();
        Require.notNull(applicationContext);
        this.context = applicationContext;

    }
}
