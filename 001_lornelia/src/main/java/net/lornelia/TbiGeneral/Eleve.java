package net.lornelia.TbiGeneral;

import java.net.URL;

import net.n3.nanoxml.IXMLElement;

/**
 * Un élève d'une classe : identifiant, prénom, nom usuel, et les noms des entrées de l'archive de
 * la classe qui tiennent sa photo et son nom prononcé.
 */
public class Eleve {
	
	//-- DONNEES MEMBRES PRIVEES --//
	private TbiApp _app=null;
	private Classe _classe=null;
	private String _id="";
	private String _prenom="";
	private String _nomUsuel="";
	private String _cheminImage="";	// entrée de l'archive ("" si pas de photo)
	private String _cheminAudio="";	// entrée de l'archive ("" si pas de son)
	private ItemEleveGen _itemEleve=null;
	
	/***********************************************/
	/************* METHODES PUBLIQUES **************/
	/***********************************************/
	/**
	 * Elève lu dans le classe.xml d'une archive : <eleve><id/><prenom/><nomusuel/><image/><audio/></eleve>.
	 * Seul l'identifiant est obligatoire.
	 */
	public Eleve(TbiApp pApp, Classe pClasse, IXMLElement pXml) throws Exception{
		_app=pApp;
		_classe=pClasse;
		// An id that is present but empty is rejected like a missing one; the other tags default
		// to "".
		String lId=Evaluation.contenu(pXml, "id");
		if (lId==null || lId.equals("")) throw new Exception("Elève sans identifiant dans la classe '"+pClasse+"'...");
		_id=lId;
		_prenom=lit(pXml, "prenom");
		_nomUsuel=lit(pXml, "nomusuel");
		_cheminImage=lit(pXml, "image");
		_cheminAudio=lit(pXml, "audio");
		// L'item est fait en dernier : il lit les données de l'élève
		_itemEleve = _app.genereItemEleve(this);
	}
	
	public String getId(){
		return _id;
	}
	
	public String getPrenom(){
		return _prenom;
	}
	
	public String getNomUsuel(){
		return _nomUsuel;
	}
	
	public String getCheminImage(){
		return _cheminImage;
	}
	
	public String getCheminAudio(){
		return _cheminAudio;
	}
	
	// Chemin "file:" que Classe.stockeFichier recopie depuis l'archive courante ("" si aucun)
	public String getInterneCheminImage(){
		// Example: entry photos/a.jpg gives file:photos/a.jpg; an empty entry stays "", never a
		// bare "file:".
		return _cheminImage.equals("") ? "" : "file:"+_cheminImage;
	}
	
	public String getInterneCheminAudio(){
		return _cheminAudio.equals("") ? "" : "file:"+_cheminAudio;
	}
	
	// URL zip: du nom prononcé, dans l'archive de la classe
	public URL getURLAudio(){
		// The class holds the archive, so it builds the URL.
		return _classe.getAudio(this);
	}
	
	public ItemEleveGen getItemEleve(){
		return _itemEleve;
	}
	
	public Classe getClasse(){
		return _classe;
	}
	
	// Une ligne, relue par Classe.charger
	public String toXml(){
		// Each value goes through ecritTexte, so & and < in names survive being written and read
		// back.
		return "<eleve><id>"+Evaluation.ecritTexte(_id)+"</id><prenom>"+Evaluation.ecritTexte(_prenom)+"</prenom><nomusuel>"+Evaluation.ecritTexte(_nomUsuel)+"</nomusuel>"
			+"<image>"+Evaluation.ecritTexte(_cheminImage)+"</image><audio>"+Evaluation.ecritTexte(_cheminAudio)+"</audio></eleve>";
	}
	
	public String toString(){
		return getNomUsuel();
	}
	
	/***********************************************/
	/************ METHODES INTERNES ****************/
	/***********************************************/
	// Contenu d'une balise facultative ("" si absente)
	private static String lit(IXMLElement pXml, String pNom){
		String lContenu=Evaluation.contenu(pXml, pNom);
		return lContenu==null ? "" : lContenu;
	}
}
