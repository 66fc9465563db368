/*
 * Downloads a URL into a file under a directory of the external storage root. downloadFile asks
 * getFile for the target, which creates the directory if needed. It then buffers the whole 200
 * response in memory and writes it in one step. Failures are reported through the returned string
 * rather than thrown, although the method still declares Exception.
 */
package com.sylalor.necessary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader
{
    public static final File ROOT=Environment.getExternalStorageDirectory();
    static  int progress=0;
    //Returns null for success, error message otherwise.
    public static String downloadFile(String directory,String fileName, String url,
       Context context) throws Exception 
    {

        String error = null;
        int BUFFER_LENGTH = 1024;

        // An existing file short-circuits the download and yields null, with no check of its
        // contents.
        File file = getFile(directory, fileName, context);
        if (!file.exists()) {
            try {
                URL urlfile = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) urlfile.openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.connect();

                // Any status other than 200 becomes an error string, and nothing is written.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int fileSize = connection.getContentLength();

                    InputStream is = connection.getInputStream();

                    int total = 0;

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[BUFFER_LENGTH];
                    int read = 0;
                    while ((read = is.read(buffer)) != -1) {
                        total += read;
                        if (read > 0) {
                            int percent = total * 100 / fileSize;
                            baos.write(buffer, 0, read);
                        }
                    }

                    // The body is fully buffered first, so the file is created only after all
                    // bytes have arrived; large downloads need enough heap to hold them.
                    buffer = baos.toByteArray();
                    baos.close();

                    // An empty body writes nothing and leaves error null.
                    if (buffer != null && buffer.length > 0) {
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            fos.write(buffer);
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = e.toString();
                            // Removing the partial file keeps the exists check from skipping a
                            // later retry.
                            file.delete();
                        }
                    }

                    is.close();
                    connection.disconnect();
                    
                } else {
                    connection.disconnect();
                    error = "Server returned HTTP" + connection.getResponseCode() + " " + connection.getResponseMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
                System.out.println(error);
            }
        }
        return error;
    }

    /**
     * Builds ROOT/directory/fileName and creates missing directories without checking the mkdirs
     * result. It returns null only if an exception occurs.
     */
    public static final File getFile(String directory,String fileName,Context context)
	{
		File file=null;
		try{	
			File dirs=new File(ROOT,directory+"/");
		    if(!dirs.exists())
			     dirs.mkdirs();
            file = new File (dirs, fileName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 	
		return file;
	}
}
