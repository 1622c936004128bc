package net.lornelia.TbiGeneral;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLParserFactory;

/**
 * Une évaluation : une série d'épreuves des élèves d'une classe, pour une même activité (clé),
 * enregistrée dans un fichier XML "...-eval.xml" du dossier des évaluations.
 */
public class Evaluation {
	
	//-- DONNEES MEMBRES PROTEGEES --//
	protected TbiApp _app;
	protected String _chemin=null;		// fichier de l'évaluation (null tant qu'elle n'est pas enregistrée)
	protected String _nom="";
	protected String _cle="";
	protected String _versionApplication="";
	protected String _langue="";
	protected Classe _classe;
	protected int _nbExercices;
	protected Calendar _dateStart=null;
	protected Calendar _dateStop=null;
	// Initialisée ici : chargeEvaluation, redéfinissable, la remplit depuis le constructeur
	protected Vector<Epreuve> _lesEpreuves=new Vector<Epreuve>();
	protected boolean _estEnregistree=false;
	public static final int DATE_ASC=0, DATE_DESC=1;
	
	/***********************************************/
	/************* METHODES PUBLIQUES **************/
	/***********************************************/
	// Nouvelle évaluation de la classe courante de l'application
	public Evaluation(TbiApp pApp){
		_app=pApp;
		_classe=pApp.getClasse();
		// Defaults taken from the application; when loading from a file, chargeEvaluation
		// overwrites the class and count.
		_nbExercices=pApp.getNbExercices();
	}
	
	// Evaluation lue dans un fichier ; elle compte comme enregistrée
	public Evaluation(TbiApp pApp, String pChemin) throws Exception{
		this(pApp);
		_chemin=pChemin;
		IXMLParser lParser=XMLParserFactory.createDefaultXMLParser();
		FileInputStream lFis=new FileInputStream(pChemin);
		// The stream is closed in finally, whether parsing and loading succeed or throw.
		try{
			lParser.setReader(new StdXMLReader(lFis));
			chargeEvaluation((IXMLElement)lParser.parse());
		}
		finally{
			lFis.close();
		}
		// Set last: a file that fails to load throws before this point.
		_estEnregistree=true;
	}
	
	/**
	 * Lit l'en-tête puis les épreuves (par getNewEpreuve). Une classe inconnue de l'application
	 * est une erreur.
	 */
	public void chargeEvaluation(IXMLElement pXml) throws Exception{
		// The root element must be <evaluation>.
		if (!"evaluation".equals(pXml.getName())) throwNewException("Le fichier n'est pas une évaluation... ["+_chemin+"]");
		_nom=exige(pXml, "nom");
		_cle=exige(pXml, "cle");
		_versionApplication=exige(pXml, "version");
		_langue=exige(pXml, "langue");
		String lId=exige(pXml, "classe");
		// Resolved by id through the application, so the class must already be known to it.
		_classe=_app.getClasseById(lId);
		if (_classe==null) throwNewException("La classe '"+lId+"' de l'évaluation est inconnue... ["+_chemin+"]");
		// Must be an integer, otherwise NumberFormatException.
		_nbExercices=Integer.parseInt(exige(pXml, "nbexercices"));
		_dateStart=litDate(pXml, "datestart");
		_dateStop=litDate(pXml, "datestop");
		Vector enfants=pXml.getChildrenNamed("epreuve");
		for (int i=0;i<enfants.size();i++){
			// Tests are appended to the current list, not replacing it.
			_lesEpreuves.add(getNewEpreuve(_classe, (IXMLElement)enfants.elementAt(i)));
		}
	}
	
	/**
	 * Protected, so a subclass can override how load errors are raised.
	 */
	protected void throwNewException(String pMessage) throws Exception{
		throw new Exception(pMessage);
	}
	
	// Epreuve lue : l'application fait celle de son type
	public Epreuve getNewEpreuve(Classe pClasse, IXMLElement pXml) throws Exception{
		return _app.getNewEpreuve(pClasse, pXml);
	}
	
	////  Accès  ////
	public String getNom(){
		return _nom;
	}
	
	public void setNom(String pNom){
		_nom=pNom;
	}
	
	public String getCle(){
		return _cle;
	}
	
	public void setCle(String pCle){
		_cle=pCle;
	}
	
