/*
 * Shows a zoomable floor-plan map of the fair, using either the map bundled in the app's
 * resources, a copy downloaded earlier into the app's data directory, or a newer one from the
 * server. onCreateView picks the default source and calls checkVersionAndLoadImage, which fetches
 * a version text on a background thread and compares it with the version kept in shared
 * preferences. The rest of that work is posted through the handler: it either asks the user
 * whether to download the new map or decodes the current path into the ImageViewTouch. A download
 * runs on another thread, writes a JPEG into the data directory and then posts loadImage. The
 * path, serverVersion, connected and threadDownloading fields and the one progress dialog are
 * shared by these threads and the posted Runnables.
 */
package br.com.calmerio.fiam2011.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.calmerio.fiam2011.R;
import br.com.calmerio.fiam2011.imagezoom.ImageLoader;
import br.com.calmerio.fiam2011.imagezoom.ImageViewTouch;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class PlantaFragment extends Fragment {

	/**
	 * Bound to the looper of the thread that constructs the fragment; the background threads post
	 * all view and dialog work through it.
	 */
	private Handler handler = new Handler();
	ImageViewTouch mImageView;
	SharedPreferences prefsPreferences;
	private Bitmap bitmap;
	private ProgressDialog progress;
	/**
	 * Set only by the dialog's positive button, so the decode step in the posted Runnable leaves
	 * the image to the download thread.
	 */
	private boolean threadDownloading;
	private Uri path;
	/**
	 * Starts true and is cleared when the version text cannot be split into a value, which also
	 * suppresses saving a version.
	 */
	boolean connected = true;
	/**
	 * Passed to setImageBitmapReset on every decode.
	 */
	private int orientation;
	private String serverVersion;
	/**
	 * Not final: onCreateView switches it to the downloaded file when that exists, and the change
	 * lasts for the whole process.
	 */
	private static String DEFAULT_IMAGE = "android.resource://br.com.calmerio.fiam2011/raw/mapas5";
	private static final String DATA_PATH = "/data/data/br.com.calmerio.fiam2011";
	private static final String LOAD_DATA_PATH = "file://" + DATA_PATH;
	private static final String IMAGE_NAME = "mapa_studio5.jpg";
	private static final String SHARED_FILE_NAME = "zoom_image_version";
	
	private static final String URL_IMAGE = "http://www.mapserver.example/fiam2011/structure/Mapa/planta_feira.jpg";
	/**
	 * Expected to return text of the form key=value, whose value is the map version.
	 */
	private static final String URL_VERSION = "http://www.mapserver.example/fiam2011/structure/Mapa/version.txt";
	
	public static PlantaFragment newInstance() {
		PlantaFragment iFragment = new PlantaFragment();
		return iFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.image_zoom_layout, container, false);

		mImageView = (ImageViewTouch) v.findViewById(R.id.imagezoomcontrol);

	    super.onCreate(savedInstanceState);
	    
	    // a previously downloaded map replaces the bundled one as default
	    File file = new File(DATA_PATH + File.separator + IMAGE_NAME);
		if( file.exists() )
			DEFAULT_IMAGE = LOAD_DATA_PATH + File.separator + IMAGE_NAME;
	    
		// Holds the "VERSION" key that isNewVersion compares against. It must be opened before the
		// next call, because that method reads it.
		prefsPreferences = getActivity().getSharedPreferences(SHARED_FILE_NAME,Context.MODE_PRIVATE);
		
		checkVersionAndLoadImage();
		
		return v;
	}
	
	public void checkVersionAndLoadImage() {
		// The same dialog is reused. It cannot be cancelled while the version is fetched, is
		// reconfigured as cancelable for the image download, and downloadImage shows it again.
		progress = new ProgressDialog(getActivity());
		progress.setTitle(getString(R.string.progress_map_title));
		progress.setMessage(getString(R.string.progress_map_loading_msg));
		progress.setIndeterminate(true);
		progress.setCancelable(false);
		progress.show();

		
		// Read here, as the thread may run on after the fragment has left its activity.
		orientation = getResources().getConfiguration().orientation;
		new Thread() {
			public void run() {
				
				// DownloadText yields an empty string on failure. The split keeps the part after
				// the first '=', so "version=1.2" gives "1.2", while empty text or text without
				// '=' throws and marks the fragment offline.
				String rawversion = DownloadText(URL_VERSION);
				progress.dismiss();										
		    	try {
					serverVersion = rawversion.split("=")[1];	        	
		    	} catch (Exception e1) {
					connected = false;
					setDefaultPath();
				} 
				// This catch covers only the post call itself; the Runnable body runs later on the
				// handler's thread.
				try {
	 				handler.post(new Runnable(){								
	 					public void run(){
	 						// Once the fragment has left its activity (another item, a turned screen), nothing shows.
	 						if( !isAdded() )
	 							return;
	 						if( connected ) {								
					        	// A version that differs from the stored one triggers a prompt; an
					        	// equal version falls through to the else branch and shows
					        	// DEFAULT_IMAGE.
					        	if( isNewVersion(serverVersion)  ) {

					    			progress.setTitle(getString(R.string.progress_map_title));
					    			progress.setMessage(getString(R.string.progress_map_download_msg));
					    			progress.setIndeterminate(true);
					    			// The download phase can be cancelled, unlike the version
					    			// check.
					    			progress.setCancelable(true);
					    			
					    			AlertDialog.Builder alerta = new AlertDialog.Builder(getActivity());
					            	alerta.setTitle(getString(R.string.maps_download_title));
					            	alerta.setMessage(getString(R.string.maps_download_img_msg));
					            	alerta.setPositiveButton(
					            			getString(R.string.maps_download_yes), 
					            			new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,	int which) {													
													// downloadImage returns at once. path is pointed at
													// the file the download thread will write, and
													// loadImage(version, true) decodes it after
													// saveBitmap finishes.
													downloadImage(URL_IMAGE, serverVersion);
													
													path = Uri.parse(LOAD_DATA_PATH + File.separator + IMAGE_NAME);
													
													threadDownloading = true;
												}
					                             
					        	         	 }	
					        	         );
					            	
					            	alerta.setNegativeButton(
					            			getString(R.string.maps_download_no), 
					            			new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													
													// Declining keeps the default map and does not save
													// the server version, so isNewVersion still reports
													// true on the next run and the prompt returns.
													setDefaultPath();
													
													loadImage(serverVersion, false);
												}
					                             
					        	         	 }	
					        	         );

					            	alerta.show();
					        		
					        	}
					        	else
					        		path = Uri.parse(DEFAULT_IMAGE);
	 						}	
	 						else
	 							Toast.makeText(getActivity(), getString(R.string.connection_error_datail), Toast.LENGTH_LONG).show();
					        
		 					// alerta.show() does not block. On a fresh fragment path is still null
		 					// here in the new-version branch, so nothing decodes until a button is
		 					// pressed.
		 					if( !threadDownloading && (path != null) )
		 					{
						        try {
						        	// Decodes at a bound of 1024 by 1024. The server's version is
						        	// saved, even when path is the default image; offline, none is.
						        	bitmap = ImageLoader.loadFromUri(getActivity(), path.toString(), 1024, 1024);					        										        	
		 						    mImageView.setImageBitmapReset(bitmap, orientation, true);
		 						    
		 						    if( connected )
		 						    	saveImageVersion(serverVersion);
		 						} catch (IOException e) {			
		 							e.printStackTrace();
		 						}
		 					}
	 					}
	 				});
	 			} catch (Exception e1) {
	 				// Reached only if posting fails. It shows the default map and the connection
	 				// error from the handler's thread.
	 				setDefaultPath();
	 				
	 				handler.post(new Runnable(){								
	 					public void run(){
	 						progress.dismiss();
	 						loadImage(serverVersion, false);
	 						
							Toast.makeText(getActivity(), getString(R.string.connection_error_datail), Toast.LENGTH_LONG).show();
	 					}
	 				});
	 			} 				
			}
		}.start();	
	}

	private void setDefaultPath() {
		path = Uri.parse(DEFAULT_IMAGE);
	}

	/**
	 * commit writes synchronously. It runs only after a successful decode, so a failed download
	 * leaves the old version stored.
	 */
	private void saveImageVersion(String version) {
		SharedPreferences.Editor editor = prefsPreferences.edit();
		editor.putString("VERSION", version);
		editor.commit();
	}	

	/**
	 * "none" marks that nothing has been saved. With nothing stored, a server version of "0.0"
	 * counts as not new, so the bundled map is shown. Otherwise any string difference counts, with
	 * no ordering: stored "1.2" and server "1.1" also return true.
	 */
	private boolean isNewVersion(String serverVersion) {
		String localVersion = prefsPreferences.getString("VERSION", "none");
	
		if (localVersion.equals("none")) {
			if (serverVersion.equals("0.0"))
				return false;

			return true;
		}
		return !localVersion.equals(serverVersion);

	}
	
	private void downloadImage(final String url, final String serverVersion) {				
		// Called from the dialog's click handler, so show runs on the main thread.
		progress.show();

		new Thread() {
			public void run() {
				// This local shadows the field of the same name.
				Bitmap bitmap = null;
				
				try { 
					bitmap = downloadFile(url);					
					// If decoding failed, downloadFile returns null and compress throws inside
					// saveBitmap. The catch below then falls back to the default map.
					saveBitmap(bitmap, serverVersion);
				} catch (Exception e) {					
					setDefaultPath();
					loadImage(serverVersion, false);
					
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Re-encodes the decoded bitmap as a JPEG at quality 100 in memory, then writes it over
	 * DATA_PATH/IMAGE_NAME. createNewFile returning false for an existing file does not matter,
	 * because FileOutputStream truncates it.
	 */
	private void saveBitmap(Bitmap bm, String serverVersion) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		
		File file = new File(DATA_PATH + File.separator + IMAGE_NAME);
		
		try {
			file.createNewFile();
			FileOutputStream output = new FileOutputStream(file);
			output.write(bytes.toByteArray());
			output.close();
			
			progress.dismiss();
			
			// Passing true makes the posted decode store the server version once the new file
			// loads.
			loadImage(serverVersion, true);
			
		} catch (IOException e) {
			progress.dismiss();
			setDefaultPath();
			loadImage(serverVersion, false);
			
			e.printStackTrace();
		}
	}

	/**
	 * Posts the decode to the handler, bounded at 1024 by 1024. On an IOException it resets path
	 * to DEFAULT_IMAGE and posts itself again without saving the version.
	 */
	private void loadImage(final String serverVersion, final boolean saveVersion) {
		handler.post(new Runnable(){
			public void run(){
				// Once the fragment has left its activity (another item, a turned screen), nothing shows.
				if( !isAdded() )
					return;

				// Also closes the dialog that downloadImage showed again for the image download.
				progress.dismiss();

				try {
						
						bitmap = ImageLoader.loadFromUri(getActivity(), path.toString(), 1024, 1024);
						mImageView.setImageBitmapReset(bitmap, orientation, true);
		
						if( saveVersion )
							saveImageVersion(serverVersion);
					
				} catch (IOException e) {
					setDefaultPath();
					loadImage(serverVersion, false);
				}
								
			}
		});
	}	
	
    /**
     * Reads the whole response body in chunks of up to 2000 characters. It returns "" after a
     * connection failure, a non-200 answer or a read error, setting path to the default map in
     * each case.
     */
    private String DownloadText(String URL)
    {    	
        int BUFFER_SIZE = 2000;
        InputStream in = null;
        try {
                in = OpenHttpConnection(URL);
        } catch (IOException e1) {
                e1.printStackTrace();
                
                path = Uri.parse(DEFAULT_IMAGE);
                return "";
        }

        // no stream when the server did not answer with HTTP 200
        if (in == null) {
                path = Uri.parse(DEFAULT_IMAGE);
                return "";
        }

        InputStreamReader isr = new InputStreamReader(in);
        int charRead;
        String str = "";
        char[] inputBuffer = new char[BUFFER_SIZE];        
        try {
                while ((charRead = isr.read(inputBuffer))>0){                    
                    //---convert the chars to a String---
                    String readString = 
                            String.copyValueOf(inputBuffer, 0, charRead);                    
                    str += readString;
                    inputBuffer = new char[BUFFER_SIZE];
                }
                in.close();
        } catch (IOException e) {
        	setDefaultPath();
        	// On a read error it also posts a decode of the default map, besides returning "".
        	loadImage(serverVersion, false);
        	
        	str = "";
        }
        
        return str;     
    }
    
    /**
     * Returns null for any status other than HTTP 200. It rethrows any failure while connecting as
     * an IOException, which DownloadText treats like a missing server.
     */
    private InputStream OpenHttpConnection(String urlString) 
            throws IOException
    {
            InputStream in = null;
            int response = -1;
                   
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
                 
            if (!(conn instanceof HttpURLConnection))                     
                    throw new IOException("Not an HTTP connection");
            
            try{
                    HttpURLConnection httpConn = (HttpURLConnection) conn;
                    httpConn.setAllowUserInteraction(false);
                    httpConn.setInstanceFollowRedirects(true);
                    httpConn.setRequestMethod("GET");
                    httpConn.connect();
                    response = httpConn.getResponseCode();               
                    if (response == HttpURLConnection.HTTP_OK) {
                            in = httpConn.getInputStream();                                 
                    }                     
            }
            catch (Exception ex)
            {
                    throw new IOException("Error connecting");            
            }
            return in; 
    }
	
	/**
	 * Reads the body one byte at a time into a buffer that starts at 50 bytes and grows. It
	 * returns null if the data cannot be decoded or if reading fails, after posting a load of the
	 * default map.
	 */
	public Bitmap downloadFromUrl(String imageurl) {
	       Bitmap bitmap = null;
	       try {
			        URL url = new URL( imageurl );
			        URLConnection ucon = url.openConnection( );
			        InputStream is = ucon.getInputStream();		        
			        BufferedInputStream bis = new BufferedInputStream(is);
			        ByteArrayBuffer baf = new ByteArrayBuffer(50);
			        int current = 0;
			        while ((current = bis.read()) != -1) {
			                baf.append(current);
			        }
			        bitmap = BitmapFactory.decodeByteArray(baf.toByteArray(), 0,
			        baf.toByteArray().length);
		        }catch(IOException e){			        	
		        	setDefaultPath();
		        	loadImage(serverVersion, false);
		        }
		    return bitmap;
	}
	
	/**
	 * Builds a GET request from the URL and runs it with DefaultHttpClient. Every failure path
	 * posts a default-map load and leaves the result null.
	 */
	private Bitmap downloadFile(String fileUrl) {

    	URL bitmapUrl = null;
    	try {

    		bitmapUrl = new URL(fileUrl);
    	} catch (MalformedURLException e) {
    		e.printStackTrace();
    		setDefaultPath();
    		loadImage(serverVersion, false);
    	}

    	HttpGet httpRequest = null;	
    	try {
    		httpRequest = new HttpGet(bitmapUrl.toURI());
    	} catch (URISyntaxException e) {

    		e.printStackTrace();
    		setDefaultPath();
    		loadImage(serverVersion, false);	            				
    	}

    	Bitmap bmImg = null;
    	try {			 
    		
    		HttpClient httpclient = new DefaultHttpClient();
    		HttpResponse response = httpclient.execute(httpRequest);
    		HttpEntity entity = response.getEntity();
    		// Buffers the whole entity in memory before decoding.
    		BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
    		InputStream instream = bufHttpEntity.getContent();
    		// Returns null when the body is not a decodable image; downloadImage handles that
    		// through its catch.
    		bmImg = BitmapFactory.decodeStream(instream);

    	} catch (Exception e) {

    		System.out.println(e);
    		setDefaultPath();
    		loadImage(serverVersion, false);            	
    	}

    	return bmImg;
    }
}
