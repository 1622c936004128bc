/*
 * Serves URLs whose file part reads "archive|entry": opening one splits it at the first '|' into
 * the zip file path and the entry name, which go to ZipURLConnection. parseURL resolves relative
 * specs against the entry's folder, and createURL builds such URLs with an empty host and no port.
 */
package net.lornelia.protocol.zip;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler
{


    @Override
    protected URLConnection openConnection(URL u) throws IOException
    {
    	String spec = u.getFile();
    	
		// Only the first '|' separates, so everything after it, including any further '|', is the
		// entry name.
		int separator = spec.indexOf("|");
		if (separator == -1)
			throw new MalformedURLException("Il manque le séparateur '|'");
		
		String zipFile       = spec.substring(0, separator);
		String requestedFile = spec.substring(separator+1);
		
		return new ZipURLConnection(u, new File(zipFile), requestedFile);
    }
    
    @Override
    protected void parseURL(URL u, String spec, int start, int limit) 
    {
        String file    = u.getFile() == null ? "" : u.getFile();
        int    sep     = file.indexOf("|");
        String archive = sep == -1 ? file : file.substring(0, sep);
        String base    = sep == -1 ? ""   : file.substring(sep+1);
        int    i       = base.lastIndexOf("/");
        // A relative spec is resolved against the entry's folder, e.g. "a.zip|img/x.jpg" with
        // "y.ogg" gives "a.zip|img/y.ogg". With no context ('|' absent), the spec is the whole
        // "archive|entry".
        base           = base.substring(0, i+1) + spec.substring(start, limit); 
        setURL(u, u.getProtocol(), "", -1, sep == -1 ? base : archive+"|"+base, null);
    }
    
    
    public static URL createURL(String zip, String file) 
    {
    	return createURL("zip", zip, file);
    }
    public static URL createURL(final String protocol, String zip, String file) 
    {

    	try {
			// If the URL cannot be built, for example for a protocol with no handler, the trace is
			// printed and null is returned.
			return new URL(protocol, "", -1, zip+"|"+file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
    	return null;
    }
}
