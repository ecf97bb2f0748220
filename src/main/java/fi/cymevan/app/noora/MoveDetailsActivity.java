/*
 * Shows one move in detail, driven by the move type string passed in the intent. That string picks
 * the localized title, the localized description keyed by "move_description_" plus the type, and a
 * raw video resource of the same name. The video loops and is started again in onResume.
 */
package fi.cymevan.app.noora;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;

public class MoveDetailsActivity extends Activity {
	
	/**
	 * Intent extra key; callers put the move type string under it, as MoveFragment does.
	 */
	public static final String MOVE_TYPE = "move_type";
	private String mMoveType;
	
	
    /**
     * Resources.getColor(int), used below, is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retrieve move type from intent
		mMoveType = getIntent().getExtras().getString(MoveDetailsActivity.MOVE_TYPE);
		
		setContentView(R.layout.activity_move_details);
		
		LinearLayout moveDetailView = (LinearLayout)findViewById(R.id.move_detailview);
		moveDetailView.setBackgroundColor(getResources().getColor(R.color.paid_main_background));
		
		// Fonts
        Typeface font_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        Typeface font_light = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        // Set header font
        TextView headerTextView = (TextView) findViewById(R.id.header_move_detail);
        headerTextView.setTypeface(font_bold);
        
        // Set move title
        TextView moveTitleTextView = (TextView) findViewById(R.id.move_detail_title);
        moveTitleTextView.setTypeface(font_bold);
        moveTitleTextView.setText(Localization.getString(mMoveType, this));

        // Hide common warm-up description textview
        TextView common_warmup = (TextView) findViewById(R.id.warmup_description_common);
        common_warmup.setVisibility(View.GONE);
        
        // Set move description
        TextView moveDescriptionTextView = (TextView) findViewById(R.id.move_detail_description);
        moveDescriptionTextView.setTypeface(font_light);
        moveDescriptionTextView.setText(Localization.getString("move_description_" + mMoveType, 
        		this));

        // Start video
        startVideo();
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	startVideo();
    }
    
    private void startVideo()
    {
    	// getIdentifier returns 0 when no raw resource has this name, so a move without a video
    	// plays nothing and the rest of the screen is unaffected.
    	int moveResId = this.getResources().getIdentifier(mMoveType, "raw",
				  getPackageName());
    	if (moveResId != 0)
    	{
	        //hide background -workaround
	        this.getWindow().setFormat(PixelFormat.TRANSPARENT);
	        VideoView moveVideo = (VideoView) findViewById(R.id.move_videoview);
	        //Play video
	        String movePath = "android.resource://" + this.getPackageName() + "/" + moveResId;
	        Uri moveUri = Uri.parse(movePath);
	        
	        // Looping can only be set on the MediaPlayer, which the VideoView passes out once
	        // preparation finishes.
	        moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	        	@Override
	        	public void onPrepared(MediaPlayer mp) {
					mp.setLooping(true); 
	            }
	        });
	        
	        moveVideo.setVideoURI(moveUri);
	        moveVideo.start();
    	}
    }
}
