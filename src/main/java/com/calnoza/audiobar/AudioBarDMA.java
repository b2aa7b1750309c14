/*
 * Runs an app widget that dims, mutes or slowly fades the music stream, and has a settings panel
 * for the dim level and fade speed. Each button is wired to a broadcast action. onReceive
 * dispatches on that action, changes the volume through AudioManager, then redraws every instance
 * through onUpdate. onUpdate picks the main or settings layout from the parity of the settings
 * click count. State is kept in static fields so it carries from one broadcast to the next, and
 * the fade and panel-flip threads share the volatile flags with onReceive.
 */
package com.calnoza.audiobar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.RemoteViews;

public class AudioBarDMA extends AppWidgetProvider {

	/**
	 * Dim on/off is the parity of this count: an odd count means dimmed.
	 */
	private static int clickCountDIM= 0;
	/**
	 * Volume index the music stream drops to while dim is on. dimUP and dimDOWN keep it between 1
	 * and 4 and copy it to AudioBarDMA_H.
	 */
	public static int dimLevel= 3;
	/**
	 * Volume to go back to when dim is switched off. It is reset to dimLevel after each restore,
	 * so it starts at 3.
	 */
	private static int dreturnVol= dimLevel;
	/**
	 * Mute on/off is the parity of this count: an odd count means muted.
	 */
	private static int clickCountMUTE= 0;
	/**
	 * True from the moment a fade is requested until its thread ends or musicstop clears it.
	 * getFadeButtonIcon reads it, and onReceive uses it to decide whether a FADE press stops a
	 * running fade.
	 */
	private static volatile boolean fading= false;
	/**
	 * Volume of the running fade's current step, read back from the stream after each step.
	 */
	private static int fadeVol;
	/**
	 * Volume restored on unmute. It stays 0 until a mute press finds the stream above 0.
	 */
	private static int mreturnVol;
	/**
	 * Milliseconds slept between fade steps, set from afLevel: 100, 300, 600 or 900 for levels 1
	 * to 4.
	 */
	private static int fadeSpeed= 600;
	/**
	 * The fade thread checks this after each step and leaves its loop once it is false.
	 */
	private static volatile boolean keepFading= false;
	/**
	 * An even count shows the main panel and an odd count the settings panel; onReceive also uses
	 * the parity to pick the flip direction.
	 */
	private static int clickCountSETTINGS= 0;
	/**
	 * While true, onUpdate draws nothing, so the flip frames are not overwritten.
	 */
	private static volatile boolean flipping= false;
	/**
	 * onReceive sets each flipN flag to true, and the flip thread clears it after one frame's
	 * sleep.
	 */
	private static volatile boolean flip1= true;
	private static volatile boolean flip2= true;
	private static volatile boolean flip3= true;
	/**
	 * Texts shown in the settings panel, kept in step with dimLevel and afLevel by the up/down
	 * methods.
	 */
	private static String dimLevNumber= "3";
	private static String afLevNumber= "3";
	public static int afLevel= 3;
	
	/**
	 * Looks up the ids of every instance of this provider and redraws them, so the fade thread,
	 * which holds no id array, can refresh the widget.
	 */
	public void upDateIt (Context c) {
		AppWidgetManager appWidgetManager= AppWidgetManager.getInstance(c);
		ComponentName componentName= new ComponentName (c,AudioBarDMA.class);
		onUpdate(c,appWidgetManager,appWidgetManager.getAppWidgetIds(componentName));		
	}
	
