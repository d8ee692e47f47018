/*
 * Holds the app-wide server choice: the picked server, flags that tell a manual pick from Smart
 * Connect, and the free and premium lists that loadServers builds from ServerManager. selectServer
 * and selectSmartConnect update this state and also clear the matching fields in AppConfig and
 * ServerListPage. selectSmartConnect walks both lists, so loadServers must run first. The other
 * methods are stateless helpers: two health checks over delay values, a VIP-first reorder, and
 * colour and label bands for ping times.
 */
package app.connect;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.AppConfig;
import app.model.Server;
import app.ask.ServerListPage;

public class ServerSelection {

    private static ServerSelection instance;
    /**
     * Set by selectServer to a list entry or by selectSmartConnect to a placeholder Server; null
     * until either runs.
     */
    public Server selectedServer = null;
    public boolean manualSelect = false;
    public boolean smartConnect = false;

    private ArrayList<Server> freeServers;
    private ArrayList<Server> premiumServers;

    private ServerSelection(){

    }

    public static ServerSelection getInstance() {
        if (instance == null) {
            instance = new ServerSelection();
        }
        return instance;
    }

    /**
     * Counts an entry as good when its delay is at most 6, and as bad when the delay is missing,
     * unparsable or 10000 and up; delays from 7 to 9999 count as neither. Both ratios are in
     * tenths with integer division, and the result is false once good reaches 3 tenths or bad
     * reaches 9 tenths. Example: 10 servers with 2 good and 5 bad give ratios 2 and 5, so true; a
     * third good one makes it false. A null or empty list returns false.
     */
    public boolean isServerListHealthy(ArrayList<Server> serverList){
        try {
            if(serverList != null && serverList.size() > 0){
                int goodCount = 0; //   delay <= 6
                int badCount = 0;  //   delay missing, unparsable or >= 10000
                for(Server server : serverList){
                    try {
                        String ps = server.getDelayTime();
                        // The short-circuit order keeps parseInt from running on null or empty
                        // text; a NumberFormatException lands in the catch below and counts as
                        // bad.
                        if (ps == null || "".equals(ps)
                                || Integer.parseInt(ps) >= 10000) {
                            badCount++;
                            continue;
                        }
                        if(Integer.parseInt(ps) <= 6){
                            goodCount++;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        badCount++;
                    }
                }

                int goodRatio = goodCount * 10 / serverList.size();
                int badRatio = badCount * 10 / serverList.size();

                if(goodRatio > 2 || badRatio > 8){
                    return false;
                }
                return true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Applies the same rule as isServerListHealthy to the "delay_time" field of each element; a
     * missing field or an element that is not an object also counts as bad.
     */
    public boolean isJsonServerListHealthy(JSONArray serverList){
        try {
            if(serverList != null && serverList.length() > 0){
                int goodCount = 0; //   delay <= 6
                int badCount = 0;  //   delay missing, unparsable or >= 10000
                for(int i = 0; i < serverList.length(); i++){
                    try {
                        JSONObject server = serverList.getJSONObject(i);
                        if(server.has("delay_time")){
                            String ps = server.getString("delay_time");
                            if (ps == null || "".equals(ps)
                                    || Integer.parseInt(ps) >= 10000) {
                                badCount++;
                                continue;
                            }
                            if(Integer.parseInt(ps) <= 6){
                                goodCount++;
                            }
                        }else {
                            badCount++;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        badCount++;
                    }
                }

                int goodRatio = goodCount * 10 / serverList.length();
                int badRatio = badCount * 10 / serverList.length();

                if(goodRatio > 2 || badRatio > 8){
                    return false;
                }
                return true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        return false;
    }

    public void deselectAll(ArrayList<Server> serverList){
        for (int i = 0 ; i < serverList.size() ; i++){
            serverList.get(i).setSelected(false);
        }
    }



    /**
     * Marks only the entry at position as selected and makes it selectedServer; an out-of-range
     * position throws after the loop has already cleared every flag.
     */
    public void selectServer(ArrayList<Server> serverList,int position){
        AppConfig.smartSelected = false;
        ServerListPage.getInstance().selectedServer = null;
        manualSelect = true;
        for (int i = 0 ; i < serverList.size() ; i++){
            if(position == i){
                serverList.get(i).setSelected(true);
            }else {
                serverList.get(i).setSelected(false);
            }
        }
        selectedServer = serverList.get(position);
    }

    /**
     * Uses a placeholder Server labelled "Smart Connect" instead of a list entry; throws
     * NullPointerException if loadServers has not filled both lists.
     */
    public void selectSmartConnect(){
        ServerSelection.getInstance().manualSelect = false;
        AppConfig.smartSelected = true;
        ServerListPage.getInstance().selectedServer = null;
        smartConnect = true;
        selectedServer = new Server();
        selectedServer.setCityRodeInfo("Smart Connect");
        selectedServer.setCountryName("default_country");

        for(int i = 0 ; i < freeServers.size() ; i++){
            freeServers.get(i).setSelected(false);
        }

        for(int i = 0 ; i < premiumServers.size() ; i++){
            premiumServers.get(i).setSelected(false);
        }
    }


    /**
     * Stable partition: VIP servers come first and each group keeps its input order, so [a, V1, b,
     * V2] becomes [V1, V2, a, b]. A null or empty input returns null, not an empty list.
     */
    public ArrayList<Server> sortVipFirst(ArrayList<Server> serverList){
        ArrayList<Server> sortedServerList = null;
        if(serverList != null && serverList.size() > 0){
            ArrayList<Server> vipList = new ArrayList<Server>();
            ArrayList<Server> normalList = new ArrayList<Server>();
            for(Server server : serverList){
                if(server.isVip()){
                    vipList.add(server);
                }else {
                    normalList.add(server);
                }
            }

            sortedServerList = new ArrayList<Server>();
            sortedServerList.addAll(vipList);
            sortedServerList.addAll(normalList);

        }
        return sortedServerList;
    }



    /**
     * Returns the list itself, so changes a caller makes show up here; null before loadServers.
     */
    public ArrayList<Server> getFreeServers() {
        return freeServers;
    }

    public ArrayList<Server> getPremiumServers() {
        return premiumServers;
    }

    /**
     * Works in two passes: it collects distinct country ids in first-seen order, then for each id
     * appends that country's servers in input order, type 0 to free and any other type to premium.
     * Example: [A1, B1, A2] becomes A1, A2, B1. Each call replaces both lists with new ones.
     */
    public void loadServers(Activity activity){
        ArrayList<Server> serverList = ServerManager.getInstance().getServers(activity);
        ArrayList<String> cidList = new ArrayList<String>();
        for(Server server : serverList){
            if(cidList.contains(server.getCountryId())){
                continue;
            }
            cidList.add(server.getCountryId());
        }

        freeServers = new ArrayList<Server>();
        premiumServers = new ArrayList<Server>();

        for(String cid : cidList){
            for(Server server : serverList){
                if(cid.equals(server.getCountryId())){
                    if(server.getType() == 0){
                        freeServers.add(server);
                    }else {
                        premiumServers.add(server);
                    }
                }
            }
        }
    }


    //------ ping stat part
    public int getPingColor(int time){
        // Three bands, up to 150, 151-500 and 501-999, get their own colours; 1000 and above fall
        // through to a fourth colour, while getPingLabel calls that range "red".
        if(time <= 150){
            return 0xFF03BF16;
        }else if(time > 150 && time <= 500){
            return 0xFFF59A23;
        }else if(time > 500 && time < 1000){
            return 0xFFD90030;
        }
        return 0xFFACC4DE;
    }

    public String getPingLabel(int time){
        // Every int lands in one of the three bands, and negatives count as "green".
        if(time <= 150){
            return "green";
        }else if(time > 150 && time <= 500){
            return "yellow";
        }else if(time > 500){
            return "red";
        }
        return "";
    }
    //------ ping stat part end


}
