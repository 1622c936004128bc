/*
 * Keeps a school class's students in a list and saves or loads them as a zip archive holding a
 * "classe.xml" entry plus the students' image and audio entries. enregistrer builds the XML and
 * writes it to a temporary zip. For each media path it copies either an entry of the current
 * archive (_fichierZip) or an outside file into that zip. It then copies the temporary zip to the
 * target, whose name it forces to end in "-classe.zip". charger rebuilds the list from
 * "classe.xml", and getPhoto and getAudio read media back from the same archive. Static
 * comparators sort classes by name.
 */
package net.lornelia.TbiGeneral;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLException;
import net.n3.nanoxml.XMLParserFactory;
import net.lornelia.protocol.zip.Handler;

public class Classe implements IObjetAvecItem{
	private static final long serialVersionUID = 1L;
	
	//-- DONNEES MEMBRES PRIVEES --//
	private ArrayList<Eleve> _lesEleves= null;
	/**
	 * Path of the archive that media are read from, both when saving entries marked "file:" and in
	 * getPhoto and getAudio; null until a file is given or a save succeeds.
	 */
	private String _fichierZip="";
	private String _nom="";
	private TbiApp	_app=null;
	private String _id="";
	/**
	 * Set to true after a successful save or load; it is never reset to false.
	 */
	private boolean _estEnregistree=false;
	/**
	 * Ids shared by the ParametreDeTri entries and ClasseComparator.compare.
	 */
	public static int NOM_ASC=0, NOM_DESC=1;
	/**
	 * Created on first call of getParametresDeTri and shared by every instance.
	 */
	private static ArrayList<ParametreDeTri> _lesParametresDeTri=null;
	/**
	 * Display panel kept in step with the name (setNom) and the student count (add, remove).
	 */
	private ItemClasseGen _itemClasse=null;
		
	/***********************************************/
	/************* METHODES PUBLIQUES **************/
	/***********************************************/
	public Classe(TbiApp pApp){
		_app=pApp;
		_lesEleves= new ArrayList<Eleve>();
		_fichierZip=null;
		// The panel must exist before any add or setNom, since both update it.
		_itemClasse=_app.genereItemClasse(this);
		_id = "";
	}
	
	/**
	 * The given list is stored as is, so later changes through either reference are seen by both;
	 * the panel count is not refreshed here.
	 */
	public Classe(TbiApp pApp, ArrayList<Eleve> pLesEleves){
		this(pApp);
		_lesEleves=pLesEleves;	
	}
	
	/**
	 * Loading happens at once; a failure is only reported through the application's messages,
	 * since the constructor ignores charger's result.
	 */
	public Classe(TbiApp pApp, File pFichierZip){
		this(pApp);
		_fichierZip=pFichierZip.getAbsolutePath();
		charger(_fichierZip);
	}
	
	public TbiApp getApplication(){
		return _app;
	}
	
	
	/**
	 * A student already present (by equals) is not added twice, but the panel count is refreshed
	 * in both cases.
	 */
	public void add(Eleve eleve){
		if (!_lesEleves.contains(eleve)){
			_lesEleves.add(eleve);
		}
		_itemClasse.setNbEleves(_lesEleves.size());
	}
	
	
	/**
	 * The student must be in the list: indexOf returns -1 otherwise, and remove(-1) throws
	 * IndexOutOfBoundsException.
	 */
	public void remove(Eleve e){
		_lesEleves.remove(_lesEleves.indexOf(e));
		_itemClasse.setNbEleves(_lesEleves.size());
	}
	
	public Eleve elementAt(int indice){
		return _lesEleves.get(indice);
	}
	
	public ArrayList<Eleve> getLesEleves(){
		return _lesEleves;
	}
	
	/**
	 * Linear scan returning the first student whose id equals the argument, or null when none
	 * does.
	 */
	public Eleve getEleveById(String id){
		for(int i=0;i<_lesEleves.size();i++){
			if(_lesEleves.get(i).getId().equals(id)){
				return _lesEleves.get(i);
			}
		}
		return null;
	}
	
	public ItemClasseGen getItemClasse(){
		return _itemClasse;
	}
	
	public JPanel getItem(){
		return getItemClasse();
	}
	
