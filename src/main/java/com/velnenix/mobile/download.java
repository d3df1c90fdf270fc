/*
 * Downloads one URL on a background thread into memory, then saves it in a way chosen by the kind
 * string given to the constructor. doInBackground reads the whole response into a
 * ByteArrayOutputStream and packs the target path, the byte count and the buffer into a
 * three-element list, and saveFile reads them back in that order. For "Checkall" the save runs
 * inside doInBackground; for every other kind onPostExecute runs it on the UI thread, but only if
 * the list is non-empty. Zip files are written as they are, then either offered for unpacking
 * through a dialog or unpacked and sorted into directories; any other file is decoded as an image
 * and rewritten as PNG.
 */
package com.velnenix.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class download extends AsyncTask<String, Integer, ArrayList>  {
	/**
	 * Chooses the save behaviour; saveFile may change it by stripping a "PortalImages:" prefix.
	 */
	private String xkind;
	public download(String ckind){
		xkind=ckind;
	}
	
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {  
        public boolean verify(String hostname, SSLSession session) {  
                return true;  
        }  
	};
	
	/**
	 * Expects the list built by doInBackground: index 0 the path, index 1 the byte count as an
	 * Integer, index 2 the buffer. Exceptions are logged, not rethrown.
	 */
	public void saveFile(ArrayList Params){
		String fullPath = (String) Params.get(0);
		int nMax = (Integer) Params.get(1);
		ByteArrayOutputStream aout = (ByteArrayOutputStream) Params.get(2);
		try{
			File file = new File(fullPath);
	        if (file.exists()) {
	        	file.delete();
	        }
	        svLog.append("start save:"+fullPath);
	        
	        if(fullPath.toLowerCase().endsWith(".zip")){
	        	svLog.append("start unzip");
				OutputStream outputStream  = new FileOutputStream(fullPath);
				aout.writeTo(outputStream); 
				outputStream.flush();

				outputStream.close();
				
				// Prompts only when the zip size differs from the one stored under this server's
				// key. The new size is stored only when OK is tapped, so after Cancel the next
				// check prompts again.
				if(xkind.equals("Checkupdate")){
					svLog.append("unzip-Checkupdate:"+nMax);
					SharedPreferences settings = Utils.CONTEXT.getSharedPreferences("shared_file", 0);
					int noldnMax = settings.getInt(Utils._server+"_zipsize", 0);
					svLog.append("unzip-Checkzipsize:"+noldnMax);
					if(noldnMax!=nMax)
					{
						// Kept in Utils statics because the click listener runs later, after this
						// method has returned.
						Utils.nzipSize=nMax;
						Utils._zippath=fullPath;
						 new AlertDialog.Builder(Utils._Activity)
			             .setTitle("Alert")
			             .setMessage("Application not identical with the version on server, synchronize it?")
			             .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                 public void onClick(DialogInterface dialog, int id) {
			                	 	SharedPreferences settings = Utils.CONTEXT.getSharedPreferences("shared_file", 0);
			                	 	SharedPreferences.Editor editor = settings.edit();
			                        editor.putInt(Utils._server+"_zipsize", Utils.nzipSize);
			                        editor.commit();
			                 	    // Unzipping runs in its own background task so the dialog
			                 	    // callback does not block the UI thread.
			                 	    new AsyncTask<Void, Void, Void>() {
			                 	    	protected Void doInBackground(Void... params) {
			                 	    		Utils.UnZipFile(Utils._zippath,Utils._DirSvrPrg);
			                 	    		Utils.ShowAlert("Application synchronized completed,Please Reboot!");
			                 	    		return null;
			                 	    	}
			                 	    }.execute();
			                     			                 	 
			                 }
			             }).setNegativeButton("Cancel", null).show();
					}
			        
				}
				else if(xkind.equals("Checkall")){
					svLog.append("unzip-Checkall");
					Utils.UnZipFile(fullPath,Utils._DirSvr);
					// Files ending in .css go to the program's css folder and all others to
					// _DirSvrSpec, then Styles is emptied. listFiles gives null for a missing
					// folder, which skips the step.
					File[] list = new File(Utils._DirSvr+"Styles/").listFiles(); 
					if(list!=null){
						for( int i=0 ; i<list.length ; i++){
						   if(list[i].getName().endsWith(".css")){
							   Utils.copyFile(list[i].getAbsolutePath(),Utils._DirSvrPrg+"/css/"+list[i].getName());
							   
						   }
						   else
						   {
							   Utils.copyFile(list[i].getAbsolutePath(),Utils._DirSvrSpec + list[i].getName() );
						   }
					   }
					  Utils.EmptyDirectory(Utils._DirSvr+"Styles/");
					}
					list = new File(Utils._DirSvr+"Svgs/").listFiles();
					if(list!=null){
						for( int i=0 ; i<list.length ; i++){
						   Utils.copyFile(list[i].getAbsolutePath(),Utils._DirSysSvgs + list[i].getName() );
						}
						Utils.EmptyDirectory(Utils._DirSvr+"Svgs/");
					}
				}
				
				svLog.append("unzip finish");
	        }
	        else{
				// Decodes only the first nMax bytes, which is the received total when the server
				// sent no length. A failed decode gives null, and the resulting exception lands in
				// the generic catch.
				Bitmap bitmap = BitmapFactory.decodeByteArray(aout.toByteArray(), 0, nMax);
				FileOutputStream fos = new FileOutputStream(file);
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				     fos.flush();
				}
				fos.close();
				// For "PortalImages:7" the prefix is removed and 7 is passed as the script
				// argument.
				if(xkind.startsWith("PortalImages:")){
					xkind=xkind.replace("PortalImages:", "");
					Utils.CallJavaScript("eval", "js.EnableCockpitImage("+xkind+");");
				}
	        }
			svLog.append("save finish");
			
		} catch (FileNotFoundException e) {
			svLog.append("save file not found");
			e.printStackTrace();
		} catch (IOException e) {
			svLog.append("save io error");
		} catch (Exception e) {
			svLog.append("save unknown error");
		}
	}

	@Override
	protected void onPreExecute() {
	   super.onPreExecute();
	}
	@Override
	protected ArrayList doInBackground(String... params) {
		ArrayList RObject = new ArrayList();
		try{
			 URL url;
			try {
				url = new URL(params[0]);
				Log.e(null, url+"~~~~");
				InputStream is = null;
			 
				svLog.append("start download:"+url.toString());
			 
				HttpURLConnection huc;
		        if(url.getProtocol().toLowerCase().equals("https")){
		        	huc = (HttpsURLConnection) url.openConnection();
		        } else {  
		        	 huc =  (HttpURLConnection) url.openConnection();  
		        }

			 
				huc.setConnectTimeout(3000);// 设置连接超时时间
				huc.setReadTimeout(5000);// 设置读取超时时间
				huc.connect();// 连接
				final int MAX = huc.getContentLength();
				int i = huc.getResponseCode(); 
				svLog.append("download file");
				is=huc.getInputStream();
				 	
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] byt = new byte[1024];
				int length = 0;
				int processBarNum = 0;
				// Reads in chunks of up to 1024 bytes and reports a running total. For 2500 bytes,
				// reads of 1024, 1024 and 452 publish 1024, 2048 and 2500.
				while ((length = is.read(byt)) != -1) {
					outputStream.write(byt, 0, length);
					processBarNum += length;  
					publishProgress(processBarNum);
				}
				is.close();
				// params[1] is the target path that saveFile writes to.
				RObject.add(params[1]);
				RObject.add(MAX < 0 ? processBarNum : MAX);
				RObject.add(outputStream); 
				svLog.append("download finish");
				// Checkall only unpacks and copies files, so it is saved here, off the UI thread.
				if(xkind.equals("Checkall")){
					saveFile(RObject);
				}
			} catch (MalformedURLException e) {
			}
		} catch (FileNotFoundException e) {
			svLog.append("download file not found");
		} catch (IOException e) {
			svLog.append("download io error");
		}catch (Exception e) {
			svLog.append("download unknown error");
		}   
		// If any step fails before the three adds, the list stays empty and onPostExecute skips
		// saving.
		return RObject;
	}
	
	/** 更新进度 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	// 当后台任务结束时 执行
	@Override
	protected void onPostExecute(ArrayList result) {
		super.onPostExecute(result);
		// 在return中返回的是什么 这里的result就是什么
		if(result.size()!=0 && !xkind.equals("Checkall")){
			// Checkall was already saved in doInBackground, so it is excluded here to avoid saving
			// twice.
			saveFile(result);
		}
	}

}
