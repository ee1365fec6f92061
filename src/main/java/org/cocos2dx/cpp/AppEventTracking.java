/*
 * Sends one-time milestone and purchase events to the AppsFlyer and Facebook analytics SDKs.
 * Milestone methods map a running count onto an ascending threshold list through
 * closestIndexNumber, then use an integer flag in the Cocos2dx key-value store, keyed by the event
 * name, so each threshold is sent at most once. They act only when Utilities.isOnline reports a
 * connection. Callers reach the methods through the single instance from getInstance, and every
 * AppsFlyer call sits in a try block whose exceptions are ignored.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.tormemex.Utilities;

public class AppEventTracking {
    
    /**
     * LEVEL_ACHIEVED and PLAYING_DAYS are prefixes completed with a threshold, such as
     * level_achieved_25, and the full string is both event name and store key.
     */
    public static final String CHECKIN_INIT = "af_initiated_checkout";
    public static final String LEVEL_ACHIEVED = "level_achieved_";
    public static final  String PLAYING_DAYS = "Playing_Days_";
    
    private static AppEventTracking instance = null;
    
    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static AppEventTracking getInstance(){
        if(null == instance){
            instance = new AppEventTracking();
        }
        
        return instance;
    }

    
    /**
     * Returns the largest entry not above refNumber, assuming numArr is ascending; if refNumber is
     * below every entry, closestIndex stays 0 and the first entry comes back. With
     * {5,10,25,100,250}: 30 stops at i=2 because 25<=30<100, giving 25; 300 reaches the last entry
     * and gives 250; 3 gives 5.
     */
    private  long closestIndexNumber(long refNumber,long[] numArr)
    {
        int i=0;
        int closestIndex=0;
        for (i=0;i<numArr.length;i++) {
            // The last entry has no upper bound, so any value at or above it selects it.
            if(i==numArr.length-1)
            {
                if(refNumber>=numArr[i])
                {
                    closestIndex = i;

                }
            }
            else
            {
                if(refNumber>=numArr[i] && refNumber<numArr[i+1])
                {
                    closestIndex = i;
                    break;
                }
            }
            
        }
        return numArr[closestIndex];
    }
    
    
    /**
     * Logs the amount as USD revenue through the Facebook SDK; unlike the AppsFlyer methods it has
     * no try block, so exceptions reach the caller.
     */
    public  void sendPurchaseEventToFaceBook(Context context,double amt)
    {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logPurchase(BigDecimal.valueOf(amt),Currency.getInstance("USD"));
      
    }

    public  void sendPurchaseAppsflyerEvent(Context context,double amt) {
        try 
    {
            Map<String, Object> eventValue = new HashMap<String, Object>();
    
            // The amount is sent as given, beside fixed content type, content id and currency
            // fields.
            eventValue.put("af_revenue", amt);
            eventValue.put("af_content_type", "category_a");
            eventValue.put("af_content_id", "1234567");
            eventValue.put("af_currency", "USD");
    
            AppsFlyerLib.getInstance().logEvent(context,"af_purchase", eventValue);
        }
        catch(Exception e)
        {
            
        }
    }
    /**
     * Sends the checkout-initiated event once per store: the Checkin_Initiated flag is set to 1
     * before logging, so later calls skip it even if logging throws.
     */
    public  void sendCheckInInitiatedAppsflyerEvent(Context context) {
        try
        {
            if(Utilities.isOnline(context))
            {
                int checkinInitialized =  Cocos2dxHelper.getIntegerForKey("Checkin_Initiated", 0); 
                if(checkinInitialized==0)
                {
                    AppsFlyerLib.getInstance().setDebugLog(true);
                    Cocos2dxHelper.setIntegerForKey("Checkin_Initiated", 1);
    
                    Map<String, Object> eventValue = new HashMap<String, Object>();
    
                    eventValue.put(AppEventTracking.CHECKIN_INIT,1);
                    
                    System.out.print("AF "+" "+AppEventTracking.CHECKIN_INIT);
                    AppsFlyerLib.getInstance().logEvent(context,AppEventTracking.CHECKIN_INIT, eventValue);
                }
            }
       
        }
        catch(Exception e)
        {
          
        }
    }
    
    
    /*
           5,
           10,
           25,
           100,
           250
     */
    public  void sendLevelAppsflyerEvent(Context context,long levelReached)
    {
        try
        {
            if(Utilities.isOnline(context))
            {
                long [] eventFilter={5L,10L,25L,100L,250L};
                // A level below 5 still yields 5, which the check below rejects; a jump from level
                // 3 to 30 selects only 25, so the 5 and 10 events are never sent.
                long modifiedvalue = closestIndexNumber(levelReached, eventFilter);
                long  alreadyUpdatedValue =  Cocos2dxHelper.getIntegerForKey(AppEventTracking.LEVEL_ACHIEVED +modifiedvalue, 0); 

                Log.v("AFTracking_AppActiviy","Already updated value"+alreadyUpdatedValue);
                
                // Needs both an unset flag and a level that has truly reached the threshold.
                if(alreadyUpdatedValue==0 && levelReached>=modifiedvalue)
                {
                    Log.v("AFTracking_AppActiviy","AF "+AppEventTracking.LEVEL_ACHIEVED+modifiedvalue);
                    
                    AppsFlyerLib.getInstance().setDebugLog(true);
                    // Stores the threshold itself, always nonzero, as the flag, and does so before
                    // logEvent so a later call will not resend this milestone.
                    Cocos2dxHelper.setIntegerForKey(AppEventTracking.LEVEL_ACHIEVED+modifiedvalue, (int)modifiedvalue);
                    
                    
                    Map<String, Object> eventValue = new HashMap<String, Object>();
    
                    eventValue.put(AppEventTracking.LEVEL_ACHIEVED+modifiedvalue,  modifiedvalue);
                   
                    AppsFlyerLib.getInstance().logEvent(context,AppEventTracking.LEVEL_ACHIEVED+modifiedvalue, eventValue);
                }
            }
           
           
        }
        catch(Exception e)
        {
           
        }
    }
    /*
       Playing days:
       7,
       14,
       30,
       100,
       365
     */
    public  void sendPlayingDaysAppsflyerEvent(Context context,long daysCount)
    {
        try
        {   
           
            if(Utilities.isOnline(context))
            {
                long [] eventFilter={7L,14L,30L,100L,365L};
                // Same scheme as levels with day thresholds: 20 days selects 14 and sends
                // Playing_Days_14 once.
                long modifiedvalue = closestIndexNumber(daysCount, eventFilter);
                long alreadyUpdatedValue = Cocos2dxHelper.getIntegerForKey(AppEventTracking.PLAYING_DAYS+modifiedvalue, 0);
                    
                    
                // The daysCount test keeps counts below 7, which map to 7, from sending anything.
                if(alreadyUpdatedValue==0 && daysCount>=modifiedvalue)
                {
                    AppsFlyerLib.getInstance().setDebugLog(true);
                    System.out.print("AF "+" "+AppEventTracking.PLAYING_DAYS+modifiedvalue);
        
                    Cocos2dxHelper.setIntegerForKey(AppEventTracking.PLAYING_DAYS+modifiedvalue, (int)modifiedvalue);
        
    
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put(AppEventTracking.PLAYING_DAYS+modifiedvalue, modifiedvalue);
    
                    AppsFlyerLib.getInstance().logEvent(context,AppEventTracking.PLAYING_DAYS+modifiedvalue, eventValue);
                }
            }
      
            
        }
        catch(Exception e)
        {
           
      }
    }
    
    /*
     1,
     50,
     100,
     500,
     1000,
     2500,
     10000
     
     Buyer_1
     Buyer_50
     Buyer_100
     Buyer_500
     Buyer_1000
     Buyer_2500
     Buyer_10000
     */
       public  void sendPurchaseAmountCountAppsflyerEvent(Context context,long transactionCount)
       {
       try
       {
           long [] eventFilter={1L,50L,100L,500L,1000L,2500L,10000L};
           
          
           if(Utilities.isOnline(context))
           {
               // 600 transactions select 500 and send Buyer_500; here only the stored flag decides
               // whether the event goes out.
               long modifiedvalue = closestIndexNumber(transactionCount, eventFilter);
               long  alreadyUpdatedValue = Cocos2dxHelper.getIntegerForKey("Buyer_"+modifiedvalue, 0);     

               if(alreadyUpdatedValue==0)
               {
                   AppsFlyerLib.getInstance().setDebugLog(true);
                   
                   // The flag is written before logging, as in the other milestone methods, so
                   // Buyer_<threshold> is not sent again on a later call.
                   Cocos2dxHelper.setIntegerForKey("Buyer_"+modifiedvalue, (int)modifiedvalue);
       
                   Map<String, Object> eventValue = new HashMap<String, Object>();
                   eventValue.put("Buyer_"+modifiedvalue, modifiedvalue);
                   
                   AppsFlyerLib.getInstance().logEvent(context, "Buyer_"+modifiedvalue, eventValue);
               }
           }
           
       }
       catch(Exception e)
       {
          
      }
    }
       
       
}
