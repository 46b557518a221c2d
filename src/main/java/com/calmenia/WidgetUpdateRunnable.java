/*
 * Switches the service's display to the widget page and mounts one widget there. It hides the
 * loading view, refreshes the layout and both panel backgrounds from the current theme's channel
 * images, and shows flipper child 5 and the slot holder. It then clears widgetContainer, starts
 * the shared widget host listening and adds a new host view for the widget id. It reaches the
 * service through the manager's weak reference and changes views, so it must run on the UI thread
 * while the service is alive.
 */
package com.calmenia;

import android.appwidget.AppWidgetHostView;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;

import com.calmenia.net.MobiUtils;

	public final class WidgetUpdateRunnable implements Runnable{
		
		private WidgetManager manager;
		private int widgetId;
		
		public WidgetUpdateRunnable(WidgetManager widgetManager,int id){
			
			this.manager = widgetManager;
			this.widgetId = id;
		}
			@Override
			public final void run() {
				// Page 5 of the flipper holds the widget
				if(this.manager.service.get().MULTI_PANE) {
						if(!(this.manager.service.get().mainFlipper.getDisplayedChild() == 5))
						{
							this.manager.service.get().getSlotHolder().show();	
						}
					}
					
				
				this.manager.service.get().loadingView.setVisibility(View.GONE);
			
				this.manager.service.get().updateLayout();
				
				this.manager.service.get().leftPanel.setBackgroundDrawable(new BitmapDrawable(this.manager.service.get().getResources(), (MobiUtils.loadLocalBitmap(this.manager.service.get(), ChannelRegistry.channels.get(this.manager.service.get().themeIndex).bottomImage, true, true))));
				this.manager.service.get().rightPanel.setBackgroundDrawable(new BitmapDrawable(this.manager.service.get().getResources(), (MobiUtils.loadLocalBitmap(this.manager.service.get(), ChannelRegistry.channels.get(this.manager.service.get().themeIndex).topImage, true, true))));
				
				this.manager.service.get().mainFlipper.setDisplayedChild(5);
				this.manager.service.get().loadingView.setVisibility(View.GONE);
    			
    			// In single-pane mode the slot holder is shown only after the switch; in
    			// multi-pane mode it was shown before the switch unless page 5 was already
    			// displayed.
    			if(!(this.manager.service.get().MULTI_PANE))
    			{
    				this.manager.service.get().getSlotHolder().show();
    			}
    			// Checked after setDisplayedChild(5), so the widget is always mounted.
    			if(this.manager.service.get().mainFlipper.getDisplayedChild() == 5)
    			{
						this.manager.service.get().currentWidgetId = widgetId;
						// Old widget views are removed first, so the container holds only the
						// current widget.
						this.manager.service.get().widgetContainer.removeAllViews();
						InAppService.widgetHost.startListening();	
						AppWidgetHostView widgetView = manager.createWidgetView(widgetId);	
						this.manager.service.get().widgetContainer.setGravity(Gravity.CENTER);
						this.manager.service.get().widgetContainer.addView(widgetView);
    			}
				}
			}
