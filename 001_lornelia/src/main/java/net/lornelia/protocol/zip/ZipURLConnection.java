package net.lornelia.protocol.zip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Connexion d'une URL « zip:archive|entrée » : son flux est celui de l'entrée dans l'archive.
 */
public class ZipURLConnection extends URLConnection
{
	private File   _archive;
	private String _entree;

	public ZipURLConnection( URL url, File archive, String entree )
	{
		super( url );
		_archive = archive;
		_entree  = entree;
	}

	public void connect() throws IOException
	{
		// Does no I/O. A missing archive or entry shows up only in getInputStream.
		connected = true;
	}

	/**
	 * L'archive reste ouverte jusqu'à la fermeture du flux ; une entrée absente lève
	 * FileNotFoundException.
	 */
	public InputStream getInputStream() throws IOException
	{
		connect();
		// Each call opens its own ZipFile, so two streams are independent.
		final ZipFile zip = new ZipFile( _archive );
		ZipEntry entree = zip.getEntry( _entree );
		if( entree == null ){
			// Closed before throwing, so the archive is not left open.
			zip.close();
			throw new FileNotFoundException( "L'entrée '" + _entree + "' est absente de l'archive " + _archive.getPath() );
		}
		return new FilterInputStream( zip.getInputStream( entree ) ){
			public void close() throws IOException
			{
				try{
					// The finally closes the archive even when closing the entry stream throws.
					super.close();
				} finally {
					zip.close();
				}
			}
		};
	}
}
