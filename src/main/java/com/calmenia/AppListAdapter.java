/*
 * Supplies list rows for offer-wall ads. Each Standard-type AdData becomes an AdCardView inside a
 * LinearLayout row. The card shows a star image chosen from the rating, the creative's title and
 * summary with the ad's own as fallback, a media bitmap, and fixed fonts, colours and background.
 * Recycled rows are reused by taking the card out of the old LinearLayout and adding it back after
 * refilling. getItem always returns null and getItemId always returns 0, so only getCount and
 * getView carry data.
 */
package com.calmenia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calmenia.core.ScreenMetrics;
import com.calmenia.model.AdCreative;
import com.calmenia.model.AdData;
import com.calmenia.model.AdType;
import com.calmenia.net.AdCardView;
import com.calmenia.net.MobiUtils;

import java.util.ArrayList;

final class AppListAdapter extends BaseAdapter {
    /**
     * Holds this adapter's own copy of the offer list; getView casts each element to AdData.
     */
    ArrayList items;
    private Context context;
    private ScreenMetrics imageLoader;
	private UpdateStatusActivity activity;

    public AppListAdapter(UpdateStatusActivity activity,Context context, ArrayList offerWallItems) {
        super();
    
    	this.activity = activity;
        this.items = new ArrayList(offerWallItems);
        this.context = context;
        // Supplies the padding that getView applies around each card's media area.
        imageLoader = new ScreenMetrics(context, context.getResources().getDisplayMetrics());
        imageLoader.refresh();
    	imageLoader.refresh();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int index) {
        return null;
    }

    @Override
    public final long getItemId(final int index) {
        return 0;
    }

    @Override
    public final View getView(final int index, View convertView, final ViewGroup parent) {
        View v;
        final AdData offer = (AdData)items.get(index);
        
        // Only Standard ads get a card; any other type returns the recycled view, or an empty one.
        if(offer.getType() == AdType.Standard){
        	
        double rating;
        AdCardView card;	
        // A new row is a LinearLayout holding one new card. A recycled row is cast to LinearLayout
        // with its child 0 cast to AdCardView, then emptied so the card can be added again at the
        // end.
        if(convertView == null){	
    	
        	v = new LinearLayout(context);
      
         card = new AdCardView(context);
         
        }else{
        	// Reuse the card held by the recycled row
        	card = (AdCardView)((LinearLayout)convertView).getChildAt(0);
        	((LinearLayout)convertView).removeAllViews();
        	v = convertView;
        }
       
        String identifier = offer.getIdentifier();
        rating = offer.getRating();

       
        // Picks the star image from the rating. Exactly 0 shows star5, anything else up to 3.0
        // (negatives too) shows star3, and higher ratings step by halves up to star5 above 4.5;
        // for example 3.8 falls in (3.5, 4.0] and shows star4.
        if(rating == 0){
        	card.promoImage.setImageDrawable(new BitmapDrawable(MobiUtils.loadLocalBitmap(context,"star5",false,true)));
        }else if(rating <= 3.0){
        	card.promoImage.setImageDrawable(new BitmapDrawable(MobiUtils.loadLocalBitmap(context,"star3",false,true)));
        }
        else if(rating > 3.0 && rating <= 3.5){
        	card.promoImage.setImageDrawable(new BitmapDrawable(MobiUtils.loadLocalBitmap(context,"star3_5",false,true)));
        }
        else if(rating > 3.5 && rating <= 4.0){
        	card.promoImage.setImageDrawable(new BitmapDrawable(MobiUtils.loadLocalBitmap(context,"star4",false,true)));
        }
        else if(rating > 4.0 && rating <= 4.5){
        	card.promoImage.setImageDrawable(new BitmapDrawable(MobiUtils.loadLocalBitmap(context,"star4_5",false,true)));
        }
        else if(rating > 4.5){
        	card.promoImage.setImageDrawable(new BitmapDrawable(MobiUtils.loadLocalBitmap(context,"star5",false,true)));
        }
        // The title comes from the creative at getCreativeIndex when creatives exist, and falls
        // back to the ad's own title when that is null or empty; the summary follows the same
        // rule. A null result leaves a recycled card's previous text in place.
        String adTitle = null;
        if(offer.getCreatives() != null)
        	adTitle = ((AdCreative)offer.getCreatives().get(offer.getCreativeIndex())).getTitle();
        if("".equals(adTitle) || adTitle == null)
        	adTitle = offer.getTitle();
        String adSummary = null;
        if(offer.getCreatives() != null)
        	adSummary = ((AdCreative)offer.getCreatives().get(offer.getCreativeIndex())).getSummary();
        if("".equals(adSummary) || adSummary == null)
        	adSummary = offer.getSummary();
        if (adSummary != null) {
        	card.summaryView.setText(adSummary);
        }
        if (adTitle != null) {
        	card.titleView.setText(adTitle);
        }
        v.getContext();
        // A preloaded bitmap takes precedence; otherwise getImageUrl is decoded as a local file
        // path.
        Bitmap adImage = offer.getImage();
        
        if(adImage == null)
        	card.setMediaBitmap(BitmapFactory.decodeFile(offer.getImageUrl()));
        else
        	card.setMediaBitmap(adImage);
       
        int padPx = imageLoader.getPadding();
       card.mediaContainer.setPadding(padPx,padPx,padPx,padPx);
        // Tags the row with the ad identifier so it can be read back from the view.
        v.setTag(identifier);
		
        // Style is reapplied on every call, so new and recycled cards look the same: a bold
        // single-line title and a summary of up to two lines ending in an ellipsis.
        card.titleView.setTypeface(activity.customFont,Typeface.BOLD);
		card.titleView.setTextColor(Color.parseColor("#68696b"));
		card.titleView.setSingleLine(true);
		card.summaryView.setTypeface(activity.customFont);
		card.summaryView.setTextColor(Color.parseColor("#9a9b9c"));
		card.summaryView.setMaxLines(2);
		card.summaryView.setEllipsize(TextUtils.TruncateAt.END);
		
		card.setPadding(4,4,4,4);
		card.setBackgroundDrawable(new BitmapDrawable(MobiUtils.loadLocalBitmap(context, "rectangle_bg", false, true)));
        
         // The card was removed from any recycled row above, so adding it here leaves it as the
         // only child at index 0, where the recycle branch looks for it.
         LinearLayout l = (LinearLayout)v;
         l.addView(card);
         return v;
       
        }
        else return convertView != null ? convertView : new View(context);

 
    }
}
