/*
 * Fetches the articles of one channel in the background and stores the first five in the shared
 * InAppService.iconCache entry at the same position, then posts message 7 with that position to
 * the service. The position indexes both ChannelRegistry.channels and iconCache, so the two must
 * line up. A feed with fewer than five articles, or any exception along the way, leaves the cache
 * unchanged and posts nothing.
 */
package com.calmenia;

import android.content.Context;
import android.os.AsyncTask;

import com.calmenia.net.MobiUtils;

import java.util.ArrayList;
import java.util.List;

final class RssFeedLoader extends AsyncTask {
	
    private InAppService service;
	private int position;
	private String feedUrl;
    private List items = new ArrayList();
    
    /**
     * Runs on the AsyncTask worker thread; onPostExecute receives the returned string and does
     * nothing with it.
     */
    protected final Object doInBackground(Object... params) {
    	return loadFeed();
    }
	
    protected final void onPostExecute(Object result) {
    }
    
    public RssFeedLoader(Context context, int position) {
    	this.service = (InAppService)context;
        this.position = position;
    }

    private String loadFeed() {
        try {
        	feedUrl = ChannelRegistry.channels.get(position).url;
        	items = MobiUtils.fetchArticles(feedUrl);
        	// A feed of 3 articles returns here, so loaded keeps its old value and the service
        	// gets no message.
        	if(items.size() < 5){
        		return "Executed";
        	}
            List titles = new ArrayList();
            List links = new ArrayList();
            List descriptions = new ArrayList();
            List images = new ArrayList();
            // Index i of all four lists refers to the same article, and the trimming below keeps
            // them the same length, so a 12-article feed becomes four parallel lists of 5.
            for(int i = 0; i < items.size(); i++){
            	RssItem readerItem = (RssItem)items.get(i);
            	titles.add(readerItem.getTitle());
            	links.add(readerItem.getLink());
            	descriptions.add(readerItem.getDescription());
            	images.add(readerItem.getImage());
            }
            // Keep only the first five entries of each list.
            while(titles.size() > 5){
            	titles.remove(titles.size()-1);
            }
            while(links.size() > 5){
            	links.remove(links.size()-1);
            }
            while(descriptions.size() > 5){
            	descriptions.remove(descriptions.size()-1);
            }
            while(images.size() > 5){
            	images.remove(images.size()-1);
            }
           // The cache entry is rewritten under iconLock, so code holding the same lock never sees
           // half-replaced lists.
           synchronized(InAppService.iconLock){
        	   InAppService.iconCache.get(position).loaded = true;
        	   InAppService.iconCache.get(position).titles.clear();
        	   InAppService.iconCache.get(position).titles.addAll(titles);
        	   InAppService.iconCache.get(position).links.clear();
        	   InAppService.iconCache.get(position).links.addAll(links);
        	   InAppService.iconCache.get(position).descriptions.clear();
        	   InAppService.iconCache.get(position).descriptions.addAll(descriptions);
        	   InAppService.iconCache.get(position).images.clear();
        	   InAppService.iconCache.get(position).images.addAll(images);
        	   // Every article comes from this channel, which the preview names beside its title.
        	   InAppService.iconCache.get(position).sources.clear();
        	   for (int i = 0; i < titles.size(); i++) {
        		   InAppService.iconCache.get(position).sources.add(ChannelRegistry.channels.get(position).name);
        	   }
           }
            service.postMessage(7,position);
        } catch (Exception e) {
        }
        return "Executed";
    }
}
