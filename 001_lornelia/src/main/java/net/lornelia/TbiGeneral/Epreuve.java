package net.lornelia.TbiGeneral;

import java.util.Calendar;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;

/**
 * L'épreuve d'un élève dans une évaluation : ses dates de début et de fin, et la suite de ses
 * exercices.
 */
public class Epreuve {
	
	//-- DONNEES MEMBRES PROTEGEES --//
	protected TbiApp _app;
	protected Eleve _eleve;
	protected Calendar _dateStart=null;
	protected Calendar _dateStop=null;
	// Initialisée ici : getNewExercice, redéfinissable, y ajoute depuis le constructeur
	protected Vector<Exercice> _lesExercices=new Vector<Exercice>();
	
	/***********************************************/
	/************* METHODES PUBLIQUES **************/
	/***********************************************/
	// Epreuve de l'élève courant de l'application
	public Epreuve(TbiApp pApp){
		_app=pApp;
		// The student is taken once, at creation; a later change of the application's student does
		// not affect this test.
		_eleve=pApp.getEleve();
	}
	
	// Epreuve lue d'un fichier d'évaluation : <epreuve><eleve>id</eleve><datestart/><datestop/>...
	public Epreuve(TbiApp pApp, Classe pClasse, IXMLElement pXml) throws Exception{
		_app=pApp;
		String lId=Evaluation.exige(pXml, "eleve");
		// Matched by id within the given class; an unknown id throws.
		_eleve=pClasse.getEleveById(lId);
		if (_eleve==null) throw new Exception("L'élève '"+lId+"' n'est pas dans la classe '"+pClasse+"'...");
		_dateStart=Evaluation.litDate(pXml, "datestart");
		_dateStop=Evaluation.litDate(pXml, "datestop");
		Vector enfants=pXml.getChildrenNamed("exercice");
		for (int i=0;i<enfants.size();i++){
			// Called from the constructor: an override runs before its subclass fields are
			// initialised.
			getNewExercice((IXMLElement)enfants.elementAt(i));
		}
	}
	
	public void start(){
		_dateStart=Calendar.getInstance();
	}
	
	public void stop(){
		_dateStop=Calendar.getInstance();
	}
	
	public boolean estTerminee(){
		// Finished means stopped, whether or not it was started.
		return _dateStop!=null;
	}
	
	// Nouvel exercice, de rang suivant, ajouté à la liste
	public Exercice getNewExercice(){
		// Ranks start at 1. Example: with 2 exercises already in the list, the new one gets rank
		// 3.
		_lesExercices.add(new Exercice(_eleve, _lesExercices.size()+1));
		return getExercice();
	}
	
	// Exercice lu, ajouté à la liste
	public Exercice getNewExercice(IXMLElement pXml) throws Exception{
		_lesExercices.add(new Exercice(_eleve, pXml));
		return getExercice();
	}
	
	// L'exercice en cours : le dernier (null s'il n'y en a pas)
	public Exercice getExercice(){
		return _lesExercices.isEmpty() ? null : _lesExercices.lastElement();
	}
	
	public Vector<Exercice> getLesExercices(){
		return _lesExercices;
	}
	
	public Eleve getEleve(){
		return _eleve;
	}
	
	public Calendar getDateStart(){
		return _dateStart;
	}
	
	// Nombre d'exercices réussis
	public int getNbSucces(){
		int lNb=0;
		for (int i=0;i<_lesExercices.size();i++){
			if (_lesExercices.get(i).estUnSucces()) lNb++;
		}
		return lNb;
	}
	
	////  XML  ////
	public String toXmlDebut(){
		// Dates not yet set are written empty, and litDate reads them back as null.
		return "<epreuve><eleve>"+Evaluation.ecritTexte(_eleve.getId())+"</eleve><datestart>"+Evaluation.ecritDate(_dateStart)+"</datestart>"
			+"<datestop>"+Evaluation.ecritDate(_dateStop)+"</datestop>";
	}
	
	public String toXmlFin(){
		return "</epreuve>";
	}
	
	public String toXml(){
		String lXml=toXmlDebut();
		for (int i=0;i<_lesExercices.size();i++){
			lXml+=_lesExercices.get(i).toXml();
		}
		return lXml+toXmlFin();
	}
}