	@Override
	public void onReceive (Context c, Intent i) {
		// The base class still handles the standard widget broadcasts; the custom actions below
		// handle button presses.
		super.onReceive(c,i);
		
		AppWidgetManager appWidgetManager= AppWidgetManager.getInstance(c);
	    ComponentName componentName= new ComponentName (c,AudioBarDMA.class);
		
		// The count is raised before DIM runs because DIM reads the new parity to decide the
		// direction; the first press makes it 1, so DIM lowers the volume.
		if (i.getAction().equals("com.calnoza.DIM")) {
			  clickCountDIM += 1;
			  DIM(c);
			  onUpdate(c,appWidgetManager,appWidgetManager.getAppWidgetIds(componentName));
		}	
		
		// As with dim, the count is raised first so MUTE sees the new parity.
		if (i.getAction().equals("com.calnoza.MUTE")) {
			  clickCountMUTE += 1;
			  MUTE(c,i);
			  onUpdate(c,appWidgetManager,appWidgetManager.getAppWidgetIds(componentName));      
		}
		
		if (i.getAction().equals("com.calnoza.FADE")) {
			  // Pressing during a fade clears keepFading, which makes the running fade stop after
			  // its next step and restore the volume it started from. The startFade call below still
			  // starts a new thread, which steps down once and stops.
			  if (fading==true) {
			  	keepFading= false;
			  }
			  else {
			  	keepFading= true;
			  }
			  startFade(c,i);
			  // fading is already true at this point, so this redraw shows the active fade icon at
			  // once.
			  onUpdate(c,appWidgetManager,appWidgetManager.getAppWidgetIds(componentName));
		}
		
		if (i.getAction().equals("com.calnoza.SETTINGS")) {
		  	 clickCountSETTINGS += 1;
		  	 // All three frame flags are set again so each wait in the flip thread runs.
		  	 flipping= true;
		  	 flip1= true;
		  	 flip2= true;
		  	 flip3= true;
		  	 // The count was just raised: an even value means leaving settings (frames 1, 2, 3),
		  	 // and an odd value means opening them (frames 3, 2, 1).
		  	 if (clickCountSETTINGS % 2 ==0) {
		  		 onUpdateFLIP(c,i,appWidgetManager,appWidgetManager.getAppWidgetIds(componentName));
		  	 }
		  	 else {
		  		 onUpdateFLIPback(c,i,appWidgetManager,appWidgetManager.getAppWidgetIds(componentName));
		  	}
		}
		
		if (i.getAction().equals("com.calnoza.DIMUP")) {
		  	 dimUP(c,i);
		  	 // dimSet applies the new level to the current volume straight away.
		  	 dimSet(c);
		  	 onUpdate(c,appWidgetManager,appWidgetManager.getAppWidgetIds(componentName));   	 
		}
		
		if (i.getAction().equals("com.calnoza.DIMDOWN")) {
		  	 dimDOWN(c,i);
		  	 dimSet(c);
		  	 onUpdate(c,appWidgetManager,appWidgetManager.getAppWidgetIds(componentName));   	 
		}
		
		// Fade level only changes fadeSpeed; the volume is left alone until the next fade.
		if (i.getAction().equals("com.calnoza.AFUP")) {
		  	 afUP(c,i);
		  	 onUpdate(c,appWidgetManager,appWidgetManager.getAppWidgetIds(componentName));   	 
		}
		
		if (i.getAction().equals("com.calnoza.AFDOWN")) {
		  	 afDOWN(c,i);
		  	 onUpdate(c,appWidgetManager,appWidgetManager.getAppWidgetIds(componentName));   	 
		}
		
}
	
