/*
 * Widget that sets the music stream volume from a column of sixteen fader knobs, an extra zero
 * knob and plus and minus buttons. onUpdate binds each control to a broadcast with its own action
 * string, lights the knob that matches the current music volume, and shows a dim-level image taken
 * from the static dimLevel fields of AudioBarDMA and AudioBarDMA_H. When a control is tapped, its
 * broadcast comes back to onReceive. For a knob, onReceive stores the goal in the static target
 * field and calls quickVOLup or quickVOLdown, which move the volume one step toward it. For a
 * button, it calls pressVOLup or pressVOLdown for a single unit. Every broadcast ends with a
 * redraw of all placed instances, so the lit knob follows the new level.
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

public class AudioBarVolume extends AppWidgetProvider
{
	/**
	 * Level the two fade methods aim for. onReceive writes it just before each quickVOLup or
	 * quickVOLdown call, so no value left from an earlier broadcast is ever read.
	 */
	private static int target;
	/**
	 * Music volume last read by one of the four adjust methods. Each method overwrites it before
	 * using it, so it only carries a value within a single call.
	 */
	private static int fadeVol2;
	
	/**
	 * Redraws every placed instance by looking up their ids and running onUpdate. This is the same
	 * redraw that onReceive does after a broadcast, but callers can run it without sending one.
	 */
	public void upDateIt(Context context)
	{
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidget = new ComponentName(context, AudioBarVolume.class);
		int[] ids = awm.getAppWidgetIds(thisAppWidget);
		this.onUpdate(context, awm, ids);
	}
  	
	  @Override
	  public void onReceive(Context context, Intent intent) 
	  {
		  // The base class sends the standard widget broadcasts, such as the periodic update, on
		  // to onUpdate before the custom actions below are checked.
		  super.onReceive(context, intent);
		  
		  AppWidgetManager awm = AppWidgetManager.getInstance(context);
		  ComponentName thisAppWidget = new ComponentName(context, AudioBarVolume.class);
		  
		  // A volume change from any source redraws the knobs here. The redraw at the end of this
		  // method still runs as well.
		  if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) 
		  {
			  int[] ids = awm.getAppWidgetIds(thisAppWidget);
			  this.onUpdate(context, awm, ids);
		  }
  
  		  // Read once, before any action is handled. It only picks the direction, because
  		  // quickVOLup and quickVOLdown read the level again themselves.
  		  AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		  int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	  
	  	  // Each knob aims at the level that lights it: knob N at N minus 1, the top knob at 15.
	  	  if (intent.getAction().equals("com.calnoza.VOL16"))
	  	  {
			  // A reading equal to the target goes to quickVOLdown, where the difference is 0, so
			  // tapping the lit knob changes nothing. For example, at volume 15 this knob gives 15
			  // minus 15 = 0 and the volume stays at 15.
			  if( currentVol < 15 )
			  {
				  target=15;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=15;
				  this.quickVOLdown(context);	
			  }
		  }
		  
	  	  if (intent.getAction().equals("com.calnoza.VOL15"))
	  	  {
			  if( currentVol < 14 )
			  {
				  target=14;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=14;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL14"))
	  	  {
			  if( currentVol < 13 )
			  {
				  target=13;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=13;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL13"))
	  	  {
			  if( currentVol < 12 )
			  {
				  target=12;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=12;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL12"))
	  	  {
			  if( currentVol < 11 )
			  {
				  target=11;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=11;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL11"))
	  	  {
			  if( currentVol < 10 )
			  {
				  target=10;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=10;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL10"))
	  	  {
			  if( currentVol < 9 )
			  {
				  target=9;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=9;
				  this.quickVOLdown(context);	
			  }
		  }
		  
	  	  if (intent.getAction().equals("com.calnoza.VOL9"))
	  	  {
			  if( currentVol < 8 )
			  {
				  target=8;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=8;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL8"))
	  	  {
			  if( currentVol < 7 )
			  {
				  target=7;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=7;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL7"))
	  	  {
			  if( currentVol < 6 )
			  {
				  target=6;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=6;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL6"))
	  	  {
			  if( currentVol < 5 )
			  {
				  target=5;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=5;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL5"))
	  	  {
			  if( currentVol < 4 )
			  {
				  target=4;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=4;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL4"))
	  	  {
			  if( currentVol < 3 )
			  {
				  target=3;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=3;
				  this.quickVOLdown(context);	
			  }
		  }

	  	  if (intent.getAction().equals("com.calnoza.VOL3"))
	  	  {
			  if( currentVol < 2 )
			  {
				  target=2;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=2;
				  this.quickVOLdown(context);	
			  }
		  }
		  
	  	  if (intent.getAction().equals("com.calnoza.VOL2"))
	  	  {
			  if( currentVol < 1 )
			  {
				  target=1;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=1;
				  this.quickVOLdown(context);	
			  }
		  }
		  
	  	  // This knob aims at 0, the same target as VOLFALSE.
	  	  if (intent.getAction().equals("com.calnoza.VOL1"))
	  	  {
			  // Only a negative reading takes the up branch. At any level of 0 or higher, this
			  // knob steps down toward 0.
			  if( currentVol < 0 )
			  {
				  target=0;
				  this.quickVOLup(context);		
			  }
			  else
			  {
				  target=0;
				  this.quickVOLdown(context);	
			  }
		  }
	  	  
	  	  // The extra knob outside the sixteen also steps down toward 0, with no direction check
	  	  // first.
	  	  if (intent.getAction().equals("com.calnoza.VOLFALSE"))
	  	  {
	  		  target=0;
			  this.quickVOLdown(context);		
		  }

	  	  // The minus and plus buttons move the volume by one unit per tap and leave target
	  	  // unchanged.
	  	  if (intent.getAction().equals("com.calnoza.VOLDOWN"))
		  {
	  		  this.pressVOLdown(context);		
		  }
	  	  
	  	  if (intent.getAction().equals("com.calnoza.VOLUP"))
		  {
	  		  this.pressVOLup(context);		
		  }
	  	  
	  	  // Runs after every broadcast, whether or not an action matched, so the knobs show the
	  	  // level left by the step just taken.
	  	  int[] ids = awm.getAppWidgetIds(thisAppWidget);
		  this.onUpdate(context, awm, ids);

	  }

	  /**
	   * Rebuilds the widget for each id given: the dim-level image, the click broadcasts for every
	   * control and the lit knob, and then pushes the result with updateAppWidget. An empty id
	   * array does nothing.
	   */
	  @Override
	  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	  {
	    final int N = appWidgetIds.length;

	    for (int i=0; i<N; i++) {
	      int appWidgetId = appWidgetIds[i];

	      // A fresh RemoteViews is built for each instance, so every image and click target has to
	      // be set again here. Anything left unset keeps the image from layout_volume.
	      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_volume);
		  
	      // Create the intents
	      Intent intentVol1 = new Intent("com.calnoza.VOL1");
	      Intent intentVol2 = new Intent("com.calnoza.VOL2");
	      Intent intentVol3 = new Intent("com.calnoza.VOL3");
	      Intent intentVol4 = new Intent("com.calnoza.VOL4");
	      Intent intentVol5 = new Intent("com.calnoza.VOL5");
	      Intent intentVol6 = new Intent("com.calnoza.VOL6");
	      Intent intentVol7 = new Intent("com.calnoza.VOL7");
	      Intent intentVol8 = new Intent("com.calnoza.VOL8");
	      Intent intentVol9 = new Intent("com.calnoza.VOL9");
	      Intent intentVol10 = new Intent("com.calnoza.VOL10");
	      Intent intentVol11 = new Intent("com.calnoza.VOL11");
	      Intent intentVol12 = new Intent("com.calnoza.VOL12");
	      Intent intentVol13 = new Intent("com.calnoza.VOL13");
	      Intent intentVol14 = new Intent("com.calnoza.VOL14");
	      Intent intentVol15 = new Intent("com.calnoza.VOL15");
	      Intent intentVol16 = new Intent("com.calnoza.VOL16");
	      
	      Intent intentVolFalse = new Intent("com.calnoza.VOLFALSE");

	      Intent intentVolUp = new Intent("com.calnoza.VOLUP");
	      Intent intentVolDown = new Intent("com.calnoza.VOLDOWN");
	      
	      
	      // The four checks run from 4 down to 1 and each one overwrites the last, so the lowest
	      // matching level wins. For example, AudioBarDMA at 4 and AudioBarDMA_H at 2 shows the
	      // level-2 image. If neither field is between 1 and 4, dimlevimg keeps its layout image.
	      if (AudioBarDMA.dimLevel == 4 || AudioBarDMA_H.dimLevel == 4){
				views.setImageViewResource(R.id.dimlevimg, R.drawable.ab_light_dimlevel4);
			}//if
	      
	      if (AudioBarDMA.dimLevel == 3 || AudioBarDMA_H.dimLevel == 3){
				views.setImageViewResource(R.id.dimlevimg, R.drawable.ab_light_dimlevel3);
			}//if
	      
	      if (AudioBarDMA.dimLevel == 2 || AudioBarDMA_H.dimLevel == 2){
				views.setImageViewResource(R.id.dimlevimg, R.drawable.ab_light_dimlevel2);
			}//if
	      
	      if (AudioBarDMA.dimLevel == 1 || AudioBarDMA_H.dimLevel == 1){
				views.setImageViewResource(R.id.dimlevimg, R.drawable.ab_light_dimlevel1);
			}//if
	      
	      // These two images are set on every redraw, whatever the dim level or volume.
	      views.setImageViewResource(R.id.textdimlevimg, R.drawable.ab_text_dimlevel);
	      
	      views.setImageViewResource(R.id.vcaResize, R.drawable.ab_panel_vca);

	      // The widget id is used as the request code, so each instance gets its own
	      // PendingIntents, and each knob has a distinct action. FLAG_UPDATE_CURRENT reuses a
	      // matching PendingIntent and updates it instead of making a second one.
	      views.setOnClickPendingIntent(R.id.fader_knob1, PendingIntent.getBroadcast(context, appWidgetId, intentVol1, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob2, PendingIntent.getBroadcast(context, appWidgetId, intentVol2, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob3, PendingIntent.getBroadcast(context, appWidgetId, intentVol3, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob4, PendingIntent.getBroadcast(context, appWidgetId, intentVol4, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob5, PendingIntent.getBroadcast(context, appWidgetId, intentVol5, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob6, PendingIntent.getBroadcast(context, appWidgetId, intentVol6, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob7, PendingIntent.getBroadcast(context, appWidgetId, intentVol7, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob8, PendingIntent.getBroadcast(context, appWidgetId, intentVol8, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob9, PendingIntent.getBroadcast(context, appWidgetId, intentVol9, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob10, PendingIntent.getBroadcast(context, appWidgetId, intentVol10, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob11, PendingIntent.getBroadcast(context, appWidgetId, intentVol11, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob12, PendingIntent.getBroadcast(context, appWidgetId, intentVol12, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob13, PendingIntent.getBroadcast(context, appWidgetId, intentVol13, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob14, PendingIntent.getBroadcast(context, appWidgetId, intentVol14, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob15, PendingIntent.getBroadcast(context, appWidgetId, intentVol15, PendingIntent.FLAG_UPDATE_CURRENT));
	      views.setOnClickPendingIntent(R.id.fader_knob16, PendingIntent.getBroadcast(context, appWidgetId, intentVol16, PendingIntent.FLAG_UPDATE_CURRENT));
	      
          // fader_knobfalse1 sends VOLFALSE, which heads for 0 just as knob 1 does.
          views.setOnClickPendingIntent(R.id.fader_knobfalse1, PendingIntent.getBroadcast(context, appWidgetId, intentVolFalse, PendingIntent.FLAG_UPDATE_CURRENT));
          
          views.setOnClickPendingIntent(R.id.volplus_button, PendingIntent.getBroadcast(context, appWidgetId, intentVolUp, PendingIntent.FLAG_UPDATE_CURRENT));
          views.setOnClickPendingIntent(R.id.volminus_button, PendingIntent.getBroadcast(context, appWidgetId, intentVolDown, PendingIntent.FLAG_UPDATE_CURRENT));
	      
		  // Read here rather than passed in from onReceive, so it reflects any volume step taken
		  // just before this redraw.
		  AudioManager faderControl = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		  int faderVol = faderControl.getStreamVolume(AudioManager.STREAM_MUSIC);

          
          // For a level from 0 to 15, exactly one knob gets the lit image: knob k when the volume
          // equals k minus 1. For example, volume 7 lights fader_knob8, and every other knob gets
          // the inverted image. A level above 15 lights none.
          if(faderVol==15){
        	  views.setImageViewResource(R.id.fader_knob16, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob16, R.drawable.ab_fdr_inv_v_xhdpi);
          }
          
          if(faderVol==14){
        	  views.setImageViewResource(R.id.fader_knob15, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob15, R.drawable.ab_fdr_inv_v_xhdpi);
          }
          
          if(faderVol==13){
        	  views.setImageViewResource(R.id.fader_knob14, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob14, R.drawable.ab_fdr_inv_v_xhdpi);
          }

          if(faderVol==12){
        	  views.setImageViewResource(R.id.fader_knob13, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob13, R.drawable.ab_fdr_inv_v_xhdpi);
          }

          if(faderVol==11){
        	  views.setImageViewResource(R.id.fader_knob12, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob12, R.drawable.ab_fdr_inv_v_xhdpi);
          }

          if(faderVol==10){
        	  views.setImageViewResource(R.id.fader_knob11, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob11, R.drawable.ab_fdr_inv_v_xhdpi);
          }

          if(faderVol==9){
        	  views.setImageViewResource(R.id.fader_knob10, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob10, R.drawable.ab_fdr_inv_v_xhdpi);
          }

          if(faderVol==8){
        	  views.setImageViewResource(R.id.fader_knob9, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob9, R.drawable.ab_fdr_inv_v_xhdpi);
          }

          if(faderVol==7){
        	  views.setImageViewResource(R.id.fader_knob8, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob8, R.drawable.ab_fdr_inv_v_xhdpi);
          }

          if(faderVol==6){
        	  views.setImageViewResource(R.id.fader_knob7, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob7, R.drawable.ab_fdr_inv_v_xhdpi);
          }

          if(faderVol==5){
        	  views.setImageViewResource(R.id.fader_knob6, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob6, R.drawable.ab_fdr_inv_v_xhdpi);
          }

          if(faderVol==4){
        	  views.setImageViewResource(R.id.fader_knob5, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob5, R.drawable.ab_fdr_inv_v_xhdpi);
          }

          if(faderVol==3){
        	  views.setImageViewResource(R.id.fader_knob4, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob4, R.drawable.ab_fdr_inv_v_xhdpi);
          }        
          
          if(faderVol==2){
        	  views.setImageViewResource(R.id.fader_knob3, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob3, R.drawable.ab_fdr_inv_v_xhdpi);
          } 
          
          if(faderVol==1){
        	  views.setImageViewResource(R.id.fader_knob2, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob2, R.drawable.ab_fdr_inv_v_xhdpi);
          } 

          if(faderVol==0){
        	  views.setImageViewResource(R.id.fader_knob1, R.drawable.ab_fader_knob);
          }//if
          else{
        	  views.setImageViewResource(R.id.fader_knob1, R.drawable.ab_fdr_inv_v_xhdpi);
          }      
		  
	      // Called inside the loop, so each id receives the views built with its own request
	      // codes.
	      appWidgetManager.updateAppWidget(appWidgetId, views);
	    }//for
	  }//onUpdate
	  
	  // This is the part that fades the volume: one step toward target, larger steps when far away.
	  public void quickVOLup(Context context)
	  {
	  	AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	  	// Read once and never read again, so the three range checks below all test the same
	  	// difference and at most one of them sets the volume.
	  	fadeVol2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	  	
	  	// The step size depends on the distance d = target minus level: 10 or more adds 5, 5 to 9
	  	// adds 3, 1 to 4 adds 1, and 0 or less does nothing. A step never passes the target. For
	  	// example, taps going from 2 toward 14 give 2, 7, 10, 11, 12, 13, 14.
	  	if(target - fadeVol2 >= 10)
	  	{
	  		// Flag 0 sets the level without asking for the system volume panel or a feedback
	  		// sound.
	  		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (fadeVol2+5), 0);	
	  	}
	  	
	  	if(target - fadeVol2 > 4 && target - fadeVol2 < 10)
	  	{
	  		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (fadeVol2+3), 0);	
	  	}
	  	
	  	if(target - fadeVol2 > 0 && target - fadeVol2 <= 4)
	  	{
	  		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (fadeVol2+1), 0);	
	  	}
  	}

	// This is the part that fades the volume: one step toward target, larger steps when far away.
  	public void quickVOLdown(Context context)
  	{
  		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  		// Read once, like the up method, so only one of the three branches can act on this call.
  		fadeVol2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  	
  		// Mirrors quickVOLup with d = level minus target. For example, taps going from 15 toward 0
  		// give 15, 10, 5, 2, 1, 0. A level at or below the target is left alone.
  		if(fadeVol2 - target >= 10)
  		{
  			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (fadeVol2-5), 0);	
  		}
  	
  		if(fadeVol2 - target > 4&&fadeVol2 - target < 10)
  		{
  			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (fadeVol2-3), 0);	
  		}
  	
  		if(fadeVol2 - target > 0 && fadeVol2 - target <= 4)
  		{
  			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (fadeVol2-1), 0);	
  		}
  	}
  	
  	// This is the part that adjust the volume. 
	public void pressVOLdown(Context context)
	{
	  	// Reads the music level and writes it back one lower. target and the fade step sizes play
	  	// no part here.
	  	AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	  	fadeVol2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);	
	  	// No bound is applied in this method, so what happens below 0 is left to AudioManager.
	  	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (fadeVol2-1), 0);	
	}

	// This is the part that adjust the volume. 
	public void pressVOLup(Context context)
	{
	  	// Reads the music level and writes it back one higher, without showing the system panel.
	  	AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	  	fadeVol2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);	
	  	// No bound is applied here either, so a tap at the top level is passed on to AudioManager
	  	// as one above it.
	  	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (fadeVol2+1), 0);	
	}
  	
	  
}//AudioBarVolume
