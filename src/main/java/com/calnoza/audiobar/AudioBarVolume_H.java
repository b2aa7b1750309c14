/*
 * Shows the music stream volume on every instance of this home-screen widget and changes it when
 * the widget's buttons are tapped. onUpdate builds the views for each widget id: it wires sixteen
 * fader knobs, an extra knob and plus/minus buttons to broadcast actions, and marks the knob that
 * matches the current volume. onReceive handles those actions. A knob tap sets the static target
 * and calls quickVOLup or quickVOLdown to move part of the way toward it, while plus/minus change
 * the volume by one. Every broadcast ends by redrawing all instances, so the marked knob follows
 * the new volume.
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

public class AudioBarVolume_H extends AppWidgetProvider {

	/**
	 * Volume level that the last fader tap aims for. onReceive writes it just before calling
	 * quickVOLup or quickVOLdown, which read it, so it must be set before either is called. It is
	 * static, so it is shared by all instances of the class.
	 */
	private static int target;
	/**
	 * Scratch copy of the music volume. Each stepping method overwrites it before reading it, so
	 * no value carries over between calls.
	 */
	private static int fadeVol2;
	
	/**
	 * Redraws every placed instance of this widget by looking up the ids registered for this
	 * provider class and passing them to onUpdate. With no instances placed, the id array is empty
	 * and nothing is drawn.
	 */
	public void upDateIt(Context c) {
		AppWidgetManager awm = AppWidgetManager.getInstance(c);
		ComponentName nm = new ComponentName(c, AudioBarVolume_H.class);
		int[] wids = awm.getAppWidgetIds(nm);
		
		onUpdate(c, awm, wids);
	}

	public void onReceive(Context c, Intent i) {
		// Lets the base provider dispatch the standard widget broadcasts, such as the update
		// broadcast that leads to onUpdate, before the custom actions below are checked.
		super.onReceive(c, i);
		AppWidgetManager awm = AppWidgetManager.getInstance(c);
		ComponentName nm = new ComponentName(c,AudioBarVolume_H.class);
		
		// A volume change made elsewhere, such as by the hardware keys, redraws the widgets so the
		// marked knob matches the new level.
		if (i.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
		int[] wids = awm.getAppWidgetIds(nm);
		onUpdate(c,awm,wids);
		}
	    
	    //  this is for the faderheader buttons
	    AudioManager volumeControl = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
	    // Read once here; every fader branch below compares against this value only to choose a
	    // direction, and the stepping methods read the volume again themselves.
	    int cVol = volumeControl.getStreamVolume(AudioManager.STREAM_MUSIC);
		
	    // Knob action VOLNh aims for level N-1, so VOL16h aims for 15 and VOL2h for 1. Below the
	    // target the volume steps up; otherwise it steps down. When the volume already equals the
	    // target, quickVOLdown sees a difference of zero and leaves it unchanged.
	    if (i.getAction().equals("com.calnoza.VOL16h")) {
	    	if (cVol < 15) {
	    			target = 15;
	    			quickVOLup(c);
	    		} else {
					target = 15;
					quickVOLdown(c);
	    		}
	    	}
	    if (i.getAction().equals("com.calnoza.VOL15h")) {
	    	if (cVol < 14) {
	    			target = 14;
	    			quickVOLup(c);
	    		} else {
					target = 14;
					quickVOLdown(c);
	    		}
	    	}
	    if (i.getAction().equals("com.calnoza.VOL14h")) {
	    	if (cVol < 13) {
	    			target = 13;
	    			quickVOLup(c);
	       		} else {
					target = 13;
					quickVOLdown(c);
	    		}
	       	}
	    if (i.getAction().equals("com.calnoza.VOL13h")) {
	    	if (cVol < 12) {
	    			target = 12;
	    			quickVOLup(c);
	       		} else {
					target = 12;
					quickVOLdown(c);
	    		}
	       	}
	    if (i.getAction().equals("com.calnoza.VOL12h")) {
	    	if (cVol < 11) {
	    			target = 11;
	    			quickVOLup(c);
	       		} else {
					target = 11;
					quickVOLdown(c);
	    		}
	       	}
	    if (i.getAction().equals("com.calnoza.VOL11h")) {
		   	if (cVol < 10) {
		   			target = 10;
		   			quickVOLup(c);
		      		} else {
		      		target = 10;
		      		quickVOLdown(c);
		   		}
		     	}
	    if (i.getAction().equals("com.calnoza.VOL10h")) {
		   	if (cVol < 9) {
		   			target = 9;
		   			quickVOLup(c);
		      		} else {
		      		target = 9;
		      		quickVOLdown(c);
		   		}
		     	}
	    if (i.getAction().equals("com.calnoza.VOL9h")) {
	    	if (cVol < 8) {
	    			target = 8;
	    			quickVOLup(c);
	       		} else {
					target =8;
					quickVOLdown(c);
	    		}
	       	}
	    if (i.getAction().equals("com.calnoza.VOL8h")) {
			if (cVol < 7) {
					target =7;
					quickVOLup(c);
	       		} else {
					target =7;
					quickVOLdown(c);
	    		}
	       	}
	    if (i.getAction().equals("com.calnoza.VOL7h")) {
	    	if (cVol < 6) {
	    			target =6;
	    			quickVOLup(c);
	       		} else {
					target =6;
					quickVOLdown(c);
	    		}
	       	}
	    if (i.getAction().equals("com.calnoza.VOL6h")) {
	    	if (cVol < 5) {
	    			target = 5;
	    			quickVOLup(c);
	       		} else {
					target =5;
					quickVOLdown(c);
	    		}
	       	}
	    if (i.getAction().equals("com.calnoza.VOL5h")) {
	    	if (cVol < 4) {
	    			target =4;
	    			quickVOLup(c);
	       		} else {
					target =4;
					quickVOLdown(c);
	    		}
	       	}
	    if (i.getAction().equals("com.calnoza.VOL4h")) {
	    	if (cVol < 3) {
	    			target =3;
	    			quickVOLup(c);
	       		} else {
					target =3;
					quickVOLdown(c);
	    		}
	       	}
	    if (i.getAction().equals("com.calnoza.VOL3h")) {
	    	if (cVol < 2) {
	    			target =2;
	    			quickVOLup(c);
	       		} else {
					target =2;
					quickVOLdown(c);
	    		}
	       	}
	    if (i.getAction().equals("com.calnoza.VOL2h")) {
	    	if (cVol < 1) {
	    			target =1;
	    			quickVOLup(c);
	       		} else {
					target =1;
					quickVOLdown(c);
	    		}
	       	}
	    // The lowest knob aims for 0, and nothing is below 0, so this branch only ever steps down.
	    if (i.getAction().equals("com.calnoza.VOL1h")) {
	    	target =0;
	    	quickVOLdown(c);
	       	}

	    // The extra knob aims for level 1 but only calls quickVOLdown. It lowers a higher volume
	    // toward 1 and does nothing when the volume is 0 or 1.
	    if (i.getAction().equals("com.calnoza.VOLFALSEh")) {
	    	target =1;
	    	quickVOLdown(c);
	       	}

	    // the plus and minus buttons
	    if (i.getAction().equals("com.calnoza.VOLDOWNh")) {
	    	// Plus and minus move exactly one level per tap, with no stepping toward a target.
	    	pressVOLdown(c);
	       	}
	    if (i.getAction().equals("com.calnoza.VOLUPh")) {
		    pressVOLup(c);
		   	}
	   
		// Runs for every broadcast received, matched or not, so the drawing always reflects the
		// volume after any change above.
		int[] wids = awm.getAppWidgetIds(nm);
		
		onUpdate(c,awm,wids);
	}
	
	/**
	 * For each widget id, builds a new view tree and sets its click actions and images. It reads
	 * the volume once per widget, then pushes the result, which replaces that widget's whole
	 * displayed state. An empty id array does nothing.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Built new for each widget, so every click action and image must be set again below;
			// anything left unset keeps the layout's default.
			RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.layout_volume_h);
			
			
			// These intents carry only an action string and no target component. Which receiver
			// gets them depends on the receivers declared for these actions, and their names must
			// match the strings tested in onReceive.
			Intent intentVol1 = new Intent("com.calnoza.VOL1h");
			Intent intentVol2 = new Intent("com.calnoza.VOL2h");
			Intent intentVol3 = new Intent("com.calnoza.VOL3h");
			Intent intentVol4 = new Intent("com.calnoza.VOL4h");
			Intent intentVol5 = new Intent("com.calnoza.VOL5h");
			Intent intentVol6 = new Intent("com.calnoza.VOL6h");
			Intent intentVol7 = new Intent("com.calnoza.VOL7h");
			Intent intentVol8 = new Intent("com.calnoza.VOL8h");
			Intent intentVol9 = new Intent("com.calnoza.VOL9h");
			Intent intentVol10 = new Intent("com.calnoza.VOL10h");
			Intent intentVol11 = new Intent("com.calnoza.VOL11h");
			Intent intentVol12 = new Intent("com.calnoza.VOL12h");
			Intent intentVol13 = new Intent("com.calnoza.VOL13h");
			Intent intentVol14 = new Intent("com.calnoza.VOL14h");
			Intent intentVol15 = new Intent("com.calnoza.VOL15h");
			Intent intentVol16 = new Intent("com.calnoza.VOL16h");

			Intent intentVolFalse = new Intent("com.calnoza.VOLFALSEh");

			// for the plus and minus buttons
			Intent intentVolUp = new Intent("com.calnoza.VOLUPh");
			Intent intentVolDown = new Intent("com.calnoza.VOLDOWNh");
			
			// The checks run from 4 down to 1, and a later match replaces an earlier image. If the
			// two dimLevel values differ, for example 4 and 2, the level 2 image is shown. If
			// neither value is 1 to 4, this image is not set here.
			if (AudioBarDMA.dimLevel == 4 || AudioBarDMA_H.dimLevel == 4) {
			views.setImageViewResource(R.id.dimlevimg,R.drawable.ab_light_dimlevel4_h);}
			if (AudioBarDMA.dimLevel == 3 || AudioBarDMA_H.dimLevel == 3) {
			views.setImageViewResource(R.id.dimlevimg,R.drawable.ab_light_dimlevel3_h);}
			if (AudioBarDMA.dimLevel == 2 || AudioBarDMA_H.dimLevel == 2) {
			views.setImageViewResource(R.id.dimlevimg,R.drawable.ab_light_dimlevel2_h);}
			if (AudioBarDMA.dimLevel == 1 || AudioBarDMA_H.dimLevel == 1) {
			views.setImageViewResource(R.id.dimlevimg,R.drawable.ab_light_dimlevel1_h);}
			views.setImageViewResource(R.id.textdimlevimg,R.drawable.ab_text_dimlevel_h);
			views.setImageViewResource(R.id.vcaResizeh,R.drawable.ab_panel_vca_h);

			// The widget id is the request code, and each action differs, so each button of each
			// widget gets its own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of a
			// matching existing one rather than making a duplicate.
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

			views.setOnClickPendingIntent(R.id.fader_knobfalse1, PendingIntent.getBroadcast(context, appWidgetId, intentVolFalse, PendingIntent.FLAG_UPDATE_CURRENT));

			views.setOnClickPendingIntent(R.id.volplus_button_h, PendingIntent.getBroadcast(context, appWidgetId, intentVolUp, PendingIntent.FLAG_UPDATE_CURRENT));
			views.setOnClickPendingIntent(R.id.volminus_button_h, PendingIntent.getBroadcast(context, appWidgetId, intentVolDown, PendingIntent.FLAG_UPDATE_CURRENT));

			AudioManager faderControl = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Read per widget, after the click wiring, so every instance draws the same level.
			int faderVol = faderControl.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			// Knob N shows the normal image only when the volume is N-1, the same level its action
			// aims for, and every other knob shows the inverted image. For example, volume 7 marks
			// fader_knob8. At volume 0 to 15 exactly one knob is marked, and above 15 none is.
			if (faderVol == 15) {
				views.setImageViewResource(R.id.fader_knob16,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob16,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 14) {
				views.setImageViewResource(R.id.fader_knob15,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob15,R.drawable.ab_fader_knob_h_inv);
			}
			
			if (faderVol == 13) {
				views.setImageViewResource(R.id.fader_knob14,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob14,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 12) {
				views.setImageViewResource(R.id.fader_knob13,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob13,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 11) {
				views.setImageViewResource(R.id.fader_knob12,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob12,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 10) {
				views.setImageViewResource(R.id.fader_knob11,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob11,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 9) {
				views.setImageViewResource(R.id.fader_knob10,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob10,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 8) {
				views.setImageViewResource(R.id.fader_knob9,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob9,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 7) {
				views.setImageViewResource(R.id.fader_knob8,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob8,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 6) {
				views.setImageViewResource(R.id.fader_knob7,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob7,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 5) {
				views.setImageViewResource(R.id.fader_knob6,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob6,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 4) {
				views.setImageViewResource(R.id.fader_knob5,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob5,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 3) {
				views.setImageViewResource(R.id.fader_knob4,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob4,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 2) {
				views.setImageViewResource(R.id.fader_knob3,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob3,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 1) {
				views.setImageViewResource(R.id.fader_knob2,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob2,R.drawable.ab_fader_knob_h_inv);
			}
			
			
			if (faderVol == 0) {
				views.setImageViewResource(R.id.fader_knob1,R.drawable.ab_fader_knob_h);
			}
			else {
				views.setImageViewResource(R.id.fader_knob1,R.drawable.ab_fader_knob_h_inv);
			}
			
			// Sends the finished view tree to the widget host; until this call, none of the
			// changes above appear.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}	
	
    /**
     * Moves the volume one step toward target, with the step size set by the distance. A gap of 10
     * or more adds 5, a gap of 5 to 9 adds 3, and a gap of 1 to 4 adds 1; a gap of 0 or less
     * changes nothing. For example, from 2 toward 15 successive calls give 7, 10, 13, 14 and 15,
     * so reaching the target takes several taps.
     */
    public void quickVOLup(Context c){
    	    AudioManager am2 = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
    		fadeVol2 = am2.getStreamVolume(AudioManager.STREAM_MUSIC);
    		// fadeVol2 is not read again after setting the volume. All three tests therefore
    		// compare the same gap, and since their ranges do not overlap, at most one step is
    		// applied per call.
    		if (target-fadeVol2 >= 10) {
    	    	am2.setStreamVolume(AudioManager.STREAM_MUSIC,fadeVol2+5, 0);
   		    	}
    		if (target-fadeVol2 > 4 && target-fadeVol2 < 10) {
    	    	am2.setStreamVolume(AudioManager.STREAM_MUSIC,fadeVol2+3, 0);
   		    	}
    		if (target-fadeVol2 > 0 && target-fadeVol2 <= 4) {
    	    	am2.setStreamVolume(AudioManager.STREAM_MUSIC,fadeVol2+1, 0);
   		    	}
    	}
    
    /**
     * Mirror of quickVOLup for lowering, using the gap fadeVol2 minus target. For example, from 15
     * toward 0 successive calls give 10, 5, 2, 1 and 0; when the volume is at or below target,
     * nothing changes.
     */
    public void quickVOLdown(Context c){
	    AudioManager am2 = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
		fadeVol2 = am2.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (fadeVol2-target >= 10) {
	    	am2.setStreamVolume(AudioManager.STREAM_MUSIC,fadeVol2-5, 0);
		    }
		if (fadeVol2-target > 4 && fadeVol2-target < 10) {
	    	am2.setStreamVolume(AudioManager.STREAM_MUSIC,fadeVol2-3, 0);
		    }
		if (fadeVol2-target > 0 && fadeVol2-target <= 4) {
	    	am2.setStreamVolume(AudioManager.STREAM_MUSIC,(fadeVol2-1), 0);
		    }
	}
    
    
    /**
     * Lowers the music volume by one level from its current value, with flag 0, so the system
     * shows no volume UI of its own.
     */
    public void pressVOLdown(Context c){
	    AudioManager am2 = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
		fadeVol2 = am2.getStreamVolume(AudioManager.STREAM_MUSIC);
		am2.setStreamVolume(AudioManager.STREAM_MUSIC,(fadeVol2-1), 0);
	}
    
    /**
     * Raises the music volume by one level from its current value, with flag 0, so the system
     * shows no volume UI of its own.
     */
    public void pressVOLup(Context c){
	    AudioManager am2 = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
		fadeVol2 = am2.getStreamVolume(AudioManager.STREAM_MUSIC);
		am2.setStreamVolume(AudioManager.STREAM_MUSIC,(fadeVol2+1), 0);
	}
}