	/**
	 * Shows layout_flip1, flip2 and flip3 on a new thread for about 50, 40 and 30 ms. It then
	 * clears flipping and redraws, which draws the panel for the current settings parity.
	 */
	public void onUpdateFLIP (final Context c, Intent i, final AppWidgetManager appWidgetManager, final int[] appWidgetId) {
		 if (flipping==true) {
			Runnable runnable = new Runnable() {

			   public void run() {
			    	RemoteViews views= new RemoteViews(c.getPackageName(),R.layout.layout_flip1);
			    	appWidgetManager.updateAppWidget(appWidgetId, views);
	    
			    	    // The flag is cleared only after a sleep completes, so an interrupted
			    	    // sleep repeats the wait instead of skipping the frame.
			    	    while (flip1==true) {
			    	        try 
			    	        {
			    	            Thread.sleep(50);
			    	            flip1= false;
			    	        }
			    	        catch (InterruptedException e) 
			    	        {
			    	            e.printStackTrace();
			    	        }
			    	    }
			    	    
			    	RemoteViews views2= new RemoteViews(c.getPackageName(),R.layout.layout_flip2);
				    appWidgetManager.updateAppWidget(appWidgetId, views2);
				    
				    	    while (flip2==true) {
			    	        try 
			    	        {
			    	            Thread.sleep(40);
			    	            flip2= false;
			    	        }
			    	        catch (InterruptedException e) 
			    	        {
			    	            e.printStackTrace();
			    	        }
			    	    }
				    
				    RemoteViews views3= new RemoteViews(c.getPackageName(),R.layout.layout_flip3);
				    appWidgetManager.updateAppWidget(appWidgetId, views3);
				    
				    	    while (flip3==true) {
			    	        try 
			    	        {
			    	            Thread.sleep(30);
			    	            flip3= false;
			    	        }
			    	        catch (InterruptedException e) 
			    	        {
			    	            e.printStackTrace();
			    	        }
			    	    }
				    	    
				    	 // flipping must be false before upDateIt; otherwise onUpdate would skip
				    	 // both layouts.
				    	 flipping= false;
			 				 upDateIt(c);

			   }
			  };
			  Thread flipThread= new Thread(runnable);
			  flipThread.start(); 
		 }
		 // Unless the thread has already finished its sleeps, flipping is still true here and
		 // onUpdate draws nothing; the visible redraw comes from the thread.
		 upDateIt(c);
	}
	
	/**
	 * Plays the same animation in reverse order (3, 2, 1) with the same 50/40/30 ms timings; used
	 * when opening the settings panel.
	 */
	public void onUpdateFLIPback (final Context c, Intent i, final AppWidgetManager appWidgetManager, final int[] appWidgetId) {
		 if (flipping==true) {
			 Runnable runnable = new Runnable() {

				   public void run() {
				    	RemoteViews views3= new RemoteViews(c.getPackageName(),R.layout.layout_flip3);
					    appWidgetManager.updateAppWidget(appWidgetId, views3);
					    
					    	    while (flip3==true) {
				    	        try 
				    	        {
				    	            Thread.sleep(50);
				    	            flip3= false;
				    	        }
				    	        catch (InterruptedException e) 
				    	        {
				    	            e.printStackTrace();
				    	        }
				    	    }
				    	    
					    RemoteViews views2= new RemoteViews(c.getPackageName(),R.layout.layout_flip2);
					    appWidgetManager.updateAppWidget(appWidgetId, views2);
					    
					    	    while (flip2==true) {
				    	        try 
				    	        {
				    	            Thread.sleep(40);
				    	            flip2= false;
				    	        }
				    	        catch (InterruptedException e) 
				    	        {
				    	            e.printStackTrace();
				    	        }
				    	    }
					    	    
				    	RemoteViews views1= new RemoteViews(c.getPackageName(),R.layout.layout_flip1);
				    	appWidgetManager.updateAppWidget(appWidgetId, views1);
		    
				    	    while (flip1==true) {
				    	        try 
				    	        {
				    	            Thread.sleep(30);
				    	            flip1= false;
				    	        }
				    	        catch (InterruptedException e) 
				    	        {
				    	            e.printStackTrace();
				    	        }
				    	    }
					    
					    	 flipping= false;
					    	 upDateIt(c);
				   }
				  };
			Thread flipThread= new Thread(runnable);
			 flipThread.start(); 
		 }
		 upDateIt(c);
	}