	public String getVersionApplication(){
		return _versionApplication;
	}
	
	public void setVersionApplication(String pVersion){
		_versionApplication=pVersion;
	}
	
	public String getLangue(){
		return _langue;
	}
	
	public void setLangue(String pLangue){
		_langue=pLangue;
	}
	
	public Classe getClasse(){
		return _classe;
	}
	
	public int getNbExercices(){
		return _nbExercices;
	}
	
	public Calendar getDateStart(){
		return _dateStart;
	}
	
	public Calendar getDateStop(){
		return _dateStop;
	}
	
	public Vector<Epreuve> getLesEpreuves(){
		return _lesEpreuves;
	}
	
	public String getChemin(){
		return _chemin;
	}
	
	////  Déroulement  ////
	public void start(){
		_dateStart=Calendar.getInstance();
		// Every change of state clears the saved flag.
		_estEnregistree=false;
	}
	
	// La première date d'arrêt est gardée
	public void stop(){
		// Later calls keep the first stop date and leave the saved flag unchanged.
		if (_dateStop==null){
			_dateStop=Calendar.getInstance();
			_estEnregistree=false;
		}
	}
	
	public Epreuve addEpreuve(Epreuve pEpreuve){
		_lesEpreuves.add(pEpreuve);
		_estEnregistree=false;
		return pEpreuve;
	}
	
	public void annuleEpreuve(Epreuve pEpreuve){
		// Removing a test that is not in the list changes nothing, but still clears the saved
		// flag.
		_lesEpreuves.remove(pEpreuve);
		_estEnregistree=false;
	}
	
	// L'élève a-t-il une épreuve dans l'évaluation ? (comparaison des identifiants)
	public boolean elevePresent(Eleve pEleve){
		for (int i=0;i<_lesEpreuves.size();i++){
			// Ids, not references, so a student read from a file matches the same student in the
			// current class.
			if (_lesEpreuves.get(i).getEleve().getId().equals(pEleve.getId())) return true;
		}
		return false;
	}
	
	// Pas d'épreuve commencée et non terminée
	public boolean peutSeTerminer(){
		for (int i=0;i<_lesEpreuves.size();i++){
			Epreuve lEpreuve=_lesEpreuves.get(i);
			// A test that was never started does not block the end.
			if (lEpreuve.getDateStart()!=null && !lEpreuve.estTerminee()) return false;
		}
		return true;
	}
	
	public boolean estEnregistree(){
		return _estEnregistree;
	}
	
	/**
	 * Ecrit l'évaluation dans le dossier (créé au besoin), sous un nom "<clé>-<début en ms>-eval.xml" ;
	 * une évaluation déjà enregistrée ou lue est réécrite dans son fichier.
	 */
	public void enregistrer(String pDossier) throws Exception{
		// Creates missing parent folders; if this fails, the write below throws.
		new File(pDossier).mkdirs();
		if (_chemin==null){
			// Named from the start time, or from now if not started. Example: key calcul, start
			// 1000 ms gives calcul-1000-eval.xml; if that exists, 1001 is tried.
			long lDebut=(_dateStart!=null ? _dateStart : Calendar.getInstance()).getTimeInMillis();
			// Un nom déjà pris (même clé, même milliseconde) n'est pas écrasé
			while (new File(pDossier, _cle+"-"+lDebut+"-eval.xml").exists()) lDebut++;
			// Chosen once: later saves rewrite this same file, and pDossier is then only created.
			_chemin=new File(pDossier, _cle+"-"+lDebut+"-eval.xml").getPath();
		}
		String lSauve="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n"+toXml()+"\n";
		// The bytes are UTF-8 to match the header. Files.write creates the file or truncates it.
		Files.write(new File(_chemin).toPath(), lSauve.getBytes("UTF-8"));
		// Set only after the write returns; a failed write leaves the flag unchanged.
		_estEnregistree=true;
	}
	
	////  XML : une épreuve par ligne  ////
	public String toXmlDebut(){
		return "<evaluation><nom>"+ecritTexte(_nom)+"</nom><cle>"+ecritTexte(_cle)+"</cle><version>"+_versionApplication+"</version>"
			+"<langue>"+_langue+"</langue><classe>"+(_classe!=null ? ecritTexte(_classe.getId()) : "")+"</classe>"
			+"<nbexercices>"+_nbExercices+"</nbexercices><datestart>"+ecritDate(_dateStart)+"</datestart>"
			+"<datestop>"+ecritDate(_dateStop)+"</datestop>";
	}
	
