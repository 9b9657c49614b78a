/*
 * Binds a list of JobCard entries to RecyclerView cards showing title, state and hours, with a
 * background color chosen by state and an optional place photo. Photos are read from a shared
 * bitmap cache keyed by photo reference. On a miss, a PlacePhotoTask fetches them at once if a
 * connected GoogleApiClient is attached; otherwise they are parked by position in pendingImageUrls
 * until attachApiClient supplies a client. A finished fetch is cached, and its row refreshed, only
 * if the card at that position still carries the same reference. Tapping a card opens
 * JobDetailsActivity with the card's job id.
 */
package com.peldebex.worktracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldebex.shiftly.free.R;
import com.peldebex.worktracker.utils.BitmapCache;

import java.util.ArrayList;

public final class JobCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Points at the cache of the static BitmapCache instance, so cached bitmaps outlive this
     * adapter object.
     */
    public android.support.v4.util.LruCache<String, Bitmap> imageCache;
    /**
     * Photo references waiting for a connected client, keyed by adapter position; a later bind at
     * the same position overwrites the entry.
     */
    SparseArray<String> pendingImageUrls;
    /**
     * The caller's list object itself; removeJobAt relies on the card having already been removed
     * from it.
     */
    ArrayList<JobCard> jobs;
    Context context;
    private LayoutInflater inflater;
    /**
     * Null until attachApiClient runs; onBindViewHolder checks it to choose between loading now
     * and queueing.
     */
    com.google.android.gms.common.api.GoogleApiClient apiClient;
    private int cardHeight, cardWidth;
    /**
     * Requested photo width: the screen width minus 16 dp of margin, computed once in the
     * constructor.
     */
    private int imageWidth;

    public JobCardAdapter(Context actContext, ArrayList<JobCard> jobList){
        // Creates the shared cache lazily when the first adapter is constructed.
        if(BitmapCache.instance == null){
            BitmapCache.instance = new BitmapCache();
        }
        imageCache = BitmapCache.instance.cache;
        inflater = android.view.LayoutInflater.from(actContext);
        this.jobs = jobList;
        this.context = actContext;
        pendingImageUrls = new SparseArray<>();
        // xdpi / 160 * 16 converts 16 dp to pixels using the horizontal dpi; e.g. a 1080-px-wide
        // screen with xdpi 480 gives 1080 - round(480 / 160 * 16) = 1080 - 48 = 1032.
        imageWidth = context.getResources().getDisplayMetrics().widthPixels - Math.round(this.context.getResources().getDisplayMetrics().xdpi/ DisplayMetrics.DENSITY_DEFAULT *16);
        new StringBuilder().append(jobList.size());
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for every position, so only the card layout case is reached.
        switch (viewType) {
            case 0:
                View view1 = inflater.inflate(R.layout.card_job_place, parent, false);
                CardView view = view1.findViewById(R.id.card_view_work);
                cardHeight = view.getHeight();
                cardWidth = view.getWidth();
                return new JobViewHolder(view1);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        JobViewHolder viewHold = (JobViewHolder) holder;
        JobCard card = jobs.get(position);
        String imageUrl;

        viewHold.titleView.setText(card.title);
        viewHold.subtitleView.setText(card.state);
        viewHold.hoursView.setText(card.hours);
        viewHold.jobId = card.jobId;
        // Holders are recycled, so the image is cleared and hidden before rebinding; without this
        // a card could show the previous job's photo.
        viewHold.imageView.setImageBitmap(null);
        viewHold.imageView.setVisibility(View.GONE);
        viewHold.imageOverlay.setVisibility(View.GONE);

        imageUrl = card.photoRef;
        // Cache miss: the photo is loaded now only when apiClient is set and isConnected() is true.
        // Otherwise the reference is kept in pendingImageUrls under this position.
        if(card.hasPhoto && imageUrl != null){
            // The cache is keyed by the photo reference string, the same key loadPlaceImage uses
            // when storing.
            Bitmap imageBitmap = imageCache.get(imageUrl);
            if(imageBitmap != null){
                viewHold.imageView.setVisibility(View.VISIBLE);
                viewHold.imageOverlay.setVisibility(View.VISIBLE);
                viewHold.imageView.setImageBitmap(imageBitmap);
            }else{
                if(this.apiClient != null && this.apiClient.isConnected()) {
                    loadPlaceImage(apiClient, imageUrl, position);
                }else{
                        pendingImageUrls.put(position, imageUrl);
                }
            }
        }

        if(viewHold.imageView.getVisibility() == View.GONE){

        }

        // The state is matched against localized state strings; a state matching none leaves the
        // background at whatever this recycled holder last had.
        if(card.state.equals(context.getString(R.string.working_state))) {
            viewHold.cardContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.color_working_state));
        }else if(card.state.equals(context.getString(R.string.break_state))){
            viewHold.cardContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.color_break_state));
        }else if(card.state.equals(context.getString(R.string.away_state))){
            viewHold.cardContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.color_away_state));
        }
    }

    /**
     * Keeps the card's subviews and the bound job id; the click listener is created once per
     * holder, so it reads the id of whichever card is currently bound.
     */
    final class JobViewHolder extends RecyclerView.ViewHolder
    {
        String jobId;
        TextView titleView, subtitleView, hoursView;
        ImageView imageView;
        View imageOverlay;
        ConstraintLayout cardContainer;

        public JobViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.project_title);
            subtitleView = view.findViewById(R.id.project_subt);
            hoursView = view.findViewById(R.id.proj_wkly_hrs);
            imageView = view.findViewById(R.id.place_image_view);
            cardContainer = view.findViewById(R.id.job_card_container);
            imageOverlay = view.findViewById(R.id.place_image_overlay);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent jobDetailsIntent = new Intent(context,JobDetailsActivity.class);
                    jobDetailsIntent.putExtra("jobId",jobId);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is
                    // not an Activity.
                    jobDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(jobDetailsIntent);
                }
            });
        }
    }



    /**
     * Starts an asynchronous fetch sized imageWidth by the card height dimension; onPostExecute
     * runs on the UI thread, so the list and cache are touched there.
     */
    final void loadPlaceImage(com.google.android.gms.common.api.GoogleApiClient apiClient, final String photoRef, final int position){
        new PlacePhotoTask(imageWidth, context.getResources().getDimensionPixelSize(R.dimen.job_card_height), apiClient){
            @Override
            protected final void onPreExecute(){
                new StringBuilder("In Pre execute for ").append(photoRef);
            }
            @Override
            protected final void onPostExecute(Object o) {
                PhotoResult photoResult = (PhotoResult)o;

                // A null result (failed lookup, no photos or no bitmap) changes nothing, so the
                // pending entry for that position stays.
                if(photoResult != null){
                    new StringBuilder("on post execute for ").append(photoRef);
                    // Guards against the list changing while the fetch ran; e.g. with 5 jobs,
                    // position 5 fails the position <= 4 check, and a card at that position with
                    // another reference also fails.
                    if(position <= jobs.size()-1 && jobs.get(position).photoRef != null && jobs.get(position).photoRef.equals(photoRef)) {
                        imageCache.put(photoRef, photoResult.photo);
                        removePendingImage(position);
                        // Rebinding this row now finds the bitmap in the cache and shows it.
                        notifyItemChanged(position);
                    }else {
                        // The bitmap is not cached in this branch. For each card that now holds
                        // the reference, the entry for the original position is removed and notifyDataSetChanged()
                        // is called.
                        for (JobCard card : jobs) {
                            if (card.photoRef != null && card.photoRef.equals(photoRef)) {
                                removePendingImage(position);
                                JobCardAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }.execute(new String[]{photoRef});
    }

    private void removePendingImage(final int position){
        pendingImageUrls.remove(position);
    }

    /**
     * The card has already left the shared list, so only the removal is reported.
     */
    final void removeJobAt(final int position){
        notifyItemRemoved(position);
    }

    /**
     * After removal, the next bind of a card with this reference misses the cache and fetches the
     * photo again.
     */
    final void clearPhotoIfCached(final String photoRef){
        imageCache.remove(photoRef);
    }

    /**
     * Keeps the connected client and loads the photos queued while there was none.
     */
    final void attachApiClient(com.google.android.gms.common.api.GoogleApiClient client){
        this.apiClient = client;
        // Entries are not removed here; each is removed in onPostExecute once its fetch returns a
        // result.
        for(int i = 0; i < pendingImageUrls.size(); i++){
            loadPlaceImage(client, pendingImageUrls.valueAt(i), pendingImageUrls.keyAt(i));
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Single view type, matching the only case handled in onCreateViewHolder.
        return 0;
    }
}
