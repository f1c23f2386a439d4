/*
 * Builds and starts ad loads for five fixed ad places. Each public method reads the stored JSON
 * config for its place from AdConfigStorage, turns the "ids" array into AdConfig entries, sorts
 * them by ascending priority and hands the list to AdCore. Splash, connection and location use the
 * interstitial loader, while home and result use the native loader. The place constant is both the
 * storage key and AdCore's cache key, so a call with a null listener preloads an ad that a later
 * call through the same method receives. A missing or empty config, or any JSON error, ends the
 * call without invoking the listener.
 */
package com.android.vp.four.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.android.vp.four.ad.base.AdConfigStorage;
import com.android.vp.four.ad.entity.AdConfig;
import com.android.vp.four.ad.listener.LoadAdResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdHelper {

   /**
    * Each constant serves both as the key read from AdConfigStorage and as the place key for
    * AdCore's cache.
    */
   private final static String SPLASH_AD="splash_ad";
   private final static String HOME_NATIVE="home_native";

   private final static String CONN_INTERSTITIAL="conn_interstitial";

   private final static String LOCATION_INTERSTITIAL="location_interstitial";

   private final static String RESULT_NATIVE="result_native";


   /**
    * Splash place, loaded as an interstitial; adResult may be null to preload.
    */
   public static void loadSplashAd(Context context,LoadAdResult adResult){
       String result= AdConfigStorage.getInstance().getAdConfig(SPLASH_AD);
       // No stored config means no request and no callback, not even onNoResult.
       if(TextUtils.isEmpty(result)){
           return;
       }
       try {
           // Expects an object whose "ids" array holds objects with source, type, priority, id and
           // expired_time; a missing key or wrong type throws JSONException.
           JSONArray jsonArray=new JSONObject(result).getJSONArray("ids");
           // A new list per call matters because AdCore consumes entries with remove(0).
           List<AdConfig> configList=new ArrayList<>();
           for(int i=0;i<jsonArray.length();i++){
               JSONObject object=jsonArray.getJSONObject(i);
               AdConfig adConfig=new AdConfig();
               adConfig.setSource(object.getString("source"));
               adConfig.setType(object.getString("type"));
               adConfig.setPriority(object.getInt("priority"));
               adConfig.setId(object.getString("id"));
               adConfig.setExpired_time(object.getInt("expired_time"));
               configList.add(adConfig);
           }
           // Ascending order puts the smallest priority first: 3, 1, 2 becomes 1, 2, 3, so
           // priority 1 is requested first.
           Collections.sort(configList, (first, second) -> first.getPriority()-second.getPriority());

           AdCore.loadInterstitialAd(context,configList,adResult,SPLASH_AD);
       } catch (JSONException e) {
           e.printStackTrace();
       }

   }

    /**
     * Home native place: same parsing and ordering as loadSplashAd, loaded through AdCore's native
     * loader.
     */
    public static void loadHomeNative(Context context,LoadAdResult loadAdResult){
        String result= AdConfigStorage.getInstance().getAdConfig(HOME_NATIVE);
        if(TextUtils.isEmpty(result)){
            return;
        }

        try {
            JSONArray jsonArray=new JSONObject(result).getJSONArray("ids");
            List<AdConfig> configList=new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);
                AdConfig adConfig=new AdConfig();
                adConfig.setSource(object.getString("source"));
                adConfig.setType(object.getString("type"));
                adConfig.setPriority(object.getInt("priority"));
                adConfig.setId(object.getString("id"));
                adConfig.setExpired_time(object.getInt("expired_time"));
                configList.add(adConfig);
            }
            Collections.sort(configList, (first, second) -> first.getPriority()-second.getPriority());

            // A null loadAdResult stores the loaded ad under HOME_NATIVE for the next call.
            AdCore.loadNativeAd(context,configList,loadAdResult,HOME_NATIVE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connection interstitial place, parsed and ordered like the splash config.
     */
    public static void loadConnAd(Context context,LoadAdResult loadAdResult){
        String result= AdConfigStorage.getInstance().getAdConfig(CONN_INTERSTITIAL);
        if(TextUtils.isEmpty(result)){
            return;
        }
        try {
            JSONArray jsonArray=new JSONObject(result).getJSONArray("ids");
            List<AdConfig> configList=new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);
                AdConfig adConfig=new AdConfig();
                adConfig.setSource(object.getString("source"));
                adConfig.setType(object.getString("type"));
                adConfig.setPriority(object.getInt("priority"));
                adConfig.setId(object.getString("id"));
                adConfig.setExpired_time(object.getInt("expired_time"));
                configList.add(adConfig);
            }
            Collections.sort(configList, (first, second) -> first.getPriority()-second.getPriority());

            // Shares AdCore's fallback rules: failed or non-admob entries pass control to the next
            // priority.
            AdCore.loadInterstitialAd(context,configList,loadAdResult,CONN_INTERSTITIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Location interstitial place; same flow as loadConnAd under its own key, so its cache slot is
     * separate.
     */
    public static void loadLocationAd(Context context,LoadAdResult loadAdResult){
        String result= AdConfigStorage.getInstance().getAdConfig(LOCATION_INTERSTITIAL);
        if(TextUtils.isEmpty(result)){
            return;
        }
        try {
            JSONArray jsonArray=new JSONObject(result).getJSONArray("ids");
            List<AdConfig> configList=new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);
                AdConfig adConfig=new AdConfig();
                adConfig.setSource(object.getString("source"));
                adConfig.setType(object.getString("type"));
                adConfig.setPriority(object.getInt("priority"));
                adConfig.setId(object.getString("id"));
                adConfig.setExpired_time(object.getInt("expired_time"));
                configList.add(adConfig);
            }
            Collections.sort(configList, (first, second) -> first.getPriority()-second.getPriority());

            AdCore.loadInterstitialAd(context,configList,loadAdResult,LOCATION_INTERSTITIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Result native place; same flow as loadHomeNative with its own cache slot.
     */
    public static void loadResultNative(Context context,LoadAdResult loadAdResult){
        String result= AdConfigStorage.getInstance().getAdConfig(RESULT_NATIVE);
        if(TextUtils.isEmpty(result)){
            return;
        }
        try {
            JSONArray jsonArray=new JSONObject(result).getJSONArray("ids");
            List<AdConfig> configList=new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object=jsonArray.getJSONObject(i);
                AdConfig adConfig=new AdConfig();
                adConfig.setSource(object.getString("source"));
                adConfig.setType(object.getString("type"));
                adConfig.setPriority(object.getInt("priority"));
                adConfig.setId(object.getString("id"));
                adConfig.setExpired_time(object.getInt("expired_time"));
                configList.add(adConfig);
            }
            Collections.sort(configList, (first, second) -> first.getPriority()-second.getPriority());
            // If no admob entry loads, a non-null listener ends with onNoResult.
            AdCore.loadNativeAd(context,configList,loadAdResult,RESULT_NATIVE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
