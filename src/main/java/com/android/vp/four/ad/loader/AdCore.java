/*
 * Loads AdMob interstitial and native ads for a named ad place by working down a priority-ordered
 * list of configs, one entry per attempt. Each call first checks a static cache keyed by place. On
 * a miss it pops the head of the list and requests it if its source is "admob"; on failure or any
 * other source it calls itself again with the shorter list, and ends in onNoResult once the list
 * is empty. A loaded ad goes straight to the listener if one was given, otherwise into the cache,
 * so a call with a null listener acts as a preload that a later call for the same place picks up
 * without a request.
 */
package com.android.vp.four.ad.loader;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.vp.four.ad.entity.AdConfig;
import com.android.vp.four.ad.listener.LoadAdResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCore {

    private final static String TAG = "AdCore";

    private final static String ADMOB_INTERSTITIAL_TEST_CODE="ca-app-pub-3940256099942544/1033173712";
    private final static String ADMOB_NATIVE_TEST_CODE="ca-app-pub-3940256099942544/2247696110";
    public static boolean isVpnConnected;
    /**
     * Holds one cached ad per place, stored only when a load finished with a null listener and
     * removed by the next call for that place that has a listener. Both loaders share it and cast
     * by type, so a place name used for interstitials must not also be used for native ads, or the
     * cast throws ClassCastException.
     */
    private final static Map<String,Object> mMap=new HashMap<>();
    /**
     * configList must be modifiable and already sorted by priority, because entries are consumed
     * with remove(0), so pass a list the caller will not reuse. adResult may be null to preload
     * into the cache.
     */
    public static void loadInterstitialAd(Context context, List<AdConfig> configList,LoadAdResult adResult,String adPlace){
        // On a cache hit no request is made and configList is left untouched; with a null adResult
        // the cached ad simply stays in place.
        if(mMap.get(adPlace)!=null){
            if(adResult!=null){
                Log.i(TAG, "插页广告位："+adPlace+"的缓存没有使用");
                // Removing rather than reading means each cached ad is handed out once.
                InterstitialAd interstitialAd= (InterstitialAd) mMap.remove(adPlace);
                if(interstitialAd!=null){
                    adResult.onMobInterstitialAdReady(interstitialAd);
                    // Attached after delivery so the listener learns when the full-screen ad is
                    // closed; an ad taken from the cache had no such callback until now.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            adResult.onInterstitialAdDismiss();
                        }
                    });
                    Log.i(TAG, "插页广告位："+adPlace+"缓存使用后缓存map的大小->"+mMap.size());
                }
            }
        } else{
            if(configList.size()>0){
                // Pops the lowest priority number: with priorities [1, 2, 3], this call requests
                // 1, and a failure retries with [2, 3].
                AdConfig config=configList.remove(0);
                Log.i(TAG, "请求插页广告位" + adPlace + ",第" + config.getPriority() + "层");
                // Only "admob" entries issue a request; any other source is passed over for the rest.
                if (config.getSource().equals("admob")) {
                    AdRequest adRequest=new AdRequest.Builder().build();
                    // The load is asynchronous, so the fallback call runs from onAdFailedToLoad
                    // and not from this stack frame.
                    InterstitialAd.load(context, config.getId(), adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            Log.i(TAG, "插页广告位 " + adPlace + " 请求成功");
                            if(adResult!=null){
                                Log.i(TAG, "插页广告位 " + adPlace + "->直接回调");
                                adResult.onMobInterstitialAdReady(interstitialAd);
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        adResult.onInterstitialAdDismiss();
                                    }
                                });
                            }else{
                                Log.i(TAG, "插页广告位 " + adPlace + "->放入缓存");
                                // No listener was given, so the ad waits here for the next
                                // loadInterstitialAd call with the same place.
                                mMap.put(adPlace,interstitialAd);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Log.i(TAG, "插页广告 id-> " + config.getId() + "，请求失败-->" + loadAdError.getMessage());
                            // The failed entry is already removed, so each entry is tried at most
                            // once and the chain ends after as many attempts as the list held.
                            AdCore.loadInterstitialAd(context,configList,adResult,adPlace);
                        }
                    });
                } else{
                    // Skipped sources recurse synchronously, one stack frame per skipped entry.
                    AdCore.loadInterstitialAd(context,configList,adResult,adPlace);
                }
            } else{
                Log.i(TAG, "插页广告位:" + adPlace + "三层请求没有广告返回");
                // Reached once every entry failed or was skipped, or when the list was empty from
                // the start; with a null adResult this outcome is silent.
                if(adResult!=null){
                    adResult.onNoResult();
                }
            }
        }
    }

    /**
     * Native counterpart of loadInterstitialAd with the same cache, list consumption and fallback
     * rules; native ads get no dismissal callback.
     */
    public static void loadNativeAd(Context context, List<AdConfig> configList, LoadAdResult loadAdResult,String adPlace){
        if(mMap.get(adPlace)!=null){
            Log.i(TAG, "广告位："+adPlace+"的缓存没有使用");
            if(loadAdResult!=null){
                // Delivers the cached ad and clears its slot; with a null listener the entry stays
                // cached.
                loadAdResult.onAdmobNativeAdReady((NativeAd) mMap.remove(adPlace));
            }
            Log.i(TAG, "广告位："+adPlace+"缓存使用后缓存map的大小->"+mMap.size());
        } else{
            if(configList.size()>0){
                AdConfig config=configList.remove(0);
                Log.i(TAG, "请求原生位 " + adPlace + "广告->第" + config.getPriority() + "层");
                if (config.getSource().equals("admob")) {
                    // forNativeAd receives a successful load, while the AdListener below handles
                    // failure and drives the fallback.
                    AdLoader.Builder builder=new AdLoader.Builder(context,config.getId());
                    builder.forNativeAd(nativeAd -> {
                      if(loadAdResult!=null){
                          Log.i(TAG, "原生广告位 " + adPlace + "请求成功->直接回调");
                          loadAdResult.onAdmobNativeAdReady(nativeAd);
                      } else{
                          Log.i(TAG, "原生广告位 " + adPlace + "请求成功->放入缓存");
                          mMap.put(adPlace,nativeAd);
                      }
                    });
                    builder.withAdListener(new AdListener(){
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Log.i(TAG, "原生广告 id-> " + config.getId() + "，请求失败-->" + loadAdError.getMessage());
                            // Retries with the next entry; the failed one has already been removed
                            // from configList.
                            AdCore.loadNativeAd(context,configList,loadAdResult,adPlace);
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
                } else{
                    AdCore.loadNativeAd(context,configList,loadAdResult,adPlace);
                }
            } else{
                Log.i(TAG, "原生广告位:" + adPlace + "三层请求没有广告返回");
                if(loadAdResult!=null){
                    loadAdResult.onNoResult();
                }
            }
        }

    }


}
