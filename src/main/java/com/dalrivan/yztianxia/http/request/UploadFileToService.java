/*
 * Uploads files to a server in three separate ways. uploadPhotoPath queues a Volley multipart
 * request and reports the result through a listener. postParamAndFile and postFileRequest each
 * hand-write a multipart/form-data body over HttpURLConnection, using a random UUID as the
 * boundary, and block the calling thread until the response arrives. postParamAndFile builds its
 * body with writeFileParams, writeStringParams and getBytes and reads the reply with
 * getResponseData. postFileRequest opens its connection through getConnection, which requires the
 * constructor's Context to be non-null.
 */
package com.dalrivan.yztianxia.http.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.util.LogUtils;
import com.dalrivan.yztianxia.http.MultiPartStack;
import com.dalrivan.yztianxia.interf.OnVolleyCallBackListener;
import com.dalrivan.yztianxia.parser.BaseParser;
import com.dalrivan.yztianxia.utils.AppUtils;
import com.dalrivan.yztianxia.utils.Variable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UploadFileToService {

	private Context mcontext;
	/**
	 * Static, so every instance shares one queue, created with the Context of whichever instance
	 * uploads first.
	 */
	private static RequestQueue mSingleQueue;

	public UploadFileToService(Context context) {
		mcontext = context;
	}

	/**
	 * Sends the base params, uid, uuid and the file under field "file". imgType 1 is added only
	 * for CIRCLE_AVATOR_PIC, and other types send no imgType.
	 */
	public void uploadPhotoPath(String path, AppUtils.PIC_TYPE type,
			OnVolleyCallBackListener listener) {
		// Uploads share one Volley queue on MultiPartStack, built on first use.
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(mcontext,
					new MultiPartStack());
		}
		MultiPartBaseParserRequest multiPartRequest = new MultiPartBaseParserRequest(
				Request.Method.POST, RequestUrl.URL_UPLOADPIC, new BaseParser(),
				listener);

		Map<String, String> parmas = RequestUrl.getBaseParms();
		multiPartRequest.getStringUploads().putAll(parmas);
		multiPartRequest.addStringUpload("uid", Variable.getInstance()
				.getUserUID());
		multiPartRequest.addStringUpload("uuid", Variable.getInstance()
				.getUserUUID());
		if (AppUtils.PIC_TYPE.CIRCLE_AVATOR_PIC.equals(type)) {
			multiPartRequest.addStringUpload("imgType", String.valueOf(1));
		}
		multiPartRequest.addFileUpload("file", new File(path));
		// Keeps this POST's response out of Volley's cache.
		multiPartRequest.setShouldCache(false);

		mSingleQueue.add(multiPartRequest);
	}

	/**
	 * Returns the UTF-8 response body on HTTP 200. Any other status, or any exception, gives null.
	 */
	public String postParamAndFile(String actionUrl, Map<String, String> params,
			Map<String, File> files) {

		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINEND = "\r\n";
		String MULTIPART_FROM_DATA = "multipart/form-data";
		String CHARSET = "UTF-8";

		HttpURLConnection conn = null;
		DataOutputStream outStream = null;
		InputStream in = null;
		try {
			URL uri = new URL(actionUrl);
			conn = (HttpURLConnection) uri.openConnection();
			// A read or connect taking over 3000 ms throws, and the outer catch then turns it into
			// a null result.
			conn.setReadTimeout(3000 /* milliseconds */);
			conn.setConnectTimeout(3000 /* milliseconds */);
			conn.setDoOutput(true);
			// 允许输出流
			conn.setUseCaches(false);
			// 不允许使用缓存
			conn.setRequestMethod("POST");
			// 请求方式
			conn.setRequestProperty("Connection", "keep-alive");
			// 设置连接状态
			 conn.setRequestProperty("Charsert", CHARSET);
			// 设置字符集

			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";"
					+ "boundary=" + BOUNDARY);
			// 设置内容类型
			conn.connect();
			outStream = new DataOutputStream(conn.getOutputStream());

			// All file parts go before all string parts. Each part opens with "--boundary\r\n",
			// and the body then ends with the closing delimiter.
			if (files != null)
				writeFileParams(outStream, BOUNDARY, files);
			// 发送文件参数
			if (params != null)
				writeStringParams(outStream, BOUNDARY, params);
			// 发送请求参数

			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();// 数据结束标志
			// With boundary "abc" the body ends with "--abc--\r\n", which marks the last part.
			outStream.write(end_data);
			outStream.flush();
			int res = conn.getResponseCode();
			if (res != HttpURLConnection.HTTP_OK) {

				return null;
			}
			in = conn.getInputStream();
			String s = getResponseData(in);
			LogUtils.e(s);
			return s;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after the returns inside try, so the streams and the connection are
			// released on every path.
			try {
				if (outStream != null)
					outStream.close();
				if (in != null)
					in.close();
				if (conn != null)
					conn.disconnect();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks and decodes it as UTF-8. Returns null
	 * if in is null or reading fails.
	 */
	private String getResponseData(InputStream in) {
		String s = null;
		if (in != null) {
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			try {
				byte[] tmpBuf = new byte[1024];
				int count = 0;
				while ((count = in.read(tmpBuf)) != -1) {// 循环读取
					outstream.write(tmpBuf, 0, count);
				}
				s = outstream.toString("UTF-8");
				return s;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * Each entry becomes its own part, and its value is URL-encoded first, so "a b" is sent as
	 * "a+b".
	 */
	private void writeStringParams(DataOutputStream outStream,
			String boundery, Map<String, String> textParams) throws Exception {
		Set<String> keySet = textParams.keySet();
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			String name = it.next();
			String value = textParams.get(name);
			outStream.writeBytes("--" + boundery + "\r\n");
			outStream.writeBytes("Content-Disposition: form-data; name=\""
					+ name + "\"" + "\r\n");
			outStream.writeBytes("\r\n");
			outStream
					.writeBytes(URLEncoder.encode(value, "UTF-8") + "\r\n");
		}
	}

	/**
	 * Every file part is labelled image/jpg whatever its contents. The filename is URL-encoded,
	 * and the whole file is loaded into memory before it is written.
	 */
	private void writeFileParams(DataOutputStream outStream,
			String boundery, Map<String, File> fileparams) throws Exception {
		Set<String> keySet = fileparams.keySet();
		for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
			String name = it.next();
			File value = fileparams.get(name);
			outStream.writeBytes("--" + boundery + "\r\n");
			outStream
					.writeBytes("Content-Disposition: form-data; name=\""+name+"\"; filename=\""
							+ URLEncoder.encode(value.getName(), "UTF-8") + "\"" + "\r\n");
			outStream.writeBytes("Content-Type: image/jpg" + "\r\n");
			outStream.writeBytes("\r\n");
			outStream.write(getBytes(value));
			outStream.writeBytes("\r\n");
		}
	}

	/**
	 * The stream is closed also when reading fails.
	 */
	private byte[] getBytes(File f) throws Exception {
		// A missing file throws here, before the try, and postParamAndFile's catch then returns
		// null.
		FileInputStream in = new FileInputStream(f);
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		try {
			while ((n = in.read(b)) != -1) {
				outstream.write(b, 0, n);
			}
		} finally {
			in.close();
		}
		return outstream.toByteArray();
	}
	
	/**
	 * bPostData is written raw ahead of the file part, with no boundary of its own. The image path
	 * serves as both field name and filename. The method returns null if the file is missing, the
	 * connection cannot be opened, the status is not 200 or anything throws, and returns "" on
	 * 200.
	 */
	public String postFileRequest(String strUrl, byte[] bPostData, String strImgPath) {
		int nResultCode = 0;
		HttpURLConnection httpUrlConn = null;
		OutputStream os = null;
		//得到输出的字节流
		InputStream in = null;
		String CHARSET = "UTF-8";
		try {
			File file = new File(strImgPath);
			if (!file.exists()) {
				return null;
			}
	
			//boundary of multipart
			String BOUNDARY = UUID.randomUUID().toString();
			String MULTIPART_FORM_DATA = "multipart/form-data";
			String PREFIX = "--";
			String LINEND = "\r\n";
					
			URL url = new URL(strUrl);
			httpUrlConn = getConnection(url);
			// getConnection returns null when openConnection throws, and throws Error when the
			// Context is null.
			if(httpUrlConn == null){
				return null;
			}
			//nContentLen是当前请求包的总长度
			int nContentLen = (int) file.length();
			if (bPostData != null) {
				nContentLen = nContentLen + bPostData.length + 8;
			}
			//headers
			httpUrlConn.setRequestMethod("POST");
			httpUrlConn.setDoInput(true);
			httpUrlConn.setDoOutput(true);
			httpUrlConn.setInstanceFollowRedirects(true);
			httpUrlConn.setUseCaches(false);
			httpUrlConn.setConnectTimeout(3000);
			httpUrlConn.setReadTimeout(3000);
			
			httpUrlConn.setRequestProperty("Connection", "Keep-Alive");
			httpUrlConn.setRequestProperty("Charset", CHARSET);
			httpUrlConn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
	
			try{
				// A connect timeout is only logged, and execution goes on to getOutputStream.
				httpUrlConn.connect();
			}catch(SocketTimeoutException e){
			    e.printStackTrace();
			}
	
			//bodys
			os = new BufferedOutputStream(httpUrlConn.getOutputStream());
	
			//若有指定参数，先发送
			if (bPostData != null) {
				os.write(bPostData);
				os.flush();
			}
	
			//write form data with boundary 写入附件
			//-----------------------------1653515619202\r\n//添加边界分隔符
			//Content-Disposition: form-data; name="file"; filename="/screenshot.png"\r\n//内容配置
			//Content-Type: image/png\r\n//类型
			//\r\n
			//<IMAGE DATA HERE...>\r\n  //实际的字节流数据
			BufferedInputStream bis = null;
			
			try{
				StringBuilder sb1 = new StringBuilder();
				sb1.append(PREFIX);
				sb1.append(BOUNDARY);
				sb1.append(LINEND);
				sb1.append("Content-Disposition: form-data; name=\"" + strImgPath + "\"; filename=\"" + strImgPath + "\"" + LINEND);
				sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
				sb1.append(LINEND);
				os.write(sb1.toString().getBytes(CHARSET));				
				
				bis = new BufferedInputStream(new FileInputStream(file));
				// The file is streamed in 1028-byte chunks with a flush after each, so it is never
				// held whole in memory.
				byte[] temp = new byte[1028];
				int nReadLength = -1;
				int postLength = 0;
				while((nReadLength = bis.read(temp)) != -1)
				{
					os.write(temp, 0, nReadLength);
					os.flush();
					postLength += nReadLength;
				}
			}catch(Exception ex){
				Log.e("TAG", ex.getMessage());
				// A failure while writing the part returns null; the inner finally closes the file
				// and the outer finally closes the connection.
				return null;
			} finally {
				try {
					if (bis != null) {
						bis.close();
					}
				} catch (Exception ex) {
					Log.e("TAG", ex.getMessage());
				}
			}
	
			//结尾部分
	
			//\r\n
			//------------------------------1653515619202--\r\n
			 os.write( LINEND.getBytes(CHARSET));
			 os.flush();
			
			 //数据结束标志
			 byte[] end_data = ( PREFIX+BOUNDARY + PREFIX + LINEND).getBytes(CHARSET);
			// Follows the CRLF that ends the file data, so the closing "--boundary--\r\n" starts
			// on its own line.
			os.write(end_data);
			os.flush();
	
			//get response
			nResultCode = httpUrlConn.getResponseCode();
			String responseMsg = httpUrlConn.getResponseMessage();
			// Any status other than 200 returns null.
			if(nResultCode != HttpURLConnection.HTTP_OK){
				responseMsg = httpUrlConn.getResponseMessage();
				return null;
			}else{
				 in = httpUrlConn.getInputStream();
			}
		
		}catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}finally {
			try {
				if (os != null) {
					os.close();
				}
				if (in != null){
					in.close();
				}
				if (httpUrlConn != null){
					httpUrlConn.disconnect();
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Reached only on HTTP 200. The input stream was opened but not read, and it is closed in
		// finally.
		return "";
	}

	private HttpURLConnection getConnection(URL url) {
		HttpURLConnection httpUrlConn = null;
		if (mcontext == null) {
			// Error is not an Exception, so it escapes postFileRequest's catch blocks and reaches
			// the caller.
			throw new Error(" context is empty ");
		}
		try {
			httpUrlConn = (HttpURLConnection) url.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
			httpUrlConn = null;
		}
		return httpUrlConn;
	}

}
