/*
 * Runs the ad page shown for the current call, whose id is OutgoingReceiver.callId. onCreate does
 * full setup only when a profile marker file exists in a hidden folder on external storage. In
 * that case it loads cached ad and charity images, wires three panels, shows the point total and
 * any pending AdManager message. The panels are toggled through the shared int flags, and their
 * states depend on one another. showVidClc hides the still ad and calls playAd, which gets a video
 * URL for the call from AdVideoSource, streams it in the VideoView and restores the still ad when
 * playback ends. The link handlers open redirect links and then record a click with AdManager.
 */
package crbt.lanravik.crbt;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

public class Page_Ads extends Activity {

	String bgColor="#acacac";
	private static Context appContext;
	AnimationSet rotateAnim,rotateAnim2;
	/**
	 * Flags are used as booleans (0 or 1) by the panel listeners in onCreate. menuOpen is 1 while
	 * the menu panel is out. The charity button sets adsMenuOpen to 1 and, at the same moment,
	 * drops charityOpen to 0. The charity list click acts only while charityOpen is 0, so it fires
	 * once per opening of the charity panel.
	 */
	int menuOpen=0,adsMenuOpen=0,charityOpen=1,menuClicked=0;
	/**
	 * playAd overwrites this with the URL for the current call before any use.
	 */
	public String videoUrl="http://company.example/9821/";
	private VideoView videoView;
	/**
	 * This hidden folder holds the profile marker, the per-call image named <callId>.gif and the
	 * charity images read in onCreate.
	 */
	String cacheDir=Environment.getExternalStorageDirectory()+"/.CRBT";
	public ProgressBar progressBar=null;
	public AdManager adManager;
	/**
	 * Set in onCreate only when the profile marker exists; otherwise it stays as it was.
	 */
	public static Activity currentActivity=null;

	
	
	
	/**
	 * Shows a full-screen two-button dialog from R.layout.dilog. The first button only dismisses
	 * it. The second turns AdManager's active flag off, shows a toast and finishes the page, so
	 * context must be an Activity or the cast throws.
	 */
	public static void showExitDialog(final Context context, String mainBox) {


		final Dialog dialog = new Dialog(context);
		// requestFeature has to come before setContentView, or the window throws once content is
		// set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dilog);
		dialog.setCancelable(false);
		

		Button exit = (Button)dialog.findViewById(R.id.exit);
		Button delete = (Button)dialog.findViewById(R.id.delete);
		// Dialog.setCanceledOnTouchOutside(true) also makes a non-cancelable dialog cancelable
		// again, so after this line both back and an outside touch close the dialog.
		dialog.setCanceledOnTouchOutside(true);


		TextView TextTitle=(TextView)dialog.findViewById(R.id.title2);

		TextTitle.setText(mainBox);
		
		// setLayout comes after setContentView and stretches the window to the whole screen; the
		// transparent background lets only the layout's own shapes show.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.show();


		exit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				dialog.dismiss();
			}
		});

		delete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				
				AdManager adm=new AdManager(context);
				adm.setActive(false);
				dialog.dismiss();
				
				Toast.makeText(context, "شما از پروژه نوای بازرگانی خارج شدید!!!", Toast.LENGTH_SHORT).show();
				// The page that opened the dialog closes, the one ExitCRBT passed in.
				((Activity) context).finish();
				
				
			}
		});

	}
	
	
	
	/**
	 * Uses the same two-button layout but with a system-alert window and the default window size;
	 * its second button sets AdManager's active flag on rather than off. The context is never
	 * cast, so a non-Activity context can be passed.
	 */
	public static void showOverlayDialog(final Context context, String mainBox) {


		final Dialog dialog = new Dialog(context);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dilog);
		dialog.setCancelable(false);
		

		Button exit = (Button)dialog.findViewById(R.id.exit);
		Button delete = (Button)dialog.findViewById(R.id.delete);
		dialog.setCanceledOnTouchOutside(true);


		TextView TextTitle=(TextView)dialog.findViewById(R.id.title2);

		TextTitle.setText(mainBox);
		
		// shown as a system alert so it can appear outside the activity
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();


		exit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				dialog.dismiss();
			}
		});

		delete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				
				AdManager adm=new AdManager(context);
				adm.setActive(true);
				dialog.dismiss();
			
				
			}
		});

	}	
	
	/**
	 * Single-button variant built on R.layout.dilogonebtn; its one button only dismisses, and it
	 * is the shared way this page shows plain text.
	 */
	public static void showMessageDialog(final Context context, String mainBox) {


		final Dialog dialog = new Dialog(context);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dilogonebtn);
		dialog.setCancelable(false);
		

		Button ok2 = (Button)dialog.findViewById(R.id.deleteOnBtnDLG);
		
		dialog.setCanceledOnTouchOutside(true);


		TextView TextTitle=(TextView)dialog.findViewById(R.id.title2);

		TextTitle.setText(mainBox);
		
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.show();


		ok2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				dialog.dismiss();
			}
		});



	}	
	
	
	/**
	 * Returns false when there is no active network (null info) and when one exists but is not yet
	 * connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	
	
	
	public static void showContactDialog(final Context context, String mainBox) {


		final Dialog dialog = new Dialog(context);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dilog);
		dialog.setCancelable(false);
		

		Button email = (Button)dialog.findViewById(R.id.exit);
		Button telegram = (Button)dialog.findViewById(R.id.delete);
		dialog.setCanceledOnTouchOutside(true);


		TextView TextTitle=(TextView)dialog.findViewById(R.id.title2);
		TextView txtEmail=(TextView)dialog.findViewById(R.id.btn);
		TextView txtTelegram=(TextView)dialog.findViewById(R.id.btn2);

		txtEmail.setText("EMail");
		txtTelegram.setText("Telegram");
		TextTitle.setText(mainBox);
		
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.show();


		email.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "info@company.example" });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

				// Both extras are empty, so the user fills in subject and body in the chosen app.
				context.startActivity(Intent.createChooser(emailIntent, ""));
				dialog.dismiss();

				
				
			}
		});

		telegram.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				
				Intent tl=new Intent(Intent.ACTION_VIEW,Uri.parse("tg://resolve?domain=example_channel"));

				// Through the chooser, which also tells when no app opens the link.
				context.startActivity(Intent.createChooser(tl, ""));
				
				dialog.dismiss();
				
				
			}
		});

	}	
	
	
	/**
	 * Any exception while building or showing the dialog is swallowed, so a failure leaves the
	 * page unchanged.
	 */
	public void AboutUsClc(View v){
		Context context=getApplicationContext();
		
try{
		
		showMessageDialog(this,"سلام دوست همراه"+"\n"+
				"به باشگاه رایگان \"نوای بازرگانی\" خوش آمدید."+"\n\n"+		   
				"با عضویت در این باشگاه، به صورت روزانه و صرفاً با برقراری تماس از طریق تلفن همراه و شنیدن نواهای بازرگانی، امتیازاتی دریافت می کنید که در پایان هرماه، این امتیازات به هدایا و جوایزی باورنکردنی تبدیل خواهد شد!"+"\n"
				+"برای ادامه عضویت و افزایش امتیازات، به هیچ نوع خرید و یا پرداخت وجهی نیاز نیست!"+"\n"+
				"«این باشگاه همچنین هیچ رابطه ای با اپراتورهای تلفن همراه در کشور ندارد.»"+"\n");

}catch(Exception ex){

}
		
	}
	
	
	/**
	 * Unlike the other message handlers, this one has no try block, so an exception from the
	 * dialog reaches the caller.
	 */
	public void CharityShowDialog(View v){
	
		
		showMessageDialog(this,"عضویت رایگان شما دوستان در باشگاه نوای بازرگانی سبب گردیده تا صاحبان کالا و خدمات ایرانی، فرصت بیشتر و بهتری در معرفی توانمندی های خود داشته باشند. در این راستا برآن شدیم تا به پاس همراهی شما عزیزان، بخشی از درآمد تبلیغاتی حاصله را به نیابت از همه شما بزرگواران، صرف امور خیر و کمک به نیازمندان واقعی جامعه نمائیم.");
	
	}
	
	public void ContactUsClc(View v){


try{


		showContactDialog(this,"با ما در ارتباط باشید");



}catch(Exception ex){

}


		
	}
	
	public void ExitCRBT(View v){


		// Passing this Activity satisfies the cast in showExitDialog, which finishes this page on
		// leaving.
		showExitDialog(this,"آیا مایل به خروج ازباشگاه هستید؟");



	}

	
	public void PrizesClc(View v){
		

try{


		showMessageDialog(this,"بزودی با فهرستی از هدایا و جوایز ویژه همراه شما خواهیم بود");



}catch(Exception ex){

}
		
	}
	public void ProfileClc(View v){
		
		// Sign_In starts on top; this page is not finished and stays in the back stack.
		Intent mainIntent = new Intent(this, Sign_In.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Page_Ads.this.startActivity(mainIntent);
		
			
	}
	
	/**
	 * Builds the invitation as one newline-separated string, appends the invite code from
	 * AdManager last and offers it through a send-intent chooser. The recipient list is a single
	 * empty entry, so the user picks the receiver in the chosen app.
	 */
	public void SendInvitation(View v){
		
		String text="سلام" + "\n";
		text+="خوبی؟" + "\n";
		text+="یه برنامه موبایلی جالب هست که به صورت کاملاً رایگان و روزانه بابت هر تماسی که می گیری، بهت امتیاز میده و براساس امتیازات، جایزه های خیلی خوبی میده!"+ "\n";
		text+="تازه بابت هرتماس هر فرد در هر روز، یک کمکی هم به سازمان های خیریه اهدا می کنه!" + "\n";
		text+="بدنیست یه نگاهی بهش بندازی"+ "\n";


		text+="لینک دانلود: http://company.example/Dl"+ "\n";
		text+="راستی اگه این کد رو بعد از نصب، توی پروفایلت بنویسی، 50 امتیاز اضافی هم می گیری."+ "\n";
		
		// The code is read at click time, so it reflects whatever AdManager holds now.
		String code = new AdManager(getApplicationContext()).getInviteCode(); 
		
		text+="شناسه دعوت کننده:" + code ;

	
		AdManager am=new AdManager(getApplicationContext());
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "به باشگاه رایگان نوای بازرگانی بپیوندید");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		startActivity(Intent.createChooser(emailIntent, ""));
		
		
		
		
	}



	/**
	 * Only runs when a network is connected. The URL comes from AdVideoSource for the current
	 * call, and Integer.parseInt here is outside any try, so callId must hold a decimal integer.
	 * Both failure paths show the same toast and bring the still ad back, enabled, so the user can
	 * tap again.
	 */
	public void playAd() 
	{
  		
  		
  		if(isNetworkAvailable()){

	        
        AdVideoSource ad=new AdVideoSource(getApplicationContext());
        videoUrl="";
        videoUrl=ad.getVideoUrl(Integer.parseInt(OutgoingReceiver.callId));
		
        
        
        
        // Any result without "http" counts as failure; for example an empty string takes this
        // branch and no playback starts.
        if(!videoUrl.contains("http")){
     	   
     	   Toast.makeText(this, "مشکلی در اتصال با اینترنت رخ داده است. لطفا اتصال اینترنت را بررسی بفرمایید", Toast.LENGTH_SHORT).show();
     	   findViewById(R.id.ads).setVisibility(View.VISIBLE);
     	   findViewById(R.id.ads).setEnabled(true);
     	   
      
        }else{
		
		videoView=(VideoView)findViewById(R.id.advideo);
		
		
		
		 videoView.setVisibility(View.VISIBLE);
		 
		 
		  try{
		  DisplayMetrics metrics = new DisplayMetrics();
	         getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        // The cast requires the VideoView's parent to be a LinearLayout. On any exception the
	        // catch keeps the layout's own size and playback still goes on.
	        android.widget.LinearLayout.LayoutParams params=(android.widget.LinearLayout.LayoutParams)videoView.getLayoutParams();
	         // Full display pixels, for example 1080 by 1920, so the video covers the screen.
	         params.width=metrics.widthPixels;
	         params.height= metrics.heightPixels;
	         params.leftMargin = 0;
	         videoView.setLayoutParams(params);
		  }catch(Exception ex){
			  
		  }
		try{
		videoView.setVideoPath(videoUrl);
		
		MediaController mediaController = new MediaController(this);

		videoView.setMediaController(mediaController);
		
			progressBar=(ProgressBar)findViewById(R.id.progressbar);
		 
		videoView.requestFocus();
		// start is called before the stream is prepared; VideoView keeps it as the wanted state,
		// and onPrepared below calls start again once buffering is done.
		videoView.start();
		// The progress bar stays up from here until onPrepared hides it.
		progressBar.setVisibility(View.VISIBLE);
		videoView.setOnCompletionListener(new OnCompletionListener() {
		  public void onCompletion(MediaPlayer mediaPlayer) {
			  
			  
			  // On completion the still ad comes back and the video is hidden. The media
			  // controller is detached so it no longer pops up over the hidden view.
			  ImageView adView=(ImageView)findViewById(R.id.ads);
				adView.setEnabled(false);
				adView.setVisibility(View.VISIBLE);
			  
			  videoView.setVisibility(View.INVISIBLE);
				
				
				adView.setEnabled(true);
				videoView.setMediaController(null);  
			  
		  }
	    });
		videoView.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mediaPlayer) {
				// First moment the stream can play, so the spinner goes away here.
				progressBar.setVisibility(View.GONE);
				videoView.start();
			}
		});
		  
	       
		}catch(Exception ex){
			
		}
  		
  		
        }
	        
  		}else{
  		
  			 // Same recovery as the bad-URL branch: the still ad is shown and enabled again.
  			 Toast.makeText(this, "مشکلی در اتصال با اینترنت رخ داده است. لطفا اتصال اینترنت را بررسی بفرمایید", Toast.LENGTH_SHORT).show();
  			 findViewById(R.id.ads).setVisibility(View.VISIBLE);
  			 findViewById(R.id.ads).setEnabled(true);
  		
  		}	
	    
	}

	
	/**
	 * Opens redirect index 0 in a new task. recordClick runs only after startActivity returns, so
	 * a failed launch records nothing. It uses the adManager field, which is null unless onCreate
	 * found the marker, and that NullPointerException is swallowed.
	 */
	public void charOneClc(View v){
		
		
	    Context context=getApplicationContext();   
	    
	    try{

	           
	               Uri uriUrl = Uri.parse("http://company.example/redirect/index/0");
	           
	               Intent intent = new Intent(); 

	               intent.setData(uriUrl);
	               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	               context.startActivity(intent);
	               
	            
	               adManager.recordClick(Integer.parseInt(OutgoingReceiver.callId),1);

	             }catch(Exception ex){

	            }
		
	}
	/**
	 * Same flow as charOneClc but with redirect index 2.
	 */
	public void charThreeClc(View v){
		
		
	    Context context=getApplicationContext();   
	    
	    try{

	           
	               Uri uriUrl = Uri.parse("http://company.example/redirect/index/2");
	           
	               Intent intent = new Intent(); 

	               intent.setData(uriUrl);
	               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	               context.startActivity(intent);
	               
	           
	               adManager.recordClick(Integer.parseInt(OutgoingReceiver.callId),1);

	             }catch(Exception ex){

	            }
		
	}
	
	/**
	 * Same flow as charOneClc but with redirect index 1; the handler names and indexes are not in
	 * the same order.
	 */
	public void charTwoClc(View v){
		
		
	    Context context=getApplicationContext();   
	    
	    try{

	           
	               Uri uriUrl = Uri.parse("http://company.example/redirect/index/1");
	           
	               Intent intent = new Intent(); 

	               intent.setData(uriUrl);
	               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	               context.startActivity(intent);
	               
	           
	               adManager.recordClick(Integer.parseInt(OutgoingReceiver.callId),1);

	             }catch(Exception ex){

	            }
		
	}
	
	
	
	/**
	 * Opens the ad link AdManager holds for the current call, then records the click. A local
	 * AdManager is built, so this does not depend on onCreate having set the field. A parse or
	 * launch failure is swallowed and records nothing.
	 */
	public void clc(View v){
		
		
	    Context context=getApplicationContext();   

	    try{
	    	
	    	AdManager am=new AdManager(context);
	               Uri uriUrl = Uri.parse(am.getAdLink(Integer.parseInt(OutgoingReceiver.callId)));
	           
	               Intent intent = new Intent(); 

	               intent.setData(uriUrl);
	               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	               context.startActivity(intent);
	               
	            
	               am.recordClick(Integer.parseInt(OutgoingReceiver.callId),1);

	             }catch(Exception ex){

	            }
		
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_ads);
		
		
		// StartupHelper.init runs on every open, before the marker check, whether or not the rest
		// of the page is set up.
		StartupHelper.init(Page_Ads.this);
		File prof=new File(cacheDir+"/CRBT."+getPackageName());
		
		
		// the page is only set up when the profile marker file exists
		if(prof.exists())
		{
		// appContext holds this activity, not the application context.
		appContext=this;
		adManager= new AdManager(getApplicationContext());
		try{
		ActionBar actionBar ;
		actionBar=getActionBar();
		
			actionBar.hide();
		}catch(Exception ex){
		
		}
		
		// A controller is attached at once, so the video view already has one before playAd sets
		// its own.
		MediaController mediaController = new MediaController(getApplicationContext());

		mediaController.setVisibility(View.VISIBLE);

		videoView=(VideoView )findViewById(R.id.advideo);  

		videoView.setMediaController(mediaController);  

		currentActivity=Page_Ads.this;

		
		// The cached still ad for this call is <callId>.gif; if it is missing, the layout's
		// default image stays. BitmapFactory returns null for an undecodable file, which empties
		// the view.
		File image=new File(cacheDir+File.separator+OutgoingReceiver.callId+".gif");

	try{	    if(image.exists()){
	   		 

	   		Bitmap bmImg = BitmapFactory.decodeFile(image.getAbsolutePath());  
	   		ImageView adView=(ImageView)findViewById(R.id.ads);
	           
	   		adView.setImageBitmap(bmImg);
	    	
	    }
	   }catch(Exception ex){


}

	// Each image loads in its own try, so one bad file does not stop the others from loading.
	try{
		   File charImg=new File(cacheDir+File.separator+"charityList.gif");

			    if(charImg.exists()){
			   		 

			   		Bitmap bmImg = BitmapFactory.decodeFile(charImg.getAbsolutePath());  
			   		ImageView adView=(ImageView)findViewById(R.id.charSLImg);
			           
			   		adView.setImageBitmap(bmImg);

			    	}
			   }catch(Exception ex){
	
	}
		

try{
   File charImg=new File(cacheDir+File.separator+"charity1.gif");

	    if(charImg.exists()){
	   		 

	   		Bitmap bmImg = BitmapFactory.decodeFile(charImg.getAbsolutePath());  
	   		ImageView adView=(ImageView)findViewById(R.id.ads2);
	           
	   		adView.setImageBitmap(bmImg);

	    	}
	   }catch(Exception ex){


}

try{	   File charImg=new File(cacheDir+File.separator+"charity2.gif");

if(charImg.exists()){
	 

	Bitmap bmImg = BitmapFactory.decodeFile(charImg.getAbsolutePath());  
	ImageView adView=(ImageView)findViewById(R.id.ads23);

	adView.setImageBitmap(bmImg);

	}
}catch(Exception ex){

	}
		

try{		

	    final LinearLayout menuIcon=(LinearLayout)findViewById(R.id.lmenu);
	    final TextView point=(TextView)findViewById(R.id.point);
	    ImageView charity=(ImageView)findViewById(R.id.adsmenu);
	    ImageView close=(ImageView)findViewById(R.id.btn_ok);
	    ImageView menu=(ImageView)findViewById(R.id.menu);
	    final LinearLayout iconsLayout=(LinearLayout)findViewById(R.id.icons);
	    final LinearLayout charityLayout=(LinearLayout)findViewById(R.id.charity);
	    final LinearLayout charitysLayout=(LinearLayout)findViewById(R.id.charitys);
	    final LinearLayout chariLayout=(LinearLayout)findViewById(R.id.chari);
	    final LinearLayout charitySlLayout=(LinearLayout)findViewById(R.id.charitysl);
	    final LinearLayout wallLayout=(LinearLayout)findViewById(R.id.wall);
	    
	    final ImageView adsImage=(ImageView )findViewById(R.id.ads);	    
	    final Button playVidButton=(Button)findViewById(R.id.PlayVidBtn);
	    
	    
	    
	    
	      // The casts need each animation XML to have a set or alpha root. A ClassCastException
	      // skips all of the panel wiring below, including the point total and close button.
	      rotateAnim2 = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.rotate2);
	    rotateAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.rotate);
	    
	    int h = AppContextHolder.context.getResources()
	            .getDisplayMetrics().heightPixels;
	    
	    AlphaAnimation animHide = (AlphaAnimation)AnimationUtils.loadAnimation(this, R.anim.alpha);
	    AlphaAnimation animShow = (AlphaAnimation)AnimationUtils.loadAnimation(this, R.anim.alpha2);
	    // Zero durations make the fades act as instant switches between shown and hidden.
	    animHide.setDuration(0);
	    animShow.setDuration(0);
	    
	   

	    // the wall slides by a tenth of the screen height
	    TranslateAnimation slideUp=new TranslateAnimation(0, 0, h/10, 0);
	    // With zero duration and fill after, the move is instant and lasts. With h = 1920, slideUp
	    // takes the wall from 192 px down back to 0, and slideDown moves it from 0 to 192.
	    slideUp.setDuration(0);
	    slideUp.setFillAfter(true);
	    slideUp.setFillBefore(true);
	    slideUp.setFillEnabled(true);
	    
	    TranslateAnimation slideDown=new TranslateAnimation(0, 0, 0, h/10);
	   slideDown.setDuration(0);
	   slideDown.setFillAfter(true);
	    
	    point.setGravity(Gravity.CENTER);
	    // Starting state: icons, charity panel and charity list are all shown, and all flags are
	    // at their field defaults.
	    iconsLayout.startAnimation(animShow);
	    charityLayout.startAnimation(animShow);
	    charitySlLayout.startAnimation(animShow);
	    
	   
	    // Toggles the menu. Opening slides the wall down, fades the still ad, hides the icons and
	    // play button, and makes the charity targets unclickable. Closing reverses this and makes
	    // the still ad clickable again. Each click also resets the charity flags, so the charity
	    // panel starts closed afterwards.
	    menuIcon.setOnClickListener(new View.OnClickListener() {

	    	@Override
	    	public void onClick(View v) {
	    		
	    	
	    	menuClicked=1;
	    		adsMenuOpen=0;
	    		charityOpen=1;
		    	
	    		 if(menuOpen==0){
	 	    		
	 	    		adsImage.setClickable(false);
	 	    		chariLayout.setClickable(false);
	 	    		charitysLayout.setClickable(false);
	 	    		wallLayout.startAnimation(slideDown);
	 	    		 adsImage.startAnimation(animShow);
	 	    		 menu.startAnimation(rotateAnim);
	 	    		 charityLayout.startAnimation(animShow);
	 	    		 charitySlLayout.startAnimation(animShow);
	 	    		 iconsLayout.startAnimation(animHide);
	 	    		 playVidButton.setVisibility(View.INVISIBLE);
	 	    			  playVidButton.setEnabled(false);
	 	    		charitySlLayout.setClickable(false);
	 	    		menuOpen=1;
	 	    		 
	 	    	 }else{
	 	    		
	 	    	 	wallLayout.startAnimation(slideUp);
		    		 menu.startAnimation(rotateAnim2);
		    		 iconsLayout.startAnimation(animShow);
		    		  adsImage.startAnimation(animHide);
		    		  menuOpen=0;
	 	    		adsImage.setClickable(true);
	 	    		chariLayout.setClickable(false);
	 	    		charitysLayout.setClickable(false);
	 	    		playVidButton.setVisibility(View.VISIBLE);
	 	    			  playVidButton.setEnabled(true);
	 	    			charitySlLayout.setClickable(false);
	 	    	 }
	    		
	    	
	    	}
	    });
	    
	    // If the menu is open, it is closed first by sliding the wall up. Then the charity panel
	    // toggles on adsMenuOpen: opening enables the charity targets and hides the play button,
	    // closing restores the play button and the still ad's clickability.
	    charity.setOnClickListener(new View.OnClickListener() {

	    	@Override
	    	public void onClick(View v) {
	    		
	    		 charitySlLayout.setClickable(false);
	    		
	    	 if(menuOpen!=0){
	 	    		
	 	    		playVidButton.setVisibility(View.INVISIBLE);
	 	    			  playVidButton.setEnabled(false);
	 	    		wallLayout.startAnimation(slideUp);
	 	    		menuOpen=0;
	 	    		 
	 	    	 }
	    	 
	    	 if(adsMenuOpen==0){
	    		 
	    		 playVidButton.setVisibility(View.INVISIBLE);
	 	    			  playVidButton.setEnabled(false);
	    		 
	    		 adsImage.setClickable(false);
	 	    		chariLayout.setClickable(true);
	 	    		charitysLayout.setClickable(true);
	 	    		
	 	    		
	 	    		 adsImage.startAnimation(animShow);
	 	    		 iconsLayout.startAnimation(animShow);
	 	    		 charitySlLayout.startAnimation(animShow);
	 	    		 
	 	    		 charityLayout.startAnimation(animHide);
	 	    		// Setting charityOpen to 0 arms the charity list listener below for one click.
	 	    		charityOpen=0;
		    		 adsMenuOpen=1;
		    		 
	 	    	 }else{
	 	    		
	 	    		
	 	    		playVidButton.setVisibility(View.VISIBLE);
	 	    			  playVidButton.setEnabled(true);
	 	    		adsImage.setClickable(true);
	 	    		chariLayout.setClickable(false);
	 	    		charitysLayout.setClickable(false);
	 	    		 charityLayout.startAnimation(animShow);
	 	    		charitySlLayout.startAnimation(animShow);
	 	    		 adsImage.startAnimation(animHide);
	 	    		 charityOpen=1;
	 	    		  adsMenuOpen=0;
	 	    		 
	 	    	 }
	    	 
	    	}

	    	
	    });
	    
	  // Acts only after the charity button armed it, closing the menu if it is out. It hides the
	  // charity list layout, makes it clickable and disarms itself by setting charityOpen back to
	  // 1.
	  charitysLayout.setOnClickListener(new View.OnClickListener() {

	    	@Override
	    	public void onClick(View v) {
	    		
	    		 if(charityOpen==0){

	    			 if(menuOpen!=0){
	 	    		
	 	    		wallLayout.startAnimation(slideUp);
	 	    		menuOpen=0;
	 	    		 
	 	    	 }
	    			 playVidButton.setVisibility(View.INVISIBLE);
	 	    			  playVidButton.setEnabled(false);
		    		 adsImage.setClickable(false);
		 	    		chariLayout.setClickable(false);
		 	    		charitysLayout.setClickable(false);
		 	    		adsImage.startAnimation(animShow);
		 	    		
		 	    		charityLayout.startAnimation(animShow);
		 	    		
		 	    		 charitySlLayout.startAnimation(animHide);
		 	    		 charitySlLayout.setClickable(true);
		 	    		 
		 	    		iconsLayout.startAnimation(animShow);
		    		
	 	    		charityOpen=1;
	 	    	 }
	    	 
	    		
	    	
	    	}
	    });
	    
	    
	    
	   // Points are read once here and are not refreshed while the page stays open.
	   point.setText(Integer.toString(new AdManager(getApplicationContext()).getPoints(0)));
	    
	    close.setOnClickListener(new View.OnClickListener() {

	    	@Override
	    	public void onClick(View v) {
	    		
	    		finish();
	    	}
	    });
	}catch(Exception ex){
		
	}
		
		try{
			
			
			
			// A null message throws and is swallowed; a message of zero or one character, such as
			// "", is skipped. Only longer text opens a dialog.
			String cr=adManager.getMessage();
			
			if(cr.length()>1){
				
				showMessageDialog(this,cr);
			}
			
		}catch(Exception ex){
			
		}					  
		
		
		}
		}
	
	
/**
 * The still image is hidden before playback; playAd shows it again when the video ends or can't
 * be had.
 */
public void showVidClc(View v){
		
		
		 // The still ad is disabled as well as hidden, so it takes no clicks while the video runs.
		 ImageView adView=(ImageView)findViewById(R.id.ads);
		 	adView.setEnabled(false);
		 	adView.setVisibility(View.INVISIBLE);
		     
		  
		    
		 	playAd();
		 	
	
		
	}
	
	




}
