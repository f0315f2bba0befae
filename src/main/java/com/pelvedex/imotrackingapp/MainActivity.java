/*
 * Demonstrates the ImoTracking SDK inside a plain Activity. onCreate initialises the SDK, wires
 * six buttons to this class as click listener and sets up banner, interstitial and reward video
 * ads. After that, each lifecycle callback, activity result and back press is forwarded to the
 * SDK. Clicks dispatch by view id to show, hide or move the banner, show an interstitial, play a
 * reward video or open the offer wall. Static helpers let game code trigger the same actions
 * through the static context ct, and reward callbacks add the amount promised in showVideo to the
 * static gold counter.
 */
package com.pelvedex.imotrackingapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelvedex.imotracking.ImoTrackingSdk;
import com.pelvedex.imotracking.ad.ImoBannerAd;
import com.pelvedex.imotracking.ad.ImoInterstitialAd;
import com.pelvedex.imotracking.ad.RewardVideoAd;
import com.pelvedex.imotracking.listener.InterstitialAdListener;
import com.pelvedex.imotracking.listener.OnOfferFinishListener;
import com.pelvedex.imotracking.model.SingleAd;

public class MainActivity extends Activity implements View.OnClickListener,OnOfferFinishListener, RewardVideoAd.RewardVideoListener
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);  
      // The SDK is initialised before setContentView and before initADS, so the ad objects are set
      // up after it; this activity is passed twice, as context and as a listener.
      ImoTrackingSdk.init(this, this);			      
      // ct is static and stays null until this line runs; helpers such as showInterstitial and
      // showVideoReward dereference it, so calling them before onCreate throws
      // NullPointerException.
      ct=this;
      setContentView(R.layout.activity_main);        
      
      
      Button btnShowInterstitialAd = (Button) findViewById(R.id.button2);
      // All six buttons share this activity as listener, and onClick tells them apart by view id.
      btnShowInterstitialAd.setOnClickListener(this);
      
      //IMOBANNER EXAMPLE
      Button btnMiddle = (Button) findViewById(R.id.show);
      btnMiddle.setOnClickListener(this);
      
      Button btnHide = (Button) findViewById(R.id.hide);
      btnHide.setOnClickListener(this);
      
      Button btnChangeLayout = (Button) findViewById(R.id.change_layout);
      btnChangeLayout.setOnClickListener(this);
      //END BANNER EXAMPLE
      
      //REWARD VIDEO ADS EXAMPLE
      Button btnShowRewardVideo = (Button) findViewById(R.id.show_reward_video);
      btnShowRewardVideo.setOnClickListener(this);     
      //END REWARD VIDEO ADS EXAMPLE
      
      //START OFFERWALL
      Button btnShowOffer = (Button) findViewById(R.id.show_offer);
      btnShowOffer.setOnClickListener(this);
      //END OFFERWALL
      
      // Init banner, interstitial, video reward here
      initADS();
     
      
      
      
   }
   
   //Init banner, interstitial, video reward
   public void initADS(){
	 //Banner Ad Example
       String ADMOB_BANNER_ID="";
       // Banner and interstitial are shared singletons reached through getInstance, while the
       // reward video object is owned by this activity in mRewardVideoAd and reports back to it.
       ImoBannerAd.getInstance().init(this, ADMOB_BANNER_ID, 9, 32);
       
       //Interstitial Ad Example
       String ADMOB_INTERSTITIAL_ID="";
       ImoInterstitialAd.getInstance().init(this, ADMOB_INTERSTITIAL_ID, 0);
       
       //Reward Video Ad Example
       mRewardVideoAd = new RewardVideoAd(this, this);
   }
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Every result reaches the SDK unfiltered, after the superclass has seen it, so the SDK must
      // pick out the request codes that belong to it.
      ImoTrackingSdk.onActivityResult(requestCode, resultCode, data);
   }   
 
   @Override
   public void onClick(View v) {
       switch (v.getId()) {
           case R.id.button2:
               // Both listener callbacks are empty, so this screen reacts neither to an available
               // nor to a missing ad.
               ImoInterstitialAd.getInstance().showAd(MainActivity.this, new InterstitialAdListener() {
                   @Override
                   public void onAdAvailable(SingleAd available_ad) {
                   }

                   @Override
                   public void onAdUnavailable() {
                   }

               });
               break;

           case R.id.show:
               ImoBannerAd.getInstance().show();
               break;

           case R.id.hide:
               ImoBannerAd.getInstance().hide();
               break;

           case R.id.change_layout:
               // Unlike ChangePositionAds, this passes 10 straight to changePosition without any
               // check.
               ImoBannerAd.getInstance().changePosition(10);
               break;

           case R.id.show_reward_video:
        	   // mRewardGold is not set on this path, so a reward from this button adds whatever
        	   // amount the last showVideo call stored, or 0 if none did.
        	   mRewardVideoAd.show();
               break;

           case R.id.show_offer:
               ImoTrackingSdk.showOfferActivity(this);
               break;

       }

   }  
   
 //LIFECYCLE
   
   @Override
   protected void onStart()
   {
      super.onStart();
      ImoTrackingSdk.onStart(this);
   }
   
   @Override
   protected void onResume()
   {
      super.onResume();    
      
      ImoTrackingSdk.onResume(this);      
      // Runs on every resume, so each return to this activity records another hit for MainScreen.
      ImoTrackingSdk.hitScreen("MainScreen");
      
   }
   
   @Override
   protected void onPause()
   {
      super.onPause();       
      ImoTrackingSdk.onPause(this);      
      
   }
   @Override
   protected void onDestroy() {
      super.onDestroy();
      ImoTrackingSdk.onDestroy(this);
   }
   
   @Override
   public void onBackPressed()
   {
      // The SDK gets the back press first; the activity handles it only when the SDK returns
      // false.
      if (!ImoTrackingSdk.onBackPressed()){
         super.onBackPressed();
      }
   }

   //CALL BACK OFFER WALL
	@Override
	public void onOfferSuccess() {
		// example show toast notification
		Toast.makeText(this, "Congratulations! You've finished an offer", Toast.LENGTH_SHORT).show();
	}
	
	//EXAMPLE CALL FROM GAME
	public static void showOfferFB() {
		// The cast needs ct to be an Activity, which holds once onCreate has stored this activity.
		ImoTrackingSdk.showOfferActivity((Activity)ct);
	}
	public static void showTopChart() {
		//with type
		ImoTrackingSdk.showTopChart(ct, 0);
	}
	static Context ct;
	// EXAMPLE ADS IMO
		// example show and hide ads function from game
		public static void showAds() {
			ImoBannerAd.getInstance().show();
		}

		public static void hideAds() {
			ImoBannerAd.getInstance().hide();
		}

		// add setAdSize() and changePosition() to see more detail
		public static void setAdSize() {
			ImoBannerAd.getInstance().setAdSize(4);
		}

		// Change Position Example
		public static void ChangePosExample() {
			int pos = 9;
			// ChangePositionAds(9) fails the pos != 9 test, so this ends in changePosition(9)
			// rather than setAdSize.
			ChangePositionAds(pos);
		}

		// Position 9 moves the banner; any other value is applied as an ad size
		public static void ChangePositionAds(int pos) {
			if (pos != 9) {
				ImoBannerAd.getInstance().setAdSize(pos);
			}
			else {
				ImoBannerAd.getInstance().changePosition(pos);
			}
		}

	// Show interstitial ad example here
	public static void showInterstitial() {
		((Activity) ct).runOnUiThread(new Runnable() {
			// Wrapping the call in a runnable posted to the UI thread lets game code on another
			// thread request the interstitial.
			public void run() {
				ImoInterstitialAd.getInstance().showAd((Activity) ct, new InterstitialAdListener() {
					@Override
					public void onAdAvailable(SingleAd available_ad) {
					}

					@Override
					public void onAdUnavailable() {
					}

				});
			}
		});
	}
	
	  //REWARD VIDEO ADS EXAMPLE
	   public static int gold = 0;
	   /**
	    * Read by onRewardSuccess; TestVideo sets it to ball before requesting a video.
	    */
	   public static String typeEvent = "";
	   private RewardVideoAd mRewardVideoAd;	  
	   private int mRewardGold;
	   
	   @Override
	    public void onRewardSuccess() {
	        // Either branch adds mRewardGold to the static gold, so with gold 5 and mRewardGold 1
	        // the total becomes 6 whatever typeEvent holds.
	        if (typeEvent.equalsIgnoreCase("")) {
	            MainActivity.gold = MainActivity.gold + mRewardGold;
	        } else {
	        	MainActivity.gold = MainActivity.gold + mRewardGold;
	        }
	    }
	   
	   //Show reward video example function
	   public static void showVideoReward(final int rewardGold){
	        ((Activity) ct).runOnUiThread(new Runnable() {
	            // Runs showVideo on the UI thread; the cast inside assumes ct holds a
	            // MainActivity, which onCreate ensures.
	            public void run() {
	               ((MainActivity)ct).showVideo(rewardGold);
	            }
	        });
		} 
	   public void showVideo(final int rewardGold) {		      
		      mRewardVideoAd.show();
		    	
		      // The promised amount is stored only after show has been called, and given when the
		      // video has been watched.
		      mRewardGold = rewardGold;
		}
	   
	   
	 //example show review video ads function from java code
	   void TestVideo(){		
			// Example: typeEvent becomes ball and showVideoReward(1) queues showVideo(1), so a
			// finished video raises gold by 1.
			typeEvent= "ball";	
				showVideoReward(1);					
		 }

	    @Override
	    public void onRewardFailed() {
	        // On failure gold is left unchanged and mRewardGold keeps its value until the next
	        // showVideo call.
	        Toast.makeText(this,"Reward failed",Toast.LENGTH_LONG).show();
	    }

	   
	     
   
}
