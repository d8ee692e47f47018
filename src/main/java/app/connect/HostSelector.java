/*
 * Probes fixed lists of API and log hosts in parallel and applies the first that answers. Each
 * probe runs on its own thread and sends a GET; a non-empty reply counts as success. The
 * synchronized handlers then take the part of the URL before "/V1" or "/api" and set it as the
 * base or log host in AppConfig, and save the full URL in SharedPreferences. restoreHost and
 * restoreLogHost read those saved URLs back at startup.
 */
package app.connect;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravilin.shadowsocksr.SpddeyVpnApplication;

import app.report.HttpClient;
import app.Logger;
import app.config.AppConfig;

/**
 * Probes candidate hosts and keeps the first one that answers as the active
 * API or log host, remembering it in SharedPreferences.
 */
public class HostSelector {

    /**
     * Set by the first successful V1 probe and never cleared, so later successes, even from a
     * second testAllV1Hosts call, are only logged.
     */
    private boolean v1FindHost;

    /**
     * Same first-winner flag as v1FindHost, for the log-host probes.
     */
    private boolean apiFindHost;

    private static HostSelector instance;

    private HostSelector() {
        this.v1FindHost = false;
        this.apiFindHost = false;
    }

    public static void restoreHost(Context context_) {
        SharedPreferences last_fast_sp = SpddeyVpnApplication.instance.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        String local_fast_host = last_fast_sp.getString("last_fast_host_key", "");
        if (!"".equals(local_fast_host)) {
            Logger.debug(local_fast_host + "---- local host");
            if (local_fast_host.contains("/V1")) {
                String[] split_hosts = local_fast_host.split("/V1");
                AppConfig.getInstance().setBaseHost(split_hosts[0]);
            }
        }
    }

    public static HostSelector getInstance() {
        if (instance == null) {
            instance = new HostSelector();
        }
        return instance;
    }

    /**
     * The full check URL, not the bare host, is passed on, because handleApiResult splits it on
     * "/api".
     */
    private void testHttpsHost(final String host) {
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();

                String checkHostUrl = "https://" + host + "/api/speed";
                String netData = HttpClient.get(checkHostUrl);
                if (!"".equals(netData)) {
                    handleApiResult(false, checkHostUrl);
                } else {
                    Logger.debug(checkHostUrl + "---- fail");
                }
            }
        };
        t.start();
    }

    /**
     * Same as testHttpsHost, but over http against the V1 check path.
     */
    private void testHttpHost(final String host) {
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();

                String checkHostUrl = "http://" + host + "/V1/checkSpeed";
                String netData = HttpClient.get(checkHostUrl);
                if (!"".equals(netData)) {
                    handleV1Result(false, checkHostUrl);
                } else {
                    Logger.debug(checkHostUrl + "---- fail");
                }
            }
        };
        t.start();
    }

    /**
     * Stores the whole check URL, which is why both restore paths split it again on "/V1".
     */
    private void saveFastHost(String host) {
        SharedPreferences last_fast_sp = SpddeyVpnApplication.instance.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor last_fast_se = last_fast_sp.edit();
        last_fast_se.putString("last_fast_host_key", host);
        last_fast_se.commit();
    }

    /**
     * Uses the same file as saveFastHost under its own key, so the two saved hosts never overwrite
     * each other.
     */
    private void saveFastLogHost(String host) {
        SharedPreferences last_fast_sp = SpddeyVpnApplication.instance.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor last_fast_se = last_fast_sp.edit();
        last_fast_se.putString("last_fast_log_host_key", host);
        last_fast_se.commit();
    }

    /**
     * Synchronized so that probe threads finishing together cannot both see the flag as false. The
     * local branch applies a stored URL without touching the flag or saving again.
     */
    private synchronized void handleV1Result(boolean isLocalFastHost, String host) {
        if (isLocalFastHost) {
            Logger.debug(host + "---- local host");
            if (host.contains("/V1")) {
                String[] split_hosts = host.split("/V1");
                AppConfig.getInstance().setBaseHost(split_hosts[0]);
            }
        } else {
            Logger.debug(host + "---- success");
            if (!this.v1FindHost) {
                this.v1FindHost = true;
                if (host.contains("/V1")) {
                    String[] split_hosts = host.split("/V1");
                    AppConfig.getInstance().setBaseHost(split_hosts[0]);

                    saveFastHost(host);
                }
            }
        }
    }

    /**
     * Mirrors handleV1Result for log hosts, splitting on "/api" and setting the log host instead
     * of the base host.
     */
    private synchronized void handleApiResult(boolean isLocalFastHost, String host) {
        if (isLocalFastHost) {
            Logger.debug(host + "---- local host");
            if (host.contains("/api")) {
                String[] split_hosts = host.split("/api");
                AppConfig.getInstance().setLogHost(split_hosts[0]);
            }
        } else {
            Logger.debug(host + "---- success");
            if (!this.apiFindHost) {
                this.apiFindHost = true;
                if (host.contains("/api")) {
                    String[] split_hosts = host.split("/api");
                    AppConfig.getInstance().setLogHost(split_hosts[0]);

                    saveFastLogHost(host);
                }
            }
        }
    }

    /**
     * Returns false when no log host was saved. Otherwise it applies the saved one through the
     * local branch, so apiFindHost stays false and a later probe success can still replace it.
     */
    public boolean restoreLogHost(Context context_) {
        SharedPreferences last_fast_sp = SpddeyVpnApplication.instance.getSharedPreferences("last_fast_host_file", Context.MODE_PRIVATE);
        String local_fast_log_host = last_fast_sp.getString("last_fast_log_host_key", "");
        if ("".equals(local_fast_log_host)) {
            return false;
        } else {
            handleApiResult(true, local_fast_log_host);
            return true;
        }
    }

    /**
     * Starts 14 http probes and then, through testAllApiHosts, 15 https probes, so 29 threads run
     * at once. Whichever reply arrives first in each group wins, not the order of these calls.
     */
    public void testAllV1Hosts() {
        testHttpHost("us2api.speedcheck.example");
        testHttpHost("hkapi.speedcheck.example");
        testHttpHost("indapi.speedcheck.example");
        testHttpHost("krapi.speedcheck.example");
        testHttpHost("sgapi.speedcheck.example");
        testHttpHost("ausapi.speedcheck.example");
        testHttpHost("jpnapi.speedcheck.example");
        testHttpHost("canapi.speedcheck.example");
        testHttpHost("gerapi.speedcheck.example");
        testHttpHost("irlapi.speedcheck.example");
        testHttpHost("ukapi.speedcheck.example");
        testHttpHost("fraapi.speedcheck.example");
        testHttpHost("seapi.speedcheck.example");
        testHttpHost("meapi.speedcheck.example");
        testAllApiHosts();
    }

    /**
     * Called on its own, this probes only the log hosts and leaves the V1 base host alone.
     */
    public void testAllApiHosts() {
        testHttpsHost("us1.logrelay.example");
        testHttpsHost("us2.logrelay.example");
        testHttpsHost("hk.logrelay.example");
        testHttpsHost("ind.logrelay.example");
        testHttpsHost("kr.logrelay.example");
        testHttpsHost("sg.logrelay.example");
        testHttpsHost("aus.logrelay.example");
        testHttpsHost("jpn.logrelay.example");
        testHttpsHost("can.logrelay.example");
        testHttpsHost("ger.logrelay.example");
        testHttpsHost("irl.logrelay.example");
        testHttpsHost("uk.logrelay.example");
        testHttpsHost("fra.logrelay.example");
        testHttpsHost("se.logrelay.example");
        testHttpsHost("me.logrelay.example");
    }
}