	public int size(){
		return _lesEleves.size();
	}
	
	
	public String getFichier(){
		return _fichierZip;
	}
	
	
	public void setFichier(String pFile){
		_fichierZip= pFile;
	}
	
	
	public String getNom(){
		return _nom;
	}

	/**
	 * Surrounding spaces are trimmed, so " CM1 " is stored as "CM1"; null is kept as null and
	 * still passed to the panel.
	 */
	public void setNom(String pNom){
		if (pNom!=null) pNom=pNom.trim();
		_nom=pNom;
		_itemClasse.setNom(_nom);
	}
	
	public String getId(){
		return _id;
	}

	public void setId(String pId){
		if (pId!=null) pId=pId.trim();
		_id=pId;
	}
	
	/**
	 * Sorts a copy, so the class's own order stays as it was.
	 */
	public ArrayList<Eleve> tri(Comparator<Eleve> leComparator) {
		ArrayList<Eleve> leArray = new ArrayList<Eleve>();
		for (int i = 0; i < _lesEleves.size(); i++) {
			leArray.add(_lesEleves.get(i));
		}
		Collections.sort(leArray, leComparator);
		return leArray;
	}
	
	
	/***********************************************/
	/************ METHODES INTERNES ****************/
	/***********************************************/
	
	
	private boolean stockeFichier(ZipOutputStream pZos, String pChemin) throws IOException{
		// Writes one media entry into the archive being built and returns false only when an entry
		// of the current archive cannot be found.
		FileInputStream lFis = null;
		ZipInputStream lZis = null;
		ZipEntry lZipEntry = null;
		byte[] buffer = new byte[1024];	
		// A null or empty path writes nothing and counts as success.
		if(pChemin!=null && !"".equals(pChemin)){
			if (pChemin.indexOf("file:")>=0){
				// Text after the first five characters names an entry of the current archive, e.g.
				// "file:img/a.png" gives entry "img/a.png", copied from _fichierZip under the same
				// name.
				String lFile = pChemin.substring(5);
				boolean trouve = false;
				lFis = new FileInputStream(_fichierZip);
				BufferedInputStream bis = new BufferedInputStream(lFis);
				lZis = new ZipInputStream(bis);
				while((lZipEntry = lZis.getNextEntry())!=null) {
					if(lZipEntry.getName().equals(lFile)){
						trouve=true;
						pZos.putNextEntry(new ZipEntry(lFile));
						int len;
						while ((len = lZis.read(buffer,0,buffer.length)) > 0) {
				    		pZos.write(buffer, 0, len);
				    	}
						pZos.closeEntry();
						// Only the first entry with that name is copied.
						break;					
					}				
			    }
				// When the entry is missing, the output stream is closed here and enregistrer stops
				// with false.
				if (!trouve){
					TbiApp.messageStatique("Impossible de trouver le fichier " + pChemin, TbiApp.MESSAGE_ERREUR);
					pZos.close();
					lZis.close();
					return false;
				}
			}
			else{
				lFis = new FileInputStream(pChemin);
				// An outside file is stored under its base name, e.g. "/img/a.png" becomes entry
				// "a.png"; two files with the same base name would give duplicate entries.
				String nomInterne= pChemin.substring(pChemin.lastIndexOf(File.separator)+1);
				pZos.putNextEntry(new ZipEntry(nomInterne));
				 int len;
				 while ((len = lFis.read(buffer)) > 0) {
					 pZos.write(buffer, 0, len);
				 }
				 pZos.closeEntry();
				 lFis.close();
			}						
		}
		if (lZis!=null) lZis.close();
 		return true;
	}
	
	
	public boolean enregistrer(String pNomFichier, String pNomCourt, String pId){
		setNom(pNomCourt);
		setId(pId);
		String lSauve ="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n";
		lSauve += "<classe>\n";
		// "&" et "<" du nom et de l'identifiant en entités
		lSauve += "\t<nom>" +Evaluation.ecritTexte(pNomCourt)+ "</nom>\n";
		lSauve += "\t<id>" +Evaluation.ecritTexte(pId)+ "</id>\n";
		// The count is written so charger can check it against the number of eleve elements.
		lSauve += "\t<nb>" +size()+ "</nb>\n";
		lSauve += "\t<liste>\n";
		
		Eleve eleve=null;
		ArrayList<String> lListeImage=new ArrayList<String>();
		ArrayList<String> lListeAudio=new ArrayList<String>();
		
		for (int i=0;i<_lesEleves.size();i++){
			eleve=_lesEleves.get(i);
			lSauve += "\t\t"+ eleve.toXml() + "\n";
			// Une entrée partagée par plusieurs élèves n'est stockée qu'une fois dans l'archive
			if (!lListeImage.contains(eleve.getInterneCheminImage())) lListeImage.add(eleve.getInterneCheminImage());//ajout du chemin (interne) du fichier image en vue de son enregistrement dans l'archive
			if (!lListeAudio.contains(eleve.getInterneCheminAudio())) lListeAudio.add(eleve.getInterneCheminAudio());//ajout du chemin (interne) du fichier audio en vue de son enregistrement dans l'archive
		}
		lSauve += "\t</liste>\n";
		lSauve += "</classe>\n";
		
		ZipOutputStream zos = null;
		try{
			// Everything goes to a temporary file first, so a failure partway leaves the target
			// file untouched.
			File lFichierZip= File.createTempFile("classe", ".tmp");
			lFichierZip.deleteOnExit();
			zos = new ZipOutputStream(new FileOutputStream(lFichierZip));
			
			//creation de la nouvelle entree
			zos.putNextEntry(new ZipEntry("classe.xml"));
			// Encoded as UTF-8 to match the XML declaration.
			byte[] lBufferXml = lSauve.getBytes("UTF-8");
	 		zos.write(lBufferXml, 0, lBufferXml.length);
	 		zos.closeEntry();
	 		
	 		
	 		for(int i = 0; i < lListeImage.size(); i++) {
	 			String lFichier=lListeImage.get(i);
	 			// A missing entry aborts the save; stockeFichier has already closed the stream.
	 			if (!stockeFichier(zos, lFichier)) return false;
				}
	 		
	 		for(int i = 0; i < lListeAudio.size(); i++) {
	 			String lFichier=lListeAudio.get(i);
	 			if (!stockeFichier(zos, lFichier)) return false;
				}
	 		
	 		zos.close();
	 		// _fichierZip (le nom suffixé, donné par copieFichierTmp) et _estEnregistree ne
	 		// changent qu'après une copie réussie.
	 		if (!copieFichierTmp(lFichierZip, pNomFichier)) return false;//on ne fait la copie dans le fichier d'extension zip que si tout se passe bien...
	 		_estEnregistree=true;
	 		return true;
		}
		catch(IOException ioe){
			_app.log(ioe);
			return false;
		}	
		finally{
			// Fermée aussi après une erreur (une seconde fermeture ne fait rien)
			try{ if (zos!=null) zos.close(); }
			catch(IOException ioe){ _app.log(ioe); }
		}
	}
		
	
	private boolean copieFichierTmp(File pDeFile, String pVersFile) {
		FileChannel source = null;
		FileChannel destination = null;
		boolean réussi = false;
		// The target name is forced to end with "-classe.zip", e.g. "cm1.zip" becomes
		// "cm1-classe.zip"; a name with no extension, "cm1", gets the suffix appended.
		if (!pVersFile.endsWith("-classe.zip")) {
			// A dot only counts as an extension if it comes after the last separator. For example,
			// "dir.v1" + separator + "cm1" has its dot before the separator, so the suffix is
			// appended and not cut in.
			int index = pVersFile.lastIndexOf(".");
			if (index <= pVersFile.lastIndexOf(File.separator)) index = pVersFile.length();
			pVersFile = pVersFile.substring(0, index) + "-classe.zip";
		}
		try {
			source = new FileInputStream(pDeFile).getChannel();
			destination = new FileOutputStream(pVersFile).getChannel();
			// Copies the whole temporary file, from position 0 to its size, into the target.
			source.transferTo(0, source.size(), destination);
			réussi = true;
			// Later photo and audio reads and the next save use the new archive.
			_fichierZip = pVersFile;
		} 
		catch (Exception e) {
			_app.log(e);
		} 
		finally {
			if (source != null) {
				try {source.close();} 
				catch (IOException e) {_app.log(e);}
			}
			if (destination != null) {
				try {destination.close();} 
				catch (IOException e) {_app.log(e);}
			}
		}
		return réussi;
	}
	
	
	public boolean charger(String pNouveauFichier){
		// The path is recorded before reading, so it stays in place even if loading fails.
		_fichierZip= pNouveauFichier;
		
		ZipInputStream lZis = null;
		try{
			FileInputStream lFis = new FileInputStream(_fichierZip);
			BufferedInputStream lBis = new BufferedInputStream(lFis);
			lZis = new ZipInputStream(lBis);
			ZipEntry lZipEntry;

		    // Entries are skipped until "classe.xml"; the media entries are not read here.
		    while((lZipEntry = lZis.getNextEntry()) != null) {
		    	if(lZipEntry.getName().equals("classe.xml")){
					IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
					// The parser reads straight from the zip stream, which yields only the current
					// entry's bytes.
					parser.setReader(new StdXMLReader(lZis));
				    IXMLElement xml;
					xml = (IXMLElement) parser.parse();
					IXMLElement elt = xml.getFirstChildNamed("nom");
					if (elt!=null) setNom(elt.getContent());
					elt = xml.getFirstChildNamed("id");
					if (elt!=null) setId(elt.getContent());					
					elt = xml.getFirstChildNamed("liste");
					if (elt!=null){
						Vector enfants = elt.getChildrenNamed("eleve");
						if (enfants!=null){
							//on verifie si le nb d'enfant est egal a l'attribut de nb d'enfant dans le xml
							elt = xml.getFirstChildNamed("nb");
							if (elt!=null){
								// With nb 3 but only 2 eleve elements, loading stops with false
								// and the list is left unchanged; a non-numeric nb throws
								// NumberFormatException, caught by the last handler.
								if (Integer.parseInt(elt.getContent()) != enfants.size()){
									_app.message("\nIncohérence dans le nombre d'élèves de la classe '"+_nom+"'...\n", TbiApp.MESSAGE_ERREUR);
									return false;
								}
							}
							
							// Existing students are dropped before rebuilding; each add refreshes
							// the panel count.
							_lesEleves.clear();
							for(int i = 0; i < enfants.size(); i++) {
								IXMLElement xmlElt = (IXMLElement) enfants.elementAt(i);
								Eleve leEleve= new Eleve(_app, this, xmlElt);
								add(leEleve);
							}
						}
						else{
							_app.message("\nPas d'élève présents dans la classe '"+_nom+"'...\n", TbiApp.MESSAGE_AVERTISSEMENT);
						}
					}	
					else{
						_app.message("\nPas d'élève présents dans la classe '"+_nom+"'...\n", TbiApp.MESSAGE_AVERTISSEMENT);
					}
					
					break;
			    }
		    }
		    
		}
		catch(FileNotFoundException e){
			_app.message("\n" + pNouveauFichier + " n'est pas présent...\n", TbiApp.MESSAGE_ERREUR);
			_app.log(e);
			return false;
		}
		catch(XMLException e){
			_app.message("\n le fichier classe.xml de l'archive " + pNouveauFichier + " n'est pas valide...\n", TbiApp.MESSAGE_ERREUR);
			_app.log(e);
			return false;
		}
		catch(IOException e){
			_app.message("\nErreur de lecture du fichier classe.xml de l'archive "+ pNouveauFichier +"...\n", TbiApp.MESSAGE_ERREUR);
			_app.log(e);
			return false;
		}
		catch(Exception e){
			_app.message("\nProblème à l'utilisation de la classe de parsage XML...\n", TbiApp.MESSAGE_ERREUR);
			_app.log(e);
			return false;
		}
		finally{
			try{ if (lZis!=null) lZis.close(); }
			catch(IOException e){ _app.log(e); }
		}
		// Reached as well when the archive has no "classe.xml" entry, so that case still reports
		// success.
		_estEnregistree=true;
		return true;	
	}
	
	
	/**
	 * Reads the student's image entry from the current archive into memory and builds an icon from
	 * its bytes; every error is reported and gives null.
	 */
	public ImageIcon getPhoto(Eleve pEleve){
		String lFichier = pEleve.getCheminImage();
		FileInputStream lFis;
		ZipInputStream lZis = null;
		ZipEntry lZipEntry = null;
		byte[] buffer = new byte[1024];
		try{
			lFis = new FileInputStream(_fichierZip);
			BufferedInputStream bis = new BufferedInputStream(lFis);
			lZis = new ZipInputStream(bis);
			while((lZipEntry = lZis.getNextEntry())!=null) {
				// Entries are scanned in order until the photo path matches; if none does, null is
				// returned.
				if(lZipEntry.getName().equals(lFichier)){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int len;
					// recuperation des octets de l'image
					while ((len = lZis.read(buffer,0,buffer.length)) > 0) {
						baos.write(buffer, 0, len);
					}
					baos.close();
					return new ImageIcon(baos.toByteArray());
				}
			}
		}
		catch(FileNotFoundException e){
			_app.message("\n" + _fichierZip + " n'est pas présent...\n", TbiApp.MESSAGE_ERREUR);
			_app.log(e);
			return null;
		}
		catch(IOException e){
			_app.message("\nErreur de lecture de la photo "+ lFichier +" dans l'archive "+ _fichierZip +"...\n", TbiApp.MESSAGE_ERREUR);
			_app.log(e);
			return null;
		}
		catch(Exception e){
			_app.message("\nProblème lors de la lecture de l'archive "+ _fichierZip +"...\n", TbiApp.MESSAGE_ERREUR);
			_app.log(e);
			return null;
		}
		finally{
			try{ if (lZis!=null) lZis.close(); }
			catch(IOException e){ _app.log(e); }
		}
		// No entry matched the image path.
		return null;
	}
	
	
	public URL getAudio(Eleve pEleve){
		// The URL points at the audio entry inside the current archive through the zip protocol
		// handler.
		return Handler.createURL(_fichierZip, pEleve.getCheminAudio());
	}
	
	
	public String toString(){
		return getNom();
	}
	
	
	public boolean estEnregistree(){
		return _estEnregistree;
	}
	
	
	/**
	 * Returns false if another student (compared by identity, so pEleve itself is ignored) already
	 * has this id.
	 */
	public boolean verifieUniciteIdEleve(Eleve pEleve, String pId){
		Iterator<Eleve> its = _lesEleves.iterator();
        while (its.hasNext()){
        	Eleve eleve=its.next(); 
        	if (eleve.getId().equals(pId) && pEleve!=eleve) return false;
        }
		return true;
	}
	
