/*
 * Starts a reward video ad on the given activity and reports its events to Dart through
 * AdEventSender with the "rewardVideo" tag. Only the constructor is called and nothing is kept, so
 * the listener callbacks are the only way a result comes back.
 */
package cn.xg.juliang.rewardvideo;

import android.app.Activity;

import com.superad.ad_lib.SuperRewardVideoAD;
import com.superad.ad_lib.SuperRewardVideoADListener;

import java.util.Map;

import cn.xg.juliang.AdEventSender;
import cn.xg.juliang.log.AdLogger;

public class RewardVideoAdLoader {
    
    public static void showRewardVideo(Activity activity) {
        new SuperRewardVideoAD(activity, new SuperRewardVideoADListener() {
                    @Override
                    public void onReward(Map<String, Object> info) {
                        // The event name carries a fixed ":true" suffix, so every reward reaches
                        // Dart as the single string "onRewardVerify:true".
                        AdLogger.logInfo("rewardVideo onRewardVerify");
                        // The info map is not forwarded.
                        AdEventSender.sendEvent("rewardVideo", "onRewardVerify:true");
                    }
                    
                    // Load and video completion send nothing, so the first event Dart sees is
                    // onShow.
                    @Override
                    public void onADLoad() {
                    }
                    
                    @Override
                    public void onADShow() {
                        AdEventSender.sendEvent("rewardVideo", "onShow");
                    }
                    
                    @Override
                    public void onError(Object msg) {
                        // Error and unsupported type share one "onError" event, and the error
                        // message is not logged.
                        AdEventSender.sendEvent("rewardVideo", "onError");
                    }
                    
                    @Override
                    public void onAdTypeNotSupport() {
                        AdEventSender.sendEvent("rewardVideo", "onError");
                    }
                    
                    @Override
                    public void onADClick() {
                        AdEventSender.sendEvent("rewardVideo", "onClick");
                    }
                    
                    @Override
                    public void onVideoComplete() {
                    }
                    
                    @Override
                    public void onADClose() {
                        // Logged and forwarded as "onClose" whether or not a reward event came
                        // first.
                        AdLogger.logInfo("rewardVideo onClose");
                        AdEventSender.sendEvent("rewardVideo", "onClose");
                    }
                });
    }
}
