/*
 * Places app widgets on screen as icon overlays for InAppService and builds their host views.
 * addWidget picks a slot and skips widget ids that are already shown. It then creates an icon at
 * the slot's coordinates, adds it to the window manager, records it in the service's icons map and
 * the static widgets table, and stores it in IconDatabase. createWidgetView builds the
 * AppWidgetHostView for a widget id. All work goes through a weak reference to the service, which
 * must still be alive when these methods run.
 */
package com.calmenia;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calmenia.database.IconDatabase;
import com.calmenia.ads.ApiTask;
import com.calmenia.core.ScreenMetrics;
import com.calmenia.request.UrlBuilder;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

    public final class WidgetManager {
    	 /**
    	  * Static and keyed by widget id, so each new manager replaces the table for every caller.
    	  */
    	 public static Hashtable widgets;
    	 private ScreenMetrics displayHelper;
    	 /**
    	  * Package-visible so WidgetUpdateRunnable can reach the service through the manager.
    	  */
    	 WeakReference<InAppService> service;
    	 public WidgetManager(InAppService inAppService,ScreenMetrics helper){
  		   
 	     this.displayHelper = helper;
 	     
 	     widgets = new Hashtable();
 	     Hashtable mappings = new Hashtable();
 	     
 	     this.service = new WeakReference<InAppService>(inAppService);
 	   
		}
		
		public final void addWidget(int id){
			
			// Initializes the service if needed before its widget and icon state is used below.
			if(!(this.service.get().initialized)) this.service.get().initServices();
         	
         	AppWidgetProviderInfo info = InAppService.widgetManager.getAppWidgetInfo(id);
         	
         	// Number of icon slots on screen
         	int max = displayHelper.getRows()*displayHelper.getColumns();

         	int i;
         	
         	// Find first empty slot, or slot 0 when all are taken
         	for(i=0;i<max;i++){
         		
         	if(!this.service.get().icons.containsKey(i)) break;	
         	
         	}
         	// With every slot taken, the widget reuses slot 0 and its entry is replaced in
         	// icons below.
         	if(i >= max) i = 0;
         	
         // A matching entry by label overrides the slot
			
				for(int j=0;j<this.service.get().savedMenuItems.size();j++){
					
					// When several saved items match, the last one wins; for example, items at
					// positions 3 and 7 with the same label leave i at 7.
					if(((UrlBuilder)this.service.get().savedMenuItems.get(j)).getType().equals(info.label)){
						
						i = ((UrlBuilder)this.service.get().savedMenuItems.get(j)).getPosition();
						
					}
					
				}
         	
         	
         	// A widget id already present in icons is not added again, so repeated calls with the
         	// same id do nothing after the first.
         	boolean repeat = false;
         	
         	Iterator it = this.service.get().icons.entrySet().iterator();
         	while(it.hasNext()){
         		
            	Map.Entry pair = (Map.Entry)it.next();
            	IconViewHolder arr = (IconViewHolder)pair.getValue();
         		
         	if(arr.isWidget)
    		{
         		if(arr.id.equals(id) && (arr.isWidget)){ // widget entry
         			
         		    	repeat = true;	
         		
    		}
    		}	
         	}
         	
         	if(repeat == false){
         	
         	// Add widget to widget map
         		info.provider.getPackageName();
    		WidgetSlot slot = new WidgetSlot(id);
    		widgets.put(id, slot);
    		
         	// The position and size come from the chosen slot, so the overlay sits where that slot
         	// is drawn.
         	WindowManager.LayoutParams layoutParams = this.service.get().overlayViewFactory.createLayoutParams(displayHelper.getX(i), displayHelper.getY(i), displayHelper.getIconWidth(), displayHelper.getIconHeight());
             final ImageView icon = this.service.get().overlayViewFactory.createIconView();
             
             IconViewHolder holder = new IconViewHolder(icon, layoutParams,info.label,false,info.provider.getPackageName(),id,IconViewHolder.defaultColor,true);
             holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
             
             // The icon comes from the service's widgetController, not from loadAppIcon in this
             // class.
             Drawable loaded = this.service.get().widgetController.loadAppIcon(info.provider.getPackageName());

             holder.imageView.setImageDrawable(loaded);

             holder.imageView.setOnClickListener(new ItemClickListener(this.service.get(),i));
             holder.imageView.setOnLongClickListener(new IconLongClickListener(this.service.get()));
         	 holder.imageView.setOnTouchListener(new IconTouchListener(this.service.get(),i,true));
         	 
         	 this.service.get().icons.put(i, holder);
       	  	 this.service.get().windowManager.addView(holder.imageView, holder.params);
          	 this.service.get().overlayVisible = true;
          	 
          	 // getInstance is called before the static updateIconCount so that the shared instance
          	 // is set up first.
          	 IconDatabase.getInstance(this.service.get(),InAppService.dbLock);
          	 IconDatabase.updateIconCount("add");
          	 IconDatabase.getInstance(this.service.get(),InAppService.dbLock).insertIcon(displayHelper.getX(i),displayHelper.getY(i),holder.channelTitle,-1,holder.name,i,id);
         			 ApiTask.sendEventCode(this.service.get(),5,40);
         	} 
	
		}
		
		
		/**
		 * Returns the package's icon scaled to a fixed pixel size chosen by screen size and
		 * density name; for example, a normal-size xhdpi screen gives 96 by 96. It returns null
		 * when the package is not found, when reading the layout fails (screenSize stays 0), or
		 * when no listed case matches. The cast assumes the icon is a BitmapDrawable.
		 */
		private Drawable loadAppIcon(String appPackage){
			
			Drawable packageIcon = null;

			int screenSize = 0;
			
			PackageManager mPm = this.service.get().getPackageManager();
			
			try{
			screenSize = this.service.get().getResources().getConfiguration().screenLayout &
			       Configuration.SCREENLAYOUT_SIZE_MASK;
			}catch(Exception e){ 
				screenSize = 0;
			}
			

			
			String density = displayHelper.getDensityName();
			
			try {

				packageIcon = mPm.getApplicationIcon(appPackage);

			} catch (PackageManager.NameNotFoundException e){
			
			}

			
			if(packageIcon != null){
				
				Bitmap bitmap = ((BitmapDrawable)packageIcon).getBitmap();
				
				if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE && density.equals("ldpi"))
				{
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,41,41, true);
					return new BitmapDrawable(this.service.get().getResources(),scaledBitmap);
					
				}
				else if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE && density.equals("mdpi"))
				{
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,50,50, true);				
					return new BitmapDrawable(this.service.get().getResources(),scaledBitmap);
				}
				else if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE && density.equals("hdpi"))
				{
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,65,65, true);				
					return new BitmapDrawable(this.service.get().getResources(),scaledBitmap);
				}
				else if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE && density.equals("xhdpi"))
				{
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,70,70, true);				
					return new BitmapDrawable(this.service.get().getResources(),scaledBitmap);
				}
				else if(screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL && density.equals("hdpi"))
				{
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,65,65, true);				
					return new BitmapDrawable(this.service.get().getResources(),scaledBitmap);
				}
				else if(screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL && density.equals("xhdpi"))
				{
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,96,96, true);				
					return new BitmapDrawable(this.service.get().getResources(),scaledBitmap);
				}
				else if(screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL && density.equals("xxhdpi"))
				{
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,134,134, true);				
					return new BitmapDrawable(this.service.get().getResources(),scaledBitmap);
				}	
			
				else return null;
			}
			else return null;	
		}
    
    /**
     * Builds a host view for the widget through the service's shared widget host and attaches the
     * provider info looked up by id; WidgetUpdateRunnable adds the result to the widget container.
     */
    public final AppWidgetHostView createWidgetView(int appWidgetId){
        AppWidgetProviderInfo appWidgetInfo = InAppService.widgetManager.getAppWidgetInfo(appWidgetId);
        AppWidgetHostView hostView = InAppService.widgetHost.createView(this.service.get(), appWidgetId, appWidgetInfo);
        hostView.setAppWidget(appWidgetId, appWidgetInfo);
        return hostView;
     }
    
    }
