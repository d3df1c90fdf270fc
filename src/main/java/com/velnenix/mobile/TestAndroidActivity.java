/*
 * Hosts the app's WebView and bridges it to native menus, dialogs, file pickers and a drawing
 * overlay. onCreate configures the WebView, loads startup data through Utils, checks each listed
 * program file against its recorded size and then calls LoadSite. Utils.kind chooses between two
 * modes that both the menu and the back key follow: "n" builds menu items from the JSON in
 * Utils._topBtn and Utils._bottomBtn and forwards their keys to page script, while "d" shows
 * drawing tools over a paitView. jsList links the two menu methods, because each "n" item id is
 * its index in that list.
 */
package com.velnenix.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestAndroidActivity extends Activity {
    public static final String SENDER_ID = "YOUR_SENDER_ID";
     
    protected static final int MENU_REMOVE = 2;
 
    protected static final int MENU_ADD = 1;
     
     /**
      * Ids for the drawing menu; Menu.FIRST is 1, so they run from 2 to 7 and sit apart from the
      * "n" ids, which start at 0.
      */
     private static final int Email_ID = Menu.FIRST+1;
     private static final int Clear_ID = Menu.FIRST+2;
     private static final int R_ID = Menu.FIRST+3;
     private static final int Y_ID = Menu.FIRST+4;
     private static final int G_ID = Menu.FIRST+5;
     private static final int B_ID = Menu.FIRST+6;
     
     /**
      * Created when a Paint toolbar key is chosen, and removed from the layout again by the back
      * key.
      */
     paitView mView2;
    
    WebView wvFolder;
    
    ArrayList<String> cssList = new ArrayList<String>();
    /**
     * Rebuilt by onCreateOptionsMenu so that entry i holds the key of the "n" menu item with id i;
     * onOptionsItemSelected and onKeyDown read it back by that index.
     */
    ArrayList<String> jsList = new ArrayList<String>();
    ArrayList<String> sys_cssList = new ArrayList<String>();
    ArrayList<String> sys_jsList = new ArrayList<String>();
    
    String _BaseDir = "";
    String _BaseUrl = "";
    String _BaseUrl2 = "";
    /**
     * Registered as the "Android" script interface in InitWebView and initialised in LoadSite.
     */
    JavaScriptCallFunc jsFunc = new JavaScriptCallFunc();
   
    MenuType _MenuType = MenuType.LOGIN;
     /**
      * Cached so that ChangeMenu(int) can pick a constant by its ordinal.
      */
     private static MenuType[] _MenuTypeValues = MenuType.values();
  
    /**
     * The page's pending file callback, set by openFileChooser and cleared in onActivityResult
     * once it has been answered.
     */
    private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE=1;
	private Uri imageUri;

    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.i("Activity", "onCreate");
    	
    	svLog.init();
    	svLog.append("activity create");
        
    	super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call must stay ahead
        // of it.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.main);
        
        wvFolder = findViewById(R.id.wvFolder);
        
        // The WebView is configured before Utils receives it and before any page is loaded.
        InitWebView(wvFolder);
                
        Utils.wvFolder = wvFolder;
       
    	//get startup info
		svLog.append("load json");
    	// LoadJson and InitDir run in this order before _lpass is read and before _DirSvrPrg is
    	// used below.
    	Utils.LoadJson(this);
    	svLog.append("init dir");
    	Utils.InitDir();
    	svLog.append("lpass:"+Utils._lpass.toString());
    	
        if (Utils._lpass) {
        	try { 	
				// The content is parsed as JSON of the form
				// {"ID":{"File":[{"@F":name,"@S":size},...]}}.
				String cData =  EncryptClass.LoadContent(Utils._DirSvrPrg + "Filelist.xml");
				
				JSONObject obj = new JSONObject(cData);
				JSONArray jList = obj.getJSONObject("ID").getJSONArray("File");
				
				if (jList != null && jList.length() > 0) {
					
					for(int i = 0; i < jList.length(); i++) {
						JSONObject jItem = jList.getJSONObject(i);
					
						String cFile = jItem.getString("@F");
						String cSize = jItem.getString("@S");
					
						// Paths in the list use backslashes.
						cFile = cFile.replace("\\", "/");
						
						// The list names this script with an .obj extension, but the size is
						// checked on the .xml file.
						if(cFile.equals("js/Svjs.min.obj")) {
							cFile = "js/Svjs.min.xml";
						}
											
						File jsfile = new File(Utils._DirSvrPrg + cFile);
											
						// stop when a program file does not have the listed size
						if(!String.valueOf(jsfile.length()).equals(cSize)) {
							new AlertDialog.Builder(this)
			     			.setTitle("Alert")
			     			.setMessage("System Error(" + cFile + ")")
			     			.setPositiveButton("OK", null)
			     			.show();
			     			
			     			// Returning here skips LoadSite, so jsFunc.Init is not called and
			     			// Utils.Mainlayout is not set.
			     			return;   		
						}
					}
				}
			} catch (JSONException ex) {
			    // A malformed list is only logged, and startup goes on to LoadSite.
			    ex.printStackTrace();
			}
        } else {
        	// When _lpass is false, no size check is made; the alert is shown and loading
        	// continues.
        	new AlertDialog.Builder(this)
   			.setTitle("Alert")
   			.setMessage("debug")
   			.setPositiveButton("OK", null)
   			.show();
        }
        
		svLog.append("load site");
		LoadSite();
		svLog.append("finish");

    }

	private void InitWebView(WebView wv) {
		WebSettings webSettings = wv.getSettings();
        
        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        
        //Enable HTML Storages
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        
        //Enable SQL Database
        webSettings.setDatabaseEnabled(true);
        // getDir creates the folder in the app's private storage if it does not exist yet.
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); 
        webSettings.setDatabasePath(databasePath);
        
        webSettings.setDomStorageEnabled(true);
        // The WebView is drawn without hardware acceleration.
        wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        
        //Allow Javascript to open windows
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv.setHorizontalScrollBarEnabled(true);
        wv.setHorizontalScrollbarOverlay(true);
        
        webSettings.setPluginState(PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        	        
        // Page scripts reach jsFunc as window.Android.
        wv.addJavascriptInterface(jsFunc, "Android");
        
        wv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

            	// Downloads are handed to whichever app can view the URL and MIME type; if none
            	// can, only a warning is logged.
            	Intent viewIntent = new Intent("android.intent.action.VIEW");
            	viewIntent.setDataAndType(Uri.parse(url), mimetype);
            	
                try {
                	TestAndroidActivity.this.startActivity(viewIntent);
                }
                catch (ActivityNotFoundException e) {
                    Log.w("YourLogTag", "Couldn't find activity to view mimetype: " + mimetype);
                }            
            }
        });
        
        wv.setWebViewClient(new WebViewClient() {
        	// Returning null lets the WebView load every request itself.
        	public WebResourceResponse shouldInterceptRequest(WebView view, String url) { 
        		return null; 
        	}
        	@Override
        	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        		svLog.append("onReceivedSslError");
	    		// refuse pages with an invalid certificate
        		handler.cancel();
        	}
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            svLog.append("onPageStarted:"+url);
				super.onPageStarted(view, url, favicon);
			}
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        // Runs for every finished page, so the splash image stays hidden once the first
		        // page has loaded.
		        ImageView mSplashImage = findViewById(R.id.splashscreen);	
		        mSplashImage.setVisibility(View.GONE);
		        svLog.append("onPageFinished:"+url);
		        super.onPageFinished(view, url);
		    }

        	@Override
        	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	
        		Toast.makeText(TestAndroidActivity.this, "Error : " + description, Toast.LENGTH_SHORT).show();
        	}
        });
        
        wv.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
			}

			// File select dialog open for <input type=file>
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// Each openFileChooser variant stores the callback and starts an activity with
				// FILECHOOSER_RESULTCODE, so onActivityResult can pass the chosen Uri back to the
				// page.
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				TestAndroidActivity.this.startActivityForResult(Intent.createChooser(i,"完成操作需要使用"), FILECHOOSER_RESULTCODE);
			}
				
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				// This two-argument variant opens the camera rather than a picker and asks it to
				// write to imageUri.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
				TestAndroidActivity.this.startActivityForResult(intent, FILECHOOSER_RESULTCODE);

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				TestAndroidActivity.this.startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
			}
			
		    @Override
			public void onProgressChanged(WebView view, int progress) {
            	TestAndroidActivity.this.setTitle("Loading...");
            	// The progress bar runs from 0 to 10000 while the WebView reports 0 to 100, so for
            	// example 45 becomes 4500.
            	TestAndroidActivity.this.setProgress(progress * 100);
            	if (progress == 100) {
            		// The title shows "Loading..." until progress reaches 100 and then goes back
            		// to the app name.
            		TestAndroidActivity.this.setTitle(R.string.app_name);
            	}
			}
		    
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// A JsResult holds the page's script until it is confirmed or cancelled; the
				// dialog cannot be dismissed, so OK is the only way out and it always confirms.
				new AlertDialog.Builder(TestAndroidActivity.this)
				    .setTitle("Alert")
				    .setMessage(message)
				    .setPositiveButton("OK",
				            new AlertDialog.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                    result.confirm();
				                }
				            })
				    .setCancelable(false)
				    .create()
				    .show();
				// True tells the WebView that the alert has been handled, so it does not show its
				// own.
				return true;
			}
		  
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			    
			    // OK confirms and Cancel cancels, which gives the script's confirm() true or
			    // false.
			    new AlertDialog.Builder(TestAndroidActivity.this)
			    .setTitle("Confirm")
			    .setMessage(message)
			    .setPositiveButton("OK",
			            new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    result.confirm();
			                }
			            })
			    .setNegativeButton("Cancel",
			            new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                    result.cancel();
			                }
			            })
			    .create()
			    .show();
			 
			    return true;
			}
			
		});

	}

    /**
     * Imagechooser
     */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the file-chooser request is handled, and only while a callback is pending.
		if(requestCode==FILECHOOSER_RESULTCODE){			
			if(null == mUploadMessage){
				return;
			}
			// A cancelled pick or a missing intent gives null, which tells the page that no file
			// was chosen.
			Uri result=intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			// Cleared so that the callback is answered only once.
			mUploadMessage = null;
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		Log.i("Activity", "onConfigurationChanged");
		
		super.onConfigurationChanged(newConfig);      
        // An orientation that is neither landscape nor portrait is passed to the page as an empty
        // string.
        String cOrientation = "";
       
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) 
        {
        	cOrientation = "Landscape";
        }

        if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) 
        {
        	cOrientation = "Portrait";
        }
        
	    // The page learns of the rotation through js.TriggerOrientationChanged.
	    Utils.CallJavaScript("eval", "js.TriggerOrientationChanged('" + cOrientation + "');"); 
	    
    }
    
    private void LoadSite() {
        Log.i("_DirSvrPrg", Utils._DirSvrPrg);
     
        // Holds "true" when no network is available and "false" otherwise.
        Utils.lNetoff = String.valueOf(!Utils.isNetworkAvailable(this)).toLowerCase();
    	    	
        //Init JavaScript Function
        jsFunc.Init(this);
                
        // The paint view is later added to and removed from this root layout.
        Utils.Mainlayout  = findViewById(R.id.root);
    }
    
    @SuppressLint("ShowToast")
	private void InitButtonEvent() {
    }
    
    private void SetControlVisible(View view, Boolean b) {
    	// GONE, unlike INVISIBLE, also frees the space the view took up.
    	view.setVisibility(b ? View.VISIBLE : View.GONE);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	
    	// Drawing mode shows email and clear as action buttons and puts the four colours in the
    	// overflow.
    	if (Utils.kind.equals("d")) {
    		//drawing
    		MenuItem mEmailMenu = menu.add(0, Email_ID, 0, "");
    		mEmailMenu.setIcon(R.drawable.email).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    		
    		MenuItem mClearMenu = menu.add(0, Clear_ID, 0, "");
    		mClearMenu.setIcon(R.drawable.clear).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			menu.add(0,R_ID,0,"Red").setIcon(R.drawable.red);
			menu.add(0,Y_ID,0,"Yellow").setIcon(R.drawable.yellow);
			menu.add(0,G_ID,0,"Green").setIcon(R.drawable.green);
			menu.add(0,B_ID,0,"Blue").setIcon(R.drawable.blue);
    	}
    	
    	if (Utils.kind.equals("n")) {
    		
    		// Cleared so that the list indexes line up again with the item ids counted from nindex
    		// 0.
    		jsList.clear();
    		
    		int nindex = 0;
    		
    		SetTitle(Utils._pageTitle);
    		    		
    		//Define Menu
    		menu.clear();
    		
    		try {
    			
    			JSONArray jList = new JSONArray(Utils._topBtn);
    			// The first top button's key always takes index 0, but it gets a visible item only
    			// when it is the login key; for example, a first key "divPage_btn_Back" takes id 0
    			// with no item, and the next button gets id 1.
    			if (jList != null && jList.length() > 0) {
    				// Back/Login
    				JSONObject jItem = jList.getJSONObject(0);
					String ckey = jItem.getString("Key");
					if (ckey.equals("divLogin_btn_Test")) {
						menu.add(0,nindex,0,jItem.getString("Caption")).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					}
					
					jsList.add(ckey);
					
					nindex += 1;
    			}
    			
    			// The second top button is always shown.
    			if (jList.length() > 1) {
    				JSONObject jItem = jList.getJSONObject(1);
					String ckey = jItem.getString("Key");
					
					menu.add(0,nindex,0,jItem.getString("Caption")).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					
					jsList.add(ckey);	
					
					nindex += 1;
    			}
    			
    			// An empty _bottomBtn string leaves only the top buttons.
    			if (Utils._bottomBtn.equals("")) {
    				return true;
    			}
    			
    			jList = new JSONArray(Utils._bottomBtn);
    			
    			if (jList == null || jList.length() <= 0) {
    				return true;
    			}
    			
    			for(int i = 0; i < jList.length(); i++) {
    				
    				JSONObject jItem2 = jList.getJSONObject(i);
    				
					String cbType = jItem2.getString("Type");
    				String ckey = jItem2.getString("Key");
    				
    				String cCaption = jItem2.getString("Caption");
    				MenuItem item = menu.add(0,nindex,0,cCaption);
    				// Only Home buttons get an icon and an action slot; the other bottom buttons
    				// are added as plain text items.
    				if (cbType.equals("Home")) {
    					item.setIcon(R.drawable.home).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    				}
    				
    				jsList.add(ckey);
    				
    				nindex += 1;   				
    			}    						
			} catch (JSONException ex) {
				// keep the items added so far
			}

    	}

    	return true;
    }
    
    @SuppressLint("ShowToast")
	public boolean onOptionsItemSelected(MenuItem  item){
        // Stays true unless the drawing switch falls through to the default case.
        boolean flag = true;
       
    	if (Utils.kind.equals("d")) {
    		
    		switch(item.getItemId()){
            
    		case Email_ID:
    			
    			String cFile = Utils._pageTitle + ".png";
    			Utils.saveScreen(cFile); 
    			
    			Intent it = new Intent(Intent.ACTION_SEND);
    			
    			it.putExtra(Intent.EXTRA_SUBJECT,"Page:" + Utils._pageTitle);
    			// "hh" is the 12-hour clock, so 3 pm is written as 03.
    			it.putExtra(Intent.EXTRA_TEXT, "Date:" + DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date()));
    			
    			String cDir = "file:///sdcard" + Utils._SDpath.substring(Utils._SDpath.indexOf("/Svtemp"));
    			it.putExtra(Intent.EXTRA_STREAM,Uri.parse(cDir + cFile));
    			
    			it.setType("image/png");
    			
    			startActivity(Intent.createChooser(it, "Choose Email Client"));
    			
    			break;
    		case Clear_ID:
    			mView2.clear();
    			break;
    		case R_ID:
    			mView2.CurColor = Color.RED;
    			// The colour field is set first and then applied through changColor.
    			mView2.changColor();
    			break;
    		case G_ID:
	            mView2.CurColor = Color.GREEN;
	            mView2.changColor();
	            break;
    		case Y_ID:
    			mView2.CurColor = Color.YELLOW;
    			mView2.changColor();
    			break;
    		case B_ID:
    			mView2.CurColor = Color.BLUE;
    			mView2.changColor();
    			break;
		    default: flag = super.onOptionsItemSelected(item);
    		}

        } 
        
    	// The "d" check above runs first, so switching kind to "d" below does not send the same
    	// item through the drawing switch.
    	if (Utils.kind.equals("n")) {
    		
    		// The item id is the index that onCreateOptionsMenu gave this key in jsList.
    		String ckey = jsList.get(item.getItemId());
    		
    		//Canvas
    		if (ckey.equals("divCachePage_btn_Paint") || ckey.equals("divPage_btn_Paint")) {
    			//Add Canvas
    			Point size = Utils.GetScreenSize(this);
    				
    			// The drawing view covers the whole screen, and invalidateOptionsMenu rebuilds the
    			// menu with the drawing items.
    			mView2 = new paitView(this, size.x , size.y);
        		Utils.Mainlayout.addView(mView2);

        		Utils.kind = "d";
         		invalidateOptionsMenu();
        	} else {
        		// Every other key is passed to page script as a toolbar event.
        		Utils.CallJavaScript("eval", "js.TriggerToolbarEvent('" + ckey + "');");
        	}

    		
    	}
        
        return flag;
    }

    	//Back key handling
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 
			 if (Utils.kind.equals("n")) {
				 
				 // jsList entry 0 is the first top button ("" when there is none). On the login page,
				 // two presses within waitTime (2000 ms) end the process; the first press only shows a toast.
				 String ckey = jsList.isEmpty() ? "" : jsList.get(0);
				 
			      // Because exitTime starts at 0, the first press always shows the toast; a second
			      // press less than 2000 ms after it finishes and kills the process.
			      if (ckey.equals("divLogin_btn_Test")) {
			    	  long currentTime = System.currentTimeMillis();
					
			    	  if ((currentTime - exitTime) >= waitTime) {
				    	  Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
				    	  exitTime = currentTime;
			      	   } else {
				    	  finish();
				    	  android.os.Process.killProcess(android.os.Process.myPid());
			      	  }
			      }
			            
			      // Matches keys that contain "Back" at position 2 or later; "divPage_btn_Back",
			      // for example, has it at 12.
			      if (ckey.indexOf("Back") > 1) {
			    	  Utils.CallJavaScript("eval", "js.TriggerToolbarEvent('" + ckey + "');");
			      }
				 
			      // In "n" mode the back key is always consumed, even when no action runs.
			      return true;
			 }
			 
			 // Leaves drawing mode by clearing and removing the paint view, then rebuilds the menu
			 // for "n".
			 if (Utils.kind.equals("d")) {
				 mView2.clear();
				 Utils.kind = "n";
				 
				 Utils.Mainlayout.removeView(mView2);
				 invalidateOptionsMenu();
			 }
         }
        return false;
	 }
    
    private long exitTime = 0;
    private long waitTime = 2000;
    
    @Override  
    protected void onDestroy() {  
    	Log.i("Activity", "onDestory");
    	
    	// Drops the WebView cache and its two named databases when the activity is destroyed.
    	wvFolder.clearCache(true);
    	
    	this.deleteDatabase("webview.db"); 
		this.deleteDatabase("webviewCache.db"); 
    	
        super.onDestroy();   
    }  
    
	public void onClick_Event(View view){	 
		Utils._ifw = "ss";
		// Selects the MenuType whose ordinal is 1 and rebuilds the menu.
		ChangeMenu(1);
	}
	 
	public void ChangeMenu(MenuType mType) {
		_MenuType = mType;
		invalidateOptionsMenu();
	}
	
	public void ChangeMenu(int nType) {
		// nType must be a valid ordinal, or the array lookup throws
		// ArrayIndexOutOfBoundsException.
		_MenuType = _MenuTypeValues[nType];
		invalidateOptionsMenu();
	}

	private void SetTitle(String key) {
 		// An empty key shows the app name instead of a blank title.
 		if ("".equals(key)) {
			setTitle(R.string.app_name);
 		} else {
 			setTitle(key);
	   }
	}

}
