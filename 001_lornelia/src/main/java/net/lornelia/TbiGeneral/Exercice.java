package net.lornelia.TbiGeneral;

import java.util.Calendar;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;

/**
 * Un exercice d'une épreuve : son rang, ses dates de début et de fin, et les enregistrements des
 * réponses de l'élève (ou, sans enregistrement, des compteurs de succès et d'échecs).
 */
public class Exercice {
	
	//-- DONNEES MEMBRES PROTEGEES --//
	protected Eleve _eleve;
	protected int _rang;
	protected Calendar _dateStart;
	protected Calendar _dateStop=null;
	// Initialisée ici : getNewEnregistrement, redéfinissable, y ajoute depuis le constructeur
	protected Vector<Enregistrement> _lesEnregistrements=new Vector<Enregistrement>();
	protected int _nbSucces=0;
	protected int _nbEchecs=0;
	
	/***********************************************/
	/************* METHODES PUBLIQUES **************/
	/***********************************************/
	public Exercice(Eleve pEleve, int pRang){
		_eleve=pEleve;
		_rang=pRang;
		// A new exercise starts when it is created.
		_dateStart=Calendar.getInstance();
	}
	
	// Exercice lu d'un fichier d'évaluation : <exercice><rang/><datestart/><datestop/>...
	public Exercice(Eleve pEleve, IXMLElement pXml) throws Exception{
		_eleve=pEleve;
		_rang=Integer.parseInt(Evaluation.exige(pXml, "rang"));
		// Dates read from a file may be null when the tags are empty.
		_dateStart=Evaluation.litDate(pXml, "datestart");
		_dateStop=Evaluation.litDate(pXml, "datestop");
		Vector enfants=pXml.getChildrenNamed("enregistrement");
		for (int i=0;i<enfants.size();i++){
			// Called from the constructor: an override runs before its subclass fields are
			// initialised.
			getNewEnregistrement((IXMLElement)enfants.elementAt(i));
		}
	}
	
	// Ajoute l'enregistrement lu et le retourne
	public Enregistrement getNewEnregistrement(IXMLElement pXml) throws Exception{
		_lesEnregistrements.add(new Enregistrement(pXml));
		return getEnregistrement();
	}
	
	// Le dernier enregistrement (null s'il n'y en a pas)
	public Enregistrement getEnregistrement(){
		return _lesEnregistrements.isEmpty() ? null : _lesEnregistrements.lastElement();
	}
	
	public Vector<Enregistrement> getLesEnregistrements(){
		return _lesEnregistrements;
	}
	
	public int getRang(){
		return _rang;
	}
	
	public void setSucces(int pNbr){
		// The counters only matter when there are no records.
		_nbSucces=pNbr;
	}
	
	public void setEchec(int pNbr){
		_nbEchecs=pNbr;
	}
	
	// Marque l'exercice comme terminé
	public void stop(){
		_dateStop=Calendar.getInstance();
	}
	
	/**
	 * Avec des enregistrements, c'est la première réponse qui compte ; sinon les compteurs
	 * (au moins un succès et aucun échec).
	 */
	public boolean estUnSucces(){
		// Only the first answer counts: a later correct retry does not make the exercise a
		// success.
		if (!_lesEnregistrements.isEmpty()) return _lesEnregistrements.firstElement().estUnSucces();
		// Example: 3 successes and 1 failure is not a success, and neither are 0 and 0.
		return _nbSucces>0 && _nbEchecs==0;
	}
	
	public Calendar getDateStart(){
		return _dateStart;
	}
	
	public Calendar getDateStop(){
		return _dateStop;
	}
	
	////  XML : les sous-classes ajoutent leurs balises à la fin du début  ////
	public String toXmlDebut(){
		return "<exercice><rang>"+_rang+"</rang><datestart>"+Evaluation.ecritDate(_dateStart)+"</datestart>"
			+"<datestop>"+Evaluation.ecritDate(_dateStop)+"</datestop>";
	}
	
	public String toXmlFin(){
		return "</exercice>";
	}
	
	public String toXml(){
		String lXml=toXmlDebut();
		for (int i=0;i<_lesEnregistrements.size();i++){
			lXml+=_lesEnregistrements.get(i).toXml();
		}
		// The counters are not written, so a reloaded exercise with no records is never a success.
		return lXml+toXmlFin();
	}
}