	@Override
	public void onUpdate(Context c, AppWidgetManager appWidgetManager, int[] appWidgetId) {
		// For each id the layout follows the settings parity; while flipping is true neither
		// branch runs, so the animation frame stays.
		final int N= appWidgetId.length;

		for (int i=0; i<N; i++) {
			int widgetId= appWidgetId[i];
			
			if (clickCountSETTINGS % 2==0 && flipping==false) {
				RemoteViews views= new RemoteViews(c.getPackageName(),R.layout.layout_dma);
				
				Intent intentDim= new Intent("com.calnoza.DIM");
				Intent intentMute= new Intent("com.calnoza.MUTE");
				Intent intentFade= new Intent("com.calnoza.FADE");
				Intent intentSettings= new Intent("com.calnoza.SETTINGS");
				
				// The icons come from the same state that DIM, MUTE and startFade change, so a
				// redraw after each press shows the new state.
				views.setImageViewResource(R.id.dim_button, getDimButtonIcon());
		  		views.setImageViewResource(R.id.mute_button, getMuteButtonIcon());
		  		views.setImageViewResource(R.id.fade_button, getFadeButtonIcon(c));
		  		views.setImageViewResource(R.id.settings_button, R.drawable.ab_btn_settings);
				views.setImageViewResource(R.id.dcaResize, R.drawable.ab_panel_dca);
				
				// The widget id is the request code, so each instance gets its own PendingIntent;
				// FLAG_UPDATE_CURRENT reuses a matching one and refreshes its extras.
				PendingIntent pendingIntentDim= PendingIntent.getBroadcast(c,widgetId,intentDim,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.dim_button, pendingIntentDim);
				PendingIntent pendingIntentMute= PendingIntent.getBroadcast(c,widgetId,intentMute,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.mute_button, pendingIntentMute);
				PendingIntent pendingIntentFade= PendingIntent.getBroadcast(c,widgetId,intentFade,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.fade_button, pendingIntentFade);
				PendingIntent pendingIntentSettings= PendingIntent.getBroadcast(c,widgetId,intentSettings,PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.settings_button, pendingIntentSettings);

				appWidgetManager.updateAppWidget(widgetId, views);
			}
			
			if (clickCountSETTINGS % 2 !=0 && flipping==false) {
				RemoteViews views= new RemoteViews(c.getPackageName(),R.layout.layout_settings);
				
				Intent intentDimUp= new Intent("com.calnoza.DIMUP");
				Intent intentDimDown= new Intent("com.calnoza.DIMDOWN");
				Intent intentAfUp= new Intent("com.calnoza.AFUP");
				Intent intentAfDown= new Intent("com.calnoza.AFDOWN");
				Intent intentSettings= new Intent("com.calnoza.SETTINGS");
				
				// The labels were already updated by dimUP, dimDOWN, afUP or afDOWN before this
				// redraw.
				views.setTextViewText(R.id.dimLev, dimLevNumber);
				views.setTextViewText(R.id.afLev, afLevNumber);
				
				// The settings button keeps the SETTINGS action but gets an exit icon, so pressing
				// it raises the count to even and flips back.
				views.setImageViewResource(R.id.settings_button, R.drawable.ab_btn_exit);
				views.setImageViewResource(R.id.settingsResize, R.drawable.ab_panel_settings);
				
				PendingIntent pendingIntentDimUp= PendingIntent.getBroadcast(c,widgetId,intentDimUp,PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent pendingIntentDimDown= PendingIntent.getBroadcast(c,widgetId,intentDimDown,PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent pendingIntentAfUp= PendingIntent.getBroadcast(c,widgetId,intentAfUp,PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent pendingIntentAfDown= PendingIntent.getBroadcast(c,widgetId,intentAfDown,PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent pendingIntentSettings= PendingIntent.getBroadcast(c,widgetId,intentSettings,PendingIntent.FLAG_UPDATE_CURRENT);
				
				views.setOnClickPendingIntent(R.id.dimminus_button, pendingIntentDimDown);
				views.setOnClickPendingIntent(R.id.dimplus_button, pendingIntentDimUp);
				views.setOnClickPendingIntent(R.id.afminus_button, pendingIntentAfDown);
				views.setOnClickPendingIntent(R.id.afplus_button, pendingIntentAfUp);
				views.setOnClickPendingIntent(R.id.settings_button, pendingIntentSettings);
				
				appWidgetManager.updateAppWidget(widgetId, views);
			}
		}
	}
	
	private int getDimButtonIcon() {
		//dim is "ON" after an odd number of clicks
		return (clickCountDIM %2 !=0) ? R.drawable.ab_btn_dim_on_v : R.drawable.dimbutton;	
	}
	
	private int getMuteButtonIcon() {
		//See if mute is "ON"
		return (clickCountMUTE %2 !=0) ? R.drawable.ab_btn_cut_on_v : R.drawable.mutebutton;
	 	}
		
	private int getFadeButtonIcon(Context c) {
		//check if fading is happening...
		return(fading==true) ? R.drawable.ab_btn_af_on_v : R.drawable.fadebutton;
	}
	
	public void dimSet (Context c) {
		AudioManager audioManager;
		audioManager= (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		int currentVol= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
		// A new dim level is applied at once: off, the saved value falls back to it as after a
		// restore; on, a dimmed volume follows it, so the next dim press restores the saved one.
		if (clickCountDIM %2 ==0) {
			dreturnVol= dimLevel;
		}
		else if (currentVol < dreturnVol) {
			// Example: dim on, saved volume 10, stream at 3, level raised to 4. Since 3 < 10 the
			// stream goes to 4, while a stream the user raised to 12 is left at 12.
			currentVol= dimLevel;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVol, 0);
	}
	
	/**
	 * Example with dimLevel 3 and the stream at 10: the first press saves 10 and sets 3. The
	 * second press finds 3, keeps the saved 10, restores it and resets the saved value to 3.
	 */
	public void DIM (Context c) {
		AudioManager audioManager;
		audioManager= (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		final int currentVol= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A stream sitting at the dim level keeps the saved volume, while a stream the user moved
		// in the meantime becomes the new saved volume.
		if (currentVol != dimLevel) {
			dreturnVol= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		
		// Below the dim level the volume is left alone in both directions, though the count has
		// still toggled the icon.
		if (currentVol >= dimLevel) {
			
			if (clickCountDIM %2 ==0) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, dreturnVol, 0);
				dreturnVol= dimLevel;
			}
			else {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, dimLevel, 0);
			}
		}
	}
	
	/**
	 * Example: with the stream at 8, the first press saves 8 and sets 0. The second press finds 0,
	 * skips the save, restores 8 and clears the saved value.
	 */
	public void MUTE (Context c, Intent i) {
		AudioManager audioManager;
		audioManager= (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		// A stream at 0 is never saved, so unmuting restores the last volume that was above 0.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= 1) {
			mreturnVol= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		if (clickCountMUTE % 2 ==0) {	
		    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mreturnVol, 0);
			mreturnVol= 0;
		}
		else {	
		    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
	}	
		
	/**
	 * Lowers the music stream one step every fadeSpeed ms on a worker thread until it reaches 0,
	 * then restores the starting volume. Example: from 10 at 600 ms this takes ten steps, about 6
	 * s, and then the volume returns to 10.
	 */
	public void startFade(final Context c, Intent i) { 
		// Set on the broadcast thread before the worker starts, so the redraw in onReceive already
		// shows the fade icon.
		fading= true;
		Runnable runnable = new Runnable() { //thread runner for fade
			  public void run() {
				  AudioManager audioManager;
				  audioManager= (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);	  
				  int returnVol= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);	//store the user volume value
				  fadeVol= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);	
				  while (fadeVol > 0) {
					  audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, fadeVol -1, 0);
					  // The loop follows the value the stream reports rather than a private
					  // counter.
					  fadeVol= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					  if (keepFading==true) {
						  
						  if (fadeVol == 1 || returnVol == 1) {
							  // Requesting AUDIOFOCUS_GAIN makes the app holding focus lose it,
							  // which lets the player stop before the volume is restored below;
							  // focus is released right away. A fade from 1 does it at 0.
							  musicstop(c);
						  }
						  
						  try {
			    	            Thread.sleep(fadeSpeed);   //delay between fade steps
			    	        } catch (InterruptedException e) {
			    	            e.printStackTrace();
			    	        }		  
					  }
					  else {
						  // With keepFading cleared, the loop ends without sleeping, and the
						  // restore below still runs.
						  break;
					  }
				  }
				  // fading is cleared and the widget redrawn before the starting volume is set
				  // back.
				  fading= false;
				  upDateIt(c);
				  audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, returnVol, 0); //return user volume
			  }
			};
			Thread fadeOut= new Thread(runnable);
			fadeOut.start();
	}

	/**
	 * Also clears fading, so any redraw from here on shows the fade icon as off, even though the
	 * fade thread keeps stepping to 0.
	 */
	public void musicstop (Context c) {
		fading= false;
		AudioManager am= (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener afChangeListener= null;
		int result= am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		// Focus is abandoned only when it was granted; a refused request leaves nothing to give
		// back.
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			am.abandonAudioFocus(afChangeListener);
		}
	}
	
	/**
	 * Raises the dim level by one and stops at 4 (a press at 4 leaves 4). The matching branch then
	 * sets the label and the copy in AudioBarDMA_H.
	 */
	public void dimUP (Context c, Intent i) {
		if (dimLevel < 4) {
			dimLevel += 1;
		}
		
		if (dimLevel == 1) {
			dimLevNumber= "1";
			AudioBarDMA_H.dimLevel= 1;
		}
		if (dimLevel == 2) {
			dimLevNumber= "2";
			AudioBarDMA_H.dimLevel= 2;
		}
		if (dimLevel == 3) {
			dimLevNumber= "3";
			AudioBarDMA_H.dimLevel= 3;
		}
		if (dimLevel == 4) {
			dimLevNumber= "4";
			AudioBarDMA_H.dimLevel= 4;
		}
	}
	
	/**
	 * Mirror of dimUP that stops at 1.
	 */
	public void dimDOWN (Context c, Intent i) {
		if (dimLevel > 1) {
			dimLevel -= 1; 
		}
		
		if (dimLevel == 1) {
			dimLevNumber= "1";
			AudioBarDMA_H.dimLevel= 1;
		}
		if (dimLevel == 2) {
			dimLevNumber= "2";
			AudioBarDMA_H.dimLevel= 2;
		}
		if (dimLevel == 3) {
			dimLevNumber= "3";
			AudioBarDMA_H.dimLevel= 3;
		}
		if (dimLevel == 4) {
			dimLevNumber= "4";
			AudioBarDMA_H.dimLevel= 4;
		}
	}
	
	/**
	 * Raises the fade level up to 4 and maps it to the step delay. Example: level 4 gives 900 ms,
	 * so fading from 15 takes 15 × 900 = 13.5 s.
	 */
	public void afUP (Context c, Intent i) {
		if (afLevel < 4) {
			afLevel += 1;
		}
		
		if (afLevel == 1) {
			afLevNumber= "1";
			fadeSpeed= 100;
			AudioBarDMA_H.afLevel= 1;
		}
		if (afLevel == 2) {
			afLevNumber= "2";
			fadeSpeed= 300;
			AudioBarDMA_H.afLevel= 2;
		}
		if (afLevel == 3) {
			afLevNumber= "3";
			fadeSpeed= 600;
			AudioBarDMA_H.afLevel= 3;
		}
		if (afLevel == 4) {
			afLevNumber= "4";
			fadeSpeed= 900;
			AudioBarDMA_H.afLevel= 4;
		}
	}
	
	/**
	 * Mirror of afUP that stops at 1. Level 1 gives 100 ms steps, so fading from 15 takes 1.5 s.
	 */
	public void afDOWN (Context c, Intent i) {
		if (afLevel > 1) {
			afLevel -= 1;
		}
		
		if (afLevel == 1) {
			afLevNumber= "1";
			fadeSpeed= 100;
			AudioBarDMA_H.afLevel= 1;
		}
		if (afLevel == 2) {
			afLevNumber= "2";
			fadeSpeed= 300;
			AudioBarDMA_H.afLevel= 2;
		}
		if (afLevel == 3) {
			afLevNumber= "3";
			fadeSpeed= 600;
			AudioBarDMA_H.afLevel= 3;
		}
		if (afLevel == 4) {
			afLevNumber= "4";
			fadeSpeed= 900;
			AudioBarDMA_H.afLevel= 4;
		}
	}
}
