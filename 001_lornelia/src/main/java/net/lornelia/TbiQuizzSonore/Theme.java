package net.lornelia.TbiQuizzSonore;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Loads one theme folder: a description, an icon, picture/sound elements and optional
 * compatibility rules.
 */
public class Theme {



// Données membres
	private static final long serialVersionUID = 1L;
	private String   _description;
	private Vector<Element> _lesElements     = null;
	private Vector<Configuration>    _lesConfigurations = null;
	private File     _repertoire;
	private ImageIcon _imgIcon               = null;
	private String    _nom					 = "";


// Constructeur
public Theme(File repertoire) throws Exception
	{
		_repertoire = repertoire;
		_nom = _repertoire.getName();
		
		// ----- Le fichier description.txt ----------------------------------------------------------------------------------------------------------------------------------
		File fichierDescription = new File(_repertoire, "description.txt");
		if (! fichierDescription.exists())
			throw new Exception("La description du thème "+repertoire.getPath()+" n'est pas présente...");
		FileInputStream fis = new FileInputStream(fichierDescription);
		InputStreamReader inr = new InputStreamReader(fis, "UTF-8");
		BufferedReader ibf = new BufferedReader(inr);
		// Only the first line of description.txt is used; an empty file makes readLine return
		// null, so trim throws (the file is closed all the same).
		try {
			_description = ibf.readLine().trim();
		} finally {
			ibf.close();
		}
		
		// ----- Le fichier icon.jpg -------------------------------------------------------------------------------------------------------------------------------------------------
		File fichierIcon = new File(_repertoire, "icon.jpg");
		if (! fichierIcon.exists())
			throw new Exception("Le fichier icon.jpg du thème "+repertoire.getPath()+" n'est pas présent...");
		URL urlIcon = (new File(fichierIcon.getAbsolutePath())).toURI().toURL();
		try
			{
				_imgIcon = new ImageIcon(urlIcon);
			}
		catch (Exception e)
			{
				throw new Exception("Impossible de charger l'icone du thème "+repertoire.getPath());
			}
		
		// Must exist before chargeLesElements, which clears it rather than creating it.
		_lesElements = new Vector<Element>();
			
		// ----- On lit tous les éléments du thème ------------------------------------
		chargeLesElements();
		
		// ----- On lit la configuration -----------------------------------------------
		chargeLesConfigurations();	
	}

public void chargeLesElements() throws Exception
{
		// ----- On lit tous les éléments du thème ------------------------------------
		_lesElements.clear();
		
		// The element order follows listFiles, which the file system decides, so it can differ
		// between machines.
		File[] listing = _repertoire.listFiles();  
		for (int i=0 ; i<listing.length ; i++)
			{				
				String nom = listing[i].getName();
					
				// The match ignores case, so "chat.JPG" is taken and the last four characters are
				// always cut off, giving "chat".
				if (listing[i].isFile() && (nom.toLowerCase().endsWith(".jpg"))) // Si le nom se termine par .jpg
					if (! nom.toLowerCase().equals("icon.jpg")) // Que ce n'est pas l'icone du thème
						{
							// Le nom de notre elements (sans le .jpg)
							String nomElement = nom.substring(0, nom.length()-4);
						
							// Les autres fichiers associés
							File fichierSon = new File(listing[i].getAbsolutePath().substring(0, listing[i].getAbsolutePath().length()-4) + "-son.ogg");
							// Companions keep the same base path, e.g. "chat-son.ogg" and
							// "chat-nom.ogg" next to "chat.jpg".
							File fichierNom = new File(listing[i].getAbsolutePath().substring(0, listing[i].getAbsolutePath().length()-4) + "-nom.ogg");

							// A single incomplete element makes the whole theme fail to load.
							if (! fichierSon.exists() || ! fichierNom.exists())
								throw new Exception("Un des fichiers (son/nom) de " + listing[i].getAbsolutePath().substring(0, listing[i].getAbsolutePath().length()-4) + " n'est pas présent...");
							
							// On crée un nouvel élement
							Element elem = new Element(nomElement, listing[i], fichierSon, fichierNom);
							
							// On l'ajoute a notre vector des elements
							_lesElements.add(elem);
						}
			}
	}
	
/**
 * With no configuration.txt the list stays null, which verifieCompatibilite reads as "no rules".
 */
public void chargeLesConfigurations() throws Exception
{
	File fichierConfiguration = new File(_repertoire, "configuration.txt");
	if (fichierConfiguration.exists())
	{	
		// Il y a un fichier de configuration dans le thème...
		// On va le charger et créer les configurations ...
	
		FileInputStream fi = new FileInputStream(fichierConfiguration);
		InputStreamReader ir = new InputStreamReader(fi, "UTF-8");
		BufferedReader in = new BufferedReader(ir);
	
		String ligne = in.readLine();
		while (ligne != null)
		{
			// La ligne contient quelque chose . On le transforme en configuration et on l'ajoute au vector des configurations.
			try
			{
				// Created lazily, so an empty file also leaves it null. Blank lines still reach
				// Configuration.
				if (_lesConfigurations == null)
					_lesConfigurations = new Vector<Configuration>();
				
				 _lesConfigurations.add(new Configuration(ligne.trim()));
			}
			catch (Exception exc)
			{
				// The first bad line aborts loading and names the theme folder in the message.
				in.close();
				throw new Exception("Problème dans la configuration du thème "+_repertoire.getPath()+" : " + exc.toString());
			}
		 
			// On lit la prochaine ligne
			ligne = in.readLine();
		}
		in.close();
	}
}
	
/**
 * Rules are tried in file order and the first one answering non-accord or equivalence wins, so
 * moving lines can change the result.
 */
public int verifieCompatibilite(Element elem1, Element elem2)
	{
		
		if (_lesConfigurations == null)
			{
				// Y a pas de configuration spéciale, donc on retourne indifferent
				return Configuration.CONFIGURATION_TYPE_INDIFFERENT_ID;
			}
		
		// S'il y a des configurations, je les test toutes....
		for (int i=0 ; i<_lesConfigurations.size() ; i++)
		{
			Configuration conf = _lesConfigurations.elementAt(i);

			if (conf.acceptable(elem1.getNom(), elem2.getNom()) == Configuration.CONFIGURATION_TYPE_NON_ACCORD_ID)
				{
					return Configuration.CONFIGURATION_TYPE_NON_ACCORD_ID;
				}
			
			if (conf.acceptable(elem1.getNom(), elem2.getNom()) == Configuration.CONFIGURATION_TYPE_EQUIVALENCE_ID)
				{
					return Configuration.CONFIGURATION_TYPE_EQUIVALENCE_ID;
				}
		}
		
		// si toute les configuration sont satisfait alors que.... c'est ok
		return Configuration.CONFIGURATION_TYPE_INDIFFERENT_ID;
	}	

	public String toString()
	{
		return _description + " ("+_lesElements.size()+")";
	}
	
	public int getNbElements()
	{
		return _lesElements.size();
	}
	
	public Element elementAt(int num)
	{
		return _lesElements.elementAt(num);
	}

	public ImageIcon getIcon(Dimension dim)
	{
		// A zero width or height returns the unscaled icon; this is how the renderer asks for the
		// original size.
		if ( (dim.width == 0) || (dim.height == 0) )
			return _imgIcon;
		
		Image original = _imgIcon.getImage();
		// A new image is drawn on every call, with nothing cached.
		BufferedImage scaledBI = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
	    Graphics g = scaledBI.createGraphics();
	    g.drawImage(original, 0, 0, dim.width, dim.height, null);
	    return new ImageIcon (scaledBI);
	}
	
	public String getNom()
	{
		return _nom;
	}
	
	public void setNom(String nom)
	{
		_nom = nom;
	}
}