	/**
	 * Same check as for ids, applied to the usual name.
	 */
	public boolean verifieUniciteNomUsuelEleve(Eleve pEleve, String pNomUsuel){
		Iterator<Eleve> its = _lesEleves.iterator();
        while (its.hasNext()){
        	Eleve eleve=its.next(); 
        	if (eleve.getNomUsuel().equals(pNomUsuel) && pEleve!=eleve) return false;
        }
		return true;
	}
	
	/*********************************************/
	/******************** TRIS ********************/
	/**********************************************/
	private static class ClasseComparator implements Comparator<Classe>{
		/**
		 * Sort criteria, applied in list order.
		 */
		private ArrayList<ParametreDeTri> _parametres;
		
		private ClasseComparator(ArrayList<ParametreDeTri> pParametres){
			_parametres=pParametres;
		}
		
		/**
		 * The first criterion giving a non-zero result decides. For example, NOM_ASC on "CE1" and
		 * "CM1" gives a negative value because 'E' < 'M'. An empty list or equal names give 0.
		 */
		public int compare(Classe pClasse1, Classe pClasse2){
			int res=0;
			for (int i=0;i<_parametres.size();i++)
			{
				int type= _parametres.get(i).getId();
				if(type==NOM_ASC){
					res= pClasse1.getNom().compareTo(pClasse2.getNom());
				}
				if(type==NOM_DESC){
					res= pClasse2.getNom().compareTo(pClasse1.getNom());
				}
				if(res!=0) return res;
			}
			return res;
		}
	}

	/**
	 * Built lazily once; the same list is returned each time.
	 */
	public static ArrayList<ParametreDeTri> getParametresDeTri(){
		if (_lesParametresDeTri==null){
			_lesParametresDeTri= new ArrayList<ParametreDeTri>();
			_lesParametresDeTri.add(new ParametreDeTri(NOM_ASC, "Nom A->Z"));
			_lesParametresDeTri.add(new ParametreDeTri(NOM_DESC, "Nom Z->A"));
		}
		return _lesParametresDeTri;
	}
	
	/**
	 * The comparator keeps the given list itself, so later changes to it alter the ordering.
	 */
	public static Comparator<Classe> getComparator(ArrayList<ParametreDeTri> pParametres){
		return new ClasseComparator(pParametres);
	}
}
