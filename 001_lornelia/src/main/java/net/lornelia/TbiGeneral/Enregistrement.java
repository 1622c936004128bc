package net.lornelia.TbiGeneral;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;

import net.n3.nanoxml.IXMLElement;

/**
 * Un enregistrement d'un exercice : une réponse de l'élève, avec son rang, sa date, sa durée (ms)
 * et sa réussite.
 */
public class Enregistrement {
	
	//-- DONNEES MEMBRES PROTEGEES --//
	protected int _rang;
	protected Calendar _date;
	protected int _duree;
	protected boolean _succes;
	public static final int RANG_ASC=0;
	
	/***********************************************/
	/************* METHODES PUBLIQUES **************/
	/***********************************************/
	public Enregistrement(int pRang, int pDuree, boolean pSucces){
		_rang=pRang;
		// A new record is dated at creation.
		_date=Calendar.getInstance();
		_duree=pDuree;
		_succes=pSucces;
	}
	
	// Enregistrement lu d'un fichier d'évaluation
	public Enregistrement(IXMLElement pXml) throws Exception{
		// A missing tag throws; non-numeric text throws NumberFormatException.
		_rang=Integer.parseInt(Evaluation.exige(pXml, "rang"));
		_date=Evaluation.litDate(pXml, "date");
		_duree=Integer.parseInt(Evaluation.exige(pXml, "duree"));
		// Only exactly "1" is a success; any other text reads as a failure.
		_succes=Evaluation.exige(pXml, "succes").equals("1");
	}
	
	public boolean estUnSucces(){
		return _succes;
	}
	
	public int getDuree(){
		return _duree;
	}
	
	public int getRang(){
		return _rang;
	}
	
	public Calendar getDate(){
		return _date;
	}
	
	////  XML : les sous-classes ajoutent leurs balises entre le début et la fin  ////
	public String toXmlDebut(){
		return "<enregistrement><rang>"+_rang+"</rang><date>"+Evaluation.ecritDate(_date)+"</date>"
			+"<duree>"+_duree+"</duree><succes>"+(_succes ? "1" : "0")+"</succes>";
	}
	
	public String toXmlFin(){
		return "</enregistrement>";
	}
	
	public String toXml(){
		return toXmlDebut()+toXmlFin();
	}
	
	/*********************************************/
	/******************** TRIS ********************/
	/**********************************************/
	private static class EnregistrementComparator implements Comparator<Enregistrement>{
		private ArrayList<ParametreDeTri> _parametres;
		
		private EnregistrementComparator(ArrayList<ParametreDeTri> pParametres){
			_parametres=pParametres;
		}
		
		// Le premier paramètre qui départage les deux enregistrements décide
		public int compare(Enregistrement pE1, Enregistrement pE2){
			int res=0;
			for (int i=0;i<_parametres.size();i++){
				if(_parametres.get(i).getId()==RANG_ASC){
					// RANG_ASC is the only key known here; other ids leave res at 0, so the next
					// parameter decides.
					res=Integer.compare(pE1._rang, pE2._rang);
				}
				if(res!=0) return res;
			}
			// With an empty list, every pair compares as equal.
			return res;
		}
	}
	
	public static Comparator<Enregistrement> getComparator(ArrayList<ParametreDeTri> pParametres){
		return new EnregistrementComparator(pParametres);
	}
}
