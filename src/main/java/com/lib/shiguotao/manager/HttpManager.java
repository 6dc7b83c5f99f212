/*
 * Runs HTTP requests on the load thread pool from AppManager and reports each result back through
 * one shared Handler. The async methods post, get, upload and customHeadPost each build a request,
 * execute it on a new DefaultHttpClient made from the params that init set, and read a 200 body as
 * UTF-8 text with inStream2String. They then send what 1 with the callback and the text, or what 2
 * with the callback on any other status or error. The handler turns these into the callback's
 * onSuccess or onFailure. The two-argument get is the one call that blocks and returns its text
 * directly.
 */
package com.lib.shiguotao.manager;

import android.os.Handler;
import android.os.Message;

import com.lib.shiguotao.callBack.HttpCallBackInterface;
import com.lib.shiguotao.utils.HandlerUtils;
import com.lib.shiguotao.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpManager {
	
	/**
	 * Shared by every client that getDefaultHttpClient builds; it stays null until init runs.
	 */
	private HttpParams params=null;//请求参数
	
	private static HttpManager instance=null;
	
	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second
	 * check stops two threads from both creating one.
	 */
	public static HttpManager getInstance(){
		if(instance==null){
			synchronized (HttpManager.class) {
				if(instance==null){
					instance=new HttpManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Sets the shared timeouts: at most 1000 ms waiting for a pooled connection, 10000 ms to
	 * connect and 60000 ms between reads. Clients are built from these params, so init has to run
	 * before requests for these values to apply; calling it again replaces them for later clients
	 * only.
	 */
	public void init(){
	   params = new BasicHttpParams();
	   ConnManagerParams.setTimeout(params,1000);
	   HttpConnectionParams.setConnectionTimeout(params,10000);
	   HttpConnectionParams.setSoTimeout(params, 60000);
	   HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	   // ISO-8859-1 is the fallback charset for content that names none; the form bodies below
	   // name UTF-8 themselves.
	   HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
	   HttpProtocolParams.setUserAgent(params, "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
	}

	   private   HttpManager() {
	   }
	   
	   /**
	    * A new client on each call, so requests share no connections, and each reads the params
	    * field as it is at that moment.
	    */
	   public  DefaultHttpClient getDefaultHttpClient(){
		   return new DefaultHttpClient(params);
	   }
	   
	   /**
	    * Built without a Looper argument, so it is bound to the Looper of the thread that first
	    * loads this class, and callbacks run there. msg.obj must be an Object[] whose first item
	    * is the callback and, for what 1, whose second item is the response text.
	    */
	   public static Handler handler = new Handler() {
	        public void handleMessage(final Message msg) {
	        	Object objs[] = (Object[])msg.obj;
	        	HttpCallBackInterface callBack=(HttpCallBackInterface)objs[0];
	            switch (msg.what) {
	            case 1://获取数据--成功
	                notifyCallBack(callBack,true, String.valueOf(objs[1]));
	                break;
	            case 2://获取数据--失败
	                // Failures carry no detail; the callback gets an empty string.
	                notifyCallBack(callBack, false, "");
	            	break;
	            }
	        }
	 };
	   
	   
	   /**
	    * Sends only the name-value pairs, with no page pair.
	    */
	   public  void post(String url, HttpCallBackInterface callBack,String... parameter) {
		   post(url, callBack, null, parameter);
	   }
	   
	   /**
	    * Puts the page pair ahead of the others, e.g. page "3" with ("id","7") sends page=3&id=7.
	    */
	   public  void post(String url,String page, HttpCallBackInterface callBack,String... parameter) {
		   post(url, callBack, new String[] { "page", page }, parameter);
	   }
	   
	   /** 
	    * @param url
	    *            网络请求地址 
	    * @param parameter
	    *            参数，name-value 分别赋值
	    *            
	    */
	   public  void post(final String url,final HttpCallBackInterface callBack,final String[] page,final String... parameter) {
			AppManager.getInstance().getLoadThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						HttpPost post = new HttpPost(url);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The page pair is used only when the array holds exactly a name and a
						// value; any other length is ignored.
						if(page!=null && page.length==2)
							params.add(new BasicNameValuePair(page[0], page[1]));
						addPairs(params, parameter);
						HttpEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
						post.setEntity(formEntity);
						HttpResponse response = getDefaultHttpClient().execute(post);
						// Only 200 counts as success; any other status, even another 2xx code, is
						// reported as failure.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							InputStream is = response.getEntity().getContent();
							String result = inStream2String(is);
							HandlerUtils.sendObjes(handler,1,callBack,result);
						} else {
							// The unread answer's connection is closed.
							post.abort();
							HandlerUtils.sendObjes(handler,2,callBack);
						}
					} catch (Throwable e) {
						// Any error, such as a timeout or an odd count of parameters, ends as a
						// what 2 message.
						LogUtils.showErrorMessage(e);
						HandlerUtils.sendObjes(handler,2,callBack);
					}
				}
		    });
		   
		 }
	   
	   
	   
	 /** 
	  * @param url
	  *            get 方式网络请求地址
	  */
	 public void get(final String url, final HttpCallBackInterface callBack,final String... parameter){
			AppManager.getInstance().getLoadThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						String getUrl = url;
						if(parameter!=null && parameter.length>0){
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							addPairs(params, parameter);
							// The pairs go in the query, UTF-8 encoded, after any query the URL has.
							getUrl += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
						}
						HttpGet get = new HttpGet(getUrl);
						HttpResponse response =getDefaultHttpClient().execute(get);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							   InputStream is = response.getEntity().getContent();
							   String result=inStream2String(is);
							   HandlerUtils.sendObjes(handler,1,callBack,result);
						} else {
							get.abort();
							HandlerUtils.sendObjes(handler,2,callBack);
						}
					} catch (Throwable e) {
						HandlerUtils.sendObjes(handler,2,callBack);
						LogUtils.showErrorMessage(e);
					}
				}
		     });
	}
	
	 /**
	  * Blocks the calling thread and returns the body text, or null on a non-200 status or any
	  * error. parameter is appended raw, with no encoding or separator, so it must carry its own ?
	  * or &. The connection: close header asks the server to drop the connection after the reply.
	  */
	 public   String get(String getUrl,String parameter){
			 try {
					HttpGet get = new HttpGet(parameter == null ? getUrl : getUrl + parameter);
					get.addHeader("user-agent", "SuperNode Downloader/1.0.10");
					get.addHeader("connection", "close");
					HttpResponse response =getDefaultHttpClient().execute(get);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						get.abort();
						return null;
					}
					
					   InputStream is = response.getEntity().getContent();
					   return inStream2String(is);
				} catch (Throwable e) {
					LogUtils.showErrorMessage(e);
				}
			 return null;
	  }
	  
	 /**
	  * Sends the file at path as one multipart part named tag, with the file's name, and sessid,
	  * when given, as the whole Cookie header. When no file exists at path, nothing is sent and no
	  * message reaches the callback.
	  */
	 public void upload(final String url,final HttpCallBackInterface callBack,final String path,final String tag,final String sessid){
			 AppManager.getInstance().getLoadThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						  try {
							  File file = new File(path);
							  if (file != null && file.exists()) {
									InputStream is = new FileInputStream(file);
									HttpPost post = new HttpPost(url);
									if (sessid != null) {
										post.setHeader("Cookie", sessid);
									}
									post.setEntity(MultipartEntityBuilder.create().addPart(tag, new InputStreamBody(is,file.getName())).build());
									HttpResponse response =getDefaultHttpClient().execute(post);
									// The file is sent once execute returns, so its stream is closed.
									is.close();
									   if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
										    is = response.getEntity().getContent();
										   String result=inStream2String(is);
										   HandlerUtils.sendObjes(handler,1,callBack,result);
										} else {
											post.abort();
											HandlerUtils.sendObjes(handler,2,callBack);
										}
								}
							} catch (Exception e) {
								// Errors here are reported to the callback but not logged.
								HandlerUtils.sendObjes(handler,2,callBack);
							}
					}
			 });
	 }
	 
	 /**
	  * Like post with no page pair, but sets the given header on the request first, replacing any
	  * header of the same name.
	  */
	 public   void customHeadPost(final String url,final Header header, final HttpCallBackInterface callBack, final String... parameter) {
			AppManager.getInstance().getLoadThreadPool().execute(new Runnable() {
				@Override
				public void run() {
						 try {
								HttpPost post = new HttpPost(url);
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								addPairs(params, parameter);
								HttpEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
								post.setHeader(header);
								post.setEntity(formEntity);
								HttpResponse response =getDefaultHttpClient().execute(post);
								if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
									InputStream is = response.getEntity().getContent();
									String result=inStream2String(is);
									 HandlerUtils.sendObjes(handler,1,callBack,result);
								} else {
									post.abort();
									  HandlerUtils.sendObjes(handler,2,callBack);
								}
							} catch (Throwable e) {
								  HandlerUtils.sendObjes(handler,2,callBack);
								LogUtils.showErrorMessage(e);
							}
				}
		     });
		}
	 
	  /**
	   * The varargs alternate name and value, and i steps twice per pass, so ("a","1","b","2")
	   * adds a=1 and b=2. With an odd count the last ++i runs past the end, and the caller's catch
	   * reports failure.
	   */
	  private static void addPairs(List<NameValuePair> params, String... parameter) {
		  if(parameter!=null && parameter.length>0){
			  int len=parameter.length;
			  for (int i = 0; i < len; i++) {
				  params.add(new BasicNameValuePair(parameter[i], parameter[++i]));
			  }
		  }
	  }

	  /**
	   * 回调不为空时，按结果回调成功或失败
	   * @param callBack
	   * @param isSuccess
	   * @param result
	   */
	  private static void notifyCallBack(HttpCallBackInterface callBack,boolean isSuccess,String result){
		  // A null callback drops the result silently.
		  if(callBack!=null)
			 if(isSuccess){
				 callBack.onSuccess(result);
			 }else{
				 callBack.onFailure(result);
			 }
	  }
	  
	   
	  public String inStream2String(InputStream is) throws Exception {
	        // Decodes as UTF-8 whatever charset the server declared.
	        return inStream2String(is,"utf-8");
	    }
	    /**
	     *将输入流转换成字符串
	     * @param is
	     * @param chartype 编码格式
	     * @return InputStream对应的文字内容
	     * @throws Exception
	     */
	    public String inStream2String(InputStream is,String chartype) throws Exception {
	    	String s=null;
			ByteArrayOutputStream baos = null;
	    	try {
	    		baos = new ByteArrayOutputStream();
	            byte[] buf = new byte[4096];
	            int len = -1;
	            // Copies at most 4096 bytes per read until the stream ends, then decodes all bytes
	            // at once, so a multi-byte character split across two reads still decodes whole.
	            while ((len = is.read(buf)) != -1) {
	                baos.write(buf, 0, len);
	            }
	            s = new String(baos.toByteArray(),chartype);
			} catch (Throwable e) {
				e.printStackTrace();
				// A failed read is the caller's failure, not an empty success.
				throw e;
			} finally {
				// Only the buffer is closed here; the input stream is left to the caller.
				if (baos != null)
					baos.close();
			}
			return s;
	    }
	  
}
