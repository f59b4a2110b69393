// Plain stand-in for the third-party virtual-box SDK (VCore); it only records what it was asked to open.
package au.takingdata.facade;

import android.app.Application;
import android.content.Context;

public class VCoreSDKApi {
    private static final VCoreSDKApi INSTANCE = new VCoreSDKApi();
    private volatile Application app;
    private volatile String lastOpened;

    private VCoreSDKApi() {
    }

    public static VCoreSDKApi getInstance() {
        return INSTANCE;
    }

    public void applicationAttachBaseContext(Application app, Context base) {
        this.app = app;
    }

    public void openGameCenter(Context context) {
        lastOpened = "GameCenter";
    }

    public void call(Context context, String iconAddr, String remoteAddr, String pkn, String appName) {
        lastOpened = pkn + "," + appName + "," + iconAddr + "," + remoteAddr;
    }

    public String getLastOpened() {
        return lastOpened;
    }
}