	public String toXmlFin(){
		return "</evaluation>";
	}
	
	public String toXml(){
		// Header, each test and the footer each go on their own line.
		String lXml=toXmlDebut()+"\n";
		for (int i=0;i<_lesEpreuves.size();i++){
			lXml+=_lesEpreuves.get(i).toXml()+"\n";
		}
		return lXml+toXmlFin();
	}
	
	/*********************************************/
	/******************** TRIS ********************/
	/**********************************************/
	private static class EvaluationComparator implements Comparator<Evaluation>{
		private ArrayList<ParametreDeTri> _parametres;
		
		private EvaluationComparator(ArrayList<ParametreDeTri> pParametres){
			_parametres=pParametres;
		}
		
		// Le premier paramètre qui départage les deux évaluations décide (date de début)
		public int compare(Evaluation pE1, Evaluation pE2){
			int res=0;
			for (int i=0;i<_parametres.size();i++){
				int type=_parametres.get(i).getId();
				if(type==DATE_ASC){
					// An evaluation with no start date counts as 0 ms, so it sorts before every
					// dated one in ascending order.
					res=Long.compare(millis(pE1._dateStart), millis(pE2._dateStart));
				}
				if(type==DATE_DESC){
					// The operands are swapped for the descending order.
					res=Long.compare(millis(pE2._dateStart), millis(pE1._dateStart));
				}
				if(res!=0) return res;
			}
			return res;
		}
	}
	
	// Une nouvelle liste à chaque appel : l'appelant peut la modifier
	public static ArrayList<ParametreDeTri> getParametresDeTri(){
		ArrayList<ParametreDeTri> lesParametres=new ArrayList<ParametreDeTri>();
		// List order: the descending option comes first.
		lesParametres.add(new ParametreDeTri(DATE_DESC, "Date récente->ancienne"));
		lesParametres.add(new ParametreDeTri(DATE_ASC, "Date ancienne->récente"));
		return lesParametres;
	}
	
	public static Comparator<Evaluation> getComparator(ArrayList<ParametreDeTri> pParametres){
		return new EvaluationComparator(pParametres);
	}
	
	/*********************************************/
	/*** OUTILS XML (communs au paquetage) *******/
	/*********************************************/
	// Contenu (sans blancs autour) du premier fils nommé : null s'il manque, "" s'il est vide
	static String contenu(IXMLElement pXml, String pNom){
		IXMLElement lElt=pXml.getFirstChildNamed(pNom);
		if (lElt==null) return null;
		// Example: <nom>  A  </nom> gives "A"; <nom/> gives "".
		return lElt.getContent()==null ? "" : lElt.getContent().trim();
	}
	
	// Contenu d'une balise obligatoire
	static String exige(IXMLElement pXml, String pNom) throws Exception{
		String lContenu=contenu(pXml, pNom);
		if (lContenu==null) throw new Exception("La balise <"+pNom+"> manque dans <"+pXml.getName()+">...");
		return lContenu;
	}
	
	// Date en millisecondes ; vide = pas (encore) de date
	static Calendar litDate(IXMLElement pXml, String pNom) throws Exception{
		String lContenu=exige(pXml, pNom);
		// An empty tag means no date yet; a missing tag still throws through exige.
		if (lContenu.equals("")) return null;
		Calendar lDate=Calendar.getInstance();
		// The content is epoch milliseconds, as written by ecritDate.
		lDate.setTimeInMillis(Long.parseLong(lContenu));
		return lDate;
	}
	
	static String ecritDate(Calendar pDate){
		return pDate==null ? "" : Long.toString(pDate.getTimeInMillis());
	}
	
	// Texte d'une balise : & et < deviennent des entités, que le parseur rend à la lecture
	public static String ecritTexte(String pTexte){
		// & must be replaced first, otherwise the & of &lt; would be escaped again.
		return pTexte.replace("&", "&amp;").replace("<", "&lt;");
	}
	
	private static long millis(Calendar pDate){
		return pDate==null ? 0 : pDate.getTimeInMillis();
	}
}
